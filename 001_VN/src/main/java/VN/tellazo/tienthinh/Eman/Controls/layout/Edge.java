package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * A directed edge between two vertices with a stored rest length, drawn as a line with a midpoint
 * arrowhead.
 */
public final class Edge{
    private Graph model;
    /**
     * 1 for the normal direction, -1 once reversed; this flips the arrowhead.
     */
    private int direction = 1;
    private Vertex from;
    /**
     * Stays 0 until updateLength is called.
     */
    private double length;
    private Vertex to;
    private Color color = Color.black;

    /**
     * Initialises a new instance of this class to connect the given vertices.
     * 
     * @param model The graph that this edge is a part of.
     * @param from The vertex from which this edge is to start.
     * @param to The vertex to which this edge is to connect.
     */
    public Edge(Graph model, Vertex from, Vertex to){
        super();
        this.model = model;
        this.from = from;
        this.to = to;
    }

    /**
     * Calculates the cartesian distance between the two vertices that this edge
     * connects.
     *
     * @return The distance between the two connecting vertices.
     */
    public final double distance(){
        return Graph.distance(from, to);
    }

    /**
     * Gets the vertex from which this edge originates.
     * 
     * @return The origin of this edge.
     */
    public final Vertex getFrom(){
        return from;
    }

    /**
     * Gets this edges length.
     *
     * @return This edge's length.
     */
    public final double getLength(){
        return length;
    }

    /**
     * Fills the given graphics object with a representation of this edge.
     * 
     * @param g2d The graphics object to use.
     */
    public final void draw(Graphics g2d){
        g2d.setColor(color);
        g2d.drawLine(from.getX(), from.getY(), to.getX(), to.getY());

        int dx = this.to.getX() - this.from.getX();
        int dy = this.to.getY() - this.from.getY();
        // A zero-length edge gives d equal to 0, so the arrowhead coordinates become NaN or
        // infinite.
        double d = Math.sqrt((dx*dx) + (dy*dy));
        // The direction times 4 scales the arrow's size and sets its heading; for example, a
        // reversed edge scales by -4.
        dx *= direction << 2;
        dy *= direction << 2;
        double u = dx / d;
        double w = dy / d;
        // Integer division, so the midpoint is truncated before being widened to double.
        double x = (this.to.getX() + this.from.getX()) / 2;
        double y = (this.to.getY() + this.from.getY()) / 2;

        Polygon arrow = new Polygon ();
        arrow.addPoint ((int) (x -w),(int) (y + u));
        arrow.addPoint ((int) (x + u),(int) (y + w));
        arrow.addPoint ((int) (x + w),(int) (y - u));
        arrow.addPoint ((int) (x -w),(int) (y + u));
        g2d.fillPolygon (arrow);
    }

    /**
     * Reverses the direction of the edge.
     */
    public final void markReversed(){
        // One-way: there is no call that clears the reversal.
        if (direction == 1)
            direction = -1;
    }

    /**
     * Checks whether the edge has been reversed.
     *
     * @return <code>true</code> if the edge has been reversed,
     * <code>false</code> if it is being drawn correctly.
     */
    public final boolean isReversed(){
        return direction == -1;
    }

    /**
     * Swaps the source and target of the edge.
     */
    public final void swapEnds(){
        // Only the endpoints are swapped; the direction flag is left unchanged.
        Vertex temp = from;
        from = to;
        to = temp;
    }

    /**
     * Gets the vertex to which this edge terminates.
     * 
     * @return Termination of the edge.
     */
    public final Vertex getTo(){
        return to;
    }

    /**
     * Returns a string representation of this edge.
     *
     * @return String representation of this edge.
     */
    public final String toString(){
        return "{" + from.getName() + ";" + this.to.getName() + "-" + length + "}";
    }

    /**
     * Updates the length of this object.
     */
    public final void updateLength(){
        this.length = this.distance();
    }
}
