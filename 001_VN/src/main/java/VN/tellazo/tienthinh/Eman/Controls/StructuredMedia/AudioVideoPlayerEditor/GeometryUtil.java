/*
 * Static geometry helpers used to morph one key polygon into the next. Vertex lists are read from
 * shapes or polygons into lists borrowed from the ApplicationManager.defaultSize pool, and every
 * helper that borrows one either returns it or releases it. morphShapes moves each vertex by
 * treating it as a radius from the source centroid: the radius is scaled toward the target's
 * extent, turned by a fraction of the angle between matching source and target radii, and shifted
 * by a fraction of the centroid movement. interpolatePolygons repeats this at several fractions to
 * build the in-between shapes.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public final class GeometryUtil {

    /**
     * Collects the first coordinate pair of every path segment except close segments; the list
     * comes from the pool and the caller must release it.
     */
    public static ArrayList pathPoints(Shape shape) {
        ArrayList pointList = ApplicationManager.defaultSize.obtain();
        PathIterator pathIter = shape.getPathIterator(null);
        double coords[] = new double[2];
        do {
            if (pathIter.isDone())
                break;
            if (PathIterator.SEG_CLOSE != pathIter.currentSegment(coords))
                pointList.add(new Point2D.Double(coords[0], coords[1]));
            pathIter.next();
        } while (true);
        return pointList;
    }

    /**
     * Converts the polygon's int vertices to doubles in vertex order, in a pool list the caller
     * must release.
     */
    public static ArrayList polygonPoints(Polygon poly) {
        int npoints = poly.npoints;
        ArrayList pointList = ApplicationManager.defaultSize.obtain();
        double coords[] = new double[2];
        for (int i = 0; i < npoints; i++) {
            coords[0] = new Double(poly.xpoints[i]);
            coords[1] = new Double(poly.ypoints[i]);
            pointList.add(new Point2D.Double(coords[0], coords[1]));
        }

        return pointList;
    }

    /**
     * An average of path vertices, not an area centroid; the square (0,0),(4,0),(4,4),(0,4) gives
     * (2,2), and an empty path divides by zero and gives NaN.
     */
    public static Point2D.Double centroid(Shape shape) {
        ArrayList points;
        int sz = (points = pathPoints(shape)).size();
        double x = 0.0D;
        double y = 0.0D;
        for (int i = 0; i < sz; i++) {
            x += ((Point2D.Double) points.get(i)).getX();
            y += ((Point2D.Double) points.get(i)).getY();
        }

        Point2D.Double av = new Point2D.Double(x / (double) sz, y / (double) sz);
        ApplicationManager.defaultSize.release(points);
        return av;
    }

    /**
     * Each vector's angle is placed in [0, 2π) by taking acos of its cosine and mirroring it when
     * the sine is negative, and the result is the second angle minus the first, so it lies in
     * (-2π, 2π). For (1,0) then (0,1) it is π/2 - 0 = π/2; a zero-length vector yields NaN.
     */
    public static double angleDifference(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
        double length1 = distance(x1, y1, x2, y2);
        double length2 = distance(x3, y3, x4, y4);
        double ang1 = 0.0D;
        double ang2 = 0.0D;
        double rsin1 = (y2 - y1) / length1;
        double rsin2 = (y4 - y3) / length2;
        double rcos1 = (x2 - x1) / length1;
        double rcos2 = (x4 - x3) / length2;
        if (rsin1 >= 0.0D)
            ang1 = Math.acos(rcos1);
        else
            ang1 = 6.2831853071795862D - Math.acos(rcos1);
        if (rsin2 >= 0.0D)
            ang2 = Math.acos(rcos2);
        else
            ang2 = 6.2831853071795862D - Math.acos(rcos2);
        return ang2 - ang1;
    }

    private static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Both shapes must be Polygons whose vertices correspond by index, and target needs at least
     * as many vertices as source; moveTime 0 stays at the source and 1 heads to the target.
     */
    public static Shape morphShapes(Shape source, Shape target, double moveTime) {
        int npoints = ((Polygon) source).npoints;
        ArrayList sourceVertices;
        Point2D.Double av1 = centroid(new Area(source));
        sourceVertices = polygonPoints((Polygon) source);
        Point2D.Double av2 = centroid(new Area(target));
        ArrayList targetVertices = polygonPoints((Polygon) target);
        Point2D.Double center = av1;
        Polygon traceShape = new Polygon();
        for (int i = 0; i < npoints; i++) {
            double theta = angleDifference(av1.getX(), av1.getY(), ((Point2D.Double) sourceVertices.get(i)).getX(), ((Point2D.Double) sourceVertices.get(i)).getY(), av2.getX(), av2.getY(), ((Point2D.Double) targetVertices.get(i)).getX(), ((Point2D.Double) targetVertices.get(i)).getY());
            double xscale = deltaRatio(av1.getX(), ((Point2D.Double) sourceVertices.get(i)).getX(), av2.getX(), ((Point2D.Double) targetVertices.get(i)).getX());
            double yscale = deltaRatio(av1.getY(), ((Point2D.Double) sourceVertices.get(i)).getY(), av2.getY(), ((Point2D.Double) targetVertices.get(i)).getY());
            AffineTransform transform = new AffineTransform();
            Line2D.Double radius = new Line2D.Double(av1, (Point2D.Double) sourceVertices.get(i));
            // The factor 1 + t(scale - 1) runs from 1 at t = 0 to the full axis ratio at t = 1;
            // with xscale 2 and t 0.5 it is 1.5. Scaling is about the origin, so the line is also
            // moved, which the later steps undo.
            transform.setToScale((xscale * moveTime - moveTime) + 1.0D, (yscale * moveTime - moveTime) + 1.0D);
            Shape scaledRadius = transform.createTransformedShape(radius);
            ArrayList pathPoints = pathPoints(scaledRadius);
            // Angle from the scaled line back to the original radius; rotating by it about the
            // source centroid restores the radius direction that non-uniform scaling bent.
            double initialAngle = angleDifference(((Point2D.Double) pathPoints.get(0)).getX(), ((Point2D.Double) pathPoints.get(0)).getY(), ((Point2D.Double) pathPoints.get(1)).getX(), ((Point2D.Double) pathPoints.get(1)).getY(), av1.getX(), av1.getY(), ((Point2D.Double) sourceVertices.get(i)).getX(), ((Point2D.Double) sourceVertices.get(i)).getY());
            transform.setToRotation(initialAngle, av1.getX(), av1.getY());
            Shape rotatedRadius = transform.createTransformedShape(scaledRadius);
            ApplicationManager.defaultSize.release(pathPoints);
            pathPoints = pathPoints(rotatedRadius);
            transform.setToTranslation(radius.getX1() - ((Point2D.Double) pathPoints.get(0)).getX(), radius.getY1() - ((Point2D.Double) pathPoints.get(0)).getY());
            // Turns the radius by the fraction moveTime of the angle between the source and target
            // radii, about the source centroid.
            transform.setToRotation(moveTime * theta, center.getX(), center.getY());
            Shape turnedRadius = transform.createTransformedShape(rotatedRadius);
            ApplicationManager.defaultSize.release(pathPoints);
            ArrayList turnedPoints = pathPoints(turnedRadius);
            // Shifts the line start back onto the source centroid, then moves it by moveTime of
            // the centroid displacement; centroids (0,0) and (10,0) at t 0.3 add 3 in x.
            double translateX = radius.getX1() - ((Point2D.Double) turnedPoints.get(0)).getX();
            double translateY = radius.getY1() - ((Point2D.Double) turnedPoints.get(0)).getY();
            transform.setToTranslation(translateX + 1.0D * (moveTime * (av2.getX() - av1.getX())), translateY + 1.0D * (moveTime * (av2.getY() - av1.getY())));
            Shape translatedRadius = transform.createTransformedShape(turnedRadius);
            ApplicationManager.defaultSize.release(turnedPoints);
            ArrayList finPoints = pathPoints(translatedRadius);
            // The second path point is the far end of the radius, which is the morphed vertex,
            // truncated to int.
            traceShape.addPoint((int) ((Point2D.Double) finPoints.get(1)).getX(), (int) ((Point2D.Double) finPoints.get(1)).getY());
            ApplicationManager.defaultSize.release(finPoints);
        }

        ApplicationManager.defaultSize.release(sourceVertices);
        ApplicationManager.defaultSize.release(targetVertices);
        return traceShape;
    }

    /**
     * The in-between shapes drawn from one key polygon to the next, at factors 0.1 to 0.9. The list
     * comes from the pool; the caller must release it.
     */
    public static ArrayList interpolatePolygons(Polygon source, Polygon target) {
        ArrayList morphedShapes = ApplicationManager.defaultSize.obtain();
        double moveTime = 0.0D;
        // Adding 0.1 repeatedly drifts in floating point, so a bound between 0.8 and 0.9 ends the
        // loop after the ninth shape whichever way the sum rounds.
        while (moveTime < 0.85D) {
            moveTime += 0.1D;
            morphedShapes.add(new Area((Polygon) morphShapes(source, target, moveTime)));
        }
        return morphedShapes;
    }

    /**
     * Absolute target extent over source extent on one axis; source 0 to 2 and target 10 to 14
     * give 4 / 2 = 2, while a zero source extent gives infinity or NaN.
     */
    public static double deltaRatio(double x1, double x2, double px1, double px2) {
        return Math.abs(px2 - px1) / Math.abs(x2 - x1);
    }
}
