package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.ArcEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.ArcEventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.ArrayList;

/**
 * Node of a graph holding its incoming and outgoing arcs; a node with an owner element is a child
 * of that parent node and listens to its events.
 */
public abstract class BaseNode extends BaseAttr {

  // Incoming arcs list

  protected ArrayList incoming = null;

  // Outcoming arcs list

  protected ArrayList outgoing = null;

  // List of opened subgraph

  protected ArrayList subGraphs = null;

  // Node name

  protected TextAttr name = null;

  // Level
  protected int level = 0;

  /**
   * Unique per constructed node, taken from the static count; node identity in hasSameUid relies
   * on it.
   */
  protected int uid = 0;

  // Internal attributes manager
  protected ArcEventDispatcher attributes = null;

  // Position of the node

  protected int position = 0;

  protected static int nodeCount = 0;

  public BaseNode() {
    super();
    nodeCount++;

    name = new TextAttr(getOwnerDocument(),
                          "< Default NodeName >");

    subGraphs = new ArrayList(1);
    incoming = new ArrayList(10);
    outgoing = new ArrayList(10);
    attributes = new ArcEventDispatcher();

    // Example: the third BaseNode constructed gets uid 3.
    uid = nodeCount;
  }

  public BaseNode(int pos) {
    this();
    position = pos;
  }

  @Override
  public void destroyNode() {
    name = null;
    if (getParent() != null) {
      // Unregisters this node from its parent's listeners before the link is cleared.
      getParent().addNodeToSubGraph(this);
      reference = null;
    }

    if (subGraphs != null) {
      subGraphs.clear();
      subGraphs = null;
    }

    // Removal of incoming arcs. Note that the real deletion of the arc
    // depends on the garbage collector.
    if (incoming != null) {
      int size = incoming.size();
      for (int i = 0; i < size; i++) {
        AbstractArc arc = (AbstractArc) incoming.get(i);
        arc.destroyNode();
      }
      incoming.clear();
      incoming = null;
    }

    // Removal of outgoing arcs Note that the real deletion of the arc
    // depends on the garbage collector.
    if (outgoing != null) {
      int size = outgoing.size();
      for (int i = 0; i < size; i++) {
        AbstractArc arc = (AbstractArc) outgoing.get(i);
        arc.destroyNode();
      }
      outgoing.clear();
      outgoing = null;
    }

    if (attributes != null) {
      attributes.stopDispatching();
      attributes = null;
    }
  }

  /**
   * BaseNode
   *
   * @param i int
   * @param parent BaseNode
   */
  public BaseNode(int i, BaseNode parent) {
    this(i);

    // The child shares its name attribute source with the parent node.
    name = new TextAttr(parent.getNameNode());

    reference = parent;
    // The parent's dispatcher forwards arc events to this child.
    getParent().attachChild(this);
  }

  private void attachChild(BaseNode child) {
    attributes.addListener(child);
  }

  // ********
  // Setters
  // ********

  public final void setPosition(int pos) {
    position = pos;
  }

  public final void setLevel(int result) {
    level = result;
  }

  /**
   * setName
   *
   * @param result String
   */
  public final void setName(String result) {
    name.setValue(result);
  }

  // ********
  // Getters
  // ********

  public final ArrayList getIncoming() {
    return incoming;
  }

  /**
   * Gets the outgoing arcs.
   *
   * @return ArrayList
   */
  public final ArrayList getOutgoing() {
    return outgoing;
  }

  public final int getGraphPosition() {
    return position;
  }

  public final int getUid() {
    return uid;
  }

  // Level Attribute Getter

  public final int getLevel() {
    return level;
  }

  /**
   * getName
   *
   * @return String
   */
  @Override
  public String getName() {
    return name.getValue();
  }

  public final TextAttr getNameNode() {
    return name;
  }

  public final BaseNode getParent() {
    return (BaseNode) this.reference;
  }

  public final ArrayList getSubGraphs() {
    return subGraphs;
  }

