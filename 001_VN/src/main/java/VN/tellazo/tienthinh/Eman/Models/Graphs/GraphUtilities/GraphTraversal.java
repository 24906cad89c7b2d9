/*
 * Copies a graph by a depth-first walk from its first node along in-arcs, with a TraversalHandler
 * creating every new node and arc. Copied nodes are kept in a table indexed by node type and
 * copied subgraphs in one indexed by serial, so each original maps to one copy, while raising the
 * originals' flags marks which nodes were already reached.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.SubGraph;
import VN.tellazo.tienthinh.Eman.support.errors.ErrorReporter;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

public final class GraphTraversal implements EmanFlags
{
   /**
   /** Traverses and copies a graph to a new one.
   /**
   /** @param  handler TraversalHandler
   /** @param  graphHolder GraphContainer
    **/
   public final void traverse(
      TraversalHandler handler, 
      GraphContainer graphHolder)
   {
      
      // vc1 holds the copy of each node at its getType() index and vc2 the copy of each subgraph
      // at its getSerial() index; both are padded with 1000 nulls so setElementAt works, which
      // limits both indices to 0..999.
      Vector vc1 = new Vector(1000);
      Vector vc2 = new Vector(1000);
      Stack sta = new Stack();
      GraphNode nd1;

      if (graphHolder == null)
         return;

      for (int i = 0; i < 1000; i++)
         vc1.addElement(null);
      for (int i = 0; i < 1000; i++)
         vc2.addElement(null);
      
      GraphNode ndt = graphHolder.getFirstNode();
      // A node counts as reached once its flag equals mk; e.g. a first-node flag of 3 gives mk 4,
      // and any node still below 4 is treated as new.
      int mk = ndt.getFlags() + 1;
      nd1 = handler.createNode(ndt);
      vc1.setElementAt(nd1, ndt.getType());
      handler.registerNode(nd1);
      ndt.setFlags(mk);
      sta.push(ndt);
      
      while (!sta.empty())
      {
         ndt = (GraphNode)sta.pop();
         ArrayList inArcs = ndt.getInArcs();
         int i = 0;
         while(i < inArcs.size())
         {
            Arc2 arc = (Arc2)inArcs.get(i);
            
            // Each in-arc is followed to its end node; a node below mk is copied, stored under its
            // type, marked and pushed, otherwise its stored copy is reused.
            GraphNode start = arc.getEndNode();
            
            if (start.getFlags() < mk)
            {
               sta.push(start);
               nd1 = handler.createNode(start);
               vc1.setElementAt(nd1,start.getType());
               handler.registerNode(nd1);
               start.setFlags( mk );
            }
            else
               nd1 = (GraphNode)vc1.elementAt(arc.getEndNode().getType());
            // The handler receives the original arc plus the copies stored for its start and end
            // nodes' types, and returns the copied arc.
            Arc2 arct =
               handler.processEdge(
                  arc,
                  (GraphNode)vc1.elementAt(arc.getStartNode().getType()),
                  nd1);
            if (arc.hasOwner())
            {
               SubGraph sbgh = arc.getOwner();
               if (sbgh == null)
               {
                  ErrorReporter.report(
                     this,
                     "updateSubGraph",
                     14,
                     7,
                     "",
                     false);
               }
               // The first arc seen for an original subgraph creates its copy; later arcs are
               // added to that copy.
               SubGraph sbgdh = (SubGraph)vc2.elementAt(sbgh.getSerial());
               if (sbgdh == null)
               {
                  sbgdh = new SubGraph(arct);
                  vc2.setElementAt(sbgdh, sbgh.getSerial());
               }
               else
                  sbgdh.addArc(arct);
               // The copy's first arc mirrors the original subgraph's first arc.
               if (arc.hasSameCode(sbgh.getFirstArc()))
                  sbgdh.setFirstArc(arct);
               
            }
            i++;
            
         }
      }
   
   }
   
}
