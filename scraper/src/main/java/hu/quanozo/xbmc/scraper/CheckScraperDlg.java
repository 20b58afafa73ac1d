/*
 * Lets the user see which functions a Scraper already has and add the ones it lacks. Five fixed
 * names are split between a required group and an optional group. Each name has a disabled check
 * box that only reports presence and a create button that is enabled only while the function is
 * missing. A third group adds a function under any typed name. The Scraper must be handed in
 * through setScraper before use; when the window opens, and again after each creation,
 * formWindowOpened looks every fixed name up in the scraper's function collection and refreshes
 * the boxes and buttons. Each creation adds a new named Function to that collection and then asks
 * the ScraperEditor form to refresh its model.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Shows which scraper functions exist and creates the missing ones.
 */
public class CheckScraperDlg extends JFrame {

	private static final long serialVersionUID = 1923522818668973255L;

	/**
	 * The target whose function collection is read and changed; it stays null until setScraper is
	 * called.
	 */
	private Scraper scraper = null;

    public CheckScraperDlg() {
        initComponents();
    }

    /**
     * Only stores the reference. Nothing refreshes the boxes and buttons here; they reflect the
     * scraper when the window next opens or after a creation.
     */
    public void setScraper(Scraper scraper) {
        this.scraper = scraper;
    }

