package hu.quanozo.xbmc.scraper.model;

import hu.quanozo.xbmc.xml.FunctionList;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.Parent;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model to present a {@link Scraper} object on a {@link JTree} Swing component. 
 * <p>
 * As the {@code Scraper} object is a Java XML binded object, it is compatible with 
 * {@code TreeModel} design pattern.
 * <p>
 * Requires unique names for {@code RegExp}s to be able to display them.  
 */
public final class ScraperModel implements TreeModel {

    /**
     * Acutal JAXB-binded Scraper data
     */
    private Scraper scraper = null;

    /**
     * Simplified name storage for {@code RegExp} objects.
     */
    private final Map<RegExp, String> names = new HashMap<>();

    private final List<TreeModelListener> listeners = new ArrayList<>();

    public ScraperModel(Scraper scraper) {
        // The scraper must not be null, because setScraper reads its functions right away.
        setScraper(scraper);
    }

    public ScraperModel() {
        this(new Scraper());
    }

    @Override
    public Object getRoot() {
        return scraper;
    }

    // <editor-fold desc="Tree model implementation" defaultstate="collapsed">   
    @Override
    public Object getChild(Object parent, int index) {
        Object result;
        if (null == parent) {
            result = null;
        } else if (parent == scraper) {
            // Children of the root are functions; functions and RegExps have RegExp children. An
            // index out of range throws from List.get.
            result = scraper.getFns().get(index);
        } else if (parent instanceof Function) {
            result = ((Function) parent).getChildren().get(index);
        } else if (parent instanceof RegExp) {
            result = ((RegExp) parent).getChildren().get(index);
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public int getChildCount(Object parent) {
        int result;
        if (null == parent) {
            result = 0;
        } else
        if (parent == scraper) {
            result = scraper.getFns().size();
        } else if (parent instanceof Function) {
            result = ((Function) parent).getChildren().size();
        } else if (parent instanceof RegExp) {
            result = ((RegExp) parent).getChildren().size();
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public boolean isLeaf(Object node) {
        // The root is never a leaf. Functions and RegExps are leaves only when they have no
        // children.
        boolean result = false;
        if (node instanceof Function) {
            result = 0 == ((Function) node).getChildren().size();
        } else if (node instanceof RegExp) {
            result = 0 == ((RegExp) node).getChildren().size();
        }
        return result;
    }

    /**
     * Editing from the tree is ignored.
     */
    @Override
    public void valueForPathChanged(TreePath tp, Object o) {

    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int result = 0;
        if (parent == scraper) {
            result = scraper.getFns().indexOf(((Function) child).getName());
        } else if (parent instanceof Parent) {
            result = ((Parent) parent).getChildren().indexOf(child);
        }
        return result;
    }

    @Override
    public void addTreeModelListener(TreeModelListener tl) {
        listeners.add(tl);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener tl) {
        listeners.remove(tl);
    }
//</editor-fold>  

    /**
     * Gets the actual JAXB handled object.
     * 
     * @return actuat {@code Scraper} object
     * @see #setScraper(hu.quanozo.xbmc.xml.addon.scraper.Scraper) 
     */
    public Scraper getScraper() {
        return scraper;
    }

    /**
     * This is a running counter shared by setScraper and the addNames recursion.
     */
    private int n = 0;

    /**
     * Sets the data to the model. Resets name store and makes a new number based list, then
     * fires model current status to the listeners.
     * 
     * @param scraper the new data
     * @see #getScraper() 
     * @see #fireTreeStructureChanged(javax.swing.event.TreeModelEvent)  
     */
    public void setScraper(Scraper scraper) {
        this.scraper = scraper;

        // Names are rebuilt on every call. A RegExp added after this point has no name until
        // setScraper runs again.
        names.clear();
        FunctionList l = scraper.getFns();
        for (int i = 0; i < l.size(); i++) {
            Function fn = l.get(i);
            // Numbering restarts for each function, so names are unique only within one function;
            // two functions each get a "RegExp 1".
            n = 1;
            addNames(fn.getChildren());
        }

        // A single structure-changed event at the root makes listeners reload the whole tree.
        TreeModelEvent event = new TreeModelEvent(this, new TreePath(scraper));
        fireTreeStructureChanged(event);
    }

    /**
     * Helper method for {@link #setScraper(hu.quanozo.xbmc.xml.addon.scraper.Scraper) } to do a depth-first traverse.
     * 
     * @param list the {@code RegExp}s to be named
     * @see #names 
     */
    private void addNames(List<RegExp> list) {
        // Children are numbered before their parent. For example, RegExp A with children B and C
        // gives B = 1, C = 2 and A = 3.
        for (RegExp r : list) {
                if (null != r.getChildren() && r.getChildren().size() > 0) {
                    addNames(r.getChildren());
                }
                names.put(r, "RegExp " + (n++));
        }
    }

    /**
     * Item getter method.
     * 
     * @param r particular {@code RegExp} item
     * @return Quick name assigned to it
     * @see #getScraper() 
     * @see #setScraper(hu.quanozo.xbmc.xml.addon.scraper.Scraper) 
     */
    public String getName(RegExp r) {
        return names.get(r);
    }

    // <editor-fold desc="Helper method to fire evetns" defaultstate="collapsed">   

    public void fireTreeStructureChanged(TreeModelEvent event) {
        for (TreeModelListener l : listeners) {
            l.treeStructureChanged(event);
        }
    }

    public void fireTreeNodesChanged(TreeModelEvent event) {
        for (TreeModelListener l : listeners) {
            l.treeNodesChanged(event);
        }
    }

    public void fireTreeNodesInserted(TreeModelEvent event) {
        for (TreeModelListener l : listeners) {
            l.treeNodesInserted(event);
        }
    }

    public void fireTreeNodesRemoved(TreeModelEvent event) {
        for (TreeModelListener l : listeners) {
            l.treeNodesRemoved(event);
        }
    }
//</editor-fold>  
}
