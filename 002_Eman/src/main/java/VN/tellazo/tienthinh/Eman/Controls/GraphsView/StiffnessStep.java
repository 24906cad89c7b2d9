/*
 * Slider from 1 to 10 with a default of 2. Its value is passed unchanged as the engine's
 * temperature at construction and on each press and release.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class StiffnessStep extends Slider {
	
	protected Graph graph;

    public StiffnessStep(Graph graph) {
        this.graph = graph;

        setMin(1);
        setMax(10);
        setValue(2);
        setWidth(100);

        graph.engine.setTemperature(getValue());
    }

    @Override
    public final void onPress() {
        graph.engine.setTemperature(getValue());
    }

    @Override
    public final void onRelease() {
        graph.engine.setTemperature(getValue());
    }
}
