/*
 * On focus, makes its entry the editor's current point and records its index, then repaints the
 * path node. It then enables the key-times and values buttons according to the entry's position in
 * a list of count entries.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EntryFocusListener implements FocusListener {
    private ColorListPanel owner;
    private AttributeEntry entry;
    private int index;
    private int count;

    EntryFocusListener(ColorListPanel cp, AttributeEntry p, int j, int k) {

        owner = cp;
        entry = p;
        index = j;
        count = k;

    }

    public final void focusGained(FocusEvent fe) {
		owner.editor.pointList = entry;
		owner.editor.index = index;
		owner.editor.pathNode.repaint();

		// First entry: values only; last: neither; middle entries: both. With count 1, index 0
		// takes the first branch.
		if (owner.editor.index == 0) {
			owner.editor.keyTimesButton.setEnabled(false);
			owner.editor.valuesButton.setEnabled(true);
		} else if (owner.editor.index == count - 1) {
			owner.editor.keyTimesButton.setEnabled(false);
			owner.editor.valuesButton.setEnabled(false);
		} else if (owner.editor.index < (count - 1)
			&& owner.editor.index > 0) {
			owner.editor.keyTimesButton.setEnabled(true);
			owner.editor.valuesButton.setEnabled(true);
		}
    }

    public final void focusLost(FocusEvent fe) {
    }
}
