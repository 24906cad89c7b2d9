/*
 * Rotates the graph's shared transform about the z axis by the slider's change since the last
 * press or release, then stores the new value.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

final class DeltaTicker extends AngleSlider {

	public DeltaTicker(Graph aGraph) {
		super(aGraph);
	}

	@Override
	public final void onPress() {
		this.graph.transform.rotateZ(getValue() - this.lastValue);
		this.lastValue = getValue();
	}

	@Override
	public final void onRelease() {
		this.graph.transform.rotateZ(getValue() - this.lastValue);
		this.lastValue = getValue();
	}
}
