/*
 * Natural cubic spline through timed points, with x and y each interpolated as a function of time.
 * Points and times use slots 1..pointCount. prepareSegments copies them into x, y and u sorted by
 * time, computeSplines solves for the second derivatives, and evaluate combines the two. paint
 * runs both steps itself, but samplePoints and pointAt rely on update or paint having run since
 * the last point change.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * provides means for drawing and interpolating using spline functions
 */

public final class SplineCurve2 extends CurveBase
{
	
  private int pointCount = 0;
  /**
   * Working arrays indexed 1..pointCount: x, y and u are time-sorted copies, x2 and y2 hold second
   * derivatives, and h holds the gaps between times.
   */
  private double[] x, y, u, y2, x2, h;
  private double tMin = Double.MAX_VALUE;
  private double tMax = 0;
  private double firstX, firstY, lastX, lastY;

  public SplineCurve2(Color color) {
        super(color);
     
	}

  
  @Override
  public final ArrayList samplePoints() 
  {
  	ArrayList l= ApplicationManager.defaultSize.obtain();
    // At least three points are needed; with fewer, an empty list is returned.
    if (this.pointCount > 2)
    {
      for (double t = this.tMin; t <= tMax; t += this.stepSize)
      {
        l.add(this.evaluate(t));
      }
    }

    return l;
  }


  public final Point2 evaluate(double t)
  {
  	// Outside the first and last sorted times the result is null.
  	if(t > this.u[this.pointCount]) return null;
  	if(t < this.u[1]) return null;
  	int j=1;
  	while (t  > this.u[j+1]) j++;  
  	
    // g_dt is the fraction of interval j covered by t. Example: times 0,1,2 with y values 0,1,0
    // give y2[2]=-3, and t=0.5 yields 0.5 from the linear terms plus 0.1875 from the curvature
    // terms, so y=0.6875.
    double g_dt = ( t - u[j] ) / h[j] ;                       

    double dX = ( 1 - g_dt ) * x[j] + 
         g_dt * x[j + 1] +
         h[j] * h[j] *
         ( ( 1 - g_dt ) * ( 1 - g_dt ) * ( 1 - g_dt ) - ( 1 - g_dt ) ) * x2[j] / 6 +
         h[j] * h[j] *
         ( g_dt * g_dt * g_dt - g_dt ) * x2[j + 1] / 6;                

    double dY = ( 1-g_dt ) * y[j] + 
         g_dt * y[j + 1] +
         h[j] * h[j] *
         ( ( 1 - g_dt ) * ( 1 - g_dt ) * ( 1 - g_dt ) - ( 1 - g_dt ) ) * y2[j] / 6 +
         h[j] * h[j] *
         ( g_dt * g_dt * g_dt - g_dt ) * y2[j + 1] / 6;                
			
    return new Point2(dX,dY);          
  } 

  @Override
  public final Point2 pointAt(double t) 
  {
  	return this.evaluate(t);
  }
	
