/*
 * DOM traversal filter that rejects every node implementing Interval and accepts all other nodes.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.temporal.Interval;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Rejects interval nodes and accepts all other nodes.
 */
public final class ElementFilter implements NodeFilter
{
   public ElementFilter(BaseViewHandler view) 
   {
   }
   public final short acceptNode(Node node)
   {
      short result = NodeFilter.FILTER_ACCEPT;
      // With a TreeWalker, FILTER_REJECT also drops the interval's whole subtree, while
      // FILTER_SKIP would still visit its children.
      if (node instanceof Interval)
         result = NodeFilter.FILTER_REJECT;
      
      return result;
   }
};