  public final boolean hasSubGraphs() {
    // Throws if called after destroyNode, which sets the list to null.
    if (subGraphs.size() > 0) {
      return true;
    }
    return false;
  }

  public final boolean isLeaf() {
    // True only when the node has no arcs in either direction.
    if ((incoming.size() == 0) && outgoing.size() == 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isReference() {
    if (reference == null) {
      return true;
    }
    return false;
  }

  // Tells whether the given node can be reached through outgoing arcs.
  public final boolean reaches(BaseNode node) {
    // Searches the targets of outgoing arcs, taking the last buffered node each time, so it
    // follows a depth-first order.
    ArrayList index;

    // Buffer

    ArrayList level;

    BaseNode nodeIndex;

    level = ApplicationManager.defaultSize.obtain();

    for (int i = outgoing.size() - 1; i >= 0; i--) {
      nodeIndex = ( (AbstractArc) outgoing.get(i)).end;
      if (!nodeIndex.hasSameUid(node)) {
        level.add(0, nodeIndex);
      } else {
        // Early returns clear the buffer but do not release it to the pool.
        level.clear();
        return true;
      }
    }

    // No visited set is kept, so a cycle not containing the target makes this loop forever.
    while (!level.isEmpty()) {
      // we take the last element of the buffer.
      nodeIndex = (BaseNode) level.get(level.size() - 1);
      level.remove(level.size() - 1);

      // Store the outgoing arcs of this element in the test
      // variable.
      index = nodeIndex.getOutgoing();

      // we add all the targets of these arcs in the buffer.
      for (int i = index.size() - 1; i >= 0; i--) {
        nodeIndex = ( (AbstractArc) index.get(i)).end;
        if (!nodeIndex.hasSameUid(node)) {
          level.add(0, nodeIndex);
        } else {
          level.clear();
          return true;
        }
      }
    }

    ApplicationManager.defaultSize.release(level);
    return false;
  }

  public final boolean hasSameUid(BaseNode index) {
    if (index == null) {
      return false;
    }

    // Nodes are equal by uid, not by reference.
    if (uid == (index.getUid())) {
      return true;
    }
    return false;
  }

  // ********************
  // Methods
  // ********************

  public final void nodeModified() {
    ErrorDisplay.traceMessage(this, "NodeModified", 0,
                              "Not yet implemented");
  }

  // ********************
  // Children methods
  // ********************

  // Add incoming and outgoing arcs

  public final void addIncoming(AbstractArc arc) {
    incoming.add(arc);
  }

  public final void addIncoming(ArcEvent ev) {
    addIncoming(ev.arc);
  }

  public final void addOutgoing(AbstractArc arc) {
    outgoing.add(arc);
  }

  public final void addOutgoing(ArcEvent ev) {
    addOutgoing(ev.arc);
  }

  public final void insertOutgoing(AbstractArc index, int i) {
    // Shifts later arcs right; i must be between 0 and the current size.
    outgoing.add(i, index);
  }

  // Remove incoming and outgoing arcs

  public final void removeIncoming(AbstractArc index) {
    try {
      // Removes the first equal arc only; a missing arc is ignored.
      incoming.remove(index);
    } catch (java.lang.NullPointerException ex) {}
  }

  public final void removeIncoming(ArcEvent ev) {
    removeIncoming(ev.arc);
  }

  public final void removeOutgoing(AbstractArc index) {
    try {
      outgoing.remove(index);
    } catch (java.lang.NullPointerException ex) {}
  }

  public final void removeOutgoing(ArcEvent ev) {
    removeOutgoing(ev.arc);
  }

  public final void addSubGraph(SubGraph sg) {
    subGraphs.add(sg);
  }

  public final void addNodeToSubGraph(BaseNode node) {
    attributes.removeListener(node);
  }

  // Utility
  @Override
  public void unSynchronize() {
    ErrorDisplay.traceMessage(this, "unSynchronize", 0,
                              "Not yet implemented yet");

  }
}
