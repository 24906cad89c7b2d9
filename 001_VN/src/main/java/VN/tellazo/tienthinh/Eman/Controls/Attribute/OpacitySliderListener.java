package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Writes a FloatSliderEditor slider back into its key entry: the 0-100 slider gives a Float
 * from 0.0 to 1.0 (the reverse of the scaling the editor does when it builds the slider).
 */
final class OpacitySliderListener implements ChangeListener {
    private AttributeEntry entry;

    OpacitySliderListener(FloatSliderEditor editor, AttributeEntry entry) {
        this.entry = entry;
    }

    public final void stateChanged(ChangeEvent event) {
        // Example: slider at 75 gives Float 0.75. The 100F divisor keeps the division in floating
        // point.
        this.entry.value = new Float(((JSlider) event.getSource()).getValue() / 100F);
    }
}
