/*
 * Callbacks for GraphTraversal: createNode copies a node, registerNode receives each copy,
 * processEdge returns the copied arc between copied endpoints.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;

public interface TraversalHandler
{
   void registerNode(GraphNode gndt);
   GraphNode createNode(GraphNode gnodet);
   Arc2 processEdge(
      Arc2 edget,
      GraphNode gnode1,
      GraphNode gnode2);
}
