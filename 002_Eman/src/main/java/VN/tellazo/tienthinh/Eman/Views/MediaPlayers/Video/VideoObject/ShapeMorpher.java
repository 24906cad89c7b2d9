package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Vector;

public final class ShapeMorpher {

	/**
	 * Returns a Vector containing java.awt.geom.Point2D.Double objects that
	 * represent the points forming the "outside" border of the shape
	 * represented by the java.awt.Shape parameter passed in.
	 * 
	 * @param s  The java.awt.Shape being converted into points.
	 * @return   java.util.Vector containing java.awt.geom.Point2D.Double objects
	 * representing the border points of the shape.
	 */
	private static Vector shapeToPoints(Shape s) {
		Vector points = new Vector();
		PathIterator pi = s.getPathIterator(null);
		// A quad or cubic segment writes up to six values.
		double[] coords = new double[6];
		while (!pi.isDone()) {
			// SEG_CLOSE carries no coordinates, so it is skipped; every other segment adds only
			// its first point, so curve control points beyond the first are dropped.
			int shapeSegType = pi.currentSegment(coords);
			if (PathIterator.SEG_CLOSE != shapeSegType)
				points.addElement(new Point2D.Double(coords[0], coords[1]));
			pi.next();
		} // end while
		return points;
	}

	/**
	 * Returns a Vector containing java.awt.geom.Point2D.Double objects that
	 * represent the points forming the "outside" border of the polygon
	 * represented by the java.awt.Polygon parameter passed in.
	 * 
	 * @param p  The java.awt.Polygon being converted into points.
	 * @return   java.util.Vector containing java.awt.geom.Point2D.Double objects
	 * representing the border points of the shape.
	 */
	private static Vector polygonToPoints(Polygon p) {
		int shapePoints = p.npoints;
		Vector points = new Vector();
		double[] coords = new double[2];
		for (int i = 0; i < shapePoints; i++) {
			coords[0] = new Double(p.xpoints[i]);
			coords[1] = new Double(p.ypoints[i]);
			points.addElement(new Point2D.Double(coords[0], coords[1]));
		}
		return points;
	}

	/**
	 * Returns a java.awt.geom.Point2D.Double object which represents the
	 * average of the border points of the shape represented by the
	 * java.awt.Shape parameter passed in.
	 * 
	 * @param s  The shape.
	 * @return   Point2D.Double object representing the average of the border
	 * points of the shape.
	 */
	public static Point2D.Double centroid(Shape s) {
		Vector points = shapeToPoints(s);
		int total = points.size();
		double x = 0;
		double y = 0;
		for (int i = 0; i < total; i++) {
			x += ((Point2D.Double) points.elementAt(i)).getX();
			y += ((Point2D.Double) points.elementAt(i)).getY();
		} // end for
		// With no points this divides zero by zero and both coordinates come out NaN. The result
		// is the mean of the path's points, not the area centroid, so repeated vertices pull it
		// toward themselves.
		return new Point2D.Double(x / total, y / total);
	}

	/**
	 * Returns a number representing the angle in radians between RAY1 and RAY2.
	 * RAY1 is defined as an imaginary line that starts at the cartisian point
	 * (x1,y1) and passes through point (x2,y2).  RAY2 is defined as an
	 * imaginary line that starts at the cartisian point (x3,y3) and passes
	 * through point (x4,y4).
	 * @param x1  The x coord of origin of RAY1.
	 * @param y1  The y coord of origin of RAY1.
	 * @param x2  The x coord of second point defining line for RAY1.
	 * @param y2  The y coord of second point defining line for RAY1.
	 * @param x3  The x coord of origin of RAY2.
	 * @param y3  The y coord of origin of RAY2.
	 * @param x4  The x coord of second point defining line for RAY2.
	 * @param y4  The y coord of second point defining line for RAY2.
	 * @return    The angle of RAY2 minus the angle of RAY1, in radians.
	 */
	private static double angleDifference(double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4) {
		double length1 = distance(x1, y1, x2, y2);
		double length2 = distance(x3, y3, x4, y4);
		double sinA = 0;
		double sinB = 0;
		double cosA = 0;
		double cosB = 0;

		// A zero-length ray makes length1 zero, so these ratios and the resulting angle become
		// NaN.
		sinA = (y2 - y1) / length1;
		sinB = (y4 - y3) / length2;
		cosA = (x2 - x1) / length1;
		cosB = (x4 - x3) / length2;

		double aRadians = 0;
		double bRadians = 0;
		// acos alone only covers 0 to pi; using the sign of the sine extends the angle to the full
		// 0 to 2 pi range, e.g. a ray pointing straight down in y gives 3 pi / 2.
		aRadians = (sinA >= 0) ? Math.acos(cosA) : (2.0 * Math.PI)
				- Math.acos(cosA);
		bRadians = (sinB >= 0) ? Math.acos(cosB) : (2.0 * Math.PI)
				- Math.acos(cosB);
		double radians = 0;
		// The difference ranges from -2 pi to 2 pi and is not normalised, so a small turn across
		// the zero angle can come out as nearly a full turn.
		radians = bRadians - aRadians;
		return radians;
	}