	private void initComponents() {

        JPanel     requiredGroup = new JPanel();
        JPanel     optionalGroup = new JPanel();
        JPanel      customGroup = new JPanel();
        JLabel     		nameLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui"); // NOI18N
        setTitle(bundle.getString("CheckScraperDlg.title")); // NOI18N
        setName("CheckScraperDlg"); // NOI18N
        // Running the presence check on the window-opened event means it sees whatever scraper was
        // set after construction but before the window was shown.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        requiredGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("CheckScraperDlg.requiredGroup.border.title"))); // NOI18N
        createSearchUrl.setText("CreateSearchUrl");
        // The check boxes are disabled because they only display whether the function exists;
        // formWindowOpened sets their state, and the user cannot toggle them.
        createSearchUrl.setEnabled(false);
        createSearchUrlBtn.setText(bundle.getString("CheckScraperDlg.createBtn.text")); // NOI18N
        // Each fixed-name create button has its own listener that passes one literal function name
        // to createFunction.
        createSearchUrlBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createSearchUrlBtnActionPerformed(evt);
            }
        });

        getSearchResults.setText("GetSearchResults");
        getSearchResults.setEnabled(false);
        getSearchResultsBtn.setText(bundle.getString("CheckScraperDlg.createBtn.text")); // NOI18N
        getSearchResultsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getSearchResultsBtnActionPerformed(evt);
            }
        });

        getDetails.setText("GetDetails");
        getDetails.setEnabled(false);
        getDetailsBtn.setText(bundle.getString("CheckScraperDlg.createBtn.text")); // NOI18N
        getDetailsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getDetailsBtnActionPerformed(evt);
            }
        });

        // Each row puts the check box on the left, stretching to fill the width, and its create
        // button on the right; vertically the rows are baseline-aligned.
        GroupLayout requiredGroupLayout = new GroupLayout(requiredGroup);
        requiredGroup.setLayout(requiredGroupLayout);
        requiredGroupLayout.setHorizontalGroup(
            requiredGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(requiredGroupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(requiredGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, requiredGroupLayout.createSequentialGroup()
                            .addComponent(createSearchUrl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(createSearchUrlBtn))
                        .addGroup(requiredGroupLayout.createSequentialGroup()
                            .addComponent(getSearchResults, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(getSearchResultsBtn))
                        .addGroup(GroupLayout.Alignment.TRAILING, requiredGroupLayout.createSequentialGroup()
                            .addComponent(getDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(getDetailsBtn)))
                    .addContainerGap())
        );
        requiredGroupLayout.setVerticalGroup(
            requiredGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(requiredGroupLayout.createSequentialGroup()
                    .addGroup(requiredGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(createSearchUrl)
                        .addComponent(createSearchUrlBtn))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(requiredGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(getSearchResults)
                        .addComponent(getSearchResultsBtn))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(requiredGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(getDetails)
                        .addComponent(getDetailsBtn))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        optionalGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("CheckScraperDlg.optionalGroup.border.title"))); // NOI18N
        getSettings.setText("GetSettings");
        getSettings.setEnabled(false);
        getSettingsBtn.setText(bundle.getString("CheckScraperDlg.createBtn.text")); // NOI18N
        getSettingsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getSettingsBtnActionPerformed(evt);
            }
        });

        nfoUrl.setText("NfoUrl");
        nfoUrl.setEnabled(false);
        nfoUrlBtn.setText(bundle.getString("CheckScraperDlg.createBtn.text")); // NOI18N
        nfoUrlBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nfoUrlBtnActionPerformed(evt);
            }
        });

        GroupLayout optionalGroupLayout = new GroupLayout(optionalGroup);
        optionalGroup.setLayout(optionalGroupLayout);
        optionalGroupLayout.setHorizontalGroup(
            optionalGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(optionalGroupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(optionalGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, optionalGroupLayout.createSequentialGroup()
                            .addComponent(getSettings, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(getSettingsBtn))
                        .addGroup(optionalGroupLayout.createSequentialGroup()
                            .addComponent(nfoUrl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(nfoUrlBtn)))
                    .addContainerGap())
        );
        optionalGroupLayout.setVerticalGroup(
            optionalGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(optionalGroupLayout.createSequentialGroup()
                    .addGroup(optionalGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(getSettings)
                        .addComponent(getSettingsBtn))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(optionalGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(nfoUrl)
                        .addComponent(nfoUrlBtn))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The custom group's button has no enabled-state logic; an empty name is ignored when it
        // is pressed.
        customGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("CheckScraperDlg.customGroup.border.title"))); // NOI18N
        nameLabel.setLabelFor(customFuncName);
        nameLabel.setText(bundle.getString("CheckScraperDlg.nameLabel.text")); // NOI18N
        customFuncName.setToolTipText(bundle.getString("CheckScraperDlg.customFuncName.toolTipText")); // NOI18N

        createCustomFuncBtn.setText(bundle.getString("CheckScraperDlg.createBtn.text")); // NOI18N
        createCustomFuncBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                createCustomFuncBtnActionPerformed(evt);
            }
        });

        GroupLayout customGroupLayout = new GroupLayout(customGroup);
        customGroup.setLayout(customGroupLayout);
        customGroupLayout.setHorizontalGroup(
            customGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(customGroupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(nameLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(customFuncName, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(createCustomFuncBtn)
                    .addContainerGap())
        );
        customGroupLayout.setVerticalGroup(
            customGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(customGroupLayout.createSequentialGroup()
                    .addGroup(customGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(nameLabel)
                        .addComponent(customFuncName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(createCustomFuncBtn))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        UndoHelper.addUndo(customFuncName);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the required and optional groups sit side by side at their preferred
        // widths, and the custom group below stretches to span them. Vertically the two upper
        // groups share a row above the custom group.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(customGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(requiredGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(optionalGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(optionalGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(requiredGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(customGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );

        // pack sizes the frame from the layout first, so the centring below uses the real size.
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centres with integer division; a 600 by 300 frame on a 1280 by 1024 screen lands at
        // (340, 362).
        setLocation((screenSize.width-dialogSize.width)/2,(screenSize.height-dialogSize.height)/2);
    }

    /**
     * First clears all five boxes, so with no scraper set they all show as absent and the create
     * buttons keep their current enabled state. Otherwise each box is checked when existsFunction
     * finds its name, and its button is enabled only when the name is not found, so a present
     * function cannot be created again through its fixed button. createFunction also calls this
     * with a null event as a refresh, which works because the event is never read.
     */
    private void formWindowOpened(WindowEvent evt) {
    	getSettings.setSelected(false);
    	nfoUrl.setSelected(false);
    	createSearchUrl.setSelected(false);
    	getSearchResults.setSelected(false);
    	getDetails.setSelected(false);
        // existsFunction dereferences scraper, so the lookups are guarded here; without the guard,
        // opening the window with no scraper set would throw a NullPointerException.
        if (null != scraper) {
	    	// Each button's enabled state is derived from the box just set, so setSelected must
	    	// run before the matching setEnabled.
	    	getSettings.setSelected(existsFunction("GetSettings"));
	    	getSettingsBtn.setEnabled(!getSettings.isSelected());
	    	nfoUrl.setSelected(existsFunction("NfoUrl"));
	    	nfoUrlBtn.setEnabled(!nfoUrl.isSelected());
	    	createSearchUrl.setSelected(existsFunction("CreateSearchUrl"));
	    	createSearchUrlBtn.setEnabled(!createSearchUrl.isSelected());
	    	getSearchResults.setSelected(existsFunction("GetSearchResults"));
	    	getSearchResultsBtn.setEnabled(!getSearchResults.isSelected());
	    	getDetails.setSelected(existsFunction("GetDetails"));
	    	getDetailsBtn.setEnabled(!getDetails.isSelected());
        }
    }


    /**
     * These five handlers differ only in the literal name they pass. Each name must match the one
     * formWindowOpened checks for the same row, or that row would never show the new function as
     * present.
     */
    private void getSettingsBtnActionPerformed(ActionEvent evt) {
    	createFunction("GetSettings");
    }

    private void nfoUrlBtnActionPerformed(ActionEvent evt) {
    	createFunction("NfoUrl");
    }

    private void createSearchUrlBtnActionPerformed(ActionEvent evt) {
    	createFunction("CreateSearchUrl");
    }

    private void getSearchResultsBtnActionPerformed(ActionEvent evt) {
    	createFunction("GetSearchResults");
    }

    private void getDetailsBtnActionPerformed(ActionEvent evt) {
    	createFunction("GetDetails");
    }

    /**
     * Unlike the fixed rows, this path does no presence check before creating, so an existing name
     * is passed to createFunction as well. The text is not trimmed, so a name of only spaces
     * counts as non-empty.
     */
    private void createCustomFuncBtnActionPerformed(ActionEvent evt) {
    	String fn = customFuncName.getText();
    	if (null != fn && !fn.isEmpty()) {
	    	createFunction(fn);
	    	// The field is cleared only after createFunction returns, so if it throws, the typed
	    	// name stays for another try.
	    	customFuncName.setText("");
    	}
    }

    /**
     * Requires a scraper from setScraper, since its collection is read without a null check. The
     * new Function has only its name set; other properties keep whatever Function's constructor
     * gives them. The rows are refreshed next, so the matching box becomes checked and its button
     * disabled, and only then is the editor form told to refresh its model. Because of this order,
     * the dialog already reflects the addition even if that last call fails.
     */
    private void createFunction(String fn) {
    	Function f = new Function();
    	f.setName(fn);
    	scraper.getFns().add(f);
    	formWindowOpened(null);
    	ScraperEditor.getForm().refreshModel();
    }

    /**
     * A name counts as present when the collection's get returns a non-null value for the exact
     * string passed in.
     */
    private boolean existsFunction(String fn) {
    	return null != scraper.getFns().get(fn);
    }


    /**
     * These are created at declaration rather than in initComponents; field initialisers run
     * before the constructor body, so the components already exist when initComponents configures
     * them.
     */
    private final JButton createCustomFuncBtn       = new JButton();
    private final JCheckBox createSearchUrl         = new JCheckBox();
    private final JButton createSearchUrlBtn        = new JButton();
    private final JTextField customFuncName         = new JTextField();
    private final JCheckBox getDetails              = new JCheckBox();
    private final JButton getDetailsBtn             = new JButton();
    private final JCheckBox getSearchResults        = new JCheckBox();
    private final JButton getSearchResultsBtn       = new JButton();
    private final JCheckBox getSettings             = new JCheckBox();
    private final JButton getSettingsBtn            = new JButton();
    private final JCheckBox nfoUrl                  = new JCheckBox();
    private final JButton nfoUrlBtn                 = new JButton();
}
