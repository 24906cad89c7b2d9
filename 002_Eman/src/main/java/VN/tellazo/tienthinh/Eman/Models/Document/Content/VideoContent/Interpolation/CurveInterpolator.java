package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import java.awt.Polygon;
import java.awt.Shape;

/**
 * Purpose:  This class computes a curve Shape which passes through a series of points, each with an associated time.
 * Each subclass represents a particular interpolation technique, incuding some types of interpolating splines.
 */
public abstract class CurveInterpolator {
    protected int order; // interpolation order for polynomial interpolators
    protected CoordinatePoint[][] allCoordinatePoint; // for multipoint interpolators
    protected double[] times; // points come with times
    protected Polygon polygon; // for convenience of using generate shape from points; could be any shape

/**
 * Creates an interpolator without an interpolation order.
 * @param times double[]
 * @param allcoordinatePoint CoordinatePoint[][]
 */
    public CurveInterpolator(double[] times, CoordinatePoint[][] allcoordinatePoint) {
        this(0, times, allcoordinatePoint);
    }

/**
 * Purpose:  This is the priary constructor for the abstract class CurveInterpolator
 * for an interpolation scheme which requires an interpolation order.
 * It invokes initialize() before the shared polygon is created.
 * @param order int
 * @param times double[]
 * @param allcoordinatePoint CoordinatePoint[][]
 */
    public CurveInterpolator(int order, double[] times, CoordinatePoint[][] allcoordinatePoint) {
        // Fields are assigned before initialize() so subclass overrides can read times,
        // allCoordinatePoint and order.
        this.times = times;
        this.allCoordinatePoint = allcoordinatePoint;
        this.order = order;
        initialize();
        // polygon is still null while initialize() runs, so overrides must not touch it.
        polygon = new Polygon();
    }

/**
 * Purpose: Get the shape of the interpolation curve at a particular time.
 * Note this shape does not have typically have a fixed number of points, so the complexity
 * of generating it can vary (i.e. Shape-Shape morphing).
 * @return Shape
 * @param time double
 */
    public java.awt.Shape getShape(double time) {
        return null;
    }

/**
 * Initialize the primary subclass-specific data.
 * This method is invoked upon construction by the most primary
 * constructor in the abstract parent class CurveInterpolator.
 */
    protected void initialize() {

    }
}
