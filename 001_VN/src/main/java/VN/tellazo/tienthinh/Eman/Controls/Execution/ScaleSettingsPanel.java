/*
 * Builds a small grid form with an x and a y row, each holding a label, a combo box of scales from
 * 1 to 40 and a "px" unit label. No listeners are attached here; callers fetch the boxes through
 * the getters to read or watch the selection, and embed the form through getPanel.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ScaleSettingsPanel {

    /**
     * After construction each box holds the Integer values 1 to 40 in order.
     */
    private JComboBox xScaleBox;
    private JComboBox yScaleBox;
    private JPanel panel;
    private JLabel xScaleLabel;
    private JLabel xUnitLabel;
    private JLabel yScaleLabel;
    private JLabel yUnitLabel;

    public ScaleSettingsPanel() {
        panel = new JPanel();
        xScaleLabel = new JLabel();
        xUnitLabel  = new JLabel();
        yScaleLabel = new JLabel();
        yUnitLabel  = new JLabel();

        xScaleBox = new JComboBox();
        yScaleBox = new JComboBox();

        panel.setLayout(new GridBagLayout());

        // Column 0 holds the labels, column 1 the combo boxes and column 2 the unit labels. Row 0
        // is for x and row 1 for y, and the 10 px bottom inset on row 0 separates the two rows.
        xScaleLabel.setText("x_scale");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        panel.add(xScaleLabel, gridBagConstraints);

        xUnitLabel.setText("px");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 10, 0);
        panel.add(xUnitLabel, gridBagConstraints2);

        yScaleLabel.setText("y_scale");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        panel.add(yScaleLabel, gridBagConstraints1);

        yUnitLabel.setText("px");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
        panel.add(yUnitLabel, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        // -1 is GridBagConstraints.RELATIVE, so the box extends up to the next-to-last cell of its
        // row and leaves the last column for the unit label.
        gridBagConstraints4.gridwidth = -1;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new java.awt.Insets(0, 10, 10, 5);
        panel.add(xScaleBox, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.gridwidth = -1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Only the y box carries a weight. Because weights apply per column, extra horizontal
        // space goes to the combo column for both boxes.
        gridBagConstraints5.weightx = 0.5;
        gridBagConstraints5.insets = new java.awt.Insets(0, 10, 0, 5);
        panel.add(yScaleBox, gridBagConstraints5);

        populateScales();
    }

    /**
     * Items are added to empty boxes, so the first one, 1, starts selected. Making the boxes
     * non-editable limits the selection to the listed values.
     */
    private void populateScales() {
        for(int i=1; i<=40; i++) {
            xScaleBox.addItem(new Integer(i));
            yScaleBox.addItem(new Integer(i));
        }

        xScaleBox.setEditable(false);
        yScaleBox.setEditable(false);
    }


    protected final JComboBox getXScaleBox() {
        return xScaleBox;
    }

    public final JComboBox getYScaleBox() {
        return yScaleBox;
    }

    public final JPanel getPanel(){
        return panel;
    }
}
