/*
 * Edits three properties of a scraper Function in a titled panel pinned to the top of its area:
 * its name, a dest number and a clear flag. Callers move data in two explicit steps:
 * setFunctionPanel copies a Function's values into the controls, and setFunctionValue writes the
 * controls' current values back into a Function. Edits stay in the controls until that second
 * call.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.xml.addon.scraper.Function;

import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class FunctionPanel extends JPanel {

	private static final long serialVersionUID = 267682794203334195L;

	public FunctionPanel() {
        initComponents();
    }

    private void initComponents() {
        JPanel     detailsPanel = new JPanel();
        JLabel     		nameLabel = new JLabel();
        JLabel     		destLabel = new JLabel();

        setName("FunctionPanel"); // NOI18N

        ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui"); // NOI18N
        detailsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("FunctionPanel.detailsPanel.border.title"))); // NOI18N
        detailsPanel.setName("detailsPanel"); // NOI18N

        nameLabel.setLabelFor(nameFunction);
        nameLabel.setText(bundle.getString("FunctionPanel.nameLabel.text")); // NOI18N
        nameLabel.setName("nameLabel"); // NOI18N

        nameFunction.setName("nameFunction"); // NOI18N

        destLabel.setLabelFor(destFunction);
        destLabel.setText(bundle.getString("FunctionPanel.destLabel.text")); // NOI18N
        destLabel.setName("destLabel"); // NOI18N

        // The spinner starts at 3 and its arrows step by 1 between 1 and 10. Because the model is
        // built from int arguments, it holds Integer values, which the cast in setFunctionValue
        // relies on.
        destFunction.setModel(new SpinnerNumberModel(3, 1, 10, 1));
        destFunction.setName("destFunction"); // NOI18N

        clearFunction.setText(bundle.getString("FunctionPanel.clearFunction.text")); // NOI18N
        // LEADING text position puts the label text before the box rather than after it.
        clearFunction.setHorizontalTextPosition(SwingConstants.LEADING);
        clearFunction.setName("clearFunction"); // NOI18N

        GroupLayout detailsPanelLayout = new GroupLayout(detailsPanel);
        detailsPanel.setLayout(detailsPanelLayout);
        // The row runs name label, name field (stretching from 271 pixels), dest label, a 53-pixel
        // spinner and the clear check box, with 18-pixel gaps between the three pairs.
        detailsPanelLayout.setHorizontalGroup(
            detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(detailsPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(nameLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(nameFunction, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE)
                    .addGap(18, 18, 18)
                    .addComponent(destLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(destFunction, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(clearFunction)
                    .addContainerGap())
        );
        detailsPanelLayout.setVerticalGroup(
            detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(detailsPanelLayout.createSequentialGroup()
                    .addGroup(detailsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(nameLabel)
                        .addComponent(nameFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(clearFunction)
                        .addComponent(destFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(destLabel))
                    .addContainerGap(12, Short.MAX_VALUE))
        );

        UndoHelper.addUndo(nameFunction);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(detailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        // The bottom container gap, preferred 231 and free to grow, keeps the details panel at its
        // preferred height at the top instead of stretching it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(detailsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(231, Short.MAX_VALUE))
        );
    }

    /**
     * Overwrites all three controls from fn. SpinnerNumberModel.setValue does no bounds checking,
     * so a dest outside 1 to 10 is shown as it is. A null fn throws a NullPointerException on the
     * first line.
     */
    public void setFunctionPanel(Function fn) {
    	nameFunction.setText(fn.getName());
    	destFunction.setValue(fn.getDest());
    	clearFunction.setSelected(fn.isClear());
    }

    /**
     * Copies the controls into fn in the same order, replacing its name, dest and clear values.
     * The name is taken verbatim, so an empty field gives an empty name.
     */
    public void setFunctionValue(Function fn) {
    	fn.setName(nameFunction.getText());
    	fn.setDest((Integer)destFunction.getValue());
    	fn.setClear(clearFunction.isSelected());
    }

    /**
     * These are created at declaration, so they exist before the constructor runs initComponents,
     * which configures them and lays them out.
     */
    private final JCheckBox clearFunction = new JCheckBox();
    private final JSpinner  destFunction  = new JSpinner();
    private final JTextField nameFunction = new JTextField();
}
