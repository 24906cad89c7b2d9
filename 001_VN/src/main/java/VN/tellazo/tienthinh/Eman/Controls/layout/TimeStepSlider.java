package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Slider for the viewport frame delay, ranging from 1 to 10 and starting at 2.
 */
final class TimeStepSlider extends SliderCanvas {
    /**
     * The model to control.
     */
    private Graph model;

    /**
     * Initializes a new slider.
     * 
     * @param m The model to bind to.
     */
    public TimeStepSlider(Graph m){
        model = m;
        this.setMinimum(1);
        this.setMaximum(10);
        this.setValue(2);
        this.setWidth(100);
        // Pushes the initial value so the viewport matches the slider before any user input.
        model.viewport.setDelay(value);
    }

    /**
     * Catches a mouse pressed event and sets the delay.
     */
    public final void onPressed() {
        model.viewport.setDelay(value);
    }

    /**
     * Catches a mouse released event and sets the delay.
     */
    public final void onReleased() {
        model.viewport.setDelay(value);
    }
}
