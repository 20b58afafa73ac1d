/*
 * Swing panel that shows and edits a scraper's descriptive fields: name, framework version,
 * content type, language, date and thumbnail image. setScraperPanel copies a Scraper's properties
 * into the controls and setScraperValue copies them back, so between those two calls the controls
 * hold the edited state. Thumbnail selection goes through one shared JFileChooser and both reads
 * and moves the working directory kept by the editor returned from ScraperEditor.getForm(). That
 * form must already be registered, as Main does with setForm, before a scraper is loaded or an
 * image is chosen.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Panel for editing the scraper informations except the values.
 * These are managed by {@link SettingsDlg} dialog.
 *
 * @see SettingsDlg
 * @see Scraper
 */
public final class ScraperPanel extends JPanel {
	/** the file chooser dialog to select thumbnail image */
	private final JFileChooser dlg = new JFileChooser();
	/** file filter for all image types */
	private static final FileFilter imgFilter = new FileNameExtensionFilter("Image files","png","gif","jpeg","jpg");
	/**
	 * Single-type filters offered as extra choices next to the combined image filter.
	 */
	private static final FileFilter pngFilter = new FileNameExtensionFilter("PNG files","png");
	private static final FileFilter gifFilter = new FileNameExtensionFilter("GIF files","gif");
	private static final FileFilter jpegFilter = new FileNameExtensionFilter("JPEG files","jpeg","jpg");
	private static final long serialVersionUID = -6882212757518344123L;

	/**
	 * The control fields declared at the bottom of the class have initializers, and those run
	 * before this constructor body, so initComponents can use them even though they are declared
	 * later.
	 */
	public ScraperPanel() {
		initComponents();

		// setFileFilter also adds the combined filter to the choosable list and makes it the one
		// shown first, so the chooser opens listing every image type; the three single-type
		// filters follow.
		dlg.setFileFilter(imgFilter);
		dlg.addChoosableFileFilter(jpegFilter);
		dlg.addChoosableFileFilter(pngFilter);
		dlg.addChoosableFileFilter(gifFilter);
	}	// end of default ctor

	// log
	private static final Logger log = Logger.getLogger(ScraperPanel.class.getName());

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// Controls that are only needed while the layout is built stay local; the fields are the
		// controls read again by the handlers and by the load and save methods.
		JPanel detailsPanel = new JPanel();
		JLabel nameLabel = new JLabel();
		JLabel frameworkLabel = new JLabel();
		JLabel contentLabel = new JLabel();
		JLabel langLabel = new JLabel();
		JLabel dateLabel = new JLabel();
		JLabel thumbLabel = new JLabel();
		JScrollPane srcScroller = new JScrollPane();
		JTextArea srcArea = new JTextArea();

		setName("ScraperPanel"); // NOI18N

		// Every label text comes from this bundle, so a missing key makes construction fail with a
		// MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui");
		detailsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ScraperPanel.detailsPanel.border.title"))); // NOI18N

		// Linking each label to its control lets assistive tools and label mnemonics move focus to
		// that control.
		nameLabel.setLabelFor(nameText);
		nameLabel.setText(bundle.getString("ScraperPanel.nameLabel.text")); // NOI18N

