/*
 * Slider from 0 to 100 whose value over ten becomes the engine's attraction exponent at
 * construction and on each press and release; the default 20 gives 2.0, so attraction grows with
 * squared distance.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class AttrExpSlider extends Slider {

  public AttrExpSlider(Graph aGraph) {
    graph = aGraph;
    setMin(0);
    setMax(100);
    setValue(20);
    setWidth(100);
    graph.engine.setAttractionExponent(getValue() / 10.0);
  }

  @Override
  public final void onPress() {
    graph.engine.setAttractionExponent(getValue() / 10.0);
  }

  @Override
  public final void onRelease() {
    graph.engine.setAttractionExponent(getValue() / 10.0);
  }

  protected Graph graph;
}
