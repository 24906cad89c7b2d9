package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * provides means for drawing and interpolating using linear functions
 */
public final class LinearCurve extends CurveBase {
	
    private int pointCount = 0;
    public LinearCurve(Color color) {
  	  super(color);
	}

    @Override
    public final void setData(Point2[] points, double[] times) {
    	super.setData(points, times);
    	this.pointCount = points.length;
	}
    
    @Override
    public final ArrayList samplePoints() {
    	ArrayList l = ApplicationManager.ListPool.obtain();
        if (pointCount > 3) {
            for (double t = this.times[0];
                        t <= this.times[pointCount - 1];
                        t += this.stepSize) {
                l.add(evaluate(t));
            }
        }

        return l;
    }

    private Point2 evaluate(double t) {
       
        // Returns null outside [times[0], times[pointCount-1]], so callers must handle null.
        if(t > this.times[pointCount-1]) return null;
        if(t < this.times[0]) return null;
        // Linear scan for the segment holding t; times must be ascending. For times {0,1,2} and
        // t=1.5, j ends at 1.
        int j=0;
        while (t  > this.times[j+1]) j++;  
        // Linear blend: with times 1..2, x 10..20 and t=1.5, the result is dX=15.
        double dX = ((t-this.times[j])/(this.times[j+1]-this.times[j]))*(points[j+1].x-points[j].x)+points[j].x;
        double dY = ((t-this.times[j])/(this.times[j+1]-this.times[j]))*(points[j+1].y-points[j].y)+points[j].y;
        return new Point2(dX, dY);
    }
    
    @Override
    public final Point2 pointAt(double t) {
        return evaluate(t);
    }
    @Override
    public final void appendPoint(int x, int y, double time){
    	// Writes at pointCount without a bounds check; the arrays from setData must have spare
    	// capacity.
    	this.points[pointCount]=new Point2(x,y);
    	this.times[pointCount]=time;
    	pointCount++;
    }
	
    @Override
    public final void paint(Graphics g, boolean drawPoints) {
        if (pointCount > 1) {
            g.setColor(this.color);
            Point2 p0 = new Point2(points[0].x, points[0].y);

            for (double t = this.times[0];
                        t <= this.times[pointCount - 1];
                        t += this.stepSize) {
                Point2 p1 = evaluate(t);
                g.drawLine((int) p0.x, (int) p0.y, (int) p1.x, (int) p1.y);
                p0 = p1;
            }
            // Draws the last step to the final point, because the loop's t may stop short of the
            // last time.
            g.drawLine((int) p0.x, (int) p0.y, 
            		  (int) points[pointCount - 1].x, (int) points[pointCount - 1].y);
        }
        g.setColor(Color.green);
        if (drawPoints) {
            for (int i = 0; i < pointCount - 1; i++) {
                g.fillOval((int) points[i].x - (this.pointRadius/2),
                        ((int) points[i].y - (this.pointRadius/2)),
                        this.pointRadius,
                        this.pointRadius);
            }
            g.fillOval((int) points[pointCount - 1].x - (this.pointRadius/2),
                    ((int) points[pointCount - 1].y - (this.pointRadius/2)),
                    this.pointRadius,
                    this.pointRadius);
        }
    } 

   
    @Override
    public final void setPoint(double x, double y, int idx) {
        super.setPoint(x, y, idx);
    }

 
    @Override
    public final void setTime(double t, int idx) {
        super.setTime(t, idx);
    }   

}
