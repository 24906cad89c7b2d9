package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

import java.awt.Polygon;

/**
 * Purpose:  This class represents a Polygon (inherited) with an associated time value, for linear shape interpolation.
 */
final class TimedPolygon extends Polygon {

    /**
     * The time is held separately from the vertex data, so the Polygon methods leave it unchanged.
     */
    double time = 0;

/**
 * Creates a new, empty polygon.
 */
    public TimedPolygon() {
        super();
    }

/**
 * Sets time.
 * @param time double
 */
    public final void setTime(double time) {
        this.time = time;
    }

/**
 * Returns time.
 */
    public final double getTime() {
        return this.time;
    }
}
