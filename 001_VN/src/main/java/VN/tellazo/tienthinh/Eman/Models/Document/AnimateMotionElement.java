/*
 * Holds a motion animation whose keyframe values are points parsed from an "x,y;x,y" string, and
 * interpolates x and y separately between two key times. It also reads an optional set of curve
 * control points from the curveCtrlPoints attribute, independently of the keyframe values. Each
 * setValues call replaces the whole list.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimationValues;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public final class AnimateMotionElement extends AnimateMedia implements AnimationValues {

    @Override
    public final void setValues(String key) {
        List<Point> list = new ArrayList<Point>();
        StringTokenizer st = new StringTokenizer(key, ";");
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            // Each token must hold two comma-separated integers with no spaces: "10,20" gives
            // Point(10,20), a third component is ignored, and a missing one or " 20" throws,
            // leaving values unchanged.
            StringTokenizer st2 = new StringTokenizer(value, ",");
            int x = Integer.parseInt(st2.nextToken());
            int y = Integer.parseInt(st2.nextToken());
            list.add(new Point(x, y));
        }
        this.values = list;
    }

    public AnimateMotionElement(Document factory) {
        super(factory, "AnimateMotion");

    }

    @Override
    public final String getContentType() {
        return "animation/motion";
    }

    @Override
    public final int getMediaType() {
        return 51;
    }

    @Override
    public final Object interpolateValue(double id, double[] keytimes, Object[] endpoints) {
        Point from = (Point) endpoints[0];
        Point to = (Point) endpoints[1];
        // The int cast truncates each interpolated coordinate, and only keytimes[0..1] and
        // endpoints[0..1], which must be Points, are read.
        int x = (int) interpolate(id, keytimes[0], keytimes[1], from.x, to.x);
        int y = (int) interpolate(id, keytimes[0], keytimes[1], from.y, to.y);
        return new Point(x, y);
    }

    // parses the curve control points: curves separated by ';', each holding two points as four space-separated ints
    public final Point[][] getCurvePoints() {
        String curves = getAttribute("curveCtrlPoints");
        // Returns null when the attribute is empty or any curve is malformed, printing and
        // swallowing the exception. Example: "0 0 10 10;5 5 20 20" gives two rows, [(0,0),(10,10)]
        // and [(5,5),(20,20)].
        if (!curves.equals("")) {
            StringTokenizer curve, point;
            Point startPoint, endPoint;
            Point[][] pts = null;
            try {
                curve = new StringTokenizer(curves, ";");
                pts = new Point[curve.countTokens()][2];
                for (int i = 0; i < pts.length; i++) {
                    point = new StringTokenizer(curve.nextToken(), " ");
                    startPoint = new Point(Integer.parseInt(point.nextToken()),
                            Integer.parseInt(point.nextToken()));
                    endPoint = new Point(Integer.parseInt(point.nextToken()),
                            Integer.parseInt(point.nextToken()));

                    pts[i][0] = startPoint;
                    pts[i][1] = endPoint;
                }
                return pts;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
