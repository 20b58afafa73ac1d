/*
 * Modal dialog for editing a scraper's value list in a table. The table is backed directly by the
 * ValuesModel taken from the owning ScraperEditor, so edits go into that shared model and not into
 * a copy. The toolbar buttons add a row or remove the selected row through the model, and the
 * model's save() runs every time the window is deactivated.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.scraper.model.ValuesModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Dialog to manage scraper values
 * 
 * @see Scraper
 * @see ValuesModel
 */
public class SettingsDlg extends JDialog {
	/**
	 * The same ValuesModel object as the parent editor's, so all changes made here are visible to
	 * the editor at once.
	 */
	private final ValuesModel model;

	/**
	 * Creates new form SettingsDlg
	 * @param parent parent frame of settings dialog
	 */
	public SettingsDlg(ScraperEditor parent) {
		// The owning editor is blocked while the dialog is open; setModal(true) later repeats the
		// same setting.
		super(parent, true);
		// Must be assigned before initComponents, which hands this model to the table.
		model = parent.values;
		initComponents();
	}	// end of ctor

	private void initComponents() {
		JTabbedPane tabber = new JTabbedPane();
		JPanel valuesPanel = new JPanel();
		JScrollPane valuesScroller = new JScrollPane();
		JToolBar valuesToolBar = new JToolBar();
		JButton addToolBtn = new JButton();
		JButton delToolBtn = new JButton();

		// Closing from the title bar releases the dialog in the same way as the close button does.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		final ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui");
		setTitle(bundle.getString("SettingsDlg.title")); // NOI18N
		setModal(true);
		setName("Form"); // NOI18N
		setResizable(false);
		// Saving hangs on deactivation, so it can run several times while the dialog is open, each
		// time focus moves to another window.
		addWindowListener(new WindowAdapter()	{
			@Override
			public void windowDeactivated(WindowEvent evt)	{
				formWindowDeactivated(evt);
			}
		});

		tabber.setName("tabber"); // NOI18N

		valuesPanel.setName("valuesPanel"); // NOI18N
		valuesPanel.setLayout(new BorderLayout(1, 1));

		// Columns are resized to fit the width, so no horizontal scrollbar is needed; the vertical
		// bar is always shown so that the width does not change as rows are added.
		valuesScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		valuesScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		valuesScroller.setAutoscrolls(true);
		valuesScroller.setName("valuesScroller"); // NOI18N

		valuesTable.setModel(model);
		valuesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		valuesTable.setName("valuesTable"); // NOI18N
		valuesScroller.setViewportView(valuesTable);

		valuesPanel.add(valuesScroller, BorderLayout.CENTER);

		// Non-focusable tool buttons leave keyboard focus in the table when they are clicked.
		valuesToolBar.setFloatable(false);
		valuesToolBar.setRollover(true);
		valuesToolBar.setFocusable(false);
		valuesToolBar.setName("valuesToolBar"); // NOI18N

		addToolBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/add.png"))); // NOI18N
		addToolBtn.setText(bundle.getString("SettingsDlg.addToolBtn.text")); // NOI18N
		addToolBtn.setFocusable(false);
		addToolBtn.setName("addToolBtn"); // NOI18N
		addToolBtn.addActionListener(new ActionListener()	{
			@Override
			public void actionPerformed(ActionEvent evt)	{
				addToolBtnActionPerformed(evt);
			}
		});
		valuesToolBar.add(addToolBtn);

		delToolBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/remove.png"))); // NOI18N
		delToolBtn.setText(bundle.getString("SettingsDlg.delToolBtn.text")); // NOI18N
		delToolBtn.setFocusable(false);
		delToolBtn.setName("delToolBtn"); // NOI18N
		delToolBtn.addActionListener(new ActionListener()	{
			@Override
			public void actionPerformed(ActionEvent evt)	{
				delToolBtnActionPerformed(evt);
			}
		});
		valuesToolBar.add(delToolBtn);

		valuesPanel.add(valuesToolBar, BorderLayout.PAGE_START);

		tabber.addTab(bundle.getString("SettingsDlg.valuesPanel.TabConstraints.tabTitle"), new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/properites.png")), valuesPanel); // NOI18N

		closeBtn.setText(bundle.getString("SettingsDlg.closeBtn.text")); // NOI18N
		closeBtn.setName("closeBtn"); // NOI18N
		closeBtn.addActionListener(new ActionListener()	{
			@Override
			public void actionPerformed(ActionEvent evt) {
				closeBtnActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The close button is right-aligned below the tab pane, which takes the remaining space.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(closeBtn))
					.addComponent(tabber, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(tabber, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(closeBtn)
				.addContainerGap())
		);

		// Centres the fixed 416 by 338 dialog on the screen; on a 1920 by 1080 screen it is placed
		// at x=(1920-416)/2=752 and y=(1080-338)/2=371.
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width-416)/2, (screenSize.height-338)/2, 416, 338);

	}	// end of initComponents

	/**
	 * Only closes the dialog; saving is left to the deactivation handler.
	 */
	private void closeBtnActionPerformed(ActionEvent evt) {
		this.dispose();
	}	// end of closeBtnActionPerformed

	private void addToolBtnActionPerformed(ActionEvent evt)	{
		model.addNew();
	}	// end of addToolBtnActionPerformed

	/**
	 * getSelectedRow returns -1 when no row is selected, which gives a beep instead of a removal.
	 * No row sorter is set, so the view index equals the model index passed to remove.
	 */
	private void delToolBtnActionPerformed(ActionEvent evt) {
		int i = valuesTable.getSelectedRow();
		if (i > -1)	model.remove(i);
		else	java.awt.Toolkit.getDefaultToolkit().beep();
	}	// end of delToolBtnActionPerformed

	private void formWindowDeactivated(WindowEvent evt) {
		model.save();
	}	// end of formWindowDeactivated


	// Variables declaration
	private final JButton closeBtn = new JButton();
	/**
	 * Kept as a field because the delete handler reads its selected row.
	 */
	private final JTable valuesTable = new JTable();
	// End of variables declaration
}	// end of SettingsDlg
