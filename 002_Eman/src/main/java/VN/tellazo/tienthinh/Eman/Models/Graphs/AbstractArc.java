package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;

/**
 * Base of all graph arcs: links a begin and an end node and may carry a media document whose
 * DurPref attribute gives the arc duration.
 */
public abstract class AbstractArc extends BaseAttr implements MediaTypes {

  // Serial number counter.

  protected static int idCounter = 0;

  // Arc name

  public TextAttr label = null;

  // GroupId
  public int groupId = 0;

  // Serial number of the arc
  public int serial = 0;

  // Links with the graph nodes
  public BaseNode begin = null;

  /**
   * begin and end must both be set before toString is called, since it reads their uids.
   */
  public BaseNode end = null;

  // State of the arc
  public int state = 0;

  // It indicates if the arc is selected

  public boolean selected = false;

  // Subgraph containing the arc

  public SubGraph subGraph = null;

  // Document associated with the arc.

  public EmanNode document = null;

  // Temporal duration of the associated document

  public Duration2 duration = null;

  @Override
  public String getName() {
    if (document != null) {
      return document.getID();
    } else {
      return "no document";
    }
  }

  // Temporal Duration Getter
  public final int getDurationValue() {
    // Throws if no duration was ever set; BaseArc constructors always set one.
    return duration.getSeconds();
  }

  /**
   * Sets the content.
   *
   * @param doc Represents an media object.
   */
  public final void setDocument(EmanNode doc) {
    // A null document keeps the previous duration object unchanged.
    document = doc;
    if (document != null) {
      document.getAttributeNode("DurPref");
      document.getAttributeNode("DurPref");
      duration =
          new Duration2((IntAttr) document.getAttributeNode("DurPref"));
    }
  }

  public final void setDuration(Duration2 d) {
    // Copies into the existing duration object rather than replacing it, so duration must already
    // be non-null.
    duration.copyFrom(d);
  }

  public final void setLabel(String s) {
    // Requires label to be set first; BaseArc constructors always create one.
    label.setValue(s);
  }

  public final void setDurationValue(int i) {
    duration.setSeconds(i);
  }

  public final boolean isForward() {
    // Only state 1230 counts as forward; any other state, including 1231, is not.
    if (state == 1230) {
      return true;
    }
    return false;
  }

  public final boolean isBackward() {
    if (state == 1233) {
      return true;
    }
    return false;
  }

  public final boolean hasSubGraph() {
    if (subGraph != null) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isReference() {
    // An arc with no owner element is a top-level arc rather than one derived from a parent arc.
    if (reference == null) {
      return true;
    }
    return false;
  }

  public final boolean isSameGroup(AbstractArc arc) {
    // A null argument is never in the same group.
    if (arc != null) {
      if (groupId == arc.groupId) {
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public String toString() {
    String s;
    s = getName() + " " + begin.getUid() + "-" + end.getUid();
    return s;
  }
}
