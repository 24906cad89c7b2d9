/*
 * AWT focus event that also carries a DOM node, set at construction and returned by getNode.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.Component;
import java.awt.event.FocusEvent;

import org.w3c.dom.Node;

public final class NodeFocusEvent extends FocusEvent {
	
	Node node;
	
	public NodeFocusEvent (Node node, Component source, int id) {
		super (source, id); this.node = node;
	}
	
	public final Node getNode () {return node;}
}
