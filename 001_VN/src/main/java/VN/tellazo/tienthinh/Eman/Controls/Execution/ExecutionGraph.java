/*
 * Holds the runtime copy of a model Graph. Its factory methods create ExecutionList nodes and
 * ExecutionEdge arcs, giving new edges a zero duration. The TraversalHandler callbacks keep the
 * copy aligned with the model as graph events arrive, finding local counterparts by comparing each
 * local node's or arc's reference, by identity, with the model object. onEventEnd detaches an arc,
 * onEventBegin removes a node, and onEventStart links matched arcs at a node.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.GraphEvent;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.GraphHolder;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.TraversalHandler;

import java.util.ArrayList;
import java.util.Vector;

public final class ExecutionGraph
  extends Graph
  implements EmanFlags, TraversalHandler, GraphHolder
{
  public ExecutionGraph() {}
  
  protected ExecutionGraph(Graph graph, ResolvableElement element)
  {
    super(graph, element);
  }
  
  public final synchronized void refreshObjects()
  {
    // Every node is assumed to be an ExecutionList, as createNode makes them; each one is cleared
    // before the graph resets.
    Vector nodes = getNodes();
    for (int i = 0; i < nodes.size(); i++) {
      ((ExecutionList)nodes.elementAt(i)).clear();
    }
    reset();
  }
  
 @Override
 public final Arc2 addEdge(GraphNode from, GraphNode to)
  {
    ExecutionEdge edge = new ExecutionEdge(nextArcId(), from, to);
    // New edges start with a zero duration.
    edge.setDuration(Duration2.zeroDuration());
    addArc(edge);
    return edge;
  }
  
  @Override
  public final Arc2 addTimedEdge(ResolvableElement element, GraphNode from, GraphNode to)
  {
    Arc2 edge = new ExecutionEdge(nextArcId(), element, from, to);
    edge.setDuration(Duration2.zeroDuration());
    addArc(edge);
    // The element is attached to the edge only after the arc has been added to the graph.
    edge.setDocument(element);
    return edge;
  }
  
 @Override
 public final GraphNode createNode()
  {
    ExecutionList node = new ExecutionList(nextNodeId());
    addNode(node);
    return node;
  }
  
  @Override
  public final Arc2 processEdge(Arc2 arc, GraphNode from, GraphNode to)
  {
    // Copies a model arc into this graph, with the graph's owner as the edge's element.
    ExecutionEdge edge = new ExecutionEdge(nextArcId(), (Arc)arc, owner, from, to);
    addArc(edge);
    return edge;
  }
  
  @Override
  public final GraphNode createNode(GraphNode reference)
  {
    ExecutionList node = new ExecutionList(nextNodeId(), reference);
    addNode(node);
    return node;
  }
  
 @Override
 public final void onEventEnd(GraphEvent event)
  {
    Arc2 modelArc = event.getArc();
    Vector arcs = getArcs();
    for (int i = 0; i < arcs.size(); i++)
    {
      Arc2 arc = (Arc2)arcs.get(i);
      // Only the first local arc mirroring the event's arc is detached.
      if (modelArc == arc.getReference())
      {
        detachArc(arc);
        break;
      }
    }
  }
  
  @Override
  public final void onEventBegin(GraphEvent event)
  {
    GraphNode node = event.getNode();
    // The node is removed only if a local counterpart exists; unknown model nodes are ignored.
    if ((node = findNode(node)) != null) {
      removeNode(node);
    }
  }
  
  @Override
  public final void onEventStart(GraphEvent event)
  {
    GraphNode node = findNode(event.getNode());
    ArrayList modelArcs = event.nodeList;
    Vector arcs = getArcs();
    ArrayList nodeListArcs = new ArrayList();
    if (modelArcs != null) {
      // Each model arc is matched against every local arc, so a model arc mirrored twice
      // contributes both copies.
      for (int i = 0; i < modelArcs.size(); i++)
      {
        Arc2 modelArc = (Arc2)modelArcs.get(i);
        for (int j = 0; j < arcs.size(); j++)
        {
          Arc2 arc = (Arc2)arcs.get(j);
          if (modelArc == arc.getReference()) {
            nodeListArcs.add(arc);
          }
        }
      }
    }
    modelArcs = event.arcList;
    ArrayList arcListArcs = new ArrayList();
    if (modelArcs != null) {
      for (int i = 0; i < modelArcs.size(); i++)
      {
        Arc2 modelArc = (Arc2)modelArcs.get(i);
        for (int j = 0; j < arcs.size(); j++)
        {
          Arc2 arc = (Arc2)arcs.get(j);
          if (modelArc == arc.getReference()) {
            arcListArcs.add(arc);
          }
        }
      }
    }
    // Linking needs the node and at least one match in each list: 2 matched node-list arcs and 0
    // matched arc-list arcs link nothing.
    if ((node != null) && (nodeListArcs.size() > 0) && (arcListArcs.size() > 0)) {
      linkArcs(nodeListArcs, arcListArcs, node);
    }
  }
  
 // Finds the node of this graph that mirrors the given model node
 private GraphNode findNode(GraphNode modelNode)
  {
    // Linear search that returns the first node whose reference is the model node, or null.
    Vector nodes = getNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      GraphNode node = (GraphNode)nodes.get(i);
      if (modelNode == node.getReference()) {
        return node;
      }
    }
    return null;
  }
}
