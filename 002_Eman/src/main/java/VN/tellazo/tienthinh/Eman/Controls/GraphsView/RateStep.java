/*
 * Slider from 0 to 100 with a default of 10. It sets the engine's repulsion exponent to a tenth of
 * its value at construction and on each press and release, so the default gives 1.0.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class RateStep extends Slider {
	
	protected Graph graph;

    public RateStep(Graph graph) {
        this.graph = graph;

        setMin(0);
        setMax(100);
        setValue(10);
        setWidth(100);

        graph.engine.setRepulsionExponent(getValue() / 10.0);
    }

    @Override
    public final void onPress() {
        graph.engine.setRepulsionExponent(getValue() / 10.0);
    }

    @Override
    public final void onRelease() {
        graph.engine.setRepulsionExponent(getValue() / 10.0);
    }
}
