package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;

/** Interface of subgraph with edge group */
public interface SubGraphEdgeGroup extends Graph
{
  // Cang de rong cang hay :)
}
