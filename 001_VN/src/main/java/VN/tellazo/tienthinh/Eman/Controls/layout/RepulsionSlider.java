package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Slider for the viewport repulsion constant, ranging from 1 to 100 and starting at 20.
 */
final class RepulsionSlider extends SliderCanvas {
    /**
     * The model to control.
     */
    private Graph model;

    /**
     * Initializes a new slider.
     * 
     * @param m The model to bind to.
     */
    public RepulsionSlider(Graph m){
        model = m;
        this.setMinimum(1);
        this.setMaximum(100);
        this.setValue(20);
        this.setWidth(100);
        // Pushes the initial value so the viewport matches the slider before any user input.
        model.viewport.setRepulsion(value);
    }

    /**
     * Catches a mouse pressed event and sets the repulsive constant.
     */
    public final void onPressed() {
        model.viewport.setRepulsion(value);
    }

    /**
     * Catches a mouse released event and sets the repulsive constant.
     */
    public final void onReleased() {
        model.viewport.setRepulsion(value);
    }
}
