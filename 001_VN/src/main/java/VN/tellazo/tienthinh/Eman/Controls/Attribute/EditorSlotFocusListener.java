package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Makes the key entry of a focused IntegerComboEditor control the selected key, as EntryFocusListener,
 * FieldFocusListener and ValueFocusListener do for the other key editors: the first key can only
 * get a key added after it, the last key neither.
 */
final class EditorSlotFocusListener implements FocusListener {
    private IntegerComboEditor editor;
    private AttributeEntry entry;
    private int index;
    private int count;

    EditorSlotFocusListener(IntegerComboEditor editor, AttributeEntry entry, int index, int count) {
        this.editor = editor;
        this.entry = entry;
        this.index = index;
        this.count = count;
    }

    public final void focusGained(FocusEvent event) {
        AnimationPropertiesPanel owner = this.editor.model;
        // The selected entry and index are set before the repaint, so pathNode draws the new
        // selection.
        owner.pointList = this.entry;
        owner.index = this.index;
        owner.pathNode.repaint();
        // Index 0 disables only keyTimesButton, the last index (count - 1) disables both, and
        // every middle key enables both. With count 1, index 0 takes the first branch.
        if (owner.index == 0) {
            owner.keyTimesButton.setEnabled(false);
            owner.valuesButton.setEnabled(true);
        } else if (owner.index == this.count - 1) {
            owner.keyTimesButton.setEnabled(false);
            owner.valuesButton.setEnabled(false);
        } else {
            owner.keyTimesButton.setEnabled(true);
            owner.valuesButton.setEnabled(true);
        }
    }

    public final void focusLost(FocusEvent event) {
    }
}
