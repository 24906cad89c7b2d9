/*
 * Slider from 0 to 1000 that sets the engine's base temperature to its value divided by 100, so
 * 250 gives 2.5.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class ZoomTicker extends Slider {

	public ZoomTicker(Graph graph)
	{
		super();
        this.graph = graph;
        setMin(0);
        setMax(1000);
        setValue(0);
        setWidth(100);
        // The engine starts at 0.0 because the slider starts at 0.
        this.graph.engine.setBaseTemperature(getValue() / 100D);
	}

    @Override
    public final void onPress()
    {
        graph.engine.setBaseTemperature(getValue() / 100.0D);
    }

    @Override
    public final void onRelease()
    {
        graph.engine.setBaseTemperature(getValue() / 100.0D);
    }

    protected Graph graph;
}
