/*
 * Concrete arc linking two graph nodes, built in one of three ways. The plain constructor
 * registers the arc in its start node's outgoing list and its end node's incoming list. The
 * document constructor runs the plain one, then takes the label from the document's "Ref"
 * attribute and the duration from "DurPref". The parent-arc constructor mirrors an arc of an
 * enclosing graph: it synchronizes the document and registers each end only when that node's
 * parent matches the parent arc's end. updateBegin and updateEnd repoint the ends from node
 * events.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListListener;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.NodeEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.NodeEventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;

public class BaseArc extends AbstractArc implements NodeListListener,
    ServerModeSettings, MediaTypes {

  static int nameCounter = 0;

  // ---------------------------------------------------------------------------
  // Constructors
  //

  /**
   * Constructor
   *
   * @param number int Arc serial number
   * @param start BaseNode Start node
   * @param end BaseNode End node
   */
  public BaseArc(int number, BaseNode start, BaseNode end) {
    // Runs the protected constructor, whose zero duration is replaced again further down.
    this();
    // The static counter is shared by every arc constructor, so each arc built here gets a new
    // group id (1, 2, 3, ...) and isSameGroup matches it with no other freshly built arc.
    groupId = ++idCounter;
    serial = number;
    label = new TextAttr(getOwnerDocument(), "< Default ArcName >");
    begin = start;
    this.end = end;
    // Registration on both ends is what makes the arc reachable through BaseNode.reaches and
    // getOutgoing.
    begin.addOutgoing(this);
    this.end.addIncoming(this);
    document = null;
    duration = Duration2.zeroDuration();
    // With 1233, isBackward returns true and isForward returns false.
    state = 1233;
    new NodeEventDispatcher();
  }

  /**
   * Constructor
   *
   * @param number int
   * @param docRef EmanNode Document reference
   * @param start BaseNode Start node
   * @param end BaseNode End node
   */
  public BaseArc(int number, EmanNode docRef, BaseNode start, BaseNode end) {
    // The arc is already registered with both nodes before the document-specific fields below
    // overwrite label, state and duration.
    this(number, start, end);

    document = docRef;
    if (document != null) {
      label = new TextAttr( (BaseAttr) document.
                             getAttributeNode("Ref"));
      // State 1230 is the only value for which isForward returns true.
      state = EmanDocument.isUnstructuredTimedOrSpatial(docRef) ? 1230 : 1231;
      // Creating the duration associated with the arc
      document.getAttributeNode("DurPref");
      document.getAttributeNode("DurPref");
      Duration2 tmp = new Duration2( (IntAttr) document.
                                   getAttributeNode("DurPref"));
      duration = tmp;
    } else {
      state = 1236;
    }
  }

  /**
   * Constructor
   *
   * @param number int
   * @param parentArc AbstractArc
   * @param docRef EmanNode
   * @param begin BaseNode
   * @param end BaseNode
   */
  public BaseArc(int number, AbstractArc parentArc, EmanNode docRef,
                 BaseNode begin, BaseNode end) {
    // Unlike the other constructors, this path does not register the arc with any node up front;
    // that happens below only when the parents match.
    this();
    // A non-null reference makes isReference return false for this arc.
    reference = parentArc;
    groupId = ++idCounter;
    serial = number;
    state = parentArc.state;
    // Set the source document
    if (docRef != null) {
      if (parentArc.document != null) {
        document = (EmanNode) parentArc.document.getSynchronizedNode(docRef.
                                                           getOwnerDocument());
      }
    }
    // When document stays null, the attribute lookup throws and the catch builds a numbered
    // default label, for example "< Default Arc Name >0" for the first fallback.
    BaseAttr att;
    try {
      att = ( (BaseAttr) document.getAttributeNode("Name"));
      label = new TextAttr(att);
    } catch (java.lang.NullPointerException ex) {
      label = new TextAttr(getOwnerDocument(),
                             "< Default Arc Name >" + nameCounter++);
    }
    // On a parent mismatch the node is still stored as begin but is not given the arc as outgoing,
    // and an error is reported without stopping construction.
    if (begin.getParent().hasSameUid(parentArc.begin)) {
      this.begin = begin;
      begin.addOutgoing(this);
    } else {
      this.begin = begin;
      ErrorDisplay.reportErrorFor(this,
                              "BaseArc (int, arc,doc,node,node)",
                              14, 1,
                              "Ids= " + begin.getGraphPosition() + " " +
                              parentArc.begin.getGraphPosition(), false);
    }
    if (end == null) {
      ErrorDisplay.reportErrorFor(this,
                              "BaseArc (int, arc,doc,node,node)",
                              14, 3, "", false);
    }

    if (end.getParent().hasSameUid(parentArc.end)) {
      this.end = end;
      end.addIncoming(this);
    } else {
      this.end = end;
      ErrorDisplay.reportErrorFor(this,
                              "BaseArc (int, arc,doc,node,node)",
                              14, 2,
                              "Ids= " + end.getGraphPosition() + " " +
                              parentArc.end.getGraphPosition(), false);
    }
    // Only the preferred value of the parent's duration is carried into a new Duration2.
    Duration2 result = parentArc.duration;
    Duration2 durElement = new Duration2(result.getPref());
    duration = durElement;
  }

  /**
   * Leaves label, begin, end and document null; only the duration is set.
   */
  protected BaseArc() {
    duration = Duration2.zeroDuration();
  }

  public final void reportModified() {
    ErrorDisplay.traceMessage(this, "ArcModified", 0,
                              "Not yet implemented");
  }

  // ********
  // Methods
  // ********

  public final void updateBegin(NodeEvent e) {
    // Only the arc's own link changes; the old and new nodes' arc lists are left as they are.
    begin = e.node;
  }

  public final void updateEnd(NodeEvent e) {
    end = e.node;
  }
}
