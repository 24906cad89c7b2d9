/*
 * Base for curves driven by time: it stores key times and control-point sets, runs the init hook
 * and lets subclasses return a Shape for a time t.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import java.awt.Polygon;
import java.awt.Shape;

public abstract class Curve {
    protected Point2[][] controlPoints; // array of control points set
    protected double[] parameters; // array of key times
    protected Polygon polygon;
    protected int order;

    public Curve(double[] keyTimes, Point2[][] controlPoints) {
        this(0, keyTimes, controlPoints);
    }

    public Curve(int order, double[] keyTimes, Point2[][] controlPoints) {
        this.parameters = keyTimes;
        this.controlPoints = controlPoints;
        this.order = order;
        // init runs before polygon is created, so any init code sees polygon as null.
        init();
        polygon = new Polygon();
    }

    public Shape shape(double t) {
        return null;
    }

    protected void init() {
    }
}
