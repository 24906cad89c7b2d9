/*
 * Rotates the graph's transform about Y by the change since the last applied value, then records
 * the new value, so a repeated event at the same position applies zero rotation.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class RotationYSlider extends AngleSlider {

  public RotationYSlider(Graph aGraph) {
    super(aGraph);
  }

  @Override
  public final void onPress() {
    graph.transform.rotateY(getValue() - lastValue);
    lastValue = getValue();
  }

  @Override
  public final void onRelease() {
    graph.transform.rotateY(getValue() - lastValue);
    lastValue = getValue();
  }
}
