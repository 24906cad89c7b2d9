/*
 * Handles the repeat-count choice in a TemporalAttrPanel by enabling or disabling repeatCountField
 * and writing repeatCount; deselection events are ignored.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RepeatCountListener implements ItemListener {
    private TemporalAttrPanel owner;

    RepeatCountListener(TemporalAttrPanel tp) {
        owner = tp;
    }

    public final void itemStateChanged(ItemEvent ie) {

        if (ie.getStateChange() != ItemEvent.SELECTED)
            return;

        System.out.println("m_RepeatCountDefListener " + ie);
        String attr = owner.attribute.getAttribute("repeatCount");

        if (ie.getItem().equals("definite")) {
            owner.repeatCountField.setEnabled(true);
            // Switching to definite writes 1 only when the attribute is empty or infinite, so an
            // existing count is kept.
            if (attr.equals("") || attr.equals("infinite")) {
                owner.attribute.setAttributeNS(
                        "http://www.eman.example/dtd/eman",
                        "repeatCount", "1", (short) 1);
            }
        } else if (ie.getItem().equals("infinite")) {
            // Infinite clears and disables the field before storing the literal value.
            owner.repeatCountField.setText("");
            owner.repeatCountField.setEnabled(false);
            owner.attribute.setAttributeNS(
                    "http://www.eman.example/dtd/eman",
                    "repeatCount", "infinite", (short) 1);
        }
    }
}
