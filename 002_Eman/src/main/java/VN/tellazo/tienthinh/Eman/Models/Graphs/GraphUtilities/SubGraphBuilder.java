package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.SubGraph;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

/** A factory method of subgraph */
public final class SubGraphBuilder implements ServerModeSettings
{
  /**
   * Copies the nodes and arcs of the graph through the factory.
   * @param factory GraphFactory
   * @param graph Graph
   */
  @SuppressWarnings("unchecked")
public final void buildSubGraphs(GraphFactory factory, Graph graph)
  {
    // tam thoi chi de gioi han 1000 canh
    final Vector subGraphs, nodes;
    final Stack nodeStack;
    BaseNode start, current, target;
    AbstractArc arc, edge;
    int ix, jx, level = 0;
    
    // Both tables are pre-filled with 1000 null slots so setElementAt can write by position; a
    // node position or subgraph serial of 1000 or more throws ArrayIndexOutOfBoundsException.
    nodes = new Vector(1000);
    subGraphs = new Vector(1000);
    nodeStack = new Stack();
		
    if(graph == null) return;
    for(ix = 0; ix < 1000; ix++) // xoa cac gt canh, dinh
      nodes.addElement(null);
    for(ix = 0; ix < 1000; ix++)
      subGraphs.addElement(null);
		
    start = graph.getStartNode();
    // Visited marking works by raising levels: any node whose level is below this value has not
    // been copied in this pass, so each run needs no reset of the graph.
    level = start.getLevel() + 1;
    // Copy cac nut
    current = factory.createNode(start);
    nodes.setElementAt(current, start.getGraphPosition());
    factory.addNode(current);
    // The start node is marked before the loop, so arcs that lead back to it reuse its copy
    // instead of creating a second one.
    start.setLevel(level);
    nodeStack.push(start);
    
    while(!nodeStack.empty())
    {
      current = (BaseNode) nodeStack.pop();
      
      ArrayList outgoing = current.getOutgoing();
      for(jx = 0; jx < outgoing.size(); jx++)
      {
        arc = (AbstractArc) outgoing.get(jx);
        // Khong phai nut vua qua
        target = arc.end;
        // An unvisited end node is copied, registered and marked before its edge is built, so each
        // original node maps to exactly one copy however many arcs reach it.
        if(arc.end.getLevel() < level)
        {
          nodeStack.push(arc.end);
          target = factory.createNode(arc.end);
          nodes.setElementAt(target, arc.end.getGraphPosition());
          factory.addNode(target);
          arc.end.setLevel(level);
        }
        else
          target = (BaseNode) nodes.elementAt(arc.end.getGraphPosition());
        // Begin node, end node
        edge = factory.createEdge
        (
            arc,
            (BaseNode) nodes.elementAt(arc.begin.getGraphPosition()),
            target
        );
        // Runs after createEdge so the subgraph receives the copied edge, not the original arc.
        if(arc.hasSubGraph()) mergeSubGraph(arc, edge, subGraphs);
      }
    }
  }
  
  /**
   * Merge the graph
   * @param oldArc AbstractArc old
   * @param newArc AbstractArc new
   * @param subGraphs the list subgraph
   */
  private void mergeSubGraph(AbstractArc oldArc, AbstractArc newArc, Vector subGraphs)
  {
    SubGraph subGraph = null, temp;
    
    subGraph = oldArc.subGraph;
    if(subGraph == null)
      ErrorDisplay.reportErrorFor
      (
          this,
          "updateSubGraph",
          14,
          7,
          "",
          false
      );
    // The copied subgraphs are indexed by the original subgraph's serial, so every arc sharing one
    // original subgraph ends up in the same copy.
    temp = (SubGraph) subGraphs.elementAt(subGraph.getSerial());
    if(temp == null)
    {
      temp = new SubGraph(newArc);
      subGraphs.setElementAt(temp, subGraph.getSerial());
    }
    else temp.addArc(newArc);
    // Manage first arc in a subgraph
    if(oldArc.isSameGroup(subGraph.getFirstArc()))
      temp.addFirstArc(newArc);
  }
}
