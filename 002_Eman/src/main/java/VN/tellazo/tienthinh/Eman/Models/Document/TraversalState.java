/*
 * Bundles ten values given to its constructor into fields: an element and a second element stored
 * as parentElement, an id string, an attribute, a temporal and a spatial element, an index, a
 * flag, a node iterator and a property map. It has no methods. The fields are protected, so code
 * in this package reads and changes them directly, and the constructor stores each argument
 * without checks or copies.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.NodeIterator;

final class TraversalState {
  
  protected Element element;
  protected Element parentElement;
  protected String id;
  protected Attr attribute;
  protected TemporalElement temporalModel;
  protected SpatialElement spatialModel;
  protected int index;
  protected boolean flag;
  protected NodeIterator iterator;
  protected HashMap properties;

  public TraversalState(Element node, Element eNode, String nodeID, Attr namespaceDecl,
		  TemporalElement tElement, SpatialElement sElement, int nodeIndex, boolean isLeaf,
		  NodeIterator nodeIter, HashMap nodeProps) {
    parentElement = eNode;
    id = nodeID;
    element = node;
    index = nodeIndex;
    flag = isLeaf;
    iterator = nodeIter;
    temporalModel = tElement;
    spatialModel = sElement;
    attribute = namespaceDecl;
    properties = nodeProps;
  }
}
