/*
 * A FocusEvent that also carries a DOM node, given at construction and returned by getNode.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.Component;
import java.awt.event.FocusEvent;

import org.w3c.dom.Node;

public final class NodeFocusEvent extends FocusEvent {

	private Node fNode;

	public NodeFocusEvent( Node node, Component source, int id ) {
		super( source, id );
		fNode = node;
	}

	public final Node getNode() {
		return fNode;
	}
}
