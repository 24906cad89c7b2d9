/*
 * Base for the editor's motion curves, giving every subclass fixed 500-slot arrays of control
 * points and per-slot times plus shared drawing settings. Subclasses supply sampling, evaluation
 * at a time, appending and painting.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.interpolation.Point2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

public abstract class CurveBase {

    public static boolean enabled = false;
    /**
     * Static, so these settings are shared by every curve; a subclass that writes stepSize changes
     * it for all of them.
     */
    public static int pointRadius = 4;
    public static double stepSize = 0.02D;
    public Point2 points[];
    public double times[];
    Color color = null;

    public CurveBase(Color color) {
        // Capacity is fixed at 500; setData or a subclass writing past it throws
        // ArrayIndexOutOfBoundsException.
        points = new Point2[500];
        times = new double[500];
        this.color = color;
    }

    public void setData(Point2 points[], double times[]) {
        // Copies references, not Point2 objects, so setPoint later changes the caller's points as
        // well.
        for (int i = 0; i < points.length; i++)
            this.points[i] = points[i];

        for (int i = 0; i < times.length; i++)
            this.times[i] = times[i];

    }

    public abstract ArrayList samplePoints();

    public abstract Point2 pointAt(double time);

    public abstract void appendPoint(int x, int y, double startTime);

    public abstract void paint(Graphics graphics, boolean selected);

    public void setPoint(double x, double y, int index) {
        // The slot must already hold a point; unfilled slots are null and throw
        // NullPointerException.
        points[index].x = x;
        points[index].y = y;
    }

    public void setTime(double moveTime, int index) {
        times[index] = moveTime;
    }
}
