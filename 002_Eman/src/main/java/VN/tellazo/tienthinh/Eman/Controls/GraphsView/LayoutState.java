/*
 * Holds the shared tuning values of a graph layout, written by the sliders and layouts and read by
 * the layouts. It derives sizes from the graph's current node count. Total length is the unit
 * length times the node count, and the ideal edge length is the total length over the square root
 * of the node count.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

public final class LayoutState {
	public LayoutState(Graph aGraph) {
		graph = aGraph;
	}

	public final double getUnitLength() {
		return unitLength;
	}

	public final void setUnitLength(double aValue) {
		unitLength = aValue;
	}

	/**
	 * Computed on each call from the live node list, so it grows with the graph; unit 20 with 9
	 * nodes gives 180.
	 */
	public final double computeTotalLength() {
		return this.unitLength * graph.getNodes().size();
	}

	public final double getTemperature() {
		return temperature;
	}

	public final void setTemperature(double aValue) {
		temperature = aValue;
	}

	public final double getAttractionConstant() {
		return attractionConstant;
	}

	public final void setAttractionConstant(double aValue) {
		attractionConstant = aValue;
	}

	public final double getAttractionExponent() {
		return attractionExponent;
	}

	public final void setAttractionExponent(double aValue) {
		attractionExponent = aValue;
	}

	private double computeSquaredLength() {
		return computeTotalLength() * computeTotalLength();
	}

	public final int getIterations() {
		return iterations;
	}

	public final void setIterations(int aValue) {
		iterations = aValue;
	}

	public final double getDisplayScale() {
		return displayScale;
	}

	public final void setDisplayScale(double aValue) {
		displayScale = aValue;
	}

	/**
	 * For example, unit 20 with 9 nodes gives sqrt(32400 / 9) = 60; with no nodes the result is
	 * 0/0, which is NaN.
	 */
	public final double computeIdealLength() {
		return Math.sqrt(computeSquaredLength() / graph.getNodes().size());
	}

	public final int getCycleLength() {
		return cycleLength;
	}

	public final void setCycleLength(int aValue) {
		cycleLength = aValue;
	}

	public final double getBaseTemperature() {
		return baseTemperature;
	}

	public final void setBaseTemperature(double aValue) {
		baseTemperature = aValue;
	}

	public final double getRepulsionConstant() {
		return repulsionConstant;
	}

	public final void setRepulsionConstant(double aValue) {
		repulsionConstant = aValue;
	}

	public final double getRepulsionExponent() {
		return repulsionExponent;
	}

	public final void setRepulsionExponent(double aValue) {
		repulsionExponent = aValue;
	}

	protected Graph graph;
	/**
	 * The value layouts publish for display; ForceDirectedLayout keeps its own iteration counter
	 * apart from it.
	 */
	protected double temperature;
	protected double unitLength;
	protected double attractionConstant;
	protected double attractionExponent;
	protected int iterations;
	/**
	 * Set to 0 for 2D and to the total length for 3D by the dimension choice.
	 */
	protected double displayScale;
	protected int cycleLength;
	protected double baseTemperature;
	protected double repulsionConstant;
	protected double repulsionExponent;
}
