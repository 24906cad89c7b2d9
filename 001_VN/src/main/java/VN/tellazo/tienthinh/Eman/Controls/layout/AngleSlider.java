package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Base for sliders from 0 to 360 that track the previous value so subclasses can apply changes.
 */
class AngleSlider extends SliderCanvas {
    /**
     * The model to bind to.
     */
    protected Graph model;
    /**
     * The last value of the slider.
     */
    protected int lastValue;

    /**
     * Initializes a new slider to bind to the given model.
     * 
     * @param graph The model to bind to.
     */
    public AngleSlider(Graph graph){
        super();
        model = graph;
        this.setMinimum(0);
        this.setMaximum(360);
        lastValue = 0;
        this.setValue(lastValue);
        this.setWidth(100);
    }
}
