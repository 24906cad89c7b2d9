package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.GraphEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.GraphFactory;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.SubGraphBuilder;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A graph of nodes and arcs; a reference graph (no owner) holds its own elements, while a subgraph
 * forwards creation calls to its owner graph.
 */
public class BaseGraph extends BaseGraph2
    implements GraphFactory, MediaTypes {

  public BaseGraph() {
    super();
    setNodeName("Graph");
    // Each graph takes the next instance number as its offset, used in its locator text.
    offset = ++instanceCount;

    EventDispatcher local = new EventDispatcher();
    attributes = local;

    locator = new TextAttr(getOwnerDocument(), "graph");

    level = 1;

    // Both lists start with room for 20 and grow by 20 at a time.
    nodes = new Vector(20, 20);
    arcs = new Vector(20, 20);

    // Creating the generic dummy arc between the begin and end nodes
    startNode = getFirstNode();
    // Every new graph starts with a Begin node, an End node and one zero-duration arc between
    // them.
    startNode.setName("Begin");

    endNode = getFirstNode();
    endNode.setName("End");

    AbstractArc arc = createArcBetween(null, startNode, endNode);
    arc.setDuration(Duration2.zeroDuration());
    // State is forced to 1232 after construction, overriding the 1233 or 1236 set by BaseArc.
    arc.state = 1232;
  }

  // ---------------------------------------------------------------------------
  // Constructor
  //

  // The "Generic" graph is described by two nodes (begin and end) and only
  // one dummy arc.
  //
  // A graph built from a parent graph is a subgraph whose nodes and arcs are
  // taken from the parent graph.

  public BaseGraph(EmanNode doc) {
    this();
    // For basic documents
    document = doc;


    TemporalElement elem = (TemporalElement) document;
    // The dummy arc is the first outgoing arc of the start node, created by the no-argument
    // constructor.
    AbstractArc arc = (AbstractArc) startNode.getOutgoing().get(0);

    if (doc != null) {
      arc.state = 1232;
      arc.setDocument(elem);
      Duration2 l;
      IntAttr tmp = (IntAttr) elem.getAttributeNode("DurPref");
      l = arc.duration;
      // Rebinds the arc's duration to the document's DurPref attribute instead of the copy made in
      // setDocument.
      l.setPref(tmp);
      locator = new TextAttr(getOwnerDocument(),
          (doc.getID() + " " + offset));
    } else {
      arc.setDuration(Duration2.zeroDuration());
    }

  }

  public BaseGraph(Graph parentGraph, EmanNode doc) {
    this();
    EmanNode graphDoc;

    if (parentGraph != null) {
      // Setting the owner makes isReference false, so later node and arc creation is forwarded to
      // the parent.
      reference = (BaseGraph) parentGraph;
      ((BaseGraph) getOwner()).setOwnerElement(this);
      // Takes a second instance number, so this subgraph's offset differs from the one taken in
      // the no-argument constructor.
      offset = ++instanceCount;
      try {
        graphDoc = parentGraph.getDocument();
        locator = new TextAttr(getOwnerDocument(),
            (graphDoc.getAttribute("ID") + " " + offset));
      } catch (NullPointerException ex) {
        // A parent without a document falls back to the plain "graph" locator.
        locator = new TextAttr(getOwnerDocument(), "graph");
      }
      document = doc;
      // Replaces the lists filled with the parent's boundary nodes, so the builder starts from
      // empty lists.
      nodes = new Vector(20, 20);
      arcs = new Vector(20, 20);

      SubGraphBuilder builder = new SubGraphBuilder();
      builder.buildSubGraphs(this, parentGraph);
    }

  }

  // ---------------------------------------------------------------------------
  // Graph Management
  //

  @Override
  public void destroyNode() {
    // Unregisters from the owner first so the owner stops sending events to a graph being
    // destroyed.
    if (reference != null) {
      ((BaseGraph) getOwner()).removeSubGraph(this);
      reference = null;
    }

    if (attributes != null) {
      attributes.dispose();
      attributes = null;
    }

    // Nodes and arcs removal.
    if (nodes != null) {
      // Size is read once; node destruction is assumed not to shrink this list during the loop.
      int size = nodes.size();
      for (int i = 0; i < size; i++) {
        BaseNode node = (BaseNode) nodes.get(i);
        node.destroyNode();
      }
      nodes.clear();
      nodes = null;
    }
    if (arcs != null) {
      int size = arcs.size();
      for (int i = 0; i < size; i++) {
        AbstractArc arc = (AbstractArc) arcs.get(i);
        arc.destroyNode();
      }
      arcs.clear();
      nodes = null;
    }

    startNode = null;
    endNode = null;
    super.destroyNode();
  }

  @Override
  public EmanNode Extend() {
    return null;
  }

  // ********
  // Arcs
  // ********

  public final void reportModified() {
    ErrorDisplay.traceMessage(this, "GraphModified", 0,
                              "Not yet implemented");
  }

  // Registers the given subgraph as a listener of this graph.
  public final void setOwnerElement(BaseGraph g) {
    attributes.addListener(g);
  }

  // Uses the given node as start or end node when its parent is the start
  // or end node of the owner graph.
  public final void updateBoundaryNode(BaseNode node) {
    BaseNode parent = node.getParent();
    if (parent.hasSameUid(getOwner().getStartNode())) {
      startNode = node;
      return;
    }
    if (parent.hasSameUid(getOwner().getEndNode())) {
      endNode = node;
    }
  }

  public final void changeAbsoluteInstant(BaseNode node, AbstractArc arcRef,
                                          AbstractArc newArc) {
    // If the reference arc ends at the node, the node is fused with the new arc's end and the
    // reference arc is rerouted to end at the new arc's begin.
    if (arcRef.end == node) {
      try {
        fuseNodes(node, newArc.end);
      } catch (GraphException ex) {
        ex.printStackTrace();
        System.out.println(
            "ERROR: changeAbsoluteInstant : IOGraphException => " + ex);
      }
      node.removeOutgoing(arcRef);
      arcRef.end = newArc.begin;
      newArc.begin.addOutgoing(arcRef);

    } else {

      if (arcRef.begin == node) {
        System.out.println("[BaseGraph] changeAbsoluteInstant Begin");
        // Taken before rerouting, since inserting at index 1 keeps this arc at index 0.
        AbstractArc arc = (AbstractArc) newArc.end.getOutgoing().get(0);

        try {
          fuseNodes(node, newArc.begin);
        } catch (GraphException ex) {
          ex.printStackTrace();
          System.out.println("IOGraphException ERROR: "
              + "changeAbsoluteInstant : IOGraphException => " + ex);
        }

        node.removeOutgoing(arcRef);
        arcRef.begin = newArc.end;
        // Inserted at position 1 so the original first outgoing arc stays first until it is
        // removed below.
        newArc.end.insertOutgoing(arcRef, 1);
        newArc.end.removeOutgoing(arc);

      } else {
        System.out.println("[BaseGraph]changeAbsoluteInstant Error");
      }
    }
  }

  /**
   * Creates a new Arc instance.
   */
  public final AbstractArc createArc(EmanNode result) {
    Graph parentGraph = getOwner();
    AbstractArc baseGraphArc, baseGraphEdge;
    // Only a reference graph builds arcs; a subgraph delegates the whole request to its owner.
    if (isReference()) {

      BaseNode startNode, endNode;

      // Creation of the two new nodes linked to the graph bounds

      startNode = getFirstNode();
      endNode = getFirstNode();

      // The new arc is framed between the graph bounds by two zero-duration arcs: Begin to new
      // start, and new end to End.
      baseGraphArc = connectNodes(getStartNode(), startNode);
      baseGraphArc.setDuration(Duration2.zeroDuration());
      baseGraphEdge = connectNodes(endNode, getEndNode());
      baseGraphEdge.setDuration(Duration2.zeroDuration());


      return createArcBetween(result, startNode, endNode);
    }
    return parentGraph.createArc(result);
  }

  public AbstractArc connectNodes(BaseNode node1, BaseNode node2) {
    AbstractArc result;
    Graph parentGraph = getOwner();

    // In a reference graph the arc index is the current arc count, so serials follow creation
    // order.
    if (isReference()) {
      // Get the number of the new AbstractArc
      int index = getArcCount();

      // Creates the new AbstractArc and ad it to the list of Arcs.
      BaseArc arc = new BaseArc(index, node1, node2);
      arc.setDuration(Duration2.zeroDuration());
      addArc(arc);
      result = arc;

    } else {

      // If nodes aren't on parent graph level
      if (!node1.isReference()) {
        // Nodes of a subgraph are replaced by their parent nodes so the arc is created at the
        // owner level.
        node1 = node1.getParent();
      }

      if (!node2.isReference()) {
        node2 = node2.getParent();
      }

      result = parentGraph.connectNodes(node1, node2);
    }

    return result;

  }

  /**
   * Creates a new Arc instance.
   *
   * @param doc Document associate with the Arc to create
   * @param startNode Start node of the new Arc
   * @param endNode End node of the new Arc
   * @return the new arc
   */
  public AbstractArc createArcBetween(EmanNode doc,
                                                BaseNode startNode,
                                                BaseNode endNode) {

    if (isReference()) {
      int index = getArcCount();
      AbstractArc arc = new BaseArc(index, doc,
          startNode, endNode);

      addArc(arc); // Add the arc to the arcs list

      // setDocument runs after the arc is listed, replacing the duration with one read from
      // DurPref when doc is non-null.
      arc.setDocument(doc);
      if (doc != null) {
        arc.setLabel(doc.getID());
      }
      return arc;

    } else {
      Graph parentGraph = getOwner();

      // Check if new nodes aren't on parent graph level
      if (!startNode.isReference()) {
        startNode = startNode.getParent();
      }
      if (!endNode.isReference()) {
        endNode = endNode.getParent();
      }

      return parentGraph.createArcBetween(doc, startNode, endNode);
    }
  }

  // Creates a new arc between the two nodes in this graph.
  public final AbstractArc linkNodes(BaseNode node1, BaseNode node2) {
    // Unlike connectNodes, this always adds to this graph, even when it is a subgraph.
    int index = getArcCount();
    BaseArc arc = new BaseArc(index, node1, node2);
    addArc(arc);
    return arc;
  }

  /**
   * updateArcs
   *
   * @param begin ArrayList
   * @param end ArrayList
   * @param index BaseNode
   */
  // Moves the given arcs from the index node to a new node.
  public final void updateArcs(ArrayList begin, ArrayList end, BaseNode index) {
    AbstractArc a;
    BaseNode newNode;

    if ((begin.size() == 0) && (begin.size() == 0) && (index == null)) {
      Double.parseDouble("");
    }

    // The arcs are rerouted to a freshly created node: begin-list arcs now end there and end-list
    // arcs now start there.
    newNode = getFirstNode();

    for (int i = 0; i < begin.size(); i++) {
      a = (AbstractArc) begin.get(i);
      a.end = newNode;
      newNode.addIncoming(a);
      index.removeIncoming(a);
    }
    for (int i = 0; i < end.size(); i++) {
      a = (AbstractArc) end.get(i);
      a.begin = newNode;
      newNode.addOutgoing(a);
      index.removeOutgoing(a);
    }

    if (isReference()) {
      // Only a reference graph notifies listeners, with event code 2004 carrying both arc lists.
      attributes.processEvent(new GraphEvent(attributes, index,
          2004, begin, end));
    }
  }

  /**
   * Creates a new Arc instance.
   *
   * @param arc BaseArc
   * @param node1 BaseNode
   * @param node2 BaseNode
   * @return AbstractArc
   */
  public AbstractArc createEdge(AbstractArc arc, BaseNode node1,
                                       BaseNode node2) {
    // Get the number of the new AbstractArc
    int i = getArcCount();

    // Creates the new AbstractArc and ad it to the list of Arcs.
    BaseArc a = new BaseArc(i, (BaseArc) arc, document,
                                node1, node2);
    addArc(a);
    return a;
  }

  public BaseNode createNode(BaseNode n) {
    // Get the number of the new BaseNode
    int i = getNodeCount();

    // Creates the new Node and ad it to the list of Nodes.
    IndexedNode newnode = new IndexedNode(i, n);
    addNode(newnode);

    return (newnode);

  }

  public BaseNode getFirstNode() {
    if (isReference()) {
      // ------------------------
      // Generic temporal frame
      // ------------------------
      // Get the number of the new Node
      int i = getNodeCount();
      // Creates the new Node and ad it to the list of Nodes.
      IndexedNode newnode = new IndexedNode(i);
      addNode(newnode);

      // Listening subgraphs receive event 2000 for each node the reference graph creates.
      attributes.postEvent(newnode, 2000);

      return (newnode);

    } else {
      // ----------------------------
      // Sub graph of temporal frame
      // ----------------------------

      Graph parentGraph = getOwner();
      // A subgraph never owns new nodes itself; they are always created in the top graph.
      return parentGraph.getFirstNode();
    }
  }

  // ---------------------------------------------------------------------------
  // Management Methods
  //

  public final void onGraphEvent(GraphEvent ev) {
    BaseNode n = ev.getNode();
    // Every node added to the owner graph gets a matching child node in this subgraph.
    createNode(n);
  }

  public void onGraphAdded(GraphEvent e) {
  }

  public void onGraphRemoved(GraphEvent e) {
  }

  public void onGraphChanged(GraphEvent e) {
  }

  @Override
  public final void removeArcFromList(AbstractArc n) {
    super.removeArcFromList(n);
    if (isReference()) {
      // Listeners receive event 2003 after an arc is removed, only from a reference graph.
      attributes.processEvent(new GraphEvent(attributes, n, 2003));
    }
  }

  @Override
  public final void removeNodeFromList(BaseNode n) {
    super.removeNodeFromList(n);
    if (isReference()) {
      // Listeners receive event 2002 after a node is removed, only from a reference graph.
      attributes.processEvent(new GraphEvent(attributes, n, 2002));
    }
  }

  public final void removeSubGraph(BaseGraph g) {
    attributes.removeListener(g);
  }

  @Override
  public void unSynchronize() {
    ErrorDisplay.traceMessage(this, "unSynchronize", 0,
                              "Not yet implemented");

  }

}
