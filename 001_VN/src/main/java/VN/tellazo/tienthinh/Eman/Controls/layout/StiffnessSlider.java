package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Slider for edge stiffness, where a value from 0 to 1000 maps to 0.0 to 10.0.
 */
final class StiffnessSlider extends SliderCanvas {
    /**
     * The model being controlled.
     */
    private Graph model;

    /**
     * Initializes a new slider.
     * 
     * @param graph The model to bind to.
     */
    public StiffnessSlider(Graph graph){
        model = graph;
        this.setMinimum(0);
        this.setMaximum(1000);
        this.setValue(0);
        this.setWidth(100);
        // Divided by 100, so a value of 250 gives 2.5; the initial value of 0 gives no stiffness.
        model.viewport.setStiffness((double) value/100.0D);
    }

    /**
     * Catches mouse pressed events and sets the stiffness.
     */
    public final void onPressed() {
        model.viewport.setStiffness((double) value/100.0D);
    }

    /**
     * Catches mouse released events and sets the stiffness.
     */
    public final void onReleased() {
        model.viewport.setStiffness((double) value/100.0D);
    }
}
