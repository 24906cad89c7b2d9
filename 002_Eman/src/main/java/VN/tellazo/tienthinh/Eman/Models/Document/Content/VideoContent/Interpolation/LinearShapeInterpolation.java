/*
 * Turns the tracks into keyframes, one TimedPolygon per time whose vertices are every track's
 * point at that index. getShape finds the two keyframes around the time and lets ShapeMorpher
 * blend them by the fraction elapsed. Times must ascend, because the search takes the first
 * bracketing pair.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.ShapeMorpher;

import java.awt.Shape;
import java.util.Vector;

public final class LinearShapeInterpolation extends CurveInterpolator {
    /**
     * These fields have no initializers because initialize() sets them inside the superclass
     * constructor; an initializer would erase them.
     */
    TimedPolygon currentFrame;

    Vector keyframes;

    public LinearShapeInterpolation(double[] times, CoordinatePoint[][] allcoordinatePoint) {
        super(times, allcoordinatePoint);
    }

    private void setFrameTime(double time) {
        currentFrame.setTime(time);
    }

    @Override
    public final Shape getShape(double time) {
        Shape[] ss = new Shape[2];
        double ratio = locateSegment(time, ss);
        if (ratio != -1) {
            return ShapeMorpher.morph(ss[0], ss[1], ratio);
        } else return null;
    }

    private double locateSegment(double time, Shape[] ss) {
        // Stays -1 with fewer than two keyframes or a time outside them, and getShape then returns
        // null.
        double ratio = -1;
        int i;
        int occurCount = this.keyframes.size() - 1;

        if (occurCount > 0) {
            for (i = 0; i < occurCount; i++) {
                if ((((TimedPolygon) (keyframes.elementAt(i))).getTime() <= time) &&
                        (((TimedPolygon) (keyframes.elementAt(i + 1))).getTime() >= time)) {
                    // For keyframes at 0 and 4 and time 1, this gives 0.25.
                    ratio = (time - ((TimedPolygon) (keyframes.elementAt((i)))).getTime())
                            / (((TimedPolygon) (keyframes.elementAt((i + 1)))).getTime() -
                                ((TimedPolygon) (keyframes.elementAt((i)))).getTime());

                    ss[0] = (Shape) (keyframes.elementAt(i));
                    ss[1] = (Shape) (keyframes.elementAt(i + 1));
                    break;
                }
            }
        } else System.out.println("ERR: Nomber occurence is less than 2");
        return ratio;
    }

    private void addCurrentFrame() {
        keyframes.addElement(currentFrame);
    }

    private void createFrame() {
        currentFrame = new TimedPolygon();
        addCurrentFrame();
    }

    private void initKeyframes() {
        keyframes = new Vector();
    }

    @Override
    protected final void initialize() {
        initKeyframes();
        for (int k = 0; k < times.length; k++) {
            // The frame joins the vector before its points are added, which works because the
            // vector holds that same polygon.
            createFrame();
            setFrameTime(times[k]);
            for (int h = 0; h < allCoordinatePoint.length; h++)
                currentFrame.addPoint((int) allCoordinatePoint[h][k].x, (int) allCoordinatePoint[h][k].y);
        }
    }
}
