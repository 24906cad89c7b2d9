/*
 * An AWT Polygon with an extra double weight, which the one-argument constructor sets and the
 * other constructors leave at 0.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.Polygon;

/**
 * Polygon with an additional weight
 */
final class WeightedPolygon extends Polygon {
    double weight = 0.0d;

    public WeightedPolygon() {
        super();
    }

    public WeightedPolygon(double w) {
        this();
        this.weight = w;
    }

    public WeightedPolygon(int[] x, int[] y, int p) {
        super(x, y, p);
    }
}