	/**
	 * Returns the distance between cartisian point (x1,y1) and cartisian point
	 * (x2,y2).
	 * @param x1  The x coord of first point.
	 * @param y1  The y coord of first point.
	 * @param x2  The x coord of second point.
	 * @param y2  The y coord of second point.
	 * @return    Distance between point (x1,y1) and point (x2,y2).
	 */
	private static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
	}

	/**
	 * This method performs a dynamic morph on a polygon.  The resulting morph
	 * will not be a true linear interpolation between the shapes.  Rather, the
	 * morph is calculated by rotating and resizing every line drawn from the
	 * geometric center of the shape to each of it's outlining border points.
	 * @param s     The starting shape for the morph.
	 * @param d     The destination shape for the morph.
	 * @param time  A value between 0 and 1 inclusively, specifying the degree
	 * to which the shape should move towards the destination shape.

	 * @return      A java.awt.Polygon representing what the morph shape
	 * looks like.
	 */
	public static Shape morph(Shape s, Shape d, double time) {
		// Both shapes must be Polygons or the casts throw ClassCastException, and the destination
		// needs at least as many points as the source, since points are paired by index.
		java.awt.Polygon sPoly = (java.awt.Polygon) s;
		int shapePoints = sPoly.npoints;

		Area shapeArea = new Area(s);
		Point2D.Double sourceCenter = centroid(shapeArea);
		Vector sourcePoints = polygonToPoints(sPoly);

		Area destinationArea = new Area(d);
		Point2D.Double destinationCenter = centroid(destinationArea);
		Vector destinationPoints = polygonToPoints((Polygon) d);

		Point2D.Double morphCenter = sourceCenter;
		Polygon morphPoly = new Polygon();

		// Each source vertex i is paired with destination vertex i, so the output has exactly as
		// many points as the source polygon.
		for (int i = 0; i < shapePoints; i++) {
			/* calculate the angle difference between the two source shapes */
			double angleDiff = angleDifference(sourceCenter.getX(), sourceCenter
					.getY(),
					((Point2D.Double) sourcePoints.elementAt(i)).getX(),
					((Point2D.Double) sourcePoints.elementAt(i)).getY(),
					destinationCenter.getX(),
					destinationCenter.getY(),
					((Point2D.Double) destinationPoints.elementAt(i)).getX(),
					((Point2D.Double) destinationPoints.elementAt(i)).getY());

			/* get horizontal and vertical scale differences between the two shapes */
			double xScale = scaleRatio(sourceCenter.getX(),
					((Point2D.Double) sourcePoints.elementAt(i)).getX(),
					destinationCenter.getX(),
					((Point2D.Double) destinationPoints.elementAt(i)).getX());

			double yScale = scaleRatio(sourceCenter.getY(),
					((Point2D.Double) sourcePoints.elementAt(i)).getY(),
					destinationCenter.getY(),
					((Point2D.Double) destinationPoints.elementAt(i)).getY());

			/* adjust the line being rotated to the current size */
			Line2D.Double ray = new Line2D.Double(sourceCenter,
					(Point2D.Double) sourcePoints.elementAt(i));
			AffineTransform at = new AffineTransform();

			// Interpolates the scale linearly from 1 at time 0 to the full ratio at time 1; for a
			// ratio of 3 at time 0.5 this gives 3 * 0.5 - 0.5 + 1 = 2.
			double finalXScale = (xScale * time) - time + 1.0;
			double finalYScale = (yScale * time) - time + 1.0;

			// Scaling is about the origin, not the centre, so the scaled ray is shifted as well as
			// resized; the later alignment steps move its base back.
			at.setToScale(finalXScale, finalYScale); // how big should it be?
			Shape morphRay = at.createTransformedShape(ray);
			Vector morphRayPoints = shapeToPoints(morphRay);

			/* adjust rotation of the line to the current rotation */
			/* calculate angle between the scaled ray and the source ray */
			double angleBetween = angleDifference(
					((Point2D.Double) morphRayPoints.elementAt(0)).getX(),
					((Point2D.Double) morphRayPoints.elementAt(0)).getY(),
					((Point2D.Double) morphRayPoints.elementAt(1)).getX(),
					((Point2D.Double) morphRayPoints.elementAt(1)).getY(),
					sourceCenter.getX(),
					sourceCenter.getY(),
					((Point2D.Double) sourcePoints.elementAt(i)).getX(),
					((Point2D.Double) sourcePoints.elementAt(i)).getY());

			// Turns the scaled ray back to the direction of the source ray, since unequal x and y
			// scaling can change its angle.
			at.setToRotation(angleBetween, sourceCenter.getX(), sourceCenter
					.getY()); // what angle should it be?
			morphRay = at.createTransformedShape(morphRay);
			morphRayPoints = shapeToPoints(morphRay);

			/* align morph ray to it's base */
			double xAlignment = ray.getX1()
					- ((Point2D.Double) morphRayPoints.elementAt(0)).getX();
			double yAlignment = ray.getY1()
					- ((Point2D.Double) morphRayPoints.elementAt(0)).getY();
			// This translation is overwritten by the rotation set below before it is applied.
			at.setToTranslation(xAlignment, yAlignment);

			double r = time * angleDiff; /* current angle between source and
											morph ray at time */

			at.setToRotation(r, morphCenter.getX(), morphCenter.getY());
			morphRay = at.createTransformedShape(morphRay);
			morphRayPoints = shapeToPoints(morphRay);

			/* align morph ray to it's base and move it towards the destination center */
			xAlignment = ray.getX1()
					- ((Point2D.Double) morphRayPoints.elementAt(0)).getX();
			yAlignment = ray.getY1()
					- ((Point2D.Double) morphRayPoints.elementAt(0)).getY();
			// Puts the ray's base back on the source centre, then shifts it by the fraction time
			// of the way toward the destination centre.
			at.setToTranslation(xAlignment + 1 * (time * (destinationCenter.getX() - sourceCenter
					.getX())), yAlignment + 1 * (time * (destinationCenter.getY() - sourceCenter
					.getY())));

			Shape morphed = at.createTransformedShape(morphRay);
			Vector morphedPoints = shapeToPoints(morphed);
			// The ray's second point is its far end, which becomes the morphed vertex; casting to
			// int truncates toward zero.
			morphPoly.addPoint((int) ((Point2D.Double) morphedPoints.elementAt(1))
					.getX(), (int) ((Point2D.Double) morphedPoints.elementAt(1))
					.getY());
		}
		return morphPoly;
	}

	/**
	 * Calculates the ratio of destination length to source length along one
	 * axis.  The source segment runs from coordinate a1 to a2, the
	 * destination segment from coordinate b1 to b2.
	 * @param a1  The source origin coordinate.
	 * @param a2  The source point coordinate.
	 * @param b1  The destination origin coordinate.
	 * @param b2  The destination point coordinate.
	 * @return    Ratio of the length of segment (b1,b2) to the length of
	 * segment (a1,a2).
	 */
	private static double scaleRatio(double a1, double a2, double b1, double b2) {
		double ratio = 0;
		double dist1 = Math.abs(a2 - a1);
		double dist2 = Math.abs(b2 - b1);
		// A zero source length along this axis leaves that axis unscaled, since the ray has no
		// extent along it.
		ratio = (dist1 == 0) ? 1.0 : (dist2 / dist1);
		return ratio;
	}

}
