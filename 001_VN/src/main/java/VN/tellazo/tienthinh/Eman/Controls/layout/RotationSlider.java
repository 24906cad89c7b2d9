package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Slider that rotates the graph's selection about the Z axis by the change in its value.
 */
final class RotationSlider extends AngleSlider {

    /**
     * @param m The model to bind the slider to.
     */
    public RotationSlider(Graph m) {
        super(m);
    }

    /**
     * Rotates the graph's selection by the change in the slider's value since the
     * last update.
     */
    public final void onPressed() {
        // Only the change since the last event is applied, so repeated events do not rotate twice.
        model.selection.rotateZ(value - lastValue);
        lastValue = value;
    }

    /**
     * Rotates the graph's selection by the change in the slider's value since the
     * last update.
     */
    public final void onReleased() {
        model.selection.rotateZ(value - lastValue);
        lastValue = value;
    }
}
