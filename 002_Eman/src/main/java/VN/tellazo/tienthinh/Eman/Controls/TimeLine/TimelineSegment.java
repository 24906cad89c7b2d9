/*
 * Represents one bar on the timeline. The bar is as wide as its duration, is its scale minus 2
 * tall, and is drawn as a four-corner polygon by a shape player. createMedia builds the shape from
 * the current size and position and labels it with the reference's label, or with its ID when the
 * label is empty. refresh and attachMedia later move and resize that player to follow layout
 * changes, and setYOffset picks the fill colour for each level.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiShapeMediaPlayer;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TimelineSegment extends TimeLineNode {

  public TimelineSegment(Document pOwnerDocument) {
    super(pOwnerDocument);
  }

  @Override
  public int getWidth() {
    // The duration is truncated to an int, so 12.9 gives a 12-pixel bar.
    return (int) getDuration();
  }

  @Override
  public int getHeight() {
    // Every branch gives getScale() minus 2, so a scale of 25 yields 23.
    if (getTemporalRef().getReference() != null) {
      if (((Element) getTemporalRef().getReference()).getAttribute("SegmentType").equals("Transition"))
        return getScale() - 2;
      else
        return getScale() - 2;
    }

    return getScale() - 2;
  }

  @Override
  public int getLeft() {
    // Truncates toward zero, so a start of 10.7 places the bar at 10.
    return new Double(getStartX()).intValue();
  }

  @Override
  public int getTop() {
    return getBaseOffset();
  }

  @Override
  public final TimeLineMedia createMedia() {
    TimeLineEntryShape vShape = new TimeLineEntryShape(this.getOwnerDocument(), this);
    VmsiShapeMediaPlayer vSMP = (VmsiShapeMediaPlayer) vShape.createPlayer();
    // The outline comes from getPoints, which reads getWidth and getHeight at this moment, so
    // later size changes need refresh.
    vSMP.setListOfPoints(getPoints());
    vSMP.setLocation(getLeft(), getTop());
    vSMP.Realize();

    String sText = getTemporalRef().getAttribute("label");
    if (sText
        .equals(""))
      sText = getTemporalRef().getID();

    vSMP.setText(sText, 3);
    vSMP.enabledEvent();
    return vShape;
  }

  @Override
  protected final void onAttach() {
    if (getMediaPart() != null) {
      String sText = getTemporalRef().getAttribute("label");

      if (sText
          .equals(""))
        sText = getTemporalRef().getID();

      ((VmsiShapeMediaPlayer) getMediaPart().getPlayer()).setText(sText, 3);
    }
  }

  @Override
  protected final void onChange(int flags, boolean isIndefinite) {
    if (getMediaPart() != null) {
      ((VmsiShapeMediaPlayer) getMediaPart().getPlayer()).updateIndefiniteAttr(flags, isIndefinite);
      setYOffset(0);
    }
  }

  @Override
  public void refresh() {
    if (getMediaPart() != null) {
      getMediaPart().getPlayer().MoveTo(getLeft(), getTop());
      getMediaPart().getPlayer().setSize(getWidth(), getHeight());
    }
  }

  protected final Color getColor() {
    // Checked in priority order: sub-interval orange, special gray, MovingRegion light green,
    // Transition peach, otherwise green. Afterwards, an indefinite Duration overrides all of these
    // with translucent green (alpha 175).
    Color vColor = greenColor;

    if (this.getTemporalRef() instanceof SubInterval) {
      vColor = orangeColor;
    } else if (this.getTemporalRef().isSpecial()) {
      vColor = grayColor;
    } else if ((timing != null) && timing.getAttribute("SegmentType").equals("MovingRegion")) {
      vColor = lightGreen;
    } else if ((timing != null) && timing.getAttribute("SegmentType").equals("Transition")) {
      vColor = peachColor;
    }
    if (this.getTemporalRef().getAttribute("Duration").equals("indefinite")) {
      vColor = transparentGreen;
    }

    return vColor;
  }

  @Override
  protected final void setYOffset(int plevel) {
    super.setYOffset(plevel);
    VmsiShapeMediaPlayer vSMP;
    Color vC;

    switch (plevel) {
      case 0: {
        // With timing set the colour comes from getColor; otherwise IDs containing
        // "Interval_" use getColor, and the rest are pale yellow with a transition or bright green
        // without.
        if (timing != null) {
          vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
          timing.getMediaType();
          vC = getColor();
        } else {
          if (getTemporalRef().getID().indexOf("Interval_") != -1) {
            vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
            vC = getColor();
          } else {
            if (getTemporalRef().hasTransition()) {
              vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
              vC = paleYellow;
            } else {
              vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
              vC = brightGreen;
            }
          }
        }

        break;
      }
      case 1:
        vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
        vC = new Color(0, 0, 255);
        break;
      case 2:
        vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
        vC = new Color(0, 180, 0);
        break;
      case 3:
        vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
        vC = new Color(0, 255, 0);
        break;
      case 4:
        vSMP = ((VmsiShapeMediaPlayer) getMediaPart().getPlayer());
        vC = new Color(255, 0, 0);
        break;
      default:
        return;
    }

    vSMP.setColor(vC);
  }

  @Override
  final boolean isLocked() {
    return false;
  }

  @Override
  protected final void updateChildren() {
    // Children are updated only when this segment has a player, and only after its shape has been
    // refreshed.
    if (getMediaPart() != null) {
      ((VmsiShapeMediaPlayer) getMediaPart().getPlayer()).shapeRefresh();
      super.updateChildren();
    }
  }

  @Override
  final void attachMedia() {
    // Moves only when the left edge differs; a change in top alone does not trigger a move.
    if ((getMediaPart() != null) && (getMediaPart().getPlayer().getLeft() != getLeft())) {
      getMediaPart().getPlayer().MoveTo(getLeft(), getTop());
    }
    // The width check allows for one extra pixel on the player, so a player exactly getWidth wide
    // is still resized.
    if ((getMediaPart() != null) && (getMediaPart().getPlayer().getWidth() != getWidth() + 1)) {
      getMediaPart().getPlayer().setSize(getWidth(), getHeight());
    }
  }

  static Color grayColor = new Color(210, 210, 210);
  static Color greenColor = new Color(168, 225, 168);
  static Color transparentGreen = new Color(168, 225, 168, 175);
  static Color orangeColor = new Color(208, 124, 0);
  static Color lightGreen = new Color(209, 255, 164);
  static Color peachColor = new Color(255, 221, 187);
  static Color paleYellow = new Color(255, 255, 180);
  static Color brightGreen = new Color(0, 255, 0);

  /**
   * Lists the corners clockwise from the player's location: (0,0), (w,0), (w,h), (0,h). A width of
   * 40 and a height of 23 give 0,0,40,0,40,23,0,23.
   */
  public final int[] getPoints() {
    int[] xyPoints = new int[8];
    xyPoints[0] = 0;
    xyPoints[1] = 0;
    xyPoints[2] = getWidth();
    xyPoints[3] = 0;
    xyPoints[4] = getWidth();
    xyPoints[5] = getHeight();
    xyPoints[6] = 0;
    xyPoints[7] = getHeight();

    return xyPoints;
  }

}
