package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Slider for damping, where a value from 0 to 100 maps to 0.0 to 10.0.
 */
final class DampingSlider extends SliderCanvas {
    /**
     * The model being controlled.
     */
    private Graph model;

    /**
     * Initialises a new slider.
     * 
     * @param m The model to bind to.
     */
    public DampingSlider(Graph m){
        model = m;
        this.setMinimum(0);
        this.setMaximum(100);
        this.setValue(10);
        this.setWidth(100);
        // Divided by 10, so the initial value of 10 gives a damping of 1.0.
        model.viewport.setDamping((double) value/10.0D);
    }

    /**
     * Catches mouse pressed events and sets the damping.
     */
    public final void onPressed() {
        model.viewport.setDamping((double) value/10.0D);
    }

    /**
     * Catches mouse released events and sets the damping.
     */
    public final void onReleased() {
        model.viewport.setDamping((double) value/10.0D);
    }
}
