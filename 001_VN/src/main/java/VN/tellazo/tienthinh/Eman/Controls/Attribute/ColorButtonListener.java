package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

/******************************************************************************************************************************************************************
 * Occurs when a color button is pressed. Launches the color picker, then syncs
 * the button text and the editor's point list color.
 ******************************************************************************************************************************************************************/

final class ColorButtonListener implements ActionListener {
	/***************************************************************************************************************************************************************
	 * The currently selected color.
	 */
	Color color;

	/***************************************************************************************************************************************************************
	 * The button that invoked this color picker
	 */

	private JButton button;

	/***************************************************************************************************************************************************************
	 * The color format we are updating. 0 is hex, 1 is rgb
	 */

	private int mode;

	/***************************************************************************************************************************************************************
	 * The Color chooser used for this color picker
	 */

	final JColorChooser chooser;

	/***************************************************************************************************************************************************************
	 * Pointer to the class that created this object.
	 */

	private AnimationPropertiesPanel editor;
	/***************************************************************************************************************************************************************
	 * True only if this is the first time the button is pressed
	 */

	private boolean firstUse;

	/***************************************************************************************************************************************************************
	 * Create a new ColorButtonListener. The mode argument is not used; the
	 * button is updated in rgb format.
	 * @param button JButton pressed
	 * @param editor Animation editor that has registered this listener
	 */

	public ColorButtonListener(AnimationPropertiesPanel editor, JButton button, int mode) {
		// The button must be non-null; its current background is the starting color.
		this.editor = editor;
		this.chooser = new JColorChooser();
		this.firstUse = true;
		this.button = button;
		// The mode argument is ignored; 1 means rgb text and the alpha panel is added.
		this.mode = 1;
		color = this.button.getBackground();
	}

	/***************************************************************************************************************************************************************
	 * Event handler for when a ColorButton is pressed. Makes a new color picker,
	 * then syncs the button and the editor with the new color upon exit. The
	 * color data member holds the currently selected color.
	 */

	public final void actionPerformed(ActionEvent e) {
		// Panels are added once because the same chooser is reused on every press.
		if (firstUse) {
			firstUse = false;
			javax.swing.colorchooser.AbstractColorChooserPanel hsvPanel = new HsvChooserPanel();
			chooser.addChooserPanel(hsvPanel);

			if (mode == 1) {
				chooser.addChooserPanel(new AlphaChooserPanel());
			}
		}

		chooser.setColor(color);

		final JDialog dialog = JColorChooser.createDialog((Component) e.getSource(), "Color Picker", true, chooser, new ColorSyncListener(this), null);

		// The locale is set and the UI rebuilt before showing so chooser labels appear in English.
		Locale mylocal = Locale.ENGLISH;
		chooser.setLocale(mylocal);
		chooser.updateUI();
		// Modal; blocks until the dialog closes, after which color holds the Ok result or the old
		// value on Cancel.
		dialog.setVisible(true);
		// The editor frame is pinned on top once the dialog closes so it stays in front.
		editor.frame.setAlwaysOnTop(true);

		button.setBackground(color);

		if (color != null && mode == 1) {
			editor.pointList.value = color;
			// Produces e.g. "rgb(255,0,0,128)", with alpha as a fourth component, and pushes the
			// color to the point list.
			button.setText("rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha() + ")");
			return;
		}

		else if (color != null && mode == 0) {
			editor.pointList.value = color;
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();
			String hex_r = java.lang.Integer.toString(r, 16).toUpperCase();
			int len_r = hex_r.length();

			// Channels are 0-255; single hex digits are padded so each channel is two characters,
			// e.g. 5 -> "05".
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

			button.setText(hex);
		}
	}
}