		nameText.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));

		frameworkLabel.setLabelFor(frameworkCombo);
		frameworkLabel.setText(bundle.getString("ScraperPanel.frameworkLabel.text")); // NOI18N

		// Index 1 preselects "1.1", the same framework value that Main.initScraper gives a new
		// scraper.
		frameworkCombo.setModel(new DefaultComboBoxModel<>(new String[] { "1.0", "1.1" }));
		frameworkCombo.setSelectedIndex(1);

		contentLabel.setLabelFor(contentCombo);
		contentLabel.setText(bundle.getString("ScraperPanel.contentLabel.text")); // NOI18N

		// Content types are fixed strings; a loaded scraper whose content is not one of them
		// leaves the current selection unchanged, because an uneditable JComboBox ignores
		// setSelectedItem for items not in its list.
		contentCombo.setModel(new DefaultComboBoxModel<>(new String[] { "generic", "albums", "artists", "books", "comics", "movies", "musicvideos", "programs", "tvshows" }));

		langLabel.setLabelFor(langCombo);
		langLabel.setText(bundle.getString("ScraperPanel.langLabel.text")); // NOI18N

		// The language list holds the two-letter ISO 639 codes from Locale, the same form that
		// Locale.getLanguage returns for a new scraper's default language.
		langCombo.setModel(new DefaultComboBoxModel<>(Locale.getISOLanguages()));
		langCombo.addActionListener(new ActionListener()	{
			@Override
			public void actionPerformed(ActionEvent evt) {
				langComboActionPerformed(evt);
			}
		});

		dateLabel.setLabelFor(dateSpin);
		dateLabel.setText(bundle.getString("ScraperPanel.dateLabel.text")); // NOI18N

		// A SpinnerDateModel built without arguments starts at the current time with no bounds;
		// the editor displays only year, month and day, but the stored Date still carries the time
		// of day.
		dateSpin.setModel(new javax.swing.SpinnerDateModel());
		dateSpin.setEditor(new javax.swing.JSpinner.DateEditor(dateSpin, "yyyy-MM-dd"));

		thumbLabel.setLabelFor(thumbText);
		thumbLabel.setText(bundle.getString("ScraperPanel.thumbLabel.text")); // NOI18N

		// The thumbnail name cannot be typed; only the chooser and the clear button change it.
		thumbText.setEnabled(false);

		// The icon is loaded from the classpath, so this image resource must be packaged with the
		// application or building the panel fails.
		selImgButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/image.png"))); // NOI18N
		selImgButton.setMnemonic('i');
		selImgButton.setText(bundle.getString("ScraperPanel.selImgButton.text")); // NOI18N
		selImgButton.setMargin(new java.awt.Insets(2, 8, 2, 8));
		selImgButton.addActionListener(new ActionListener()	{
			@Override
			public void actionPerformed(ActionEvent evt)	{
				selImgButtonActionPerformed(evt);
			}
		});

		// The etched border keeps the preview area visible while no icon is set, and centring
		// keeps a small image in the middle of the stretched label.
		imgLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imgLabel.setBorder(BorderFactory.createEtchedBorder());
		imgLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		clearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/clear.png"))); // NOI18N
		clearButton.setText(bundle.getString("ScraperPanel.clearButton.text")); // NOI18N
		clearButton.setMargin(new java.awt.Insets(2, 8, 2, 8));
		clearButton.addActionListener(new ActionListener()	{
			@Override
			public void actionPerformed(ActionEvent evt)	{
				clearButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout detailsPanelLayout = new javax.swing.GroupLayout(detailsPanel);
		detailsPanel.setLayout(detailsPanelLayout);
		// Horizontally: a column of labels, then a column of fields of equal width, with the two
		// buttons right-aligned beneath them; after an 18-pixel gap the image preview takes all
		// remaining width, starting from a preferred 303.
		detailsPanelLayout.setHorizontalGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(detailsPanelLayout.createSequentialGroup().addContainerGap().addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(detailsPanelLayout.createSequentialGroup().addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(dateLabel).addComponent(frameworkLabel).addComponent(nameLabel).addComponent(contentLabel).addComponent(langLabel).addComponent(thumbLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(thumbText, javax.swing.GroupLayout.Alignment.TRAILING).addComponent(nameText, javax.swing.GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE).addComponent(contentCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(frameworkCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(langCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(dateSpin, javax.swing.GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE))).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, detailsPanelLayout.createSequentialGroup().addComponent(selImgButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(clearButton))).addGap(18, 18, 18).addComponent(imgLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE).addContainerGap()) );
		// Vertically each label and its control share a baseline; the gap above the thumbnail row
		// is the only stretchable one, so the thumbnail row and the buttons sit at the bottom,
		// beside the lower part of the preview, which spans the full height.
		detailsPanelLayout.setVerticalGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(detailsPanelLayout.createSequentialGroup().addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(detailsPanelLayout.createSequentialGroup().addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(nameLabel).addComponent(nameText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(frameworkLabel).addComponent(frameworkCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(contentLabel).addComponent(contentCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(langLabel).addComponent(langCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(dateSpin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(dateLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(thumbText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(thumbLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(clearButton).addComponent(selImgButton))).addComponent(imgLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()) );

		UndoHelper.addUndo(nameText);

		// The source area is read-only and wraps long lines at word boundaries instead of
		// scrolling sideways.
		srcArea.setEditable(false);
		srcArea.setColumns(20);
		srcArea.setLineWrap(true);
		srcArea.setRows(5);
		srcArea.setTabSize(4);
		srcArea.setWrapStyleWord(true);
		srcScroller.setViewportView(srcArea);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// The details panel keeps its preferred height, so any extra window height goes to the
		// scrolling text area below it.
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(srcScroller, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE).addComponent(detailsPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()) );
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(detailsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(srcScroller, javax.swing.GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE).addContainerGap()) );

	}	// end of initComponents

	/**
	 * The chooser opens on the current thumbnail inside the editor's working directory. On
	 * approval only the bare file name is kept, and the editor's path moves to the image's folder;
	 * for example, choosing /home/u/art/logo.png stores "logo.png" and sets the path to
	 * "/home/u/art". setScraperPanel later joins the two again to find the image.
	 */
	private void selImgButtonActionPerformed(ActionEvent evt)	{
		dlg.setSelectedFile(new File(ScraperEditor.getForm().getPath(), thumbText.getText()));
		// Cancel or an error leaves the thumbnail unchanged.
		if (JFileChooser.APPROVE_OPTION == dlg.showOpenDialog(this))	{
			// Any exception is only logged, and the steps that ran before it keep their effect;
			// for example, the name field may already show the new file while the path and preview
			// still show the old one.
			try	{
				thumbText.setText(dlg.getSelectedFile().getName());
				ScraperEditor.getForm().setPath(dlg.getSelectedFile().getParentFile().getAbsolutePath());
				imgLabel.setIcon(new ImageIcon(dlg.getSelectedFile().getAbsolutePath()));
			}
			catch (Exception e)	{
				log.warning(e.getLocalizedMessage());
			}	// end of try-catch
		}	// end of if selected
	}	// end of selImgButtonActionPerformed

	/**
	 * setText(null) leaves the field empty, so a later setScraperValue stores an empty string as
	 * the thumbnail, not null.
	 */
	private void clearButtonActionPerformed(ActionEvent evt) {
		thumbText.setText(null);
		imgLabel.setIcon(null);
	}	// end of clearButtonActionPerformed

	private void langComboActionPerformed(ActionEvent evt) {
	}	// end of langComboActionPerformed

	/**
	 * Loads the specified scraper properties into controls
	 *
	 * @param scraper the scraper object to edit
	 */
	public void setScraperPanel(Scraper scraper)	{
		nameText.setText(scraper.getName());
		frameworkCombo.setSelectedItem(scraper.getFramework());
		contentCombo.setSelectedItem(scraper.getContent());
		langCombo.setSelectedItem(scraper.getLanguage());
		thumbText.setText(scraper.getThumb());
		// A scraper without a date shows today's date, so saving it unchanged writes today's date
		// back.
		dateSpin.setValue(null == scraper.getDate() ? new java.util.Date() : scraper.getDate());
		// The preview path joins the editor directory and the thumbnail name with '/', mirroring
		// how selImgButtonActionPerformed split them; the tooltip shows that full path.
		String fn = ScraperEditor.getForm().getPath() + '/' + scraper.getThumb();
		imgLabel.setIcon(new ImageIcon(fn));
		selImgButton.setToolTipText(fn);
	}	// end of setScraperPanel

	/**
	 * Saves the scraper properties from controls to the specified scraper object
	 *
	 * @param scraper the scraper object to save
	 */
	public void setScraperValue(Scraper scraper)	{
		// Reverse of setScraperPanel. The casts hold because every combo model is built from
		// String values; the thumbnail becomes "" after a clear.
		scraper.setName(nameText.getText());
		scraper.setFramework((String) frameworkCombo.getSelectedItem());
		scraper.setContent((String) contentCombo.getSelectedItem());
		scraper.setLanguage((String) langCombo.getSelectedItem());
		scraper.setThumb(thumbText.getText());
		// SpinnerDateModel always holds a java.util.Date, so this cast cannot fail for values
		// entered through the editor.
		scraper.setDate((java.util.Date) dateSpin.getValue());
	}	// end of setScraperValue

	// Variables declaration
	/** Button to clear thumbnail informations */
	private final JButton clearButton = new JButton();
	/** combo box to select content type */
	private final JComboBox contentCombo = new JComboBox<>();
	/** date picker spinner */
	private final JSpinner dateSpin = new JSpinner();
	/** combo box to set framework version */
	private final JComboBox frameworkCombo = new JComboBox<>();
	/** Label to display selected thumbnail image */
	private final JLabel imgLabel = new JLabel();
	/** combo box to select language */
	private final JComboBox langCombo = new JComboBox<>();
	/** text field to manipulate scraper name */
	private final JTextField nameText = new JTextField();
	/** Button to open image chooser dialog */
	private final JButton selImgButton = new JButton();
	/** text field to show thumbnail file name */
	private final JTextField thumbText = new JTextField();
	// End of variables declaration
}	// end of ScraperPanel
