package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * This class converts a shape or a polygon to a vector of points and finds its centroid.
 * 
 */
public final class ShapeGeometry {

	/**
	 * Convert a shape geometry to a points vector.
	 *
	 * @param pShape the shape
	 * @return the vector
	 */
	public static Vector toPoints(Shape pShape) {

		Vector points = new Vector();
		// Every segment's first coordinate pair is taken, so curve control points are skipped and
		// a closing segment adds no point.
		PathIterator pathIterator = pShape.getPathIterator(null);
		double coords[] = new double[6];

		// while we're not done
		while (!pathIterator.isDone()) {
			// if it isn't a close path then we have a point
			if (PathIterator.SEG_CLOSE != pathIterator.currentSegment(coords))
				points.addElement(new Point2D.Double(coords[0], coords[1]));
			// move to the next segment
			pathIterator.next();
		}
		// now we have a vector of points
		return points;
	}

	/**
	 * Convert a poly to a vector.
	 *
	 * @param pShape the poly
	 * @return the vector
	 */
	public static Vector toPoints(Polygon pShape) {
		int size = pShape.npoints;

		// create a vector to hold the points
		Vector points = new Vector();

		// create 2 positions to hold x and y values
		double coords[] = new double[2];

		// get all the points
		for (int i = 0; i < size; i++) {
			// get the x & y
			coords[0] = new Double(pShape.xpoints[i]).doubleValue();
			coords[1] = new Double(pShape.ypoints[i]).doubleValue();
			points.addElement(new Point2D.Double(coords[0], coords[1]));
		}
		return points;
	}

	/**
	 * This method calculates the centroid of the points of a shape.
	 *
	 * @param pShape the shape
	 * @return the centroid
	 */
	public static Point2D.Double centroid(Shape pShape) {
		Vector points = toPoints(pShape);
		int pointCount = points.size();
		double sumX = 0, sumY = 0;
		for (int i = 0; i < pointCount; i++) {
			sumX += ((Point2D.Double) points.elementAt(i)).getX();
			sumY += ((Point2D.Double) points.elementAt(i)).getY();
		}
		// An empty shape gives 0/0, so both coordinates are NaN; a point is counted every time it
		// recurs, for example a square path that ends on its start point is weighted toward that
		// corner.
		return new Point2D.Double(sumX / pointCount, sumY / pointCount);
	}

	/**
	 * This method returns the angle between two vectors that start from 2Dpoint.
	 *
	 * @param pPx1 the px1
	 * @param pPy1 the py1
	 * @param pPx2 the px2
	 * @param pPy2 the py2
	 * @param pPx3 the px3
	 * @param pPy3 the py3
	 * @param pPx4 the px4
	 * @param pPy4 the py4
	 * @return double the angle
	 */
	public static double angleBetween(double pPx1, double pPy1, double pPx2, double pPy2,
			double pPx3, double pPy3, double pPx4, double pPy4) {
		// A zero-length segment gives a zero distance and NaN sine and cosine, so the angle is
		// NaN.
		double l1 = distance(pPx1, pPy1, pPx2, pPy2), l2 = distance(pPx3, pPy3, pPx4, pPy4);
		double sinfi1 = (pPy2 - pPy1) / l1, sinfi2 = (pPy4 - pPy3) / l2;
		double cosfi1 = (pPx2 - pPx1) / l1, cosfi2 = (pPx4 - pPx3) / l2;
		double fi1, fi2, dfi;

		// find fi1 (the angle between x axis and P1P2)
		if (sinfi1 >= 0)
			fi1 = Math.acos(cosfi1);
		else
			fi1 = 2 * Math.PI - Math.acos(cosfi1);
		// find fi2 (the angle between x axis and P3P4)
		if (sinfi2 >= 0)
			fi2 = Math.acos(cosfi2);
		else
			fi2 = 2 * Math.PI - Math.acos(cosfi2);

		dfi = fi2 - fi1;
		return (dfi);
	}

	/**
	 * This method returns the distance between two points.
	 * @param pPx1
	 * @param pPy1
	 * @param pPx2
	 * @param pPy2
	 * @return double the distance
	 */
	private static double distance(double pPx1, double pPy1, double pPx2, double pPy2) {
		return (Math.sqrt((pPx1 - pPx2) * (pPx1 - pPx2) + (pPy1 - pPy2) * (pPy1 - pPy2)));
	}

	/**
	 * This method returns the slope between two points.
	 * @param pPx1
	 * @param pPx2
	 * @param pPy1
	 * @param pPy2
	 * @return double the slope
	 */
	public static double slope(double pPx1, double pPx2, double pPy1, double pPy2) {
		// The slope is always non-negative, and equal x values give infinity, or NaN when the
		// points coincide. The parameters come as x1, x2, y1, y2.
		return (Math.abs(pPy2 - pPy1) / Math.abs(pPx2 - pPx1));
	}

}
