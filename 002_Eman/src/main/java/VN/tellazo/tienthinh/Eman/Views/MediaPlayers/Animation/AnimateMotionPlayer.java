/*
 * Moves a target along a path of Points, joining keyframe values by straight lines or, when the
 * element supplies control points, by cubic Bézier segments. In spline mode a PolygonControl built
 * from the points and key times gives the position instead. The base timing loop calls
 * computeValue or splineFonction and forwards the result to targets. That result is always the
 * same shared currentPoint instance, overwritten on each call.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.PolygonControl;
import VN.tellazo.tienthinh.Eman.Models.Document.AnimateMotionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;

public class AnimateMotionPlayer extends AnimatePlayer {
	private PolygonControl polygon;
	/**
	 * Per segment, the two inner Bézier control points between value i and value i+1; null means
	 * every segment is straight.
	 */
	Point[][] curvePoints; // des Points de controle
	private Point currentPoint;

	public AnimateMotionPlayer(Media media) {
		super(media);
	}
	
	public AnimateMotionPlayer(PlayerModel model) {
		super(model);
	}

    /**
     * Redefinition
     */
    @Override
    public void setListValues() {
        // Loaded before super.setListValues because that call runs normalizeKeyTimes in paced
        // mode, which measures curved segments from these points.
        curvePoints=((AnimateMotionElement)element).getCurvePoints();
        super.setListValues();
    }

	/**
	 * Redefinition
	 */
	@Override
	protected void initPlayer() {
		super.initPlayer();

		switch (calcMode) {    
			// Spline mode feeds the polygon each key time with its point, so values needs at least
			// as many entries as keyTimes.
			case 3: // spline
				polygon = new PolygonControl(Color.black);
				for (int i = 0; i < keyTimes.length; i++)
				{
				    Point pt=(Point)values.get(i);
					polygon.addPoint(pt.x,pt.y,
							keyTimes[i]);
				}
				polygon.recompute();
				break;
		    default:
		        break;
		}
	    
		currentPoint=new Point();
	}
	
    public Object linearPointFonction(double pTime, double[] pTimePoints,Object[] pValues)
	{
        Point p1=(Point)pValues[0];
        Point p2=(Point)pValues[1];
        
        int x=(int)AnimatePlayer.linearFonction(pTime,pTimePoints[0],pTimePoints[1],p1.x, p2.x);
        int y=(int)AnimatePlayer.linearFonction(pTime,pTimePoints[0],pTimePoints[1],p1.y, p2.y);
        currentPoint.setLocation(x,y);
        return(currentPoint);
	}
 

	@Override
	protected final Object computeValue(int curLevel, double pTime, double[] pTimePoints,Object[] pValues)
    {
	    
	    if(curvePoints==null)
	    {
	        return(linearPointFonction(pTime,pTimePoints,pValues)); 
	    }
	    else
		{
	        // Maps the time into the segment's own 0..1 range; e.g. 0.25 between key times 0 and
	        // 0.5 gives t = 0.5, and curLevel selects that segment's control points.
	        double t=(pTime-pTimePoints[0])/(pTimePoints[1]-pTimePoints[0]);
		    return(bezierPoint((Point)pValues[0],curvePoints[curLevel][0],curvePoints[curLevel][1],(Point)pValues[1],t));
		}
    }

    //  Redefinition: normalizeKeyTimes()
    @Override
    protected final void normalizeKeyTimes()
    {
        // Paced mode: each key time is the fraction of total path length covered up to that value;
        // e.g. points (0,0), (3,4), (3,10) have segments of length 5 and 6, giving key times 0,
        // 5/11 and 1.
        int VALUES_NB=values.size();
        keyTimes=new double[VALUES_NB];
        double valueLength[]= new double[VALUES_NB];
        valueLength[0]=0;
        double length=0;
        for (int i = 1; i < VALUES_NB ; i++)
        {
           Point pt1=(Point)values.get(i-1);
           Point pt2=(Point)values.get(i);
           
           if(curvePoints==null)
           {
               valueLength[i]=Math.sqrt((pt2.x-pt1.x)*(pt2.x-pt1.x)+(pt2.y-pt1.y)*(pt2.y-pt1.y));
           }
           else
           {
              Point[] curvePoint={pt1,curvePoints[i-1][0],curvePoints[i-1][1],pt2};
              valueLength[i]=curveLength(curvePoint,0.5);
           }
            length+=valueLength[i];
        }
        double coveredLength=0;
        for (int i = 0; i < VALUES_NB; i++)
        {
            coveredLength+=valueLength[i];
            keyTimes[i]=coveredLength/length;
        }
            
    }    

	@Override
	public Object splineFonction(double pTime, double[] pTimePoints, ArrayList pValues) {
		// The time and value arguments are unused; the polygon built in initPlayer or updatePlayer
		// already holds the points and key times.
		CoordinatePoint p = this.polygon.pointAt(pTime);
		currentPoint.setLocation(p.x,p.y);
		return currentPoint;
	}

    /**
     * Redefinition
     */
     @Override
     public void updatePlayer(String attrProp) {
        super.updatePlayer(attrProp);
        // The base class has already reloaded whichever of these five properties changed. Any
        // other property refreshes curvePoints only when it is curveCtrlPoints, and it leaves the
        // polygon as it was.
        if (!(attrProp.equals("values") || attrProp.equals("attributeName") || attrProp.equals("calcMode") ||attrProp.equals("keyTimes") || attrProp.equals("additive")))
        {
            if (attrProp == "motionPathType")
                return;
            else if(attrProp.equals("curveCtrlPoints"))
            {
                 curvePoints=((AnimateMotionElement)element).getCurvePoints();
            }
            return;
        }
		
		// A change to one of the five properties can alter points or key times, so the spline
		// polygon is rebuilt.
		switch (calcMode)
		{
		    case 3: // spline
                polygon = new PolygonControl(Color.black);
                for (int i = 0; i < keyTimes.length; i++)
				{
					Point pt=(Point)values.get(i);
					polygon.addPoint(pt.x,pt.y,keyTimes[i]);
				}
				polygon.recompute();
	            break;
	            
		    default:
			    break;
		}

	}
	
	private Point bezierPoint(Point P0, Point P1, Point P2, Point P3,double t)
    {
		// Cubic Bernstein weights; at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125, summing to
		// 1.
		double dT0 = (1-t)*(1-t)*(1-t);
		double dT1 = 3*(1-t)*(1-t)*t;
		double dT2 = 3*t*t*(1-t);
		double dT3 = t*t*t;
		
		int x = (int)(dT0*P0.x + dT1*P1.x + dT2*P2.x + dT3*P3.x);
		int y = (int)(dT0*P0.y + dT1*P1.y + dT2*P2.y + dT3*P3.y);
		
		currentPoint.setLocation(x,y);
		return currentPoint;
    }
    
    /**
     * De Casteljau split at t = 0.5 with integer midpoints. The left half takes the first entry of
     * each row; the right half runs from the deepest row's point back to the original end point.
     */
    private static void splitBezier(Point[] pP,Point[] pL,Point[] pR)
    {
        Point DeCastelJau[][]=new Point[4][4];
        
        for(int i=0;i<=3;i++)
        {
            DeCastelJau[0][i]=pP[i];
        }
        for(int i=1;i<=3;i++)
        {
            for(int j=0;j<=(3-i);j++)
            {
                DeCastelJau[i][j]=new Point();
                DeCastelJau[i][j].x=(int)(.5*DeCastelJau[i-1][j].x+.5*DeCastelJau[i-1][j+1].x);
                DeCastelJau[i][j].y=(int)(.5*DeCastelJau[i-1][j].y+.5*DeCastelJau[i-1][j+1].y);
            }
        }
        for(int i=0;i<=3;i++)
        {
            pL[i]=DeCastelJau[i][0];
        }
        for(int i=0;i<=3;i++)
        {
            pR[i]=DeCastelJau[3-i][i];
        }
    }

    private static double distance(Point pt1,Point pt2)
    {
        return(Math.sqrt(((pt2.x-pt1.x)*(pt2.x-pt1.x)+(pt2.y-pt1.y)*(pt2.y-pt1.y))));
    }
    
    private double subdivideLength(Point[] pPt, double pLength, double pTolerence)
    {
        Point[]   left= new Point[4],
                right = new Point[4];

        // Compute the length of the control polygon
        double polyLength = 0;
        for (int i = 0; i <= 2; i++)
        {
            polyLength+=distance(pPt[i],pPt[i+1]);
        }

        // Subdivides until the control polygon is within the tolerance of the chord, then adds the
        // polygon length, which for a near-flat piece approximates the arc length.
        if ((polyLength - distance(pPt[0],pPt[3])) > pTolerence  )
        {
            splitBezier(pPt,left,right);
            pLength=subdivideLength(left,pLength,  pTolerence);
            pLength=subdivideLength(right,pLength,  pTolerence);
        }
        else // Base case is a straight line
        {
            pLength+=polyLength;
        }
        return(pLength);
    }

    private double curveLength(Point[] pPt, double pTolerence)
    {
        return(subdivideLength(pPt,0.,pTolerence));
    }
    
    
	/**
	 * Redefinition
	 */
	@Override
	public void Destroy() {
		polygon = null;
		curvePoints = null;
		super.Destroy();
	}

}
