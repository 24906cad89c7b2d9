/*
 * Timeline segment whose layout, media release and refresh run only while enabled is true.
 * activateChildren sets enabled back to true before visiting the children.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import org.w3c.dom.Document;

public final class TimeLineSwitch extends TimelineSegment {
  boolean enabled = true;

  public TimeLineSwitch(Document doc) {
    super(doc);
  }

  @Override
  public final int getHeight() {
    // A quarter of the row scale; for example, 10 pixels at a scale of 40.
    return getScale() / 4;
  }

  @Override
  public final int getLeft() {
    return (new Double(getStartX())).intValue();
  }

  @Override
  public final int getTop() {
    // Places the segment 4 pixels below the top of its row.
    return getBaseOffset() + 4;
  }

  @Override
  public final int getWidth() {
    return (int) getDuration();
  }

  @Override
  protected final void layoutAt(int rownum) {
    if (enabled) {
      super.layoutAt(rownum);
    }
  }

  @Override
  protected final void releaseMedia() {
    if (enabled) {
      super.releaseMedia();
    }
  }

  @Override
  public final void refresh() {
    if (enabled) {
      super.refresh();
    }
  }

  @Override
  final void activateChildren() {
    enabled = true;
    super.activateChildren();
  }
}
