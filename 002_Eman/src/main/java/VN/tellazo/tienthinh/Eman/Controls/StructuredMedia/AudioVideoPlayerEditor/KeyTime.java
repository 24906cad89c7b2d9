/*
 * Pairs an AWT Polygon with a time stamp so that a polygon can act as a key frame; the time is 0.0
 * unless a constructor or setTime sets it.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.Polygon;

/**
 * A simple Polygon with an associated Time Stamp.
 *
 * @see Polygon
 */
final class KeyTime extends Polygon {
    double time = 0.0D;

    public KeyTime() {
    }

    public KeyTime(double t) {
        this();
        setTime(t);
    }

    public KeyTime(int[] xpoints, int[] ypoints, int npoints) {
        super(xpoints, ypoints, npoints);
    }

    public final void setTime(double t) {
        time = t;
    }

    public final double getTime() {
        return time;
    }
}
