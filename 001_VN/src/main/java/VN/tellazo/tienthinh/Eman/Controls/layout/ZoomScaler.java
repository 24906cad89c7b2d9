package VN.tellazo.tienthinh.Eman.Controls.layout;

final class ZoomScaler extends SliderCanvas
{
    // Slider whose value, divided by ten, is passed to the layout settings
    // as the threshold.
    private Graph graph;

    public ZoomScaler(final Graph graph) {
        this.graph = graph;
        this.setMinimum(0);
        this.setMaximum(100);
        this.setValue(10);
        this.setWidth(100);
        // The slider range 0 to 100 maps to thresholds 0 to 10, so the start value 10 gives 1.0.
        this.graph.viewport.setThreshold(this.value / 10.0);
    }

    @Override
    public final void onPressed() {
        // The threshold is updated both when the slider is pressed and when it is released.
        this.graph.viewport.setThreshold(this.value / 10.0);
    }

    @Override
    public final void onReleased() {
        this.graph.viewport.setThreshold(this.value / 10.0);
    }
}
