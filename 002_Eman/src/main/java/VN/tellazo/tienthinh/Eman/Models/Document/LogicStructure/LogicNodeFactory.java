/*
 * Interface for building nodes: createNode returns a Node from a parent element, a name and
 * temporal and spatial elements, and linkNodes attaches a new node to an owning LogicElement.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure;

import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface LogicNodeFactory
{
	public Node createNode(Element pParentNode, Element pXANode, String pName, Attr pAnimated, TemporalElement pTemporalNode, SpatialElement pSpaceNode, int pDecalage, boolean pCopyAtts, HashMap pMapping);
	
	/**
	 * Takes a HashMap like createNode does, so one map can be passed from creating nodes to
	 * linking them.
	 */
	public void linkNodes(LogicElement pOwnerNode, Node pNewNode, HashMap pMapping);
	
	public void dispose();
}
