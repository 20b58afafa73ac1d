package hu.quanozo.xbmc.scraper.model;

import hu.quanozo.xbmc.scraper.ScraperEditor;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Handles drag-n-drop of {@link RegExp} nodes within the scraper tree.
 */
public final class RegExpTransferHandler extends TransferHandler {

    /**
     * Constructor to handle Drag-n-drops by XML Editor
     * @param form the XML Editor.
     */
    public RegExpTransferHandler(ScraperEditor form) {
        this.frame = form;
    }

    /**
     * Stored Scraper fields. Needed for Drag-n-drop manipulation.
     */
    private ScraperEditor frame = null;

    /**
     * Destination position, set in {@link #canImport(javax.swing.TransferHandler.TransferSupport) this method}.
     */
    private TreePath path = null;

    private static final Logger log = Logger.getLogger(RegExpTransferHandler.class.getName());
    //<editor-fold desc="Transfer methods">

    @Override
    public boolean importData(TransferHandler.TransferSupport supporter) {
        // canImport also stores the drop target in path, so it runs again here to refresh it for
        // this drop.
        if (!canImport(supporter)) {
            return false;
        }
        try {
            Transferable transporter = supporter.getTransferable();
            TreePath srcPath = (TreePath) transporter.getTransferData(TransferableRegexp.RegExpFlavor);
            // Dropping a node onto itself counts as success but changes nothing and skips the
            // refresh.
            if (srcPath.equals(path)) {
                log.log(Level.INFO, "Dropperd on itself");
                return true;
            }
            RegExp src = (RegExp) srcPath.getLastPathComponent();
            RegExp dest = (RegExp) path.getLastPathComponent();
            List<RegExp> destList = getParentChildren(path);
            int destPos = destList.indexOf(dest);

            // A move swaps the two nodes, each taking the other's slot, possibly in different
            // parent lists. Nothing is removed.
            if (supporter.getDropAction() == DnDConstants.ACTION_MOVE) {
                // Swapped with one of its own ancestors or descendants, a node would end up inside
                // itself, so such a move is rejected.
                if (srcPath.isDescendant(path) || path.isDescendant(srcPath)) {
                    return false;
                }
                log.log(Level.INFO, "MOVE: Exchanging {0} with {1}", new Object[]{frame.model.getName(src), frame.model.getName(dest)});

                List<RegExp> srcList = getParentChildren(srcPath);

                // Both positions are found before either list is written, so a swap within one
                // parent list also works.
                int srcPos = srcList.indexOf(src);

                srcList.set(srcPos, dest);
                destList.set(destPos, src);
            } else {
                log.log(Level.INFO, "COPY: Overwriting {1} by {0}", new Object[]{frame.model.getName(src), frame.model.getName(dest)});

                // A copy replaces the destination with a new RegExp built from the source; the
                // source stays where it is.
                destList.set(destPos, new RegExp(src));
            }
        } catch (Exception e) {
            // Any failure, such as a null parent list or a failed cast, ends as a rejected drop
            // without a log entry.
            return false;
        }
        // The tree is refreshed only after a list has actually changed.
        frame.refreshModel();

        frame.scraperTree.scrollPathToVisible(path);
        return true;
    }

    /**
     * Signs that the drop can take place only on {@link RegExp} destinations.
     * Btw sets the place of destination.
     *
     * @param supporter {@inheritDoc }
     * @return whether the {@code TreePath} destination is a {@code RegExp}.
     * @see #importData(javax.swing.TransferHandler.TransferSupport) 
     */
    @Override
    public boolean canImport(TransferHandler.TransferSupport supporter) {
        // Only drag-and-drop is accepted, not clipboard paste.
        if (!supporter.isDrop()) {
            return false;
        }
        supporter.setShowDropLocation(true);

        if (!supporter.isDataFlavorSupported(TransferableRegexp.RegExpFlavor)) {
            log.warning("RegExpFlavor is not supported");
            return false;
        }
        JTree.DropLocation dl = (JTree.DropLocation) supporter.getDropLocation();
        path = dl.getPath();
        // Only RegExp nodes can receive a drop; the root and function nodes are rejected.
        if (path == null || !(path.getLastPathComponent() instanceof RegExp)) {
            log.warning("Invalid place to drop");
            return false;
        }
        return true;
    }

    @Override
    protected Transferable createTransferable(JComponent jc) {
        // The drag carries the path currently selected in the scraper tree.
        return new TransferableRegexp(frame.scraperTree.getSelectionPath());
    }

    @Override
    public int getSourceActions(JComponent jc) {
        // Only the scraper tree can start a drag.
        return jc == frame.scraperTree ? DnDConstants.ACTION_COPY_OR_MOVE : DnDConstants.ACTION_NONE;
    }
    //</editor-fold>  

    /**
     * Helper method to determine where to put {@link RegExp}s.
     * @param p path of a {@code RegExp} node
     * @return the child list of its parent, or {@code null} if the parent has no such list
     * @see #importData(javax.swing.TransferHandler.TransferSupport) 
     */
    private List<RegExp> getParentChildren(TreePath p) {
        // The path needs a parent. For a root-only path, getParentPath returns null.
        Object obj = p.getParentPath().getLastPathComponent();
        if (obj instanceof RegExp) {
            return ((RegExp) obj).getChildren();
        } else if (obj instanceof Function) {
            return ((Function) obj).getChildren();
        } else {
            return null;
        }
    }

//<editor-fold desc="Transferable common class">
    /**
     * Class to hold stored data between drag-n-drop operations.
     */
    public static final class TransferableRegexp implements Transferable {

        public TransferableRegexp() {
            super();
        }

        public TransferableRegexp(TreePath path) {
            this();
            this.data = path;
        }
        private TreePath data = null;

        public TreePath getData() {
            return data;
        }

        public void setData(TreePath data) {
            this.data = data;
        }

        private static final DataFlavor RegExpFlavor = new DataFlavor(RegExp.class, "RegExp");

        private static final DataFlavor[] RegExpFlavors = {RegExpFlavor};

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return RegExpFlavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor df) {
            // The flavor is compared by identity, so only this exact instance is accepted, not an
            // equal flavor built elsewhere.
            return RegExpFlavor == df;
        }

        @Override
        public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {
            if (!isDataFlavorSupported(df)) {
                throw new UnsupportedFlavorException(df);
            }
            // The stored TreePath is returned, and importData casts it back.
            return data;
        }
    }
//</editor-fold>  
}
