/*
 * Slider from 0 to 100 whose value over ten becomes the engine's attraction constant at
 * construction and on each press and release; the default 10 gives 1.0.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class AttrConstSlider extends Slider {

  public AttrConstSlider(Graph aGraph) {
    graph = aGraph;
    setMin(0);
    setMax(100);
    setValue(10);
    setWidth(100);
    graph.engine.setAttractionConstant(getValue() / 10.0);
  }

  @Override
  public final void onPress() {
    graph.engine.setAttractionConstant(getValue() / 10.0);
  }

  @Override
  public final void onRelease() {
    graph.engine.setAttractionConstant(getValue() / 10.0);
  }

  protected Graph graph;
}
