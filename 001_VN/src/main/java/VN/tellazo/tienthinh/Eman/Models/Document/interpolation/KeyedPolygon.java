package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

import java.awt.Polygon;

/* Private class kept morphing points and morphing keytime */
final class KeyedPolygon extends Polygon {
    /**
     * Key time at which this polygon is the exact morph shape.
     */
    double keyTime;


    public KeyedPolygon() {
        keyTime = 0.0;
    }
} /* end of private class */
