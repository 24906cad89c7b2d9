package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Writes the item chosen in an IntegerComboEditor box into its key entry, as ComboItemListener
 * does for the colour list.
 */
final class ComboSelectionListener implements ItemListener {
    private AttributeEntry entry;

    /**
     * Only the entry is kept; the editor argument is not stored. The entry receives the combo's
     * selected item object as it is.
     */
    ComboSelectionListener(IntegerComboEditor editor, AttributeEntry entry) {
        this.entry = entry;
    }

    public final void itemStateChanged(ItemEvent event) {
        // Only the selection of the new item is kept; the preceding deselect event is ignored.
        if (event.getStateChange() == ItemEvent.SELECTED)
            this.entry.value = ((JComboBox) event.getSource()).getSelectedItem();
    }
}
