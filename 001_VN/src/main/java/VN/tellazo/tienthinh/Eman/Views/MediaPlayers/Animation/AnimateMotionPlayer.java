/*
 * Moves a target along a path of Point key values. Between two keys it interpolates in a straight
 * line, or along a cubic Bezier when the element supplies a pair of control points per segment. In
 * spline mode it evaluates a SplineCurve2 built from the values. Paced mode gives each key a time
 * in proportion to the path length travelled up to it, and it measures curved segments by
 * recursive subdivision. Control points are read from the element before the base class processes
 * values, because paced times depend on them. Every result is written into one reused Point.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.SplineCurve2;
import VN.tellazo.tienthinh.Eman.Models.Document.AnimateMotionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.curves.spline.interpolation.Point2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;

public class AnimateMotionPlayer extends AnimatePlayer {
    
    /**
     * Spline through the values, built only when calcMode is 3 and rebuilt when values, key times
     * or mode change.
     */
    private SplineCurve2 pathEditor;
    /**
     * One pair of control points per segment: entry i belongs to the curve from value i to value
     * i+1. When this is null, straight-line interpolation is used.
     */
    private Point[][] controlPoints;
    /**
     * A single Point is reused for every result, so a caller that keeps the returned Point sees it
     * change on the next frame. It is created in initPlayer, so interpolation needs that to have
     * run.
     */
    private Point tmpPoint;

    public AnimateMotionPlayer(PlayerModel model) {
        super(model);
    }
    
    public AnimateMotionPlayer(Media d) {
        super(d);
    }
    
    public void setListValues() {
        // This must be read before super.setListValues, which may call computePacedTimes, and that
        // method measures curved segments through these control points.
        controlPoints = ((AnimateMotionElement)element).getCurvePoints();
        super.setListValues();
    }
    
    protected void initPlayer() {
        super.initPlayer();

        switch(calcMode) {
            case 3: // spline
                pathEditor = new SplineCurve2(Color.black);
                // Each value becomes a spline knot whose parameter is its key time, so the spline
                // can be evaluated directly at keyTimescale.
                for (int i = 0; i < keyTimes.length; i++) {
                    Point point = (Point)values.get(i);
                    pathEditor.appendPoint(point.x, point.y, keyTimes[i]);
                }
                pathEditor.update();
                break;
        }
        tmpPoint = new Point();
    }
    
    public Object linearPointFonction(double keyTimescale, double[] keyTimes, Object[] values) {
        Point v0 = (Point) values[0];
        Point v1 = (Point) values[1];
        
        int x = (int) linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0.x, v1.x);
        int y = (int) linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0.y, v1.y);
        
        tmpPoint.setLocation(x, y);
        return tmpPoint;
    }
    
    protected final Object interpolate(int keyTimesIndice, double keyTimescale, 
                                       double[] keyTimes, Object[] values) 
    {
        if (this.controlPoints == null)
            return linearPointFonction(keyTimescale, keyTimes, values);
        
        
        // Rescales the position to the segment: key times 0.25 and 0.75 with keyTimescale 0.5 give
        // t = 0.5.
        double t = ((double) keyTimescale - keyTimes[0]) / (keyTimes[1] - keyTimes[0]);
        Point v0 = (Point) values[0];
        Point v1 = controlPoints[keyTimesIndice][0];
        Point v2 = controlPoints[keyTimesIndice][1];
        Point v3 = (Point) values[1];
        
        // cubic Bezier weights
        double k0 = (1 - t) * (1 - t) * (1 - t);
        // At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so the two control points
        // weigh three times as much as the end points. The four weights always sum to 1.
        double k1 = (1 - t) * 3 * (1 - t) * t;
        double k2 = t * 3 * t * (1 - t);
        double k3 = t * t * t;
        int x = (int) (k0 * v0.x + k1 * v1.x + k2 * v2.x + k3 * v3.x);
        int y = (int) (k0 * v0.y + k1 * v1.y + k2 * v2.y + k3 * v3.y);
        
        tmpPoint.setLocation(x, y);
        return tmpPoint;
    }
    
    protected final void computePacedTimes() 
    {
       int count = values.size();
       keyTimes = new double[count];

       double[] tmpTimes = new double[count]; 
       tmpTimes[0] = 0;
       double totalLength = 0;
       
       for(int i = 1; i < count; i++) {
           Point p0 = (Point) values.get(i - 1);
           Point p1 = (Point) values.get(i);
           
           // A straight segment counts its Euclidean length: (0,0) to (3,4) counts 5.
           if (controlPoints == null) {
               tmpTimes[i] = Math.sqrt((p1.x - p0.x) * (p1.x - p0.x) + (p1.y - p0.y) * (p1.y - p0.y));
           } else {
               Point[] points = {p0, controlPoints[i - 1][0], controlPoints[i - 1][1], p1 };
               // A curved segment is measured by subdivision with tolerance 0.5, starting from an
               // accumulated length of 0.
               tmpTimes[i] = bezierLength(points, 0, 0.5);
           }
           
           totalLength += tmpTimes[i];
       }
       
       double length = 0;
       // Cumulative lengths are divided by the total, so the first key gets 0 and the last gets 1:
       // segments of 5 and 6 give key times 0, 5/11 and 1.
       for(int i = 0; i < count; i++) {
           length += tmpTimes[i];
           keyTimes[i] = length / totalLength; 
       }
    }
    
    /**
     * Ignores its keyTimes and values arguments and evaluates the prebuilt spline at keyTimescale.
     * pathEditor exists only after a spline-mode build.
     */
    public Object splineFonction(double keyTimescale, double[] keyTimes, ArrayList values) {
        Point2 p2 = pathEditor.evaluate(keyTimescale);
        tmpPoint.setLocation(p2.x, p2.y);
        return tmpPoint;
    }
    
    public void updatePlayer(String am) {
        super.updatePlayer(am);
        
        // A null name, or any attribute that changes values, timing or mode, rebuilds the spline
        // after the base class has refreshed keyTimes and values.
        if (am == null || am.equals("values") || am.equals("attributeName") || am.equals("calcMode") || am.equals("keyTimes") || am.equals("additive")) {
            switch(calcMode) {
            case 3: // spline
                pathEditor = new SplineCurve2(Color.black);
                for (int i = 0; i < keyTimes.length; i++) {
                    Point point = (Point)values.get(i);
                    pathEditor.appendPoint(point.x, point.y, keyTimes[i]);
                }
                pathEditor.update();
                break;
            }
        } else if (!am.equals("motionPathType") && am.equals("curveCtrlPoints")) {
            controlPoints = ((AnimateMotionElement)element).getCurvePoints();
        }
    }
    
    /**
     * Adds the curve's length to length. If the control polygon is longer than the straight chord
     * by more than tolerance, the curve is split in half and each half is measured, with the left
     * result becoming the starting length for the right. Otherwise the polygon length is taken as
     * the estimate.
     */
    private double bezierLength(Point[] points, double length, double tolerance) {
        Point[] left = new Point[4]; 
        Point[] right = new Point[4]; 
        double chord = 0;
        for (int i = 0; i <= 2; i++)
          chord += distance(points[i], points[i+1]);
        double cont = chord - distance(points[0], points[3]);
        if (cont > tolerance) {
          divide(points, left, right);
          return bezierLength(right, bezierLength(left, length, tolerance), tolerance);
        }
        else 
          return length + chord;
      }

      /**
       * Splits a cubic Bezier at t = 0.5 by repeated midpoints. With x values 0, 0, 8, 8 the rows
       * are 0,0,8,8, then 0,4,8, then 2,6, then 4, giving left 0,0,2,4 and right 4,6,8,8.
       * Coordinates are truncated to int at each level.
       */
      private static void divide(Point[] source, Point[] left, Point[] right) {
        Point[][] table = new Point[4][4];
        for (int i = 0; i <= 3; i++) 
          table[0][i] = source[i];
        for (int i = 1; i <= 3; i++) {
          for (int j = 0; j <= 3-i; j++) {
            table[i][j] = new Point();
            table[i][j].x = (int)(0.5 * (table[i-1][j].x) + 0.5 * (table[i-1][j+1].x));
            table[i][j].y = (int)(0.5 * (table[i-1][j].y) + 0.5 * (table[i-1][j+1].y));
          }
        }
        for (int i = 0; i <= 3; i++) 
          left[i] = table[i][0];
        for (int i = 0; i <= 3; i++) 
          right[i] = table[3-i][i];
      }

      private static double distance(Point a, Point b) {
        return Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
      }

      public void Destroy()
      {
          // Drops the curve data before the base class clears its own state.
          pathEditor = null;
          controlPoints = null;
          
          super.Destroy();
      }
}
