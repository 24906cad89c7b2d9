/*
 * Piecewise-linear path through timed control points. setPoints and addPoint fill parallel points
 * and times arrays. evaluate finds the segment around a given time and interpolates between its
 * two ends, and computeCurve and paint sample that function from the first to the last time in
 * timeStep steps. Times must be ascending for the segment search.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * provides means for drawing and interpolating using linear functions
 */
public final class LinearCurve extends ControlShape {
	
    /**
     * Number of filled entries in points and times; the arrays may be longer.
     */
    private int pointCount = 0;
    public LinearCurve(Color color) {
  	  super(color);
	}

    @Override
    public final void setPoints(CoordinatePoint[] points, double[] times) {
    	super.setPoints(points, times);
    	this.pointCount = points.length;
	}
    
    @Override
    public final ArrayList computeCurve() {
    	ArrayList l = ApplicationManager.defaultSize.obtain();
        // Fewer than two points give no segment and an empty list. timeStep must be positive for
        // the loop to end.
        if (pointCount > 1) {
            for (double t = this.times[0];
                        t <= this.times[pointCount - 1];
                        t += this.timeStep) {
                l.add(evaluate(t));
            }
        }

        return l;
    }

    private CoordinatePoint evaluate(double t) {
       
        // Times outside the first-to-last range yield null.
        if(t > this.times[pointCount-1]) return null;
        if(t < this.times[0]) return null;
        // j advances until times[j] <= t <= times[j+1]. Example: with times {0,2} and points
        // (0,0),(10,20), t=0.5 gives a fraction of 0.25 and the point (2.5,5).
        int j=0;
        while (t  > this.times[j+1]) j++;  
        double dX = ((t-this.times[j])/(this.times[j+1]-this.times[j]))*(points[j+1].x-points[j].x)+points[j].x;
        double dY = ((t-this.times[j])/(this.times[j+1]-this.times[j]))*(points[j+1].y-points[j].y)+points[j].y;
        return new CoordinatePoint(dX, dY);
    }
    
    @Override
    public final CoordinatePoint pointAt(double t) {
        return evaluate(t);
    }
    @Override
    public final void addPoint(int x, int y, double time){
    	// Writes at pointCount without a bounds check; the arrays from setPoints must have spare
    	// capacity.
    	this.points[pointCount]=new CoordinatePoint(x,y);
    	this.times[pointCount]=time;
    	pointCount++;
    }
	
    @Override
    public final void paint(Graphics g, boolean drawPoints) {
        if (pointCount > 1) {
            g.setColor(this.color);
            CoordinatePoint p0 = new CoordinatePoint(points[0].x, points[0].y);

            for (double t = this.times[0];
                        t <= this.times[pointCount - 1];
                        t += this.timeStep) {
                CoordinatePoint p1 = evaluate(t);
                g.drawLine((int) p0.x, (int) p0.y, (int) p1.x, (int) p1.y);
                p0 = p1;
            }
            // The samples can stop short of the last time, so a final line joins the last sample
            // to the last point.
            g.drawLine((int) p0.x, (int) p0.y, 
            		  (int) points[pointCount - 1].x, (int) points[pointCount - 1].y);
        }
        // Points are drawn green whatever the curve color. The last point is drawn after the loop,
        // so together every point gets a dot.
        g.setColor(Color.green);
        if (drawPoints && pointCount > 0) {
            for (int i = 0; i < pointCount - 1; i++) {
                g.fillOval((int) points[i].x - (this.pointSize/2),
                        ((int) points[i].y - (this.pointSize/2)),
                        this.pointSize,
                        this.pointSize);
            }
            g.fillOval((int) points[pointCount - 1].x - (this.pointSize/2),
                    ((int) points[pointCount - 1].y - (this.pointSize/2)),
                    this.pointSize,
                    this.pointSize);
        }
    } 

   
    @Override
    public final void setPointPosition(double x, double y, int idx) {
        super.setPointPosition(x, y, idx);
    }

 
    @Override
    public final void setTime(double t, int idx) {
        super.setTime(t, idx);
    }   

}
