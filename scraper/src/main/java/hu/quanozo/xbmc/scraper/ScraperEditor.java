/*
 * Main window of an editor for a scraper document, a tree made of one Scraper root, its Functions
 * and nested RegExps, shown through ScraperModel in a JTree beside three editing tabs. Selecting a
 * node writes the previous node's tab back into its object and then loads the new node into its
 * tab, so the objects lag behind the panels until the selection moves or Save forces that step.
 * Popup actions change the node lists through selPath, the node under the last right-click, and
 * then call refreshModel to rebuild the tree, expand it and reselect the root. The chooser's
 * selected file doubles as the current document path for Open, Save and the window title.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.addon.scraper.Engine;
import hu.quanozo.xbmc.scraper.model.RegExpTransferHandler;
import hu.quanozo.xbmc.scraper.model.ScraperCellRenderer;
import hu.quanozo.xbmc.scraper.model.ScraperModel;
import hu.quanozo.xbmc.scraper.model.ValuesModel;
import hu.quanozo.xbmc.scraper.tester.ScraperTesterDlg;
import hu.quanozo.xbmc.xml.XmlTools;
import hu.quanozo.xbmc.xml.addon.scraper.Expression;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.Parent;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Scraper editor main form.
 */
public final class ScraperEditor extends JFrame {
    /**
     * Tree model holding the Scraper being edited; it is public, and the same instance is handed
     * to the cell renderer and set on the tree.
     */
    public final ScraperModel model = new ScraperModel();
    
    /**
     * One engine shared by the RegExp tab and the tester dialog; it gets its values from the
     * values model here and again after the settings dialog call returns.
     */
    private final Engine engine = new Engine(null);
    private final ScraperCellRenderer cellRenderer = new ScraperCellRenderer(model);
    /**
     * One chooser serves Open, Save and Save As, and its selected file is the current document
     * path: null for a new, never-saved document.
     */
    private final JFileChooser chooser = new JFileChooser();
    /**
     * Applied before each open or save dialog so only XML files are listed by default.
     */
    private final FileFilter xmlFilter = new FileNameExtensionFilter("XML files", "xml");
    private final FileFilter zipFilter = new FileNameExtensionFilter("ZIP files", "zip");
    
    /**
     * Static slot for one editor instance, read and written only through getForm and setForm;
     * nothing else in this class assigns it.
     */
    private static ScraperEditor form = null;
    /**
     * Only stored and returned by its accessors; the path that Open and Save actually use is the
     * chooser's selected file.
     */
    private String path = null;
    /**
     * Node path under the last popup click, set only in popupShow and read by every popup action.
     * It is null until the first popup and is not reset when the tree is rebuilt.
     */
    private TreePath selPath = null;
    /**
     * Public so the settings dialog, which gets this frame, can reach it; its values are copied
     * into the engine at construction and after settings.
     */
    public ValuesModel values = new ValuesModel();
    private static final long serialVersionUID = -7561931240956394173L;
    
    /**
     * Sets the title on JFrame directly, so the window starts with the version string alone, and
     * gives the engine its values. No widgets are built here; init must be called afterwards to
     * build and wire them.
     */
    public ScraperEditor() {
        super.setTitle(Main.getVersionString());
        engine.setValues(values.getValues());
    }

    /**
     * Instance fields declared below the constructor are still initialized before its body runs,
     * in declaration order, so the bundle is ready for initComponents.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui");	// NOI18N
    private static final Logger log = Logger.getLogger(ScraperEditor.class.getName());

    public ScraperModel getModel() {
        return model;
    }

    public Engine getEngine() {
        return engine;
    }

    /**
     * Returns whatever setForm stored last, or null before any call.
     */
    public static ScraperEditor getForm() {
        return form;
    }

