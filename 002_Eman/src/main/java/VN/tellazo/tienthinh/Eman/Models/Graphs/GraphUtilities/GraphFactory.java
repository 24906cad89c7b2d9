package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

/** To create a graph view */
public interface GraphFactory
{
  /**
   * Create a node for the received node
   * @param origin BaseNode
   * @return BaseNode
   */
  public BaseNode createNode(BaseNode origin);
  /**
   * Create an edge for the received edge
   * @param origin AbstractArc
   * @param nStart BaseNode
   * @param nEnd BaseNode
   * @return AbstractArc
   */
  public AbstractArc createEdge(AbstractArc origin, BaseNode nStart, BaseNode nEnd);
  /**
   * Register the node
   * @param node BaseNode
   */
  public void addNode(BaseNode node);
}
