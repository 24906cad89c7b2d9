/*
 * Builds a small form for choosing an x scale and a y scale, each from a fixed, non-editable list
 * of the integers 1 to 40. The constructor lays out the controls first and then fills the lists.
 * Callers embed the panel from getPanel in a dialog and read the choices from the two combo boxes,
 * casting each selected item to Integer.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ScaleSettingsPanel {
    private JComboBox xScaleBox;
    private JComboBox yScaleBox;
    private JPanel panel;
    private JLabel xScaleLabel;
    private JLabel xUnitLabel;
    private JLabel yScaleLabel;
    private JLabel yUnitLabel;

    public ScaleSettingsPanel(){
        // Must run before populateScales, because it creates the combo boxes that the lists are
        // added to.
        buildComponents();
        populateScales();
    }

    /**
     * Builds the panel with the labels and combo boxes for the x and y scales.
     */
    private void buildComponents() {
        panel = new JPanel();
        xScaleLabel = new JLabel();
        xUnitLabel = new JLabel();
        yScaleLabel = new JLabel();
        yUnitLabel = new JLabel();
        xScaleBox = new JComboBox();
        yScaleBox = new JComboBox();

        GridBagConstraints gridBagConstraints;

        // The grid has two rows, x at row 0 and y at row 1, each holding a name label in column 0,
        // a combo box in column 1 and a "px" unit label in column 2.
        this.panel.setLayout(new GridBagLayout());

        xScaleLabel.setText("x_scale");
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The bottom inset of 10 on the row 0 cells is what separates the x row from the y row.
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        this.panel.add(xScaleLabel, gridBagConstraints);

        xUnitLabel.setText("px");
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        this.panel.add(xUnitLabel, gridBagConstraints);

        yScaleLabel.setText("y_scale");
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        this.panel.add(yScaleLabel, gridBagConstraints);

        yUnitLabel.setText("px");
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        this.panel.add(yUnitLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // RELATIVE makes each box the next-to-last cell of its row, leaving column 2 for the unit
        // label.
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 10, 10, 5);
        this.panel.add(xScaleBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the y box has a weight, so any extra width goes to column 1 and both boxes stretch
        // with it through the HORIZONTAL fill.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 10, 0, 5);
        this.panel.add(yScaleBox, gridBagConstraints);

    }

    private void populateScales(){
        // Items are Integer objects, so setSelectedItem with an int value matches an entry by
        // equality.
        for(int i=1;i<=40;i++){
            xScaleBox.addItem(new Integer(i));
            yScaleBox.addItem(new Integer(i));
        }
        xScaleBox.setEditable(false);
        yScaleBox.setEditable(false);
    }

    /**
     * Returns the <code>JComboBox</code> holding the x scale values.
     * @return (JComboBox) The x scale control
     */
    protected final JComboBox getXScaleBox() {
        return xScaleBox;
    }

    public final JComboBox getYScaleBox() {
        return yScaleBox;
    }

    public final JPanel getPanel() {
        return panel;
    }
}
