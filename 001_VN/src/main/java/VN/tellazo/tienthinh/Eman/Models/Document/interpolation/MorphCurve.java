/*
 * Morphs between key polygons over time. init, run from the Curve constructor, builds one
 * KeyedPolygon per key time from the j-th point of every control-point set. shape(t) finds the two
 * adjacent key polygons whose key times enclose t and derives a fraction u. It then moves each
 * vertex of the earlier polygon by scaling, rotating and translating the line from its anchor to
 * that vertex, so its output rests on the points vector filled by init.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.ShapeGeometry;

public final class MorphCurve extends Curve {
    /**
     * Holds the KeyedPolygons in the order the key times were given, not sorted; shape scans them
     * as adjacent pairs.
     */
    private Vector points; // key polygons
    private KeyedPolygon current; // polygon being built

    /**
     * Construct and init.
     */
    public MorphCurve(double[] keyTimes, Point2[][] controlPoints) {
        super(keyTimes, controlPoints);
    }

    /**
     * Transform current figure to the figure next in the recorded key list at
     * the specified moment of time.
     */
    @Override
    public final Shape shape(double t) {
        int next = 0;
        double u = -1.0; // coefficient
        Shape[] shapes = new Shape[2]; // key recorded shapes to process

        // next is the last index; with fewer than two key polygons there is no interval, u stays
        // -1 and null is returned.
        if ((next = points.size() - 1) > 0) {
            /* determine figures to morph between */
            for (int i = 0; i < next; i++) {
                // The inclusive bounds mean a t equal to a shared key time picks the earlier
                // interval, e.g. keys 0, 2, 4 and t = 2 give i = 0 and u = 1.
                if (((KeyedPolygon) points.elementAt(i)).keyTime <= t
                        && ((KeyedPolygon) points.elementAt(i + 1)).keyTime >= t) {
                    // u is t's fraction across the interval, from 0 at the earlier key to 1 at the
                    // later, e.g. keys 2 and 6 with t = 3 give 0.25.
                    u = (t - ((KeyedPolygon) points.elementAt(i)).keyTime)
                            / (((KeyedPolygon) points.elementAt(i + 1)).keyTime - ((KeyedPolygon) points.elementAt(i)).keyTime);

                    shapes[0] = (Shape) points.elementAt(i);
                    shapes[1] = (Shape) points.elementAt(i + 1);
                    break;
                }
            }
        } else {
            System.out.println("ERR: Nomber occurence is less than 2");
        }
        // For increasing key times a found u lies between 0 and 1, so -1 marks t outside every
        // interval or too few keys, and null is returned.
        if (u != -1) // t lies within a key interval
        {
            Shape a = shapes[0];
            Shape b = shapes[1];
            Shape shape2 = b;
            Shape shape1 = a;

            Polygon newPolygon = new Polygon();

            int npoints;
            // Vertices are paired by index; init gives every key polygon one point per
            // control-point set, so both polygons have the same count.
            npoints = ((Polygon) shape1).npoints;

            Point2D.Double shape1Anchor = ShapeGeometry
                    .getCenter(new Area(shape1));
            Vector shape1Ps = ShapeGeometry.getVertices((Polygon) shape1);

            Point2D.Double shape2Anchor = ShapeGeometry
                    .getCenter(new Area(shape2));
            Vector shape2Ps = ShapeGeometry.getVertices((Polygon) shape2);

            Point2D.Double anchor = shape1Anchor;
            for (int i = 0; i < npoints; i++) {
                double lineAngle, lineScale, rotateAngle; // line's parameter

                /* get the shape's parameters use for transform */
                lineAngle = ShapeGeometry.angleBetween(shape1Anchor.getX(),
                        shape1Anchor.getY(),
                        ((Point2D.Double) shape1Ps.elementAt(i)).getX(),
                        ((Point2D.Double) shape1Ps.elementAt(i)).getY(),
                        shape2Anchor.getX(), shape2Anchor.getY(),
                        ((Point2D.Double) shape2Ps.elementAt(i)).getX(),
                        ((Point2D.Double) shape2Ps.elementAt(i)).getY());
                lineScale = ShapeGeometry.scaleRatio(shape1Anchor.getX(),
                        ((Point2D.Double) shape1Ps.elementAt(i)).getX(),
                        shape2Anchor.getX(),
                        ((Point2D.Double) shape2Ps.elementAt(i)).getX());
                // rotateAngle holds the scaleRatio of the Y coordinates and serves only as the Y
                // scale factor below.
                rotateAngle = ShapeGeometry.scaleRatio(shape1Anchor.getY(),
                        ((Point2D.Double) shape1Ps.elementAt(i)).getY(),
                        shape2Anchor.getY(),
                        ((Point2D.Double) shape2Ps.elementAt(i)).getY());

                /* transform the point */
                java.awt.geom.AffineTransform tr = new java.awt.geom.AffineTransform();
                java.awt.geom.Line2D.Double original1 = new java.awt.geom.Line2D.Double(
                        shape1Anchor, (Point2D.Double) shape1Ps.elementAt(i));
                Shape destination;
                // scale it to correspond width and Y position
                tr.setToScale(u * lineScale - u + 1.0, u * rotateAngle - u
                        + 1.0);
                // Each scale factor is 1 + u * (ratio - 1), so the line keeps its size at u = 0
                // and reaches the full ratio at u = 1, e.g. ratio 3 at u = 0.5 gives 2.
                destination = tr.createTransformedShape(original1);

                /* rotate the point to having the same line parameter when scaling */
                Vector ps = ShapeGeometry.getPathPoints(destination);
                double shape1Angle = ShapeGeometry.angleBetween(((Point2D.Double) ps
                                .elementAt(0)).getX(),
                        ((Point2D.Double) ps.elementAt(0)).getY(),
                        ((Point2D.Double) ps.elementAt(1)).getX(),
                        ((Point2D.Double) ps.elementAt(1)).getY(), shape1Anchor
                                .getX(), shape1Anchor.getY(),
                        ((Point2D.Double) shape1Ps.elementAt(i)).getX(),
                        ((Point2D.Double) shape1Ps.elementAt(i)).getY());

                tr.setToRotation(shape1Angle, shape1Anchor.getX(), shape1Anchor
                        .getY());
                destination = tr.createTransformedShape(destination);

                /* transform the point orientation and state to shape2 */
                ps = ShapeGeometry.getPathPoints(destination);
                double dx = (original1.getX1() - ((Point2D.Double) ps.elementAt(0))
                        .getX());
                double dy = (original1.getY1() - ((Point2D.Double) ps.elementAt(0))
                        .getY());
                tr.setToTranslation(dx, dy);
                // Turns the line by the fraction u of lineAngle about the first polygon's anchor,
                // so there is no turn at u = 0 and the full angle at u = 1.
                tr.setToRotation(lineAngle * u, anchor.getX(), anchor.getY());
                destination = tr.createTransformedShape(destination);

                /* move the current shape to final position */
                ps = ShapeGeometry.getPathPoints(destination);
                // dx and dy bring the line's start back to where the original line started,
                // undoing the drift from the scaling and rotations.
                dx = (original1.getX1() - ((Point2D.Double) ps.elementAt(0))
                        .getX());
                dy = (original1.getY1() - ((Point2D.Double) ps.elementAt(0))
                        .getY());
                // Also adds u times the anchor displacement, e.g. anchors (10, 10) and (30, 20) at
                // u = 0.5 shift the line by (10, 5).
                tr.setToTranslation(dx + (u * (shape2Anchor.getX() - shape1Anchor.getX())),
                        dy + (u * (shape2Anchor.getY() - shape1Anchor.getY())));
                destination = tr.createTransformedShape(destination);
                /* grab the new Point destination shape */
                ps = ShapeGeometry.getPathPoints(destination);
                // The second path point is the moved vertex end of the line; its coordinates are
                // truncated to int.
                newPolygon
                        .addPoint(
                                (int) ((Point2D.Double) ps.elementAt(1))
                                        .getX(),
                                (int) ((Point2D.Double) ps.elementAt(1))
                                        .getY());
            }

            return newPolygon;
        }
        return null;
    }

    /**
     * Called by constructor - for setting subclass objects
     */
    @Override
    protected final void init() {
        points = new Vector();
        // Polygon j takes point j of each control-point set, so every set needs at least
        // parameters.length points.
        for (int j = 0; j < parameters.length; j++) {
            current = new KeyedPolygon();
            points.addElement(current);
            current.keyTime = parameters[j];
            for (int i = 0; i < controlPoints.length; i++) {
                current.addPoint((int) controlPoints[i][j].x,
                        (int) controlPoints[i][j].y);
            }
        }

    }

} /* end of MorphCurve */
