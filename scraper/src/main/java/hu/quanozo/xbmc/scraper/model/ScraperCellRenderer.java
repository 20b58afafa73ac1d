package hu.quanozo.xbmc.scraper.model;

import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the items of the scraper tree on the Frontend.
 * <p>
 * Shows the scraper root, the function names and the quick assigned RegExp names, each with its own icon.
 */
public class ScraperCellRenderer extends  DefaultTreeCellRenderer {

    /**
     * It needs a Model to access quick assigned RegExp names.
     * @param model Model of the scraper treee component
     */
    public ScraperCellRenderer(ScraperModel model) {
        this.model = model;
    }

    private final ScraperModel model;

//<editor-fold defaultstate="collapsed" desc="Icons">
    private static final long serialVersionUID = -5990919106294670317L;
    /**
     * Taken at construction, before setLeafIcon replaces the default leaf icon in a later call.
     */
    private final Icon leafIkon = getLeafIcon();
    private final Icon fnIkon = new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/function.png"));
    private final Icon scraperIkon = new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/icon16.png"));
//</editor-fold>  
    @Override
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
        String text = null == value ?
                "" :
                value.toString();
        Icon icon = null;
        if (value instanceof Scraper) {
            text = "Sraper";
            icon = scraperIkon;
        } else if (value instanceof RegExp) {
            // The label comes from the model's name map; a RegExp not named there shows as null.
            text = model.getName((RegExp) value);
            icon = leafIkon;
        } else if (value instanceof Function) {
            text = ((Function) value).getName();
            icon = fnIkon;
        }
        if (null != icon) {
            // The base renderer picks the leaf, open or closed icon by node state. The chosen icon
            // goes into the matching slot, and that slot is then reused for later nodes.
            if (leaf) {
                setLeafIcon(icon);
            } else if (expanded) {
                setOpenIcon(icon);
            } else {
                setClosedIcon(icon);
            }
        }
        // The label text is passed instead of the node, so the base renderer shows it rather than
        // value.toString().
        return super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
    }
}
