package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A node as a point in space that forces move and the canvas draws through the graph's
 * Transform3D: the form in which the canvas and the spring, random and stable layouts see it.
 * Node adds its place in the graph (name, edges, layer, the marks of the graph walks).
 */
public abstract class Node2 {

	protected Node2(Graph graph) {
		this.graph = graph;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	public final double getZ() {
		return z;
	}

	public final void setX(double value) {
		x = value;
	}

	public final void setY(double value) {
		y = value;
	}

	public final void setZ(double value) {
		z = value;
	}

	public final void setPosition(double newX, double newY, double newZ) {
		x = newX;
		y = newY;
		z = newZ;
	}

	/**
	 * Moves the node to graph coordinates x and y; its depth stays.
	 */
	public final void moveTo(double newX, double newY) {
		x = newX;
		y = newY;
	}

	/**
	 * Moves the node under a screen point, such as the mouse gives: the point is taken back through
	 * the graph's transform.
	 */
	public final void moveTo(int screenX, int screenY) {
		// The screen point goes back through the same transform that getScreenX and getScreenY
		// project with, so a dragged node stays under the mouse.
		x = graph.transform.unprojectX(screenX, screenY);
		// unprojectY uses the determinant that unprojectX has just stored
		y = graph.transform.unprojectY(screenX, screenY);
	}

	/**
	 * Puts the node at random in a box of the given width, height and depth centred on the origin;
	 * a depth of 0 keeps it in the plane.
	 */
	public final void place(double width, double height, double depth) {
		// Math.random() - 0.5 lies in [-0.5, 0.5), so a width of 200 puts x in [-100, 100).
		x = width * (Math.random() - 0.5);
		y = height * (Math.random() - 0.5);
		z = depth * (Math.random() - 0.5);
	}

	public final int getScreenX() {
		return graph.transform.projectX(x, y, z);
	}

	public final int getScreenY() {
		return graph.transform.projectY(x, y, z);
	}

	public final void resetForce() {
		forceX = 0;
		forceY = 0;
		forceZ = 0;
	}

	/**
	 * Adds the vector from the other node to this one, times factor: a positive factor pushes this
	 * node away from the other, a negative one pulls it closer.
	 */
	public final void addForce(Node2 other, double factor) {
		// Forces add up over calls until resetForce, so each layout round resets before summing
		// its pairs.
		forceX += factor * (x - other.x);
		forceY += factor * (y - other.y);
		forceZ += factor * (z - other.z);
	}

	public final double getForceMagnitude() {
		return Math.sqrt(forceX * forceX + forceY * forceY + forceZ * forceZ);
	}

	/**
	 * Moves the node by its force times factor.
	 */
	public final void moveBy(double factor) {
		x += factor * forceX;
		y += factor * forceY;
		z += factor * forceZ;
	}

	/**
	 * Moves the node by its force times factor, but no farther than its energy allows, and spends
	 * the energy used; a node that was given no energy stays where it is.
	 */
	public final void applyForce(double factor) {
		// Example: factor 0.5 and magnitude 10 give length 5. With energy 3 the step is 3, moveBy
		// gets 0.5 * 3 / 5 = 0.3, the node moves 3 units along its force and its energy drops to
		// 0.
		double length = factor * getForceMagnitude();
		// A zero force, or a factor of 0 or less, moves nothing and spends nothing. This also
		// keeps a zero length out of the divisor.
		if (length > 0) {
			double step = Math.min(length, energy);
			moveBy(factor * step / length);
			energy -= step;
		}
	}

	public final void addEnergy(int amount) {
		energy += amount;
	}

	/**
	 * Pinned by the user (or by the graph for helper nodes between pinned ends).
	 */
	public final boolean isFixed() {
		return pinned;
	}

	public final void setFixed(boolean value) {
		pinned = value;
	}

	/**
	 * Held under the mouse.
	 */
	public final boolean isDragged() {
		return dragged;
	}

	public final void setDragged(boolean value) {
		dragged = value;
	}

	/**
	 * Whether the graph holds the node now: a node folded away by collapse is not drawn, nor are
	 * the edges kept to it for undo.
	 */
	public final boolean isVisible() {
		return graph.getNodes().contains(this);
	}

	public abstract int getDepth();

	public abstract Vector getEdges();

	public abstract void draw(Graphics g);

	protected Graph graph;
	protected double x;
	protected double y;
	protected double z;
	protected double forceX;
	protected double forceY;
	protected double forceZ;
	protected double energy;
	protected boolean pinned;
	protected boolean dragged;
}
