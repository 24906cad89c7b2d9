/*
 * DOM element type for timeline nodes that point at a reference node, accept integer attributes
 * and can be flagged as detached.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface VSNode extends Node, Element 
{
	public Node getReference();

	public void setAttribute(String name, int value);
	
	public void setDetached();
}
