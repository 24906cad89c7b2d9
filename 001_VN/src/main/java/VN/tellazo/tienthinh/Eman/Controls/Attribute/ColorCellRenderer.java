/*
 * Renders a list cell that shows either a "No Background Color" entry or the current color with
 * its text, and opens a color picker for choosing that color. The label's own setBackground is
 * disabled, so applyColor and setColorText recolor the cell through the superclass. showDialog
 * builds a modal picker dialog and queues a ColorTextUpdater on the event thread with that dialog
 * and the node.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;

final class ColorCellRenderer extends JLabel implements ListCellRenderer {
	final JColorChooser chooser;

	private boolean firstUse;

	Color color = null;

	String text = "#FF0000";

	int stagno;
	int alpha;

	EmanNode document = null;

	public ColorCellRenderer() {
		firstUse = true;
		chooser = new JColorChooser();
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
	}

	public final Component getListCellRendererComponent(JList list, Object selectedName, int index, boolean isSelected, boolean cellHasFocus) {
		// Each non-null value must be an Integer, or the cast throws; with a null value the label
		// is returned as last rendered.
		if (selectedName != null) {
			// check the type to know what cell it is in the list
			int pointerEquals = ((Integer) selectedName).intValue();

			// if it is at position 0, this is the 'no color' option
			if (pointerEquals == 0) {
				list.setSelectionBackground(Color.WHITE);
				list.setForeground(Color.black);
				super.setBackground(Color.WHITE);
				setText("No Background Color");
			}

			// otherwise show the current color
			else {
				// Until a color is set, red is shown, matching the default text "#FF0000".
				Color displayColor = (color == null) ? Color.RED : color;
				super.setBackground(displayColor);
				setText(text);
			}
		}

		return this;
	}

	protected final void showDialog(EmanNode node) {
		// Panels are added only on the first call, so reopening the picker does not add duplicate
		// tabs.
		if (firstUse) {
			firstUse = false;
			AbstractColorChooserPanel hsvPanel = new HsvChooserPanel();
			chooser.addChooserPanel(hsvPanel);
			chooser.addChooserPanel(new AlphaChooserPanel());
		}

		stagno = 0;
		alpha = 0;

		if (color != null) {
			stagno = color.getRGB();
			// getTransparency returns a transparency constant such as OPAQUE, not the alpha
			// channel value.
			alpha = color.getTransparency();
			chooser.setColor(color);
		} else {
			chooser.setColor(Color.RED);
		}

		// The dialog is not made visible in this method.
		JDialog dialog = JColorChooser.createDialog(this, "Color Picker", true, chooser, new ColorChooserListener(this), null);

		SwingUtilities.invokeLater(new ColorTextUpdater(this, dialog, node));

		getBackground();
	}

	/**
	 * Calls from any outside caller leave the cell color unchanged.
	 */
	public final void setBackground(Color c) {
		// the background is only changed through super.setBackground
	}

	/**
	 * Recolors the cell (setBackground itself is disabled); used by ColorTextUpdater once the
	 * picker dialog closes.
	 */
	final void applyColor(Color c) {
		super.setBackground(c);
	}

	protected final void setColorText(String value) {
		text = value;
		color = ColorAndFontCache.parseColor(value);
		super.setBackground(color);
	}
}
