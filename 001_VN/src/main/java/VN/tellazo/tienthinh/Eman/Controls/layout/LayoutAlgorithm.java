package VN.tellazo.tienthinh.Eman.Controls.layout;

public interface LayoutAlgorithm
{
    // A layout algorithm run by Graph: initialize() prepares the graph,
    // step() performs one iteration.
    void initialize();

    /**
     * Performs one iteration.
     */
    void step();
}
