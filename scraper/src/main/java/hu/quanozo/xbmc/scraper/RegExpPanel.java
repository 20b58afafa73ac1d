/*
 * A Swing form that edits one scraper RegExp and lets the user try its expression on sample text.
 * setRegExpPanel copies a RegExp's destination, append flag, input, output, expression text and
 * per-index option flags into the widgets, and setRegExpValue writes the same widgets back into a
 * RegExp, so callers pair the two around an edit. In the tester tab, the source combo decides how
 * the sample text is filled: typed by hand, pasted from the clipboard, taken from an Engine
 * variable, or read from a file. The panel then runs the expression with java.util.regex and lists
 * each match in a table backed by RegExpModel. Selecting or clicking a row highlights that match's
 * span in the sample text, and every source or variable change recomputes which of the tester's
 * controls are enabled.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.addon.scraper.Engine;
import hu.quanozo.xbmc.scraper.model.ConditionsModel;
import hu.quanozo.xbmc.scraper.model.Matches;
import hu.quanozo.xbmc.scraper.model.RegExpModel;
import hu.quanozo.xbmc.xml.addon.scraper.Expression;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;

/**
 * The panel registers itself as the match table's selection listener, so valueChanged runs
 * whenever the selected match row changes.
 */
public class RegExpPanel extends JPanel implements ListSelectionListener {

    /**
     * Rows of the match table. Each run of findMatchesButtonActionPerformed clears and refills it,
     * and the two highlight handlers read it back by row index.
     */
    private final RegExpModel model = new RegExpModel();

    /**
     * Entries for the condition combo, which initComponents leaves disabled.
     */
    private final ConditionsModel conds = new ConditionsModel();

    /**
     * One chooser serves the whole life of the panel, so each file load starts in the directory
     * the previous dialog ended in. Only the selected file is reset before each dialog.
     */
    private final JFileChooser chooser = new JFileChooser();

    /**
     * Supplies the numbered variables for source index 2. It is set only through the Engine
     * constructor and stays null after the no-argument one.
     */
    private Engine engine = null;


    /**
     * Called only by the Engine constructor, after this() has already built the form and run the
     * first source sync.
     */
    private void setEngine(Engine e) {
        engine = e;
    }


    /**
     * Builds the form, then runs the source handler once so that the test area's editability, its
     * cursor and the load button match the initial source. DefaultComboBoxModel selects its first
     * entry, index 0, so this first run takes the manual branch and never reads the engine.
     */
    public RegExpPanel() {
        initComponents();
        sourceComboActionPerformed(null);
    }

