/*
 * Rotates the graph's transform about X by the change since the last applied value, then records
 * the new value, so a repeated event at the same position applies zero rotation.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class RotationXSlider extends AngleSlider {

  public RotationXSlider(Graph aGraph) {
    super(aGraph);
  }

  @Override
  public final void onPress() {
    graph.transform.rotateX(getValue() - lastValue);
    lastValue = getValue();
  }

  @Override
  public final void onRelease() {
    graph.transform.rotateX(getValue() - lastValue);
    lastValue = getValue();
  }
}
