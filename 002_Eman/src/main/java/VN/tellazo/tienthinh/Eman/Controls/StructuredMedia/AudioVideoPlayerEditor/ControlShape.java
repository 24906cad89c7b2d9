package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation.CoordinatePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Base class for the shapes used by the interpolators: a set of control
 * points with their time stamps.
 */


public abstract class ControlShape {
    /**
     * These statics are shared by all shapes; changing timeStep affects every instance.
     */
    public static boolean debugEnabled = false;
    public static int pointSize = 4;
    public static double timeStep = .02d;
    public CoordinatePoint[] points;
    public double[] times;
    Color color = null;

    /** Initializes the ControlShape with the given color. */
    public ControlShape(Color color) {
        // Fixed capacity of 500 points and times; larger inputs throw.
        points = new CoordinatePoint[500];
        times = new double[500];
        this.color = color;
    }


    /**
     * Copies references only into the existing arrays; slots past the input are left unchanged.
     */
    public void setPoints(CoordinatePoint[] pts, double[] t) {
        for (int i=0; i<pts.length; i++)
            points[i] = pts[i];
        for (int i=0; i<t.length; i++)
            times[i] = t[i];
    }

    public abstract ArrayList computeCurve();

    public abstract CoordinatePoint pointAt(double t);

    public abstract void addPoint(int x, int y, double time);

    public abstract void paint(Graphics g, boolean showControls);


    /**
      * Sets the position of the point (number).
      */
    public void setPointPosition(double userX, double userY, int number) {
        points[number].x = userX;
        points[number].y = userY;
    }

    public void setTime(double t, int number) {
        times[number] = t;
    }

}
