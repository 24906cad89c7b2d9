/*
 * Models a motion animation whose keyframe values are 2-D points. setValues parses a "x,y;x,y"
 * string into a list of Points. interpolateValues blends two neighbouring points for a given time.
 * getCurvePoints reads pairs of control points from the curveCtrlPoints attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.Point;
import java.util.ArrayList;
import java.util.StringTokenizer;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;

public final class AnimateMotionElement extends AnimateElement implements AnimatedValue {

  @Override
  public final void setValues(String value) {
    // Each ";" segment becomes one Point, so "10,20;30,40" yields (10,20) and (30,40); a
    // non-integer or a segment without its y makes parseInt or nextToken throw out of this method.
    ArrayList valuesAtFrame = new ArrayList();
    StringTokenizer listpar = new StringTokenizer(value, ";");
    while (listpar.hasMoreTokens())  {
      StringTokenizer st = new StringTokenizer(listpar.nextToken(), ",");
      int x = Integer.parseInt(st.nextToken());
      int y = Integer.parseInt(st.nextToken());
      valuesAtFrame.add(new Point(x,y));
    }
    this.values = valuesAtFrame;
  }
  public AnimateMotionElement(org.w3c.dom.Document owner) {
    super(owner, "AnimateMotion");
  }

  public final String getContentType() {
    return "animation/motion";
  }

  public final int getMediaType() {
    return 51;
  }

  public final Object interpolateValues(double time, double[] tlimits, Object[] vlimits) {
      Point t0 = (Point)vlimits[0];
      Point t1 = (Point)vlimits[1];
      // Each coordinate is interpolated on its own between the two time limits, and the cast
      // truncates it to int.
      int x = (int) interpolate(time, tlimits[0], tlimits[1], t0.x, t1.x);
      int y = (int) interpolate(time, tlimits[0], tlimits[1], t0.y, t1.y);
      return new Point(x,y);
  }

  public final Point[][] getCurvePoints() {
    String tcurvePoints = getAttribute("curveCtrlPoints");
    if (!tcurvePoints.equals("")) {
      try {
        // Each ";" segment must hold four space-separated integers forming two points, so "1 2 3
        // 4;5 6 7 8" gives rows {(1,2),(3,4)} and {(5,6),(7,8)}; any parse error is printed and
        // yields null, as does an empty attribute.
        StringTokenizer st = new StringTokenizer(tcurvePoints, ";");
        int nb = st.countTokens();
        Point[][] ctrlpoints = new Point[nb][2];
        for (int i=0; i<nb; i++) {
          StringTokenizer stp = new StringTokenizer(st.nextToken(), " ");
          ctrlpoints[i][0] = new Point(Integer.parseInt(stp.nextToken()),
              Integer.parseInt(stp.nextToken()));
          ctrlpoints[i][1] = new Point(Integer.parseInt(stp.nextToken()),
              Integer.parseInt(stp.nextToken()));
        }
        return ctrlpoints;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
