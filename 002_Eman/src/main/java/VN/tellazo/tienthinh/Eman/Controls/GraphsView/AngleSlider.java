/*
 * Slider over 0 to 360 that keeps its graph and the last applied value, starting at 0, for
 * rotation subclasses.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

class AngleSlider extends Slider {

  public AngleSlider(Graph aGraph) {
    graph = aGraph;
    setMin(0);
    setMax(360);
    lastValue = 0;
    setValue(lastValue);
    setWidth(100);
  }

  protected Graph graph;
  protected int lastValue;
}
