package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/******************************************************************************************************************************************************************
 * Occurs when the color's ok button is pressed. Stores the chosen color in the
 * owning listener.
 ******************************************************************************************************************************************************************/

final class ColorSyncListener implements ActionListener {
	/***************************************************************************************************************************************************************
	 * The listener that owns the color chooser
	 */
	private ColorButtonListener owner;

	/***************************************************************************************************************************************************************
	 * Create a new ColorSyncListener.
	 * @param owner ColorButtonListener that created this listener
	 */

	ColorSyncListener(ColorButtonListener owner) {
		// The owner must expose the chooser and color fields; this listener writes straight into
		// them.
		this.owner = owner;
	}

	/***************************************************************************************************************************************************************
	 * Event handler for when the Ok button is pressed. Copies the color selected
	 * in the chooser to the owner.
	 */

	public final void actionPerformed(ActionEvent e) {
		// Only runs on Ok; on Cancel the owner keeps its previous color, because the handler is
		// registered as the ok listener only.
		owner.color = owner.chooser.getColor();
	}
}