	  @Override
	  public final void appendPoint(int x, int y, double time){
	  	// x, y and u are reallocated empty for the new count, so prepareSegments must refill them
	  	// before evaluate is used.
	  	pointCount++;
		  	this.x=new double [this.pointCount + 1];
		  	this.y=new double [this.pointCount + 1];
		  	this.u=new double [this.pointCount + 1];
	  	this.points[pointCount]=new Point2(x,y);
	  	this.times[pointCount]=time;
	  }
  public final void update(){
  	 prepareSegments();
     computeSplines(); 
  }
  @Override
  public final void paint(Graphics g, boolean drawPoints)
  {
    if (pointCount > 2)
    {
      prepareSegments();
      computeSplines(); 
           
      g.setColor(color);
      Point2 p0 = new Point2(this.firstX, this.firstY);
      
      for (double t = this.tMin; 
                  t <= this.tMax; 
                  t += this.stepSize)
      {
        Point2 p1 = this.evaluate(t);
        g.drawLine((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
        p0 = p1;
      }

      g.drawLine((int)p0.x, (int)p0.y, (int)this.lastX, (int)this.lastY); 
    }
    
    g.setColor(Color.green);
    if (drawPoints)
    {
      // Dots cover slots 1..pointCount; slot 0 is not drawn.
      for (int i=1; i < pointCount; i++)
      {
        g.fillOval((int)points[i].x - (this.pointRadius / 2),
                   (int)points[i].y - (this.pointRadius / 2),
                   this.pointRadius,
                   this.pointRadius);
      }
      if (pointCount > 0)
        g.fillOval((int)points[pointCount].x - (this.pointRadius / 2),
                   (int)points[pointCount].y - (this.pointRadius / 2),
                   this.pointRadius,
                   this.pointRadius);
    } 
  }

  private void computeSplines()
  {
    this.x2 = new double[pointCount + 1];
    this.y2 = new double[pointCount + 1];
    this.h = new double[pointCount + 1];

    double[] d = new double[pointCount + 1];
    double[] r1 = new double[pointCount + 1];
    double[] r2 = new double[pointCount + 1];

    // d is the diagonal of the tridiagonal system for interior points, and r1 and r2 are its
    // right-hand sides, built from slope differences in y and x.
    for (int i = 2; i < pointCount; i++)
      d[i] = 2 * (this.u[i + 1] - this.u[i - 1]);
    for (int i = 1; i < pointCount; i++)    
      h[i] = this.u[i + 1] - this.u[i];
    for (int i = 2; i < pointCount; i++)
    {
      r1[i] = 6 * ( ( y[i + 1] - y[i] ) / h[i] - ( y[i] - y[i - 1] ) / h[i - 1] );
      r2[i] = 6 * ( ( x[i + 1] - x[i] ) / h[i] - ( x[i] - x[i - 1] ) / h[i - 1] );
    }
    // Forward elimination, with h[i] as the off-diagonal term.
    for (int i = 2; i < pointCount - 1; i++)
    {
      r2[i + 1] -= r2[i] * h[i] / d[i];
      r1[i + 1] -= r1[i] * h[i] / d[i];
      d[i + 1] -= h[i] * h[i] / d[i];
    }
    
    // Zero second derivatives at both ends make the spline natural.
    y2[1] = 0;
    y2[pointCount] = 0;
    x2[1] = 0;
    x2[pointCount] = 0;

    // Back-substitution from the end. With three points only i=2 runs; in the example above,
    // d[2]=4 and r1[2]=-12 give y2[2]=-3.
    for (int i = pointCount - 1; i > 1; i--)
    {
      y2[i] = ( r1[i] - h[i] * y2[i + 1] ) / d[i];
      x2[i] = ( r2[i] - h[i] * x2[i + 1] ) / d[i];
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
  private void prepareSegments()
  {
    this.tMax = 0;
    this.tMin = Double.MAX_VALUE;

    for (int i = 1; i <= this.pointCount; i++)
    {
      this.x[i] = this.points[i].x;
      this.y[i] = this.points[i].y;
      
      this.u[i] = this.times[i];
      // Records the coordinates at the largest and smallest times; paint uses them as the curve's
      // end and start.
      if (this.u[i] > this.tMax)
      {
        this.lastX = this.x[i];       
        this.lastY = this.y[i];
        this.tMax = this.u[i];
      }
      if (this.u[i] < this.tMin)
      {
        this.firstX = this.x[i];       
        this.firstY = this.y[i];
        this.tMin = this.u[i];
      }
    }

    // Insertion sort by time that moves x and y together with u. Times must be distinct, because
    // an equal pair gives an h of 0, which computeSplines divides by.
    for (int i = 1; i <= this.pointCount; i++)
    {
      for (int j = i; j > 1; j--)
      {
        if (!(this.u[j] > this.u[j-1]))
        {
          double t = this.u[j];
          this.u[j] = this.u[j-1];
          this.u[j - 1] = t;           
          double tx = this.x[j];
          this.x[j] = this.x[j-1];
          this.x[j - 1] = tx;           
          double ty = this.y[j];
          this.y[j] = this.y[j-1];
          this.y[j - 1] = ty;           
        }
        else break;
      }
    }
  }

  
}
