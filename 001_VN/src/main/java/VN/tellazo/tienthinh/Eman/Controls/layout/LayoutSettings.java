package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * Layout tuning values for one graph; the derived values read the graph's current node count.
 */
public final class LayoutSettings{
    /*
     * ===========================================================================
     * class fields
     * ===========================================================================
     */
    /**
     * Repulsion between two vertices.
     */
    private double repulsion;

    /**
     * Area of the layout.
     */
    private double area;

    /**
     * Temperature of the layout.
     */
    private double temperature;

    /**
     * The model being referenced.
     */
    private Graph model;

    /**
     * Number of iterations per layout.
     */
    private int iterations;

    /**
     * Maximum distance an object can be displaced along a time step.
     */
    private double maxDisplacement;

    /**
     * The delay between rendering each frame.
     */
    private int delay;

    /**
     * The hypothetical stiffness of all the edges in a graph.
     */
    private double stiffness;

    /**
     * The degree of damping per time step.
     */
    private double damping;

    /**
     * The threshold used by the layout algorithm.
     */
    private double threshold;

    /**
     * The amount of time per time step.
     */
    private double timeStep;

    /*
     * ===========================================================================
     * constructors
     * ===========================================================================
     */
    /**
     * Initialises a new class to reference the parameters set in a
     * <code>Graph</code> object.
     *
     * @param model The model to bind this class to.
     * @see Graph
     */
    public LayoutSettings(Graph model){
        super();
        this.model = model;
    }

    /*
     * ===========================================================================
     * properties
     * ===========================================================================
     */
    /**
     * Returns the repulsion between two vertices.
     *
     * @return The repulsion between two vertices.
     */
    public final double getRepulsion(){
        return repulsion;
    }

    /**
     * Sets the repulsion between two vertices.
     *
     * @param repulsion The repulsion between two vertices.
     */
    public final void setRepulsion(double repulsion){
        this.repulsion = repulsion;
    }

    /**
     * Gets the total repulsion of the spring, given that the specified value
     * was the amount on each individual vertex, multiplied by the number of vertices
     * in the scene.
     *
     * @return The total repulsion of the spring.
     */
    public final double totalRepulsion(){
        // Scales with the node count; for example, 20 times 10 nodes gives 200.
        return repulsion * model.getNodes().size();
    }

    /**
     * Gets the time step being used during the simulation.
     *
     * @return The time step for which the simulation evolves.
     */
    public final double getTimeStep() {
        return timeStep;
    }

    /**
     * Sets the time step for which the simulation evolves.
     *
     * @param timeStep The time step.
     */
    public final void setTimeStep(double timeStep){
        this.timeStep = timeStep;
    }

    /*
     * ===========================================================================
     * METHODS FOR USE BY THE LAYOUT ALGORITHM
     * ===========================================================================
     */
    /**
     * Gets the area set aside for the layout.
     *
     * @return The area to set the layout in.
     */
    public final double getArea(){
        return area;
    }

    /**
     * Sets the area to place the layout in.
     *
     * @param area The area to set the layout in.
     */
    public final void setArea(double area){
        this.area = area;
    }

    /**
     * Gets the temperature of the layout.
     *
     * @return The temperature of the layout.
     */
    public final double getTemperature(){
        return this.temperature;
    }

    /**
     * Sets the temperature of the layout.
     *
     * @param temperature The temperature of the layout.
     */
    public final void setTemperature(double temperature){
        this.temperature = temperature;
    }

    /**
     * Gets the number of iterations for which a layout iteration will be performed.
     *
     * @return The number of iterations.
     */
    public final int getIterations() {
        return iterations;
    }

    /**
     * Sets the number of iterations for which a layout iteration will be performed.
     *
     * @param iterations The number of iterations.
     */
    public final void setIterations(int iterations) {
        this.iterations = iterations;
    }

    /**
     * Gets the maximum distance a node may move during a single time step.
     *
     * @return Maximum distance.
     */
    public final double getMaxDisplacement() {
        return maxDisplacement;
    }

    /**
     * Sets the maximum distance for which a node may move during a single time step.
     *
     * @param maxDisplacement Maximum distance.
     */
    public final void setMaxDisplacement(double maxDisplacement) {
        this.maxDisplacement = maxDisplacement;
    }

    /**
     * Returns the ideal length of an edge for the given layout parameters.
     *
     * @return The ideal length of an edge.
     */
    public final double idealLength(){
        double force = totalRepulsion();
        // The same as totalRepulsion multiplied by the square root of n; with 10 nodes and
        // repulsion 20 this is 200 times the square root of 10, about 632. With no nodes it
        // divides zero by zero and gives NaN.
        return Math.sqrt(force*force / model.getNodes().size());
    }

    /**
     * Gets the time delay between rendering each frame.
     *
     * @return Time delay between each frame.
     */
    public final int getDelay() {
        return delay;
    }

    /**
     * Sets the time delay between rendering each frame.
     *
     * @param delay The delay between each frame.
     */
    public final void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Gets the hypothetical stiffness of all the edges in a graph.
     *
     * @return Stiffness of the edges.
     */
    public final double getStiffness() {
        return stiffness;
    }

    /**
     * Sets the hypothetical stiffness of all the edges in a graph.
     *
     * @param stiffness The stiffness value to set.
     */
    public final void setStiffness(double stiffness) {
        this.stiffness = stiffness;
    }

    /**
     * Gets the damping factor for the simulation.
     *
     * @return Damping factor.
     */
    public final double getDamping() {
        return damping;
    }

    /**
     * Sets the damping factor for the simulation.
     *
     * @param damping Damping factor.
     */
    public final void setDamping(double damping) {
        this.damping = damping;
    }

    /**
     * Gets the threshold for which different parts of the algorithm will be performed.
     *
     * @return The threshold.
     */
    public final double getThreshold() {
        return threshold;
    }

    /**
     * Sets the threshold for which different parts of the layout algorithm will be executed.
     *
     * @param threshold The threshold.
     */
    public final void setThreshold(double threshold) {
        this.threshold = threshold;
    }
}
