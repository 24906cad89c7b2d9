package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.util.Vector;

/**
 * Group of arcs and their end nodes; the first arc defines the subgraph's start and end nodes.
 */
public final class SubGraph extends BaseAttr {

  // Arcs list
  public Vector arcs = null;

  // Subgraph nodes list
  public Vector nodes = null;

  // Subgraph name
  public String name = "< default SubGraph Name >";

  // Subgraph serial number
  private static int serialCounter = 0;

  public int serial = 0;

  public SubGraph(AbstractArc firstArc) {
    // Increase the internal serial number
    serial = ++serialCounter;

    nodes = new Vector(10, 10);

    // Adds the two extremities of the given arc.

    addNode(firstArc.begin);
    addNode(firstArc.end);

    arcs = new Vector(5, 10);
    arcs.addElement(firstArc);

    name = firstArc.getName();
    // The arc points back to this subgraph, so an arc belongs to one subgraph at a time.
    firstArc.subGraph = this;
  }

  /**
   * Sets the start node of the subgraph.
   *
   * @param index start node.
   */
  public final void setStartNode(BaseNode index) {
    // Moves the first arc's begin without updating the node's arc lists or this node list.
    getFirstArc().begin = index;
  }

  /**
   * Sets the end node of the subgraph.
   *
   * @param index end node.
   */
  public final void setEndNode(BaseNode index) {
    getFirstArc().end = index;
  }

  public final void addFirstArc(AbstractArc index) {
    if (index != null) {
      // The new arc becomes the first one, so it now defines the start and end nodes.
      arcs.removeElement(index);
      arcs.insertElementAt(index, 0);
    } else {
      ErrorDisplay.reportErrorFor(this, "setFirstArc",
                              14, 6, "", false);
    }
  }

  public final BaseNode getStartNode() {
    return getFirstArc().begin;
  }

  public final BaseNode getEndNode() {
    return getFirstArc().end;
  }

  public final AbstractArc getFirstArc() {
    // Throws if the arc list is empty.
    return (AbstractArc) arcs.firstElement();
  }

  public final int getSerial() {
    return serial;
  }

  @Override
  public final String getName() {
    return name;
  }

  /**
   * Add an arc in the subgraph.
   *
   * @param index subgraph arc to add.
   */
  public final void addArc(AbstractArc index) {
    // Duplicates and null are ignored.
    if ( (index != null) && (!arcs.contains(index))) {
      arcs.addElement(index);
      addNode(index.begin);
      addNode(index.end);
      index.subGraph = this;
    }
  }

  /**
   * Adds a node in the subgraph.
   *
   * @param index Generic node to add.
   */
  public final void addNode(BaseNode index) {
    if ( (index != null) && (!nodes.contains(index))) {
      nodes.addElement(index);
      index.addSubGraph(this);
    }
  }

  /**
   * removeNode
   *
   * @param index BaseNode
   * @throws GraphException
   */
  public final void removeNode(BaseNode index) throws GraphException {

    // A node not present is an error here, unlike the silent removal of arcs on nodes.
    if (!nodes.removeElement(index)) {
      throw new GraphException(
          "[Graphs.SubGraphBase] Try to remove an inexistant node in a subgraph");
    }
  }
}
