/*
 * Models a video region whose shape changes over time: key shapes and their key times are kept as
 * semicolon-separated attribute strings, and a curve built from them gives the shape at any time.
 * getInterpolationIndex, getKeyPoints, getKeyTimes and getCurveDegree parse those attributes.
 * Whenever one of the four attributes changes, notifyAttrModified calls them and, if the parsed
 * data passes its check, replaces the interpolator field with a LinearCurve, CubicSplineCurve,
 * BSplineCurve or MorphCurve. getShape delegates to that field, so a successful build must come
 * before it. onUnsynchronized puts the four attributes back to their empty values.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.BSplineCurve;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.CubicSplineCurve;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Curve;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.LinearCurve;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.MorphCurve;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;
import VN.tellazo.tienthinh.Eman.support.diagnostics.ErrorReporter;

import java.awt.Shape;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * This class represents all kinds of Spatiotemporal regions having time-varying shape.
 */
public final class InterpolatedRegion extends VideoSegment
{
    //*****************************************************************************
    //********************* static final member definition *************************
    //*****************************************************************************
    public static final String[] FUNCTION_NAMES = {
        "Linear",
        "Spline",
        "BSpline",
        "Polygon"
    };
    //*****************************************************************************
    //********************* non-static member definition ***************************
    //*****************************************************************************
    /**
     * The interpolator that connect all key-shapes into entire video region shape.
     */
    private Curve interpolator;
    //===============================================
    //================ CONSTRUCTOR ==================
    //===============================================
    public InterpolatedRegion(Document owner)
    {
        // Without an explicit type name the element is created as a MovingRegion.
        super(owner, "MovingRegion");
    }
    public InterpolatedRegion(Document owner, String inheritedType)
    {
        super(owner, inheritedType);
    }
    @Override
    public final String getContentType()
    {
        return "movie/obj";
    }
    public final int getCurveDegree()
    {
        // Integer.parseInt throws NumberFormatException when CurveDegree holds no integer.
        // onUnsynchronized stores -1 here, which notifyAttrModified treats as no degree for a
        // BSpline.
        return Integer.parseInt(getAttribute("CurveDegree"));
    }
    public final int getInterpolationIndex()
    {
    String strFunction = getAttribute("InterpolationFunction");
        
        // Matching is exact and case-sensitive against FUNCTION_NAMES, and the index is the switch
        // label in notifyAttrModified. For example "BSpline" gives 2, while "bspline" or an empty
        // value gives -1.
        for(int i=0; i<FUNCTION_NAMES.length; i++){
            if(strFunction.equals(FUNCTION_NAMES[i])){
                return i;
            }
        }
        return -1;
    }
    // Rows hold the points of a key shape, columns the key shapes.
    public final Point2[][] getKeyPoints()
    {
    StringTokenizer tokenizer;
    StringTokenizer childTokenizer;
    int p, c;
    Point2[][] keyPoints = null;
    
        //Test for empty data.
        if((tokenizer = new StringTokenizer(getAttribute("ListKeyPoint"), ";")).countTokens() > 0){
            //Create matrix for keypoints according to the key shape number.
            p = 0;
            c = 0;
            while(tokenizer.hasMoreTokens()){
                childTokenizer = new StringTokenizer(tokenizer.nextToken(), " ");
                if(keyPoints == null){
                    // After the first nextToken, countTokens reports only the remaining key
                    // shapes, hence the +1. The first key shape's point count sets the row count,
                    // so "1,2 3,4;5,6 7,8" gives a 2 by 2 matrix.
                    keyPoints = new Point2[childTokenizer.countTokens()][tokenizer.countTokens()+1];
                }
                while(childTokenizer.hasMoreTokens()){
                    StringTokenizer subSubTokenizer = new StringTokenizer(childTokenizer.nextToken(), ",");
                    // Each point is "x,y". For the example above, [0][0]=(1,2), [1][0]=(3,4),
                    // [0][1]=(5,6) and [1][1]=(7,8). A malformed number throws
                    // NumberFormatException.
                    keyPoints[p++][c] = new Point2(Double.parseDouble(subSubTokenizer.nextToken()), Double.parseDouble(subSubTokenizer.nextToken()));
                }
                // The point index restarts for each key shape while the column moves to the next
                // one.
                p = 0;
                c++;
            }
        }
        // Stays null when ListKeyPoint holds no token, which notifyAttrModified reads as missing
        // data.
        return keyPoints;
    }
    // return time coordinates for (x,y) point set to define the video region segment.
    public final double[] getKeyTimes()
    {
    StringTokenizer tokenizer = new StringTokenizer(getAttribute("ListKeyTime"), ";");
    double[] keyTimes = null;
        
        //Test for empty data.
        if(tokenizer.countTokens() > 0){
        int t = 0;
        
            // There is one entry per semicolon-separated token, so "0;1.5;4" gives {0.0, 1.5,
            // 4.0}.
            keyTimes = new double[tokenizer.countTokens()];
            while(tokenizer.hasMoreTokens()){
                keyTimes[t++] = Double.parseDouble(tokenizer.nextToken());
                
            }
        }
        // Null for an empty ListKeyTime, matching getKeyPoints.
        return keyTimes;
    }
    //===============================================
    //============== NON-STATIC METHODS =============
    //===============================================
    @Override
    public final int getMediaType()
    {
        return 32;
    }
    public final Shape getShape(double absoluteTime)
    {
        // interpolator is assigned only in notifyAttrModified, so this reflects the last
        // successful build.
        return interpolator.shape(absoluteTime);
    }
    @Override
    public final boolean isAnimatable()
    {
        return true;
    }
    @Override
    public final void notifyAttrModified(BaseAttr attr, String notification)
    {
        // Base handling runs first, and only the four interpolation attributes cause a rebuild.
        super.notifyAttrModified(attr, notification);
        if(attr.getName().equals("ListKeyPoint")
            || attr.getName().equals("ListKeyTime")
            || attr.getName().equals("CurveDegree")
            || attr.getName().equals("InterpolationFunction")){
        InterpolatedRegion movingRegion = this;
        boolean okay = false;
        
            // Linear, Spline and Polygon need key times and key points, and BSpline also needs a
            // degree other than -1. Any other index leaves okay false, so the previous
            // interpolator stays in place.
            switch(movingRegion.getInterpolationIndex()){
                case 0:
                case 1:
                case 3:
                    okay = (movingRegion.getKeyTimes() != null && movingRegion.getKeyPoints() != null);
                break;
                case 2:
                    okay = (movingRegion.getCurveDegree() != -1 && movingRegion.getKeyTimes() != null && movingRegion.getKeyPoints() != null);
                break;
            }
            // Create new curve-interpolator 
            if(okay){
            InterpolatedRegion newMovingRegion = this;
            
                // The index picks the curve class in FUNCTION_NAMES order: 0 gives LinearCurve, 1
                // CubicSplineCurve, 2 BSplineCurve with the stored degree, and 3 (Polygon)
                // MorphCurve.
                switch(getInterpolationIndex()){
                    case 0:
                        newMovingRegion.interpolator = new LinearCurve(newMovingRegion.getKeyTimes(), newMovingRegion.getKeyPoints());
                    break;
                    case 1:
                        newMovingRegion.interpolator = new CubicSplineCurve(newMovingRegion.getKeyTimes(), newMovingRegion.getKeyPoints());
                    break;
                    case 2:
                        newMovingRegion.interpolator = new BSplineCurve(newMovingRegion.getCurveDegree(), newMovingRegion.getKeyTimes(), newMovingRegion.getKeyPoints());
                    break;
                    case 3:
                        newMovingRegion.interpolator = new MorphCurve(newMovingRegion.getKeyTimes(), newMovingRegion.getKeyPoints());
                    break;
                    default:
                        ErrorReporter.report(newMovingRegion, "createInterpolator()", 8, 1, "Attention!!! wrong InterpolationFunction " + newMovingRegion.getAttribute("InterpolationFunction"), false);
                    break;
                }
            }
        }
    }
    @Override
    protected final void onUnsynchronized()
    {
        super.onUnsynchronized();
        // With these reset values getKeyPoints and getKeyTimes return null, the BSpline degree
        // check fails on -1, and the interpolation index becomes -1.
        setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyPoint", "", (short) 7);
        setAttributeNS("http://www.eman.example/dtd/eman", "ListKeyTime", "", (short) 7);
        setAttributeNS("http://www.eman.example/dtd/eman", "CurveDegree", "-1", (short) 7);
        setAttributeNS("http://www.eman.example/dtd/eman", "InterpolationFunction", "", (short) 7);
    }
}
