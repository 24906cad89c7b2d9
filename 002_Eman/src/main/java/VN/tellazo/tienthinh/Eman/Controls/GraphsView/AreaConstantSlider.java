/*
 * Slider from 1 to 100, default 20, whose value becomes the engine's unit length at construction
 * and on each press and release; the minimum of 1 keeps the unit length nonzero, and
 * ForceDirectedLayout divides by it.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class AreaConstantSlider extends Slider {

  public AreaConstantSlider(Graph aGraph) {
    graph = aGraph;
    setMin(1);
    setMax(100);
    setValue(20);
    setWidth(100);
    graph.engine.setUnitLength(getValue());
  }

  @Override
  public final void onPress() {
    graph.engine.setUnitLength(getValue());
  }

  @Override
  public final void onRelease() {
    graph.engine.setUnitLength(getValue());
  }

  protected Graph graph;
}
