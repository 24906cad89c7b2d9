/*
 * Container for an S-Group element that asks to be unselected on click and passes itself to a view
 * visitor's begin and end calls.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import org.w3c.dom.Document;

/**
 * S-Group element.
 */
public final class SGroup extends SpatialContainer {
  public SGroup(Document document) {
    super(document, "S-Group");
  }

  public final boolean isCliskToUnselectNode() {
    return true;
  }

  /**
   * The visitor must be a ViewVisitor, or the cast throws.
   */
  public final void preVisit(Visitor visitor) {
    ((ViewVisitor)visitor).beginVisit(this);
  }

  public final void postVisit(Visitor visitor) {
    ((ViewVisitor)visitor).endVisit(this);
  }
}
