/*
 * A single row of ten check boxes labelled 1 to 10, built in the constructor after the layout is
 * set and fetched by label through getCheckBox.
 */
package hu.quanozo.xbmc.scraper;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxesPanel extends JPanel {

	private static final long serialVersionUID = -7716674901646567500L;

	private JCheckBox[] list = new JCheckBox[10];

	public CheckBoxesPanel() {
			initComponents();
			for (int i=0; i<list.length; i++ ) {
				list[i] = new JCheckBox(String.valueOf(i+1));
				this.add(list[i]);
			}
	}

    private void initComponents() {
        setName("CheckBoxesPanel");
        // One row with zero columns lets GridLayout put every added box side by side, each an
        // equal share of the width.
        setLayout(new GridLayout(1,0));
    }

    /**
     * i is 1-based: 1 returns the box labelled "1", 10 the one labelled "10". Values outside 1..10
     * throw ArrayIndexOutOfBoundsException.
     */
    public JCheckBox getCheckBox(int i) {
    	return list[i-1];
    }
}
