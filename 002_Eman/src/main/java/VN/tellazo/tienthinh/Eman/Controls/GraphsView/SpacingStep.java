package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

/**
 * Slider that sets the engine's cycle length, from 2 to 20 with a default of 4.
 */
final class SpacingStep extends Slider {
	
	protected Graph graph;

    public SpacingStep(Graph graph) {
        this.graph = graph;

        setMin(2);
        setMax(20);
        setValue(4);
        setWidth(100);

        // Pushes the default into the engine right away, so the layout matches the slider before
        // any drag.
        graph.engine.setCycleLength(getValue());
    }

    @Override
    public final void onPress() {
        graph.engine.setCycleLength(getValue());
    }

    @Override
    public final void onRelease() {
        graph.engine.setCycleLength(getValue());
    }
}
