/*
 * Builds a panel holding a label and a non-editable combo box of time scales, side by side in one
 * GridBag row; ScaleDialogListener shows this panel in its dialog and reads the combo selection.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TimelineScalePanel {
	private JComboBox scaleCombo;
	private JPanel panel;
	private JLabel label;

	public TimelineScalePanel() {
		panel = new JPanel();
		label = new JLabel();
		scaleCombo = new JComboBox();
		panel.setLayout(new GridBagLayout());
		label.setText("Timeline scale");
		GridBagConstraints c;

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 10, 0);
		panel.add(label, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 10, 5);
		panel.add(scaleCombo, c);
		populateScales();
	}

	/**
	 * Adds nineteen Float scales: 0.001 to 0.009 in steps of 0.001, then 0.01 to 0.1 in steps of
	 * 0.01; the dialog listener casts the selection to Float.
	 */
	private void populateScales() {
		for (int i = 1; i < 10; i++)
			scaleCombo.addItem(new Float(0.001 * i));
		for (int i = 1; i <= 10; i++)
			scaleCombo.addItem(new Float(0.01 * i));
		scaleCombo.setEditable(false);
	}

	protected final JComboBox getScaleCombo() {
		return scaleCombo;
	}

	protected final JPanel getPanel() {
		return panel;
	}
}
