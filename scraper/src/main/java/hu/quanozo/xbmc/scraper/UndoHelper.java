package hu.quanozo.xbmc.scraper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * {@code UndoHelper} gives Undo function for a {@link JTextComponent}, and a {@link JPopupMenu}
 * for user interface, wirh the most frequent manipulation tools on text.
 */
public final class UndoHelper extends UndoManager implements PopupMenuListener {

    //<editor-fold desc="Editor" defaultstate="collapsed">
    private final ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui");

    /**
     * Underlaying component.
     * 
     * @see #addUndo(javax.swing.text.JTextComponent) 
     */
    private JTextComponent component = null;

    /**
     * Cliboard. Used to know if there is something to paste.
     * @see #popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent) 
     */
    private final Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

    /**
     * Undo manipulation handler.
     */
    private final Action undoAction = new AbstractAction() {
        // The check keeps undo() from throwing CannotUndoException when there is nothing left to
        // undo.
        @Override
        public void actionPerformed(ActionEvent e) {
            if (canUndo()) {
                undo();
            }
        }
    };

    /**
     * Redo manipulation handler.
     */
    private final Action redoAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The check keeps redo() from throwing CannotRedoException at the end of the history.
            if (canRedo()) {
                redo();
            }
        }
    };

    /**
     * Private so that instances come only from addUndo, which sets the component before initMenu
     * reads it.
     */
    private UndoHelper() {
    }

    /**
     * Initialize the Popup menu, adds menu items and set actions.
     */
    private void initMenu() {
        popup.setName("popup");
        popup.addPopupMenuListener(this);

        // Binding the keystrokes in the component's own input map makes Ctrl+Z and Ctrl+Y work
        // while the text has focus, not only through the popup.
        InputMap inputs = component.getInputMap();

        // The action goes first: setAction resets the text, icon and accelerator set below.
        undoMI.setAction(undoAction);
        undoMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/undo.png")));
        undoMI.setMnemonic('u');
        undoMI.setText(bundle.getString("UndoHelper.undoMI.text"));
        undoMI.setName("undoMI");
        KeyStroke undoKeys = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        undoMI.setAccelerator(undoKeys);
        inputs.put(undoKeys, undoAction);

        redoMI.setAction(redoAction);
        redoMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/redo.png")));
        redoMI.setMnemonic('r');
        redoMI.setText(bundle.getString("UndoHelper.redoMI.text"));
        redoMI.setName("redoMI");
        KeyStroke redoKeys = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
        redoMI.setAccelerator(redoKeys);
        inputs.put(redoKeys, redoAction);

        // By using internal actions ("cut-to-clipboard" "copy-to-clipboard" "paste-from-clipboard")
        // we get default implementations actions from editor kit, rather than implementing them.
        cutMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/cut.png")));
        cutMI.setMnemonic('t');
        cutMI.setText(bundle.getString("UndoHelper.cutMI.text"));
        cutMI.setName("cutMI");
        cutMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));

        copyMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/copy.png")));
        copyMI.setMnemonic('c');
        copyMI.setText(bundle.getString("UndoHelper.copyMI.text"));
        copyMI.setName("copyMI");
        copyMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

        pasteMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/paste.png")));
        pasteMI.setMnemonic('p');
        pasteMI.setText(bundle.getString("UndoHelper.pasteMI.text"));
        pasteMI.setName("pasteMI");
        pasteMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

        selectAllMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/selectall.png")));
        selectAllMI.setMnemonic('a');
        selectAllMI.setText(bundle.getString("UndoHelper.selectAllMI.text"));
        selectAllMI.setName("selectAllMI");
        selectAllMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        selectAllMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                component.selectAll();
            }
        });

        deleteMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/clear.png")));
        deleteMI.setMnemonic('d');
        deleteMI.setText(bundle.getString("UndoHelper.deleteMI.text"));
        deleteMI.setName("deleteMI");
        deleteMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Replacing the selection with an empty string deletes it; with no selection
                // nothing changes.
                component.replaceSelection("");
            }
        });

        JSeparator sep1MI = new JSeparator();
        sep1MI.setName("sep1MI");
        JSeparator sep2MI = new JSeparator();
        sep2MI.setName("sep2MI");
        // The order of the add calls is the order of the items in the menu.
        popup.add(undoMI);
        popup.add(redoMI);
        popup.add(sep1MI);
        popup.add(cutMI);
        popup.add(copyMI);
        popup.add(pasteMI);
        popup.add(deleteMI);
        popup.add(sep2MI);
        popup.add(selectAllMI);
    }

    /**
     * Factory method.
     * <p>
     * Creates an {@link UndoHelper} object, and assigns it to a {@code JTextComponent} to support
     * Undo fucntion, and Popup update for it.
     * 
     * @param comp the text component to be supported
     * @return the helper object
     */
    public static UndoHelper addUndo(JTextComponent comp) {
        UndoHelper undo = new UndoHelper();
        undo.component = comp;

        // Must run after the component is set, because initMenu reads its input map.
        undo.initMenu();

        // From here on every document change goes through undoableEditHappened.
        comp.getDocument().addUndoableEditListener(undo);
        comp.setComponentPopupMenu(undo.popup);
        return undo;
    }

    /**
     * Consecutive edits with the same presentation name are grouped into one MergedEdit, so a run
     * of typing undoes in one step. A change of kind, such as typing and then deleting, starts a
     * new group.
     */
    @Override
    public void undoableEditHappened(UndoableEditEvent event) {

        UndoableEdit edit = event.getEdit();
        String name = edit.getPresentationName();

        // This is null when the history is empty or everything has been undone, which forces a new
        // group.
        UndoableEdit last = editToBeUndone();
        // A CompoundEdit reports the presentation name of its last child, so this compares against
        // the most recent edit in the group. After an undo a new group is needed as well, since
        // adding it is what drops the undone edits, which no longer fit the text.
        boolean needed = last == null || canRedo() || !last.getPresentationName().equals(name);

        if (needed) {
            last = new MergedEdit();
            // The new group is never ended, so it keeps accepting edits until a differently named
            // edit arrives.
            addEdit(last);
        }
        last.addEdit(edit);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        // Equal start and end means only a caret, so there is nothing to cut or copy.
        boolean sel = component.getSelectionEnd() - component.getSelectionStart() != 0;
        copyMI.setEnabled(sel);
        cutMI.setEnabled(sel);
        // Paste is offered only when the clipboard holds text.
        pasteMI.setEnabled(clip.isDataFlavorAvailable(DataFlavor.stringFlavor));
        undoMI.setEnabled(canUndo());
        redoMI.setEnabled(canRedo());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
    }

    
    /**
     * Helper class for joing undoable edits togeather.
     */
    private static final class MergedEdit extends CompoundEdit {

        @Override
        public boolean addEdit(UndoableEdit anEdit) {
            // UndoManager first offers a new edit to the last edit still in progress. Rejecting
            // MergedEdits here keeps a new group from being swallowed by the previous one.
            return anEdit instanceof MergedEdit ?
                    false :
                    super.addEdit(anEdit);
        }

        /**
         * CompoundEdit refuses undo while it is in progress. These groups are never ended, so
         * without this override they could not be undone or redone.
         */
        @Override
        public boolean canUndo() {
            return true;
        }

        @Override
        public boolean canRedo() {
            return true;
        }
    }

    /**
     * Default popup menu for Text components.
     */
    private final JPopupMenu popup = new JPopupMenu();

    /**
     * Popup menu items.
     * 
     * @see #initMenu() 
     */
    private JMenuItem undoMI = new JMenuItem();
    private JMenuItem redoMI = new JMenuItem();
    /**
     * The editor kit actions work on the text component that has focus, so these items need no
     * reference to the component.
     */
    private JMenuItem cutMI = new JMenuItem(new DefaultEditorKit.CutAction());
    private JMenuItem copyMI = new JMenuItem(new DefaultEditorKit.CopyAction());
    private JMenuItem pasteMI = new JMenuItem(new DefaultEditorKit.PasteAction());
    private JMenuItem selectAllMI = new JMenuItem();
    private JMenuItem deleteMI = new JMenuItem();
    //</editor-fold>
}