    public static void setForm(ScraperEditor form) {
        ScraperEditor.form = form;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Second stage of construction, to be called once after the constructor. The listener is
     * registered first so any structure change the model reports later reloads the Scraper tab
     * from the current root. The scraper is prepared by Main.initScraper before the widgets exist,
     * and row 0, the root, is selected last so the Scraper tab starts filled.
     */
    protected void init() {
        model.addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent e) { }
            @Override
            public void treeNodesInserted(TreeModelEvent e) { }
            @Override
            public void treeNodesRemoved(TreeModelEvent e) { }
            // Only a structure change matters to the tab view; the other three events are ignored.
            @Override
            public void treeStructureChanged(TreeModelEvent e) {
                scraperTab.setScraperPanel(model.getScraper());
            }
        });
        // Hidden files are listed in the dialogs too.
        chooser.setFileHidingEnabled(false);
        Main.initScraper(model.getScraper());
        
        initComponents();
        // This first selection has no old lead path, so scraperTreeValueChanged runs only its
        // loading half and shows the root in the Scraper tab.
        scraperTree.setSelectionRow(0);
    }
    
    /**
     * Builds the popup, tree, tabs, toolbar and menus and wires each control to one handler.
     * Toolbar buttons and menu items with the same purpose call the same handler method, so
     * behaviour is changed in the handlers rather than here. Local widgets are not touched again
     * after this; the ones other methods change later are fields.
     */
    private void initComponents() {
        JSplitPane splitter = new JSplitPane();
        JScrollPane treeScroller = new JScrollPane();
        JToolBar toolBar = new JToolBar();
        JButton newToolBtn = new JButton();
        JButton openToolBtn = new JButton();
        JToolBar.Separator toolbarSep1 = new JToolBar.Separator();
        JButton saveToolBtn = new JButton();
        JButton saveAsToolBtn = new JButton();
        JToolBar.Separator toolbarSep2 = new JToolBar.Separator();
        JButton checkToolBtn = new JButton();
        JButton testerToolBtn = new JButton();
        JToolBar.Separator toolbarSep3 = new JToolBar.Separator();
        JButton settingsToolBtn = new JButton();
        JToolBar.Separator toolbarSep4 = new JToolBar.Separator();
        JButton aboutToolBtn = new JButton();
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        JMenuItem newFile = new JMenuItem();
        JMenuItem openFile = new JMenuItem();
        JPopupMenu.Separator fileSeparator1 = new JPopupMenu.Separator();
        JMenuItem saveFile = new JMenuItem();
        JMenuItem saveAsFile = new JMenuItem();
        JPopupMenu.Separator fileSeparator2 = new JPopupMenu.Separator();
        JPopupMenu.Separator fileSeparator3 = new JPopupMenu.Separator();
        JMenuItem exitFile = new JMenuItem();
        JMenu toolsMenu = new JMenu();
        JMenuItem checkTools = new JMenuItem();
        JPopupMenu.Separator toolsSeparator1 = new JPopupMenu.Separator();
        JMenuItem settingsTools = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutHelp = new JMenuItem();

        // Popup items are added once, in this order; popupShow only toggles their visibility and
        // enabled state, so this is the order the user sees.
        scraperTreePopup.setName("scraperTreePopup"); // NOI18N

        addFunctionMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/function.png"))); // NOI18N
        addFunctionMI.setMnemonic('a');
        addFunctionMI.setText(bundle.getString("ScraperEditor.addFunctionMI.text")); // NOI18N
        addFunctionMI.setName("addFunctionMI"); // NOI18N
        addFunctionMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addFunctionMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(addFunctionMI);

        renameFunctionMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/rename.png"))); // NOI18N
        renameFunctionMI.setMnemonic('r');
        renameFunctionMI.setText(bundle.getString("ScraperEditor.renameFunctionMI.text")); // NOI18N
        renameFunctionMI.setName("renameFunctionMI"); // NOI18N
        renameFunctionMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                renameFunctionMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(renameFunctionMI);

        addRegExpMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/check.png"))); // NOI18N
        addRegExpMI.setMnemonic('a');
        addRegExpMI.setText(bundle.getString("ScraperEditor.addRegExpMI.text")); // NOI18N
        addRegExpMI.setName("addRegExpMI"); // NOI18N
        addRegExpMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addRegExpMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(addRegExpMI);

        duplicateMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/copy.png"))); // NOI18N
        duplicateMI.setText(bundle.getString("ScraperEditor.duplicateMI.text")); // NOI18N
        duplicateMI.setName("duplicateMI"); // NOI18N
        duplicateMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                duplicateMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(duplicateMI);

        popupSeparator1.setName("popupSeparator1"); // NOI18N
        scraperTreePopup.add(popupSeparator1);

        removeMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/remove.png"))); // NOI18N
        removeMI.setMnemonic('r');
        removeMI.setText(bundle.getString("ScraperEditor.removeMI.text")); // NOI18N
        removeMI.setName("removeMI"); // NOI18N
        removeMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(removeMI);

        popupSeparator2.setName("popupSeparator2"); // NOI18N
        scraperTreePopup.add(popupSeparator2);

        upMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/up.png"))); // NOI18N
        upMI.setMnemonic('u');
        upMI.setText(bundle.getString("ScraperEditor.upMI.text")); // NOI18N
        upMI.setName("upMI"); // NOI18N
        upMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                upMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(upMI);

        downMI.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/down.png"))); // NOI18N
        downMI.setMnemonic('d');
        downMI.setText(bundle.getString("ScraperEditor.downMI.text")); // NOI18N
        downMI.setName("downMI"); // NOI18N
        downMI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                downMIActionPerformed(evt);
            }
        });
        scraperTreePopup.add(downMI);

        // Closing the window ends the process just like Exit, with no save step in between.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setFocusable(false);
        setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/icon.png"))); // NOI18N
        setName("ScraperEditor"); // NOI18N

        // The tree side starts 140 pixels wide.
        splitter.setDividerLocation(140);
        splitter.setDividerSize(6);
        splitter.setName("splitter"); // NOI18N

        treeScroller.setMinimumSize(new Dimension(100, 23));
        treeScroller.setName(""); // NOI18N

        // The tree shows the model directly and draws nodes with the shared renderer. DropMode.ON
        // makes a drop target a node rather than a gap between rows; what a drop does is left to
        // RegExpTransferHandler.
        scraperTree.setModel(model);
        scraperTree.setAutoscrolls(true);
        scraperTree.setCellRenderer(cellRenderer);
        scraperTree.setDragEnabled(true);
        scraperTree.setDropMode(DropMode.ON);
        scraperTree.setMinimumSize(new Dimension(200, 300));
        scraperTree.setName("scraperTree"); // NOI18N
        // Collapse is always vetoed through scraperTreeTreeWillCollapse, so once expandAll has run
        // every node stays visible; expansion is never blocked.
        scraperTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
                scraperTreeTreeWillCollapse(evt);
            }
            @Override
            public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
            }
        });
        // Which mouse event counts as a popup trigger differs between platforms, press on some and
        // release on others, so both are passed to popupShow.
        scraperTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                popupShow(evt);
            }
            @Override
            public void mousePressed(MouseEvent evt) {
                popupShow(evt);
            }
        });
        // Every selection change, by click, keyboard or code such as setSelectionRow, goes through
        // scraperTreeValueChanged.
        scraperTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                scraperTreeValueChanged(evt);
            }
        });
        treeScroller.setViewportView(scraperTree);
        // The transfer handler receives the whole editor, not only the model.
        scraperTree.setTransferHandler(new RegExpTransferHandler(this));

        splitter.setLeftComponent(treeScroller);

        // The tab pane is disabled so tabs can't be switched by clicking; only the tree selection
        // picks the tab, keeping the shown tab matched to the selected node type.
        tabber.setEnabled(false);
        tabber.setFocusable(false);
        tabber.setName("tabber"); // NOI18N
        tabber.setRequestFocusEnabled(false);

        scraperTab.setName("scraperTab"); // NOI18N
        // Tabs are added as scraper, function, regexp; scraperTreeValueChanged selects them by
        // component, not by index.
        tabber.addTab(bundle.getString("ScraperEditor.scraperTab.TabConstraints.tabTitle"), scraperTab); // NOI18N

        functionTab.setName("functionTab"); // NOI18N
        tabber.addTab(bundle.getString("ScraperEditor.functionTab.TabConstraints.tabTitle"), functionTab); // NOI18N

        regExpTab.setName("regExpTab"); // NOI18N
        tabber.addTab(bundle.getString("ScraperEditor.regExpTab.TabConstraints.tabTitle"), regExpTab); // NOI18N

        splitter.setRightComponent(tabber);

        getContentPane().add(splitter, BorderLayout.CENTER);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setFocusable(false);
        toolBar.setName("toolBar"); // NOI18N

        newToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/new.png"))); // NOI18N
        newToolBtn.setToolTipText(bundle.getString("ScraperEditor.newFile.text")); // NOI18N
        newToolBtn.setFocusable(false);
        newToolBtn.setName("newToolBtn"); // NOI18N
        newToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newFileActionPerformed(evt);
            }
        });
        toolBar.add(newToolBtn);

        openToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/open.png"))); // NOI18N
        openToolBtn.setToolTipText(bundle.getString("ScraperEditor.openFile.text")); // NOI18N
        openToolBtn.setFocusable(false);
        openToolBtn.setName("openToolBtn"); // NOI18N
        openToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openFileActionPerformed(evt);
            }
        });
        toolBar.add(openToolBtn);

        toolbarSep1.setName("toolbarSep1"); // NOI18N
        toolBar.add(toolbarSep1);

        saveToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/save.png"))); // NOI18N
        saveToolBtn.setToolTipText(bundle.getString("ScraperEditor.saveFile.text")); // NOI18N
        saveToolBtn.setFocusable(false);
        saveToolBtn.setName("saveToolBtn"); // NOI18N
        saveToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveFileActionPerformed(evt);
            }
        });
        toolBar.add(saveToolBtn);

        saveAsToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/save-as.png"))); // NOI18N
        saveAsToolBtn.setToolTipText(bundle.getString("ScraperEditor.saveAsFile.text")); // NOI18N
        saveAsToolBtn.setFocusable(false);
        saveAsToolBtn.setName("saveAsToolBtn"); // NOI18N
        saveAsToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsFileActionPerformed(evt);
            }
        });
        toolBar.add(saveAsToolBtn);

        toolbarSep2.setName("toolbarSep2"); // NOI18N
        toolBar.add(toolbarSep2);

        checkToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/properites.png"))); // NOI18N
        checkToolBtn.setToolTipText(bundle.getString("ScraperEditor.checkTools.text")); // NOI18N
        checkToolBtn.setFocusable(false);
        checkToolBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        checkToolBtn.setName("checkToolBtn"); // NOI18N
        checkToolBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        checkToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkToolsActionPerformed(evt);
            }
        });
        toolBar.add(checkToolBtn);

        testerToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/scrape.png"))); // NOI18N
        testerToolBtn.setToolTipText(bundle.getString("ScraperEditor.testerTools.text")); // NOI18N
        testerToolBtn.setFocusable(false);
        testerToolBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        testerToolBtn.setName("testerToolBtn"); // NOI18N
        testerToolBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        testerToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                testerToolsActionPerformed(evt);
            }
        });
        toolBar.add(testerToolBtn);

        toolbarSep3.setName("toolbarSep3"); // NOI18N
        toolBar.add(toolbarSep3);

        settingsToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/debug.png"))); // NOI18N
        settingsToolBtn.setToolTipText(bundle.getString("ScraperEditor.settingsTools.text")); // NOI18N
        settingsToolBtn.setFocusable(false);
        settingsToolBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        settingsToolBtn.setName("settingsToolBtn"); // NOI18N
        settingsToolBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        settingsToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                settingsToolsActionPerformed(evt);
            }
        });
        toolBar.add(settingsToolBtn);

        toolbarSep4.setName("toolbarSep4"); // NOI18N
        toolBar.add(toolbarSep4);

        aboutToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/about.png"))); // NOI18N
        aboutToolBtn.setToolTipText(bundle.getString("ScraperEditor.aboutHelp.text")); // NOI18N
        aboutToolBtn.setFocusable(false);
        aboutToolBtn.setName("aboutToolBtn"); // NOI18N
        aboutToolBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutHelpActionPerformed(evt);
            }
        });
        toolBar.add(aboutToolBtn);

        getContentPane().add(toolBar, BorderLayout.PAGE_START);

        // The status bar is an empty toolbar docked at the bottom of the frame.
        statusBar.setRollover(true);
        statusBar.setName("statusBar"); // NOI18N
        getContentPane().add(statusBar, BorderLayout.PAGE_END);

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setMnemonic('f');
        fileMenu.setText(bundle.getString("ScraperEditor.fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // File actions use Ctrl shortcuts; Save As adds Shift to Ctrl+S and Exit uses Alt+F4.
        newFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        newFile.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/new.png"))); // NOI18N
        newFile.setMnemonic('n');
        newFile.setText(bundle.getString("ScraperEditor.newFile.text")); // NOI18N
        newFile.setName("newFile"); // NOI18N
        newFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newFileActionPerformed(evt);
            }
        });
        fileMenu.add(newFile);

        openFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        openFile.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/open.png"))); // NOI18N
        openFile.setMnemonic('o');
        openFile.setText(bundle.getString("ScraperEditor.openFile.text")); // NOI18N
        openFile.setName("openFile"); // NOI18N
        openFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openFileActionPerformed(evt);
            }
        });
        fileMenu.add(openFile);

        fileSeparator1.setName("fileSeparator1"); // NOI18N
        fileMenu.add(fileSeparator1);

        saveFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        saveFile.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/save.png"))); // NOI18N
        saveFile.setMnemonic('s');
        saveFile.setText(bundle.getString("ScraperEditor.saveFile.text")); // NOI18N
        saveFile.setName("saveFile"); // NOI18N
        saveFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveFileActionPerformed(evt);
            }
        });
        fileMenu.add(saveFile);

        saveAsFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
        saveAsFile.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/save-as.png"))); // NOI18N
        saveAsFile.setMnemonic('a');
        saveAsFile.setText(bundle.getString("ScraperEditor.saveAsFile.text")); // NOI18N
        saveAsFile.setName("saveAsFile"); // NOI18N
        saveAsFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAsFileActionPerformed(evt);
            }
        });
        fileMenu.add(saveAsFile);

        fileSeparator2.setName("fileSeparator2"); // NOI18N
        fileMenu.add(fileSeparator2);

        exportFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        exportFile.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/export.png"))); // NOI18N
        exportFile.setMnemonic('e');
        exportFile.setText(bundle.getString("ScraperEditor.exportFile.text")); // NOI18N
        exportFile.setEnabled(false);
        exportFile.setName("exportFile"); // NOI18N
        fileMenu.add(exportFile);

        fileSeparator3.setName("fileSeparator3"); // NOI18N
        fileMenu.add(fileSeparator3);

        exitFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
        exitFile.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/exit.png"))); // NOI18N
        exitFile.setMnemonic('x');
        exitFile.setText(bundle.getString("ScraperEditor.exitFile.text")); // NOI18N
        exitFile.setName("exitFile"); // NOI18N
        exitFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exitFileActionPerformed(evt);
            }
        });
        fileMenu.add(exitFile);

        menuBar.add(fileMenu);

        toolsMenu.setMnemonic('t');
        toolsMenu.setText(bundle.getString("ScraperEditor.toolsMenu.text")); // NOI18N
        toolsMenu.setName("toolsMenu"); // NOI18N

        checkTools.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK));
        checkTools.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/properites.png"))); // NOI18N
        checkTools.setMnemonic('c');
        checkTools.setText(bundle.getString("ScraperEditor.checkTools.text")); // NOI18N
        checkTools.setName("checkTools"); // NOI18N
        checkTools.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                checkToolsActionPerformed(evt);
            }
        });
        toolsMenu.add(checkTools);

        testerTools.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
        testerTools.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/scrape.png"))); // NOI18N
        testerTools.setText(bundle.getString("ScraperEditor.testerTools.text")); // NOI18N
        testerTools.setName("testerTools"); // NOI18N
        testerTools.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                testerToolsActionPerformed(evt);
            }
        });
        toolsMenu.add(testerTools);

        toolsSeparator1.setName("toolsSeparator1"); // NOI18N
        toolsMenu.add(toolsSeparator1);

        settingsTools.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/debug.png"))); // NOI18N
        settingsTools.setText(bundle.getString("ScraperEditor.settingsTools.text")); // NOI18N
        settingsTools.setName("settingsTools"); // NOI18N
        settingsTools.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                settingsToolsActionPerformed(evt);
            }
        });
        toolsMenu.add(settingsTools);

        menuBar.add(toolsMenu);

        helpMenu.setMnemonic('h');
        helpMenu.setText(bundle.getString("ScraperEditor.helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutHelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.CTRL_MASK));
        aboutHelp.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/about.png"))); // NOI18N
        aboutHelp.setMnemonic('a');
        aboutHelp.setText(bundle.getString("ScraperEditor.aboutHelp.text")); // NOI18N
        aboutHelp.setName("aboutHelp"); // NOI18N
        aboutHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutHelpActionPerformed(evt);
            }
        });
        helpMenu.add(aboutHelp);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        // pack sizes the frame from its contents first, so getSize below returns the real size.
        // Example: a 1920x1080 screen and an 800x600 frame give the location ((1920-800)/2,
        // (1080-600)/2) = (560, 240).
        pack();
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = getSize();
        setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
    }
    
    /**
     * Copies the RegExp under the popup click with the RegExp copy constructor and appends the
     * copy to the end of the same parent's children, not right after the original. The cast holds
     * because popupShow offers Duplicate only for RegExp nodes. A parent that is neither Function
     * nor RegExp is logged and the method returns without refreshing the tree.
     */
    private void duplicateMIActionPerformed(ActionEvent evt) {
        RegExp sel = (RegExp) selPath.getLastPathComponent();
        log.log(Level.FINER, "Duplicating RegExp..."); // NOI18N
        RegExp rexp = new RegExp(sel);

        // The parent type decides which children list receives the copy.
        Object parent = selPath.getParentPath().getLastPathComponent();
        if (parent instanceof Function) {
            ((Function)parent).getChildren().add(rexp);
        } else if (parent instanceof RegExp) {
            ((RegExp)parent).getChildren().add(rexp);
        } else {
            log.warning("ezmiez?"); // NOI18N
            return;
        }
        refreshModel();
    }

    /**
     * Replaces the root with a fresh Scraper prepared by Main.initScraper and clears the chooser's
     * file, so the next Save goes through Save As and the title shows only the version. Row 0 is
     * selected so the tab view follows the new root.
     */
    private void newFileActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Creating new Scraper..."); // NOI18N
        Scraper scraper = new Scraper();
        Main.initScraper(scraper);
        model.setScraper(scraper);
        scraperTree.setSelectionRow(0);
        chooser.setSelectedFile(null);
        setTitle(null);
    }

    /**
     * The chooser's selected file serves as the current document path. It is cleared so the dialog
     * opens empty, and restored on cancel or a failed load so Save still targets the earlier file.
     */
    private void openFileActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Opening Scraper..."); // NOI18N
        // Kept so the earlier path can be put back if the dialog is cancelled or the load fails.
        File fn = chooser.getSelectedFile();
        chooser.setSelectedFile(null);
        chooser.setFileFilter(xmlFilter);
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
            try {
                log.log(Level.INFO, "Loading file: {0}", chooser.getSelectedFile()); // NOI18N
                Unmarshaller u = XmlTools.getUnMarshaller(Scraper.class);
                // A file whose root element does not unmarshal to a Scraper fails this cast and
                // lands in the same catch as a parse error.
                Scraper scraper = (Scraper) u.unmarshal(chooser.getSelectedFile());
                model.setScraper(scraper);
                setTitle(chooser.getSelectedFile().getName());
                // Loading replaces the root, so the tree is expanded again and the root
                // selected, which makes the Scraper tab shown the one that Save writes back.
                expandAll();
                scraperTree.setSelectionRow(0);
            } catch (Exception ex) {
                log.log(Level.SEVERE, "Error loading scraper from file " + chooser.getSelectedFile(), ex); // NOI18N
                JOptionPane.showMessageDialog(this, MessageFormat.format(bundle.getString("ScraperEditor.loadError"), chooser.getSelectedFile()), bundle.getString("ScraperEditor.openFile.text"), JOptionPane.ERROR_MESSAGE); // NOI18N
                chooser.setSelectedFile(fn);
            }
        } else {
            // On cancel the earlier path returns; when there was none the chooser already holds
            // null.
            if (null != fn)
                chooser.setSelectedFile(fn);
        }
    }

    /**
     * With no path yet this defers to Save As, which calls back here once a file is approved, so
     * the recursion is at most one level deep. Otherwise it replays a selection event for the
     * current node, marshals the whole tree from the root into the chosen file with JAXB and puts
     * the file name in the title. Failures are logged and shown in a dialog; the path is kept.
     */
    private void saveFileActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Saving Scraper..."); // NOI18N
        if (null == chooser.getSelectedFile()) {
            saveAsFileActionPerformed(evt);
        } else {
            // A synthetic event with the same path as old and new lead runs both halves of
            // scraperTreeValueChanged: the open tab is written into its node, then reloaded from
            // it. Without this, edits still sitting in a tab would be missing from the file. With
            // nothing selected tp is null and both halves are skipped.
            TreePath tp = scraperTree.getSelectionPath();
            scraperTreeValueChanged(new TreeSelectionEvent(scraperTree, null, false, tp, tp));
            try {
                log.log(Level.INFO, "Saving to file: {0}", chooser.getSelectedFile()); // NOI18N
                Scraper scraper = (Scraper) model.getRoot();
                Marshaller m = XmlTools.getMarshaller(Scraper.class);
                m.marshal(scraper, chooser.getSelectedFile());
                setTitle(chooser.getSelectedFile().getName());
            } catch (Exception ex) {
                log.log(Level.SEVERE, "Error saving scraper to file " + chooser.getSelectedFile(), ex); // NOI18N
                JOptionPane.showMessageDialog(this, MessageFormat.format(bundle.getString("ScraperEditor.saveError"), chooser.getSelectedFile()), bundle.getString("ScraperEditor.saveFile.text"), JOptionPane.ERROR_MESSAGE); // NOI18N
            }
        }
    }

    /**
     * Shows the save dialog with the XML filter; on approval the chooser's selected file becomes
     * the path and saveFileActionPerformed writes it, under the name exactly as typed since no
     * extension is added. Cancel leaves path and title unchanged. The title is set before writing,
     * and the approved file stays selected even if the write fails, so the next Save targets it
     * again.
     */
    private void saveAsFileActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Saving Scraper as..."); // NOI18N
        chooser.setFileFilter(xmlFilter);
        if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(this)) {
            setTitle(chooser.getSelectedFile().getName());
            saveFileActionPerformed(evt);
        }
    }

    /**
     * Ends the process at once with status 0; nothing is saved or asked first.
     */
    private void exitFileActionPerformed(ActionEvent evt) {
        log.log(Level.FINER,"Exiting..."); // NOI18N
        System.exit(0);
    }

    /**
     * Runs in a fixed order: the node losing the lead selection first receives the values of its
     * tab through the set...Value calls, then the node gaining it is loaded into its tab through
     * set...Panel and that tab is shown. Writing back first matters because one panel serves every
     * node of a type, so when moving from one RegExp to another, loading first would discard edits
     * to the first. Nodes are typed by identity with the root, then as Function or RegExp;
     * anything else is ignored. Either path may be null, as on the first selection.
     */
    private void scraperTreeValueChanged(TreeSelectionEvent evt) {
        if (null != evt && null != evt.getOldLeadSelectionPath() && null != evt.getOldLeadSelectionPath().getLastPathComponent()) {
            Object old = evt.getOldLeadSelectionPath().getLastPathComponent();
            if (old == model.getRoot()) {
                scraperTab.setScraperValue(model.getScraper());
            } else if (old instanceof Function) {
                functionTab.setFunctionValue((Function) old);
            } else if (old instanceof RegExp) {
                regExpTab.setRegExpValue((RegExp) old);
            }
        }
        if (null != evt && null != evt.getNewLeadSelectionPath() && null != evt.getNewLeadSelectionPath().getLastPathComponent()) {
            Object item = evt.getNewLeadSelectionPath().getLastPathComponent();
            if (item == model.getRoot()) {
                scraperTab.setScraperPanel(model.getScraper());
                tabber.setSelectedComponent(scraperTab);
            } else if (item instanceof Function) {
                functionTab.setFunctionPanel((Function) item);
                tabber.setSelectedComponent(functionTab);
            } else if (item instanceof RegExp) {
                regExpTab.setRegExpPanel((RegExp) item);
                tabber.setSelectedComponent(regExpTab);
            }
        }
    }

    /**
     * Opens the about dialog with this frame as owner.
     */
    private void aboutHelpActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "About ScraperEdit..."); // NOI18N
        new AboutDlg(this).setVisible(true);
    }

    /**
     * Deletes the node under the popup click: a Function is removed from the scraper's functions
     * by its name, a RegExp from its parent's children list. The root never gets here because
     * popupShow hides Remove for it; any other node type is only logged. The tree is rebuilt in
     * every case, even when nothing was removed.
     */
    private void removeMIActionPerformed(ActionEvent evt) {
        Object sel = selPath.getLastPathComponent();
        log.log(Level.FINER,"Removing: {0}", sel); // NOI18N
        if (sel instanceof Function) {
            String fn = ((Function)sel).getName();
            // The removal is given the function's name string, not the Function object.
            model.getScraper().getFns().remove(fn);
            log.log(Level.INFO, "Removed Function {0}", fn); // NOI18N
        } else if (sel instanceof RegExp) {
            RegExp rexp = (RegExp) sel;
            Parent parent = (Parent) selPath.getParentPath().getLastPathComponent();
            // The boolean says whether the RegExp was found in the list; it is only logged.
            boolean b = parent.getChildren().remove(rexp);
            log.log(Level.INFO, "Removed RegExp {0}", b); // NOI18N
        } else {
            log.warning("WTF?"); // NOI18N
        }
        refreshModel();
    }

    /**
     * Asks for a function name; cancel returns null and leaves everything unchanged. Otherwise a
     * new Function with that name is appended to the scraper's functions and the tree is rebuilt,
     * which also moves the selection to the root.
     */
    private void addFunctionMIActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Adding new Function..."); // NOI18N
        String fn = JOptionPane.showInputDialog(this, bundle.getString("ScraperEditor.FunctionName.custom"), bundle.getString("ScraperEditor.FunctionName"), JOptionPane.PLAIN_MESSAGE); // NOI18N
        if (null != fn) {
            log.log(Level.INFO, "Creating Function {0}", fn); // NOI18N
            Function f = new Function();
            f.setName(fn);
            model.getScraper().getFns().add(f);
            refreshModel();
        }
    }

    /**
     * Appends a new RegExp holding a freshly constructed Expression to the children of the node
     * under the popup click. popupShow offers this item only for Function and RegExp nodes, and
     * the cast to Parent relies on that.
     */
    private void addRegExpMIActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Adding new RegExp..."); // NOI18N
        RegExp rexp = new RegExp();
        rexp.setExpression(new Expression());
        Parent sel = (Parent) selPath.getLastPathComponent();
        sel.getChildren().add(rexp);
        refreshModel();
    }

    /**
     * Passes model.getScraper() as it stands; edits still in a tab that no selection change or
     * Save has written back are not part of what the dialog checks.
     */
    private void checkToolsActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Opening Check Scraper dialog..."); // NOI18N
        CheckScraperDlg dlg = new CheckScraperDlg();
        dlg.setScraper(model.getScraper());
        dlg.setVisible(true);
    }

    /**
     * Always vetoes, so the user can never collapse a node; together with expandAll this keeps the
     * whole tree open.
     */
    private void scraperTreeTreeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
        throw new ExpandVetoException(evt);
    }

    /**
     * On a popup trigger, records the node under the cursor in selPath, resets every item to the
     * defaults for a Function node, adjusts them for the root or a RegExp and shows the popup.
     * Items and their states are set on each trigger because the same popup object is reused for
     * all node types.
     */
    private void popupShow(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            selPath = scraperTree.getPathForLocation(evt.getX(), evt.getY());
            log.log(Level.FINEST, "path = {0}", selPath); // NOI18N
            addFunctionMI.setVisible(false);
            renameFunctionMI.setVisible(false);
            addRegExpMI.setVisible(true);
            duplicateMI.setVisible(false);
            popupSeparator1.setVisible(true);
            removeMI.setVisible(true);
            popupSeparator2.setVisible(false);
            upMI.setVisible(false);
            downMI.setVisible(false);
            // Clicking empty space gives a null path and no popup, though selPath is still
            // overwritten with that null.
            if (null != selPath) {
                Object sel = selPath.getLastPathComponent();
                // Root shows only Add Function; a Function shows Rename, Add RegExp and Remove; a
                // RegExp shows Add RegExp, Duplicate, Remove, Up and Down.
                if (model.getScraper().equals(sel)) {
                    addFunctionMI.setVisible(true);
                    addRegExpMI.setVisible(false);
                    popupSeparator1.setVisible(false);
                    removeMI.setVisible(false);
                } else if (sel instanceof Function) {
                    renameFunctionMI.setVisible(true);
                } else if (sel instanceof RegExp) {
                    duplicateMI.setVisible(true);
                    popupSeparator2.setVisible(true);
                    upMI.setVisible(true);
                    downMI.setVisible(true);

                    // Up and Down are enabled by the node's index among its siblings. Example:
                    // with three children, index 0 disables Up, index 2 disables Down, and a
                    // single child disables both. The move handlers rely on this to keep their
                    // indexes in range.
                    Parent parent = (Parent) selPath.getParentPath().getLastPathComponent();
                    int i = parent.getChildren().indexOf(sel);
                    upMI.setEnabled(i > 0);
                    downMI.setEnabled(i < parent.getChildren().size()-1);
                }
                // The popup opens for the right-clicked node even when the tree selection is
                // elsewhere; every popup action works on selPath, not on the selection.
                scraperTreePopup.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Passes the current scraper and the shared engine, so values pushed into the engine by the
     * settings dialog apply to test runs as well; edits not yet written back from a tab are not
     * included.
     */
    private void testerToolsActionPerformed(ActionEvent evt) {
        log.log(Level.FINER, "Opening Scraper Tester dialog..."); // NOI18N
        ScraperTesterDlg dlg = new ScraperTesterDlg();
        dlg.setScraper(model.getScraper());
        dlg.setEngine(engine);
        dlg.setVisible(true);
    }

    /**
     * Moves the RegExp one place toward the front by removing it and reinserting it at i-1.
     * Example: [A, B, C] with B at 1: removing gives [A, C], inserting at 0 gives [B, A, C].
     * Reached only while Up is enabled, so i is at least 1.
     */
    private void upMIActionPerformed(ActionEvent evt) {
        RegExp sel = (RegExp) selPath.getLastPathComponent();
        Parent parent = (Parent) selPath.getParentPath().getLastPathComponent();
        List<RegExp> list = parent.getChildren();
        int i = list.indexOf(sel);
        list.remove(i);
        list.add(i-1, sel);
        refreshModel();
    }

    /**
     * Moves the RegExp one place toward the end by removing it and reinserting it at i+1. Example:
     * [A, B, C] with B at 1: removing gives [A, C], inserting at 2 gives [A, C, B]. Reached only
     * while Down is enabled, so i+1 is at most the shortened list's size.
     */
    private void downMIActionPerformed(ActionEvent evt) {
        RegExp sel = (RegExp) selPath.getLastPathComponent();
        Parent parent = (Parent) selPath.getParentPath().getLastPathComponent();
        List<RegExp> list = parent.getChildren();
        int i = list.indexOf(sel);
        list.remove(i);
        list.add(i+1, sel);
        refreshModel();
    }

    /**
     * Asks for a new name with the current one prefilled; cancel returns null and changes nothing.
     */
    private void renameFunctionMIActionPerformed(ActionEvent evt) {
        Function func = (Function) selPath.getLastPathComponent();
        log.log(Level.FINER,"Adding new Function..."); // NOI18N
        String fn = (String) JOptionPane.showInputDialog(this,
                bundle.getString("ScraperEditor.FunctionName.rename"),
                bundle.getString("ScraperEditor.FunctionName"),
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                func.getName());
        if (null != fn) {
            log.log(Level.INFO, "Renaming Function {0} to {1}", new Object[] {func.getName(), fn}); // NOI18N
            // Moving the selection to the root first lets any tab write-back for the previous
            // selection run before setName, so the new name is the last value set on the Function.
            scraperTree.setSelectionRow(0);
            func.setName(fn);
            refreshModel();
        }
    }

    /**
     * Copies the values into the engine after the dialog call returns, the same step the
     * constructor performs at start.
     */
    private void settingsToolsActionPerformed(ActionEvent evt) {
        new SettingsDlg(this).setVisible(true);
        engine.setValues(values.getValues());
    }

    /**
     * Every title ends with the version string; non-null text is put in front followed by " - ".
     * Example: setTitle("movie.xml") gives "movie.xml - " plus Main.getVersionString(), while
     * setTitle(null) gives the version alone.
     */
    @Override
    public void setTitle(String text) {
        super.setTitle((null == text ? "" : text+" - ")+Main.getVersionString());
    }

    /**
     * Public, for use after the node lists change. Setting the same Scraper again is how the model
     * is made to announce the change, which also fires the listener from init; expandAll then
     * opens every row, row 0 is selected so the tabs show the root, and the title is recomputed
     * from the chooser's file.
     */
    public void refreshModel() {
        model.setScraper(model.getScraper());
        expandAll();
        scraperTree.setSelectionRow(0);
        setTitle((null == chooser.getSelectedFile() ? null : chooser.getSelectedFile().getName()));
    }

    /**
     * getRowCount is read on every pass, so rows revealed by expanding a parent are visited later
     * in the same loop and one pass opens the whole tree. Example: a root with Functions F1
     * (holding R1) and F2 has 1 row; expanding row 0 gives 3, expanding row 1 (F1) gives 4, and
     * rows 2 (R1) and 3 (F2) are expanded before the loop ends.
     */
    private void expandAll() {
        for (int i = 0; i < scraperTree.getRowCount(); i++) {
            scraperTree.expandRow(i);
        }
        // Makes the tree recompute its size and repaint after the expansions.
        scraperTree.treeDidChange();
    }

    /**
     * Popup items that popupShow shows, hides or disables per node type; their handlers act on
     * selPath.
     */
    private final JMenuItem addFunctionMI = new JMenuItem();
    private final JMenuItem addRegExpMI = new JMenuItem();
    private final JMenuItem downMI = new JMenuItem();
    private final JMenuItem duplicateMI = new JMenuItem();
    private final JMenuItem exportFile = new JMenuItem();
    /**
     * The three editing tabs: each one is reused for every node of its type, loaded and written
     * back by scraperTreeValueChanged.
     */
    private final FunctionPanel functionTab = new FunctionPanel();
    private final JPopupMenu.Separator popupSeparator1 = new JPopupMenu.Separator();
    private final JPopupMenu.Separator popupSeparator2 = new JPopupMenu.Separator();
    /**
     * Uses the engine field declared above; instance fields are initialized in declaration order,
     * so it is already set here.
     */
    private final RegExpPanel regExpTab = new RegExpPanel(engine);
    private final JMenuItem removeMI = new JMenuItem();
    private final JMenuItem renameFunctionMI = new JMenuItem();
    private final ScraperPanel scraperTab = new ScraperPanel();
    /**
     * Public, so code outside this class can reach the tree directly.
     */
    public final JTree scraperTree = new JTree();
    private final JPopupMenu scraperTreePopup = new JPopupMenu();
    private final JToolBar statusBar = new JToolBar();
    private final JTabbedPane tabber = new JTabbedPane();
    private final JMenuItem testerTools = new JMenuItem();
    private final JMenuItem upMI = new JMenuItem();
    
}
