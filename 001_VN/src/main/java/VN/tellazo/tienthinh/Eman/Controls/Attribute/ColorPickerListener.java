package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

/******************************************************************************************************************************************************************
 * Event handler for when a color button is pressed. Makes a new color picker,
 * then syncs the text field and the document with the new color on exit.
 ******************************************************************************************************************************************************************/

public final class ColorPickerListener implements ActionListener {
	/***************************************************************************************************************************************************************
	 * The currently selected color.
	 */
	Color selectedColor;

	/***************************************************************************************************************************************************************
	 * The button that invoked this color picker
	 */

	private JButton button = null;

	/***************************************************************************************************************************************************************
	 * The text field to update with color
	 */
	private JTextField textField;

	/***************************************************************************************************************************************************************
	 * The color format we are updating. 0 is hex, 1 is rgb
	 */
	private int mode = 1;

	/***************************************************************************************************************************************************************
	 * The Color chooser used for this color picker
	 */
	final JColorChooser chooser;

	/***************************************************************************************************************************************************************
	 * True only if this is the first time the button is pressed
	 */

	private boolean firstUse;
	private BaseNode document;

	/***************************************************************************************************************************************************************
	 * Create a new ColorPickerListener. The button and mode arguments are not
	 * used; the text field is updated in rgb format.
	 * @param doc document that receives the color attribute
	 * @param textField text field to update
	 */

	public ColorPickerListener(BaseNode doc, JButton button, int mode, JTextField textField) {
		// The chooser is kept across presses so extra panels are added once and the last pick is
		// remembered.
		this.chooser = new JColorChooser();
		this.firstUse = true;
		// The button argument is ignored, so every later button branch is skipped and the text
		// field is what gets updated.
		this.button = null;
		this.textField = textField;
		// Mode is forced to 1, so the rgba branch always runs and the alpha panel is always added.
		this.mode = 1;
		this.document = doc;

		if (this.button != null) {
			selectedColor = this.button.getBackground();
		} else if (this.textField != null) {
			// Without a text field selectedColor stays null, and the chooser then opens with its
			// default color.
			selectedColor = this.textField.getBackground();
		}
	}

	/***************************************************************************************************************************************************************
	 * Event handler for when an ColorButton is pressed. Makes a new color picker,
	 * then syncs the text field and the document with the new color upon exit.
	 * The selectedColor data member holds the currently selected color.
	 */

	public final void actionPerformed(ActionEvent e) {
		// Chooser panels are added only on the first press; adding them again would duplicate
		// tabs.
		if (firstUse) {
			firstUse = false;
			javax.swing.colorchooser.AbstractColorChooserPanel hsvPanel = new HsvChooserPanel();
			chooser.addChooserPanel(hsvPanel);

			if (mode == 1) {
				chooser.addChooserPanel(new AlphaChooserPanel());
			}
		}

		chooser.setColor(selectedColor);

		// The dialog is modal, so setVisible blocks until Ok or Cancel, and the code after it sees
		// the updated selectedColor.
		JDialog dialog = JColorChooser.createDialog((Component) e.getSource(), "Color Picker", true, chooser, new ColorChooserListener2(this), null);

		dialog.setVisible(true);

		if (button != null) {
			button.setBackground(selectedColor);
		} else if (textField != null) {
			textField.setBackground(selectedColor);
		}

		// Writes e.g. "color(rgba(255,0,0,255))" into the field and saves it to the document under
		// the field's name.
		if (selectedColor != null && mode == 1) // RGB type
		{
			String name = "";
			String value = "";

			if (button != null) {
				button.setText("color(rgba(" + selectedColor.getRed() + "," + selectedColor.getGreen() + "," + selectedColor.getBlue() + "," + selectedColor.getAlpha() + "))");
				name = button.getName();
				value = button.getText();
			} else if (textField != null) {
				textField.setText("color(rgba(" + selectedColor.getRed() + "," + selectedColor.getGreen() + "," + selectedColor.getBlue() + "," + selectedColor.getAlpha() + "))");

				name = textField.getName();
				value = textField.getText();
			}

			// update the document

			document.setSaveAttribute(name, value, (short) 1);
			return;
		}

		else if (selectedColor != null && mode == 0) // Hex type
		{
			int r = selectedColor.getRed();
			int g = selectedColor.getGreen();
			int b = selectedColor.getBlue();
			String hex_r = java.lang.Integer.toString(r, 16).toUpperCase();
			int len_r = hex_r.length();

			// Each channel is 0-255, so toString gives one or two hex digits; one digit is
			// zero-padded, e.g. 10 -> "0A", giving "#0A0B0C".
			if (len_r == 0) {
				hex_r = "00";
			} else if (len_r == 1) {
				hex_r = "0" + hex_r;
			}

			String hex_g = java.lang.Integer.toString(g, 16).toUpperCase();
			int len_g = hex_g.length();

			if (len_g == 0) {
				hex_g = "00";
			} else if (len_g == 1) {
				hex_g = "0" + hex_g;
			}

			String hex_b = java.lang.Integer.toString(b, 16).toUpperCase();
			int len_b = hex_b.length();

			if (len_b == 0) {
				hex_b = "00";
			} else if (len_b == 1) {
				hex_b = "0" + hex_b;
			}

			String hex = "#" + hex_r + hex_g + hex_b;

			String name = "";

			if (button != null) {
				button.setText(hex);
				name = button.getName();
			} else if (textField != null) {
				textField.setText(hex);
				name = textField.getName();
			}

			document.setSaveAttribute(name, hex, (short) 1);
		}
	}
}