    /**
     * this() runs first, so the initial sync happens while engine is still null. The engine is
     * only consulted once the user picks source index 2.
     */
    public RegExpPanel(Engine e) {
        this();
        setEngine(e);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Only widgets that nothing else needs are locals here. Everything read by the handlers or
        // the RegExp copy methods is a final field declared further down. Java runs those field
        // initializers before any constructor body, so they already exist when this method
        // configures them.
        JPanel detailsPanel = new JPanel();
        JLabel destLabel = new JLabel();
        JLabel conditionLabel = new JLabel();
        JComboBox conditionCombo = new JComboBox<>();
        JLabel inputLabel = new JLabel();
        JLabel outputLabel = new JLabel();
        JScrollPane outputScroller = new JScrollPane();
        JPanel expPanel = new JPanel();
        JScrollPane expressionScroller = new JScrollPane();
        JTabbedPane expTabber = new JTabbedPane();
        JPanel optionTab = new JPanel();
        JPanel preMatchGroup = new JPanel();
        JPanel matchGroup = new JPanel();
        JPanel undocGroup = new JPanel();
        JPanel testerTab = new JPanel();
        JSplitPane testerSplitter = new JSplitPane();
        JScrollPane matchScroller = new JScrollPane();
        JPanel inputGroup = new JPanel();
        JLabel sourceLabel = new JLabel();
        JScrollPane testScroller = new JScrollPane();

        setMinimumSize(new Dimension(606, 0));
        setName("RegExpPanel"); // NOI18N
        setPreferredSize(new Dimension(500, 478));

        // Every visible text, tooltip and border title comes from this bundle. A missing key makes
        // getString throw MissingResourceException while the form is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui"); // NOI18N
        detailsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.detailsPanel.border.title"))); // NOI18N
        detailsPanel.setName("detailsPanel"); // NOI18N

        destLabel.setDisplayedMnemonic('d');
        destLabel.setLabelFor(destSpin);
        destLabel.setText(bundle.getString("RegExpPanel.destLabel.text")); // NOI18N
        destLabel.setName("destLabel"); // NOI18N

        // The destination spinner starts at 5 and accepts 1 to 10 in steps of 1. setRegExpPanel
        // overwrites the starting 5 with the RegExp's own destination.
        destSpin.setModel(new SpinnerNumberModel(5, 1, 10, 1));
        destSpin.setToolTipText(bundle.getString("RegExpPanel.destSpin.toolTipText")); // NOI18N
        destSpin.setName("destSpin"); // NOI18N

        appendCheck.setMnemonic('a');
        appendCheck.setText(bundle.getString("RegExpPanel.appendCheck.text")); // NOI18N
        appendCheck.setToolTipText(bundle.getString("RegExpPanel.appendCheck.toolTipText")); // NOI18N
        appendCheck.setName("appendCheck"); // NOI18N

        conditionLabel.setDisplayedMnemonic('n');
        conditionLabel.setText(bundle.getString("RegExpPanel.conditionLabel.text")); // NOI18N
        conditionLabel.setName("conditionLabel"); // NOI18N

        // The condition combo draws its entries from conds. Both it and inverseCheck start
        // disabled.
        conditionCombo.setModel(conds);
        conditionCombo.setEnabled(false);
        conditionCombo.setName("conditionCombo"); // NOI18N

        inverseCheck.setMnemonic('v');
        inverseCheck.setText(bundle.getString("RegExpPanel.inverseCheck.text")); // NOI18N
        inverseCheck.setEnabled(false);
        inverseCheck.setName("inverseCheck"); // NOI18N

        inputLabel.setDisplayedMnemonic('i');
        inputLabel.setLabelFor(inputText);
        inputLabel.setText("Input"); // NOI18N
        inputLabel.setName("inputLabel"); // NOI18N

        inputText.setToolTipText(bundle.getString("RegExpPanel.inputText.toolTipText")); // NOI18N
        inputText.setName("inputText"); // NOI18N

        outputLabel.setDisplayedMnemonic('o');
        outputLabel.setText("Output"); // NOI18N
        outputLabel.setName("outputLabel"); // NOI18N

        outputScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        outputScroller.setName("outputScroller"); // NOI18N

        outputArea.setColumns(20);
        outputArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        outputArea.setRows(5);
        outputArea.setToolTipText(bundle.getString("RegExpPanel.outputArea.toolTipText")); // NOI18N
        outputArea.setName("outputArea"); // NOI18N
        outputScroller.setViewportView(outputArea);

        UndoHelper.addUndo(outputArea);

        // The details box has two columns: the three labels on the left, and on the right the
        // destination row, the input field and the output area. The output area is fixed at 50
        // pixels high, and the trailing container gap takes up any extra height.
        GroupLayout detailsPanelLayout = new GroupLayout(detailsPanel);
        detailsPanel.setLayout(detailsPanelLayout);
        detailsPanelLayout.setHorizontalGroup(
            detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detailsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(destLabel)
                    .addComponent(outputLabel)
                    .addComponent(inputLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(outputScroller)
                    .addComponent(inputText, GroupLayout.Alignment.TRAILING)
                    .addGroup(detailsPanelLayout.createSequentialGroup()
                        .addComponent(destSpin, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(appendCheck)
                        .addGap(18, 18, 18)
                        .addComponent(conditionLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(conditionCombo, 0, 67, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(inverseCheck)))
                .addContainerGap())
        );
        detailsPanelLayout.setVerticalGroup(
            detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detailsPanelLayout.createSequentialGroup()
                .addGroup(detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(destLabel)
                    .addComponent(destSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(appendCheck)
                    .addComponent(inverseCheck)
                    .addComponent(conditionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(conditionLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inputText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(inputLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(outputLabel)
                    .addComponent(outputScroller, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        UndoHelper.addUndo(inputText);

        expPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.expPanel.border.title"))); // NOI18N
        expPanel.setName("expPanel"); // NOI18N

        expressionScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        expressionScroller.setName("expressionScroller"); // NOI18N

        expressionArea.setColumns(20);
        expressionArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        expressionArea.setRows(5);
        expressionArea.setName("expressionArea"); // NOI18N
        expressionScroller.setViewportView(expressionArea);

        UndoHelper.addUndo(expressionArea);

        expTabber.setName("expTabber"); // NOI18N

        optionTab.setName("optionTab"); // NOI18N

        preMatchGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.preMatchGroup.border.title"))); // NOI18N
        preMatchGroup.setName("preMatchGroup"); // NOI18N

        clearDestCheck.setMnemonic('c');
        clearDestCheck.setText(bundle.getString("RegExpPanel.clearDestCheck.text")); // NOI18N
        clearDestCheck.setToolTipText(bundle.getString("RegExpPanel.clearDestCheck.toolTipText")); // NOI18N
        clearDestCheck.setName("clearDestCheck"); // NOI18N

        GroupLayout preMatchGroupLayout = new GroupLayout(preMatchGroup);
        preMatchGroup.setLayout(preMatchGroupLayout);
        preMatchGroupLayout.setHorizontalGroup(
            preMatchGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(preMatchGroupLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(clearDestCheck, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        preMatchGroupLayout.setVerticalGroup(
            preMatchGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(preMatchGroupLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(clearDestCheck))
        );

        matchGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.matchGroup.border.title"))); // NOI18N
        matchGroup.setName("matchGroup"); // NOI18N

        repeatCheck.setMnemonic('r');
        repeatCheck.setText(bundle.getString("RegExpPanel.repeatCheck.text")); // NOI18N
        repeatCheck.setToolTipText(bundle.getString("RegExpPanel.repeatCheck.toolTipText")); // NOI18N
        repeatCheck.setName("repeatCheck"); // NOI18N

        GroupLayout matchGroupLayout = new GroupLayout(matchGroup);
        matchGroup.setLayout(matchGroupLayout);
        matchGroupLayout.setHorizontalGroup(
            matchGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(matchGroupLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(repeatCheck, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        matchGroupLayout.setVerticalGroup(
            matchGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(repeatCheck)
        );

        noCleanGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.noCleanGroup.border.title"))); // NOI18N
        noCleanGroup.setToolTipText(bundle.getString("RegExpPanel.noCleanGroup.toolTipText")); // NOI18N
        noCleanGroup.setName("noCleanGroup"); // NOI18N

        trimGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.trimGroup.border.title"))); // NOI18N
        trimGroup.setName("trimGroup"); // NOI18N

        undocGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.undocGroup.border.title"))); // NOI18N
        undocGroup.setName("undocGroup"); // NOI18N

        caseSensitiveCheck.setMnemonic('s');
        caseSensitiveCheck.setText(bundle.getString("RegExpPanel.caseSensitiveCheck.text")); // NOI18N
        caseSensitiveCheck.setToolTipText(bundle.getString("RegExpPanel.caseSensitiveCheck.toolTipText")); // NOI18N
        caseSensitiveCheck.setName("caseSensitiveCheck"); // NOI18N

        urlEncodeGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.urlEncodeGroup.border.title"))); // NOI18N
        urlEncodeGroup.setName("urlEncodeGroup"); // NOI18N

        GroupLayout undocGroupLayout = new GroupLayout(undocGroup);
        undocGroup.setLayout(undocGroupLayout);
        undocGroupLayout.setHorizontalGroup(
            undocGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(undocGroupLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(caseSensitiveCheck)
                .addGap(18, 18, 18)
                .addComponent(urlEncodeGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        undocGroupLayout.setVerticalGroup(
            undocGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(undocGroupLayout.createSequentialGroup()
                .addGroup(undocGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(urlEncodeGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(caseSensitiveCheck))
                .addGap(0, 4, Short.MAX_VALUE))
        );

        // The option tab is a two-by-two grid, with the pre-match and match boxes on the left and
        // the no-clean and trim boxes on the right. The undocGroup box, holding the case check and
        // the URL-encode group, spans the full width below.
        GroupLayout optionTabLayout = new GroupLayout(optionTab);
        optionTab.setLayout(optionTabLayout);
        optionTabLayout.setHorizontalGroup(
            optionTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, optionTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(undocGroup, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(optionTabLayout.createSequentialGroup()
                        .addGroup(optionTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(matchGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(preMatchGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(16, 16, 16)
                        .addGroup(optionTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(noCleanGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(trimGroup, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        optionTabLayout.setVerticalGroup(
            optionTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionTabLayout.createSequentialGroup()
                .addGroup(optionTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(preMatchGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noCleanGroup, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(matchGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(trimGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(undocGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        expTabber.addTab(bundle.getString("RegExpPanel.optionTab.TabConstraints.tabTitle"), optionTab); // NOI18N

        testerTab.setName("testerTab"); // NOI18N

        testerSplitter.setBorder(null);
        testerSplitter.setDividerSize(12);
        // Vertical orientation stacks the input box and the match table, with a 12-pixel divider
        // between them.
        testerSplitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        testerSplitter.setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
        testerSplitter.setFocusable(false);
        testerSplitter.setName("testerSplitter"); // NOI18N

        matchScroller.setName("matchScroller"); // NOI18N

        // Auto-resize is off, so columns keep their own widths and the scroller adds a horizontal
        // bar when they overflow. Single selection gives valueChanged at most one row to
        // highlight.
        matchTable.setModel(model);
        matchTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        matchTable.setMinimumSize(new Dimension(0, 80));
        matchTable.setName("matchTable"); // NOI18N
        matchTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A click also highlights its row. This covers clicking a row that is already selected,
        // where the selection listener does not fire because nothing changed.
        matchTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                matchTableMouseClicked(evt);
            }
        });
        matchTable.getSelectionModel().addListSelectionListener(this);
        matchScroller.setViewportView(matchTable);

        // Puts the match table in the lower half of the vertical split.
        testerSplitter.setBottomComponent(matchScroller);

        inputGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("RegExpPanel.inputGroup.border.title"))); // NOI18N
        inputGroup.setMinimumSize(new Dimension(520, 110));
        inputGroup.setName("inputGroup"); // NOI18N

        sourceLabel.setLabelFor(sourceCombo);
        sourceLabel.setText(bundle.getString("RegExpPanel.sourceLabel.text")); // NOI18N
        sourceLabel.setName("sourceLabel"); // NOI18N

        // The source choices come from one bundle string split on '|'. The handlers treat the
        // resulting positions as 0 typed, 1 clipboard, 2 engine variable and 3 file, so the bundle
        // entry must list them in that order.
        sourceCombo.setModel(new DefaultComboBoxModel(bundle.getString("RegExpPanel.sourceCombo.model").split("\\|")));
        sourceCombo.setName("sourceCombo"); // NOI18N
        sourceCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sourceComboActionPerformed(evt);
            }
        });

        // The variable number runs from 1 to 10 and starts at 1. The spinner is enabled only while
        // source index 2 is chosen, and each change reruns the source handler so the load button
        // follows whether the chosen variable has text.
        varSpin.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        varSpin.setEnabled(false);
        varSpin.setName("varSpin"); // NOI18N
        varSpin.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                varSpinStateChanged(evt);
            }
        });

        loadButton.setText(bundle.getString("RegExpPanel.loadButton.text")); // NOI18N
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        clearButton.setText(bundle.getString("RegExpPanel.clearButton.text")); // NOI18N
        clearButton.setName("clearButton"); // NOI18N
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        findMatchesButton.setText(bundle.getString("RegExpPanel.findMatchesButton.text")); // NOI18N
        findMatchesButton.setName("findMatchesButton"); // NOI18N
        findMatchesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findMatchesButtonActionPerformed(evt);
            }
        });

        testScroller.setName("testScroller"); // NOI18N

        // The test area starts read-only; the constructor's first source sync makes it editable
        // for index 0. Word wrap breaks long sample lines at word boundaries instead of scrolling
        // sideways.
        testArea.setEditable(false);
        testArea.setColumns(20);
        testArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
        testArea.setLineWrap(true);
        testArea.setRows(5);
        testArea.setWrapStyleWord(true);
        testArea.setName("testArea"); // NOI18N
        testScroller.setViewportView(testArea);

        // The input box has one row holding the source label, the combo, the variable spinner and
        // the load and clear buttons, with a stretchable gap pushing the find button to the right
        // edge. The sample text sits below and takes all the remaining height.
        GroupLayout inputGroupLayout = new GroupLayout(inputGroup);
        inputGroup.setLayout(inputGroupLayout);
        inputGroupLayout.setHorizontalGroup(
            inputGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inputGroupLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(inputGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(testScroller, GroupLayout.Alignment.TRAILING)
                    .addGroup(inputGroupLayout.createSequentialGroup()
                        .addComponent(sourceLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sourceCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(varSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(loadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 169, Short.MAX_VALUE)
                        .addComponent(findMatchesButton)))
                .addContainerGap())
        );
        inputGroupLayout.setVerticalGroup(
            inputGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(inputGroupLayout.createSequentialGroup()
                .addGroup(inputGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sourceLabel)
                    .addComponent(sourceCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(loadButton)
                    .addComponent(clearButton)
                    .addComponent(findMatchesButton)
                    .addComponent(varSpin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(testScroller, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                .addContainerGap())
        );

        // In a vertical split the left component is the top one, so the input box sits above the
        // match table.
        testerSplitter.setLeftComponent(inputGroup);

        GroupLayout testerTabLayout = new GroupLayout(testerTab);
        testerTab.setLayout(testerTabLayout);
        testerTabLayout.setHorizontalGroup(
            testerTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, testerTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(testerSplitter, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                .addContainerGap())
        );
        testerTabLayout.setVerticalGroup(
            testerTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, testerTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(testerSplitter, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
                .addContainerGap())
        );

        expTabber.addTab(bundle.getString("RegExpPanel.testerTab.TabConstraints.tabTitle"), testerTab); // NOI18N

        // The expression text is fixed at 50 pixels high, and the option and tester tabs below it
        // take the rest of the box.
        GroupLayout expPanelLayout = new GroupLayout(expPanel);
        expPanel.setLayout(expPanelLayout);
        expPanelLayout.setHorizontalGroup(
            expPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(expPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(expPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(expressionScroller)
                    .addComponent(expTabber, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        expPanelLayout.setVerticalGroup(
            expPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(expPanelLayout.createSequentialGroup()
                .addComponent(expressionScroller, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(expTabber)
                .addContainerGap())
        );

        // The details box keeps its preferred height, while the expression box grows and shrinks
        // with the panel.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(detailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(expPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(detailsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(expPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

    }


    /**
     * Recomputes three states from the selected source. Only index 2 enables the variable spinner.
     * Index 0 makes the test area editable with a text cursor and disables loading, since the text
     * is typed in directly. Indexes 1 and 3 make it read-only and allow loading. Index 2 allows
     * loading only when the engine's variable for the spinner's number is non-empty; for example,
     * with the spinner at 3 and an empty variable 3, the button is disabled. The constructor and
     * the spinner listener pass null, and evt is never read.
     */
    private void sourceComboActionPerformed(ActionEvent evt) {
        int index = sourceCombo.getSelectedIndex();
        varSpin.setEnabled(2 == index);

        boolean canLoad = true;
        boolean manual = false;

        switch (index) {
            case 0:
                canLoad = false;
                manual = true;
                break;

            case 2:
                // The spinner model holds Integer values, so the cast unboxes the chosen variable
                // number.
                int i = (Integer) varSpin.getValue();
                canLoad = !engine.getVariable(i).isEmpty();
                break;
        }

        testArea.setEditable(manual);
        testArea.setCursor(manual ? Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR) : Cursor.getDefaultCursor());
        // This only sets the button's state at the moment of the call. It is recomputed on the
        // next source or spinner change, not when the engine's variables change.
        loadButton.setEnabled(canLoad);
    }


    /**
     * Reruns the source handler so the load button reflects the newly chosen variable number.
     */
    private void varSpinStateChanged(ChangeEvent evt) {
        sourceComboActionPerformed(null);
    }


    /**
     * Fills the sample text according to the selected source. Index 0 has no branch here, and its
     * load button is disabled anyway.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        int index = sourceCombo.getSelectedIndex();

        switch (index) {
            case 1:
                try {
                    // getData throws when the clipboard holds no text or cannot be reached. The
                    // exception is logged at SEVERE, and the test area keeps its old text.
                    testArea.setText((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
                } catch (Exception e) {
                    log.log(Level.SEVERE, null, e);
                }
                break;

            case 2:
                int i = (Integer) varSpin.getValue();
                // Shows engine variable i, the number currently on the spinner, replacing whatever
                // sample was there.
                testArea.setText(engine.getVariable(i));
                break;

            case 3:
                // Clearing the previous choice opens the dialog without a preselected file, while
                // the chooser keeps its current directory.
                chooser.setSelectedFile(null);
                if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
                    try {
                        // Engine.load turns the chosen file's stream into the sample string. Any
                        // failure, including a file that cannot be opened, is logged by message
                        // only and leaves the test area unchanged.
                        testArea.setText(Engine.load(new FileInputStream(chooser.getSelectedFile())));
                    } catch (Exception ex) {
                        log.log(Level.SEVERE, ex.getLocalizedMessage());
                    }
                }
                break;
        }
    }


    /**
     * Setting null empties the sample text. The match table keeps its rows until the next search
     * replaces them.
     */
    private void clearButtonActionPerformed(ActionEvent evt) {
        testArea.setText(null);
    }


    /**
     * Does nothing when either the sample or the expression is empty, and in that case leaves the
     * previous rows in the table.
     */
    private void findMatchesButtonActionPerformed(ActionEvent evt) {
        if (testArea.getText().isEmpty() || expressionArea.getText().isEmpty()) {
            return;
        }

        log.log(Level.FINE, "Matching RegExp = {0}", expressionArea.getText());
        log.log(Level.FINER, "Input = {0}", testArea.getText());

        // The table is cleared before compiling. An expression that fails to compile therefore
        // leaves the table empty, and the PatternSyntaxException propagates out of the button
        // handler.
        model.clear();

        // DOTALL lets '.' cross line breaks, and MULTILINE makes ^ and $ match at every line start
        // and end. For example, "a.c" finds "a\nc", and "^x" matches an x that begins any line. No
        // case-insensitive flag is added, so the tester matches case-sensitively whatever
        // caseSensitiveCheck shows.
        int flags = Pattern.DOTALL | Pattern.MULTILINE;

        Matcher m = Pattern.compile(expressionArea.getText(), flags).matcher(testArea.getText());
        // find() resumes after the end of the previous match, so matches never overlap. For
        // example, "a(.)" on "ab ac" yields "ab" at 0..2 and then "ac" at 3..5. After an empty
        // match, find() moves on by one character, so the loop still ends.
        while (m.find()) {
            log.log(Level.FINE, "Match: Start = {0}, End = {1}, text = {2}", new Object[]{m.start(), m.end(), m.group()});

            // addMatch is handed the live matcher while it still describes this match; the next
            // find() changes the matcher's state.
            model.addMatch(m);

            // A whole-table change is fired after every match, so n matches send n events.
            model.fireTableChanged(new TableModelEvent(model));
        }
    }


    /**
     * Uses the row under the pointer rather than the current selection, and highlights that
     * match's start-to-end span in the sample text. Unlike valueChanged, it does not move focus.
     */
    private void matchTableMouseClicked(MouseEvent evt) {
        int row = matchTable.rowAtPoint(evt.getPoint());
        Matches m = model.getMatch(row);

        testArea.select(m.getStart(), m.getEnd());
    }

    /**
     * Copies a RegExp into the form; a null argument leaves every widget as it is. The expression
     * is read without a null check, so any non-null RegExp passed here needs an Expression.
     */
    public void setRegExpPanel(RegExp regExp) {
        if (null != regExp) {
            destSpin.setValue(regExp.getDest());
            appendCheck.setSelected(regExp.isAppend());

            inputText.setText(regExp.getInput());
            outputArea.setText(regExp.getOutput());

            Expression exp = regExp.getExpression();
            expressionArea.setText(exp.getValue());

            clearDestCheck.setSelected(exp.isClearDest());
            repeatCheck.setSelected(exp.isRepeatMatch());
            caseSensitiveCheck.setSelected(exp.isCaseSensitive());

            // For each i from 1 to 9, the i-th check box of each of the three groups mirrors the
            // expression's flag i. No other index is touched.
            for (int i = 1; i < 10; i++) {
                noCleanGroup.getCheckBox(i).setSelected(exp.isNoClean(i));
                trimGroup.getCheckBox(i).setSelected(exp.isTrim(i));
                urlEncodeGroup.getCheckBox(i).setSelected(exp.isUrlEncode(i));
            }
        }
    }

    /**
     * The inverse of setRegExpPanel: writes the widget state into an existing RegExp and its
     * Expression in place. A null argument is ignored.
     */
    public void setRegExpValue(RegExp regExp) {
        if (null != regExp) {
            Integer d = (Integer) destSpin.getValue();
            // Falls back to destination 1 when the spinner yields null.
            regExp.setDest(null == d ? 1 : d);

            regExp.setAppend(appendCheck.isSelected());

            regExp.setInput(inputText.getText());
            regExp.setOutput(outputArea.getText());

            Expression exp = regExp.getExpression();
            // The expression is stored exactly as it is in the text area, untrimmed, along with
            // input and output.
            exp.setValue(expressionArea.getText());

            exp.setClearDest(clearDestCheck.isSelected());
            exp.setRepeatMatch(repeatCheck.isSelected());
            exp.setCaseSensitive(caseSensitiveCheck.isSelected());

            // Uses the same 1 to 9 range as setRegExpPanel, so a round trip keeps flags 1 to 9 and
            // leaves any other index on the Expression as it was.
            for (int i = 1; i < 10; i++) {
                exp.setNoClean(i, noCleanGroup.getCheckBox(i).isSelected());
                exp.setTrim(i, trimGroup.getCheckBox(i).isSelected());
                exp.setUrlEncode(i, urlEncodeGroup.getCheckBox(i).isSelected());
            }
        }
    }

    /**
     * The widget fields are final and created when the panel is constructed, before initComponents
     * sets their texts, models and listeners.
     */
    private final JCheckBox appendCheck = new JCheckBox();

    private final JCheckBox caseSensitiveCheck = new JCheckBox();

    private final JButton clearButton = new JButton();

    private final JCheckBox clearDestCheck = new JCheckBox();

    private final JSpinner destSpin = new JSpinner();

    private final JTextArea expressionArea = new JTextArea();

    private final JButton findMatchesButton = new JButton();

    private final JTextField inputText = new JTextField();

    private final JCheckBox inverseCheck = new JCheckBox();

    private final JButton loadButton = new JButton();

    private final JTable matchTable = new JTable();

    /**
     * Each of the three CheckBoxesPanel groups is indexed from 1 to 9 by both RegExp copy methods.
     */
    private final CheckBoxesPanel noCleanGroup = new CheckBoxesPanel();

    private final JTextArea outputArea = new JTextArea();

    private final JCheckBox repeatCheck = new JCheckBox();

    /**
     * The order of this combo's items drives the switch statements in the source and load
     * handlers.
     */
    private final JComboBox sourceCombo = new JComboBox<>();

    /**
     * Holds the sample text. The match spans stored in the model are character offsets into this
     * text, and both highlight handlers select by them.
     */
    private final JTextArea testArea = new JTextArea();

    private final CheckBoxesPanel trimGroup = new CheckBoxesPanel();

    private final CheckBoxesPanel urlEncodeGroup = new CheckBoxesPanel();

    private final JSpinner varSpin = new JSpinner();

    /**
     * Highlights the selected match in the sample text and moves focus there, so the selected span
     * is shown. This pairs with the mouse handler, which covers clicks on a row that is already
     * selected.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        int row = matchTable.getSelectedRow();
        log.log(Level.FINE, "Selected row = {0}", row);
        // New table contents clear the selection; then there is no span to select.
        if (row < 0) {
            return;
        }

        Matches m = model.getMatch(row);
        testArea.select(m.getStart(), m.getEnd());
        // Moving focus to the test area lets its caret paint the selection just made.
        testArea.requestFocus();
    }

    /**
     * A shared class logger. Match details go out at FINE, the full input at FINER and load
     * failures at SEVERE.
     */
    private static final Logger log = Logger.getLogger(RegExpPanel.class.getName());
    private static final long serialVersionUID = -6797690721089022385L;

}
