package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.AWTEvent;
import java.awt.Component;

import org.w3c.dom.Node;

/**
 * The class is used for media events and time events.
 */
@SuppressWarnings("serial")
public final class NodeEvent extends AWTEvent {
	/** An integer which identifies the occurs of the event. */
	static public int eventId = 110773;

	/**
	 * The node of the event.
	 */
	Node node;

	/**
	 * The node is taken from the source only when the source is a DOM Node; otherwise it stays
	 * null until setNode is called.
	 */
	public NodeEvent (Object source, int id) {
		super(source, id);
		if( source instanceof Node) {
			node = (Node) source;
		}
	}
	/**
	 * Instance a <i>NodeEvent</i> object which is occurred from the
	 * <i>Media</i> object identified by the <i>mediaNode</i>
	 * argument in the playing schedule of a SMIL document.
	 *
	 * @param mediaNode the <i>Media</i> object that causes the event.
	 * @param id the integer that identifies the event type.
	 */
	public NodeEvent (Node mediaNode, Component component, int id) {
		// The component is the event source; the node is kept apart from it.
		super(component, id);
		node = mediaNode;
	}
	/**
	 * Instance a <i>NodeEvent</i> object which is occurred from the
	 * <i>Media</i> object identified by the <i>mediaNode</i>
	 * argument in the playing schedule of a SMIL document.
	 *
	 * @param mediaNode the <i>Media</i> object that causes the event.
	 * @param id the integer that identifies the event type.
	 */
	public NodeEvent (Node mediaNode, int id) {
		// A fresh Object is the source, because AWTEvent needs a non-null source.
		super(new Object(), id);
		this.node = mediaNode;
	}

	/**
	 * Return the <i>Media</i> that caused the event.
	 * @return the <i>Media</i> that caused the event.
	 */
	public final Node getNode() {
		return node;
	}

	/**
	 * Set the <i>Media</i> that caused the event.
	 * @param mediaNode the <i>Media</i> that caused the event.
	 */
	public final void setNode(Node mediaNode) {
		node = mediaNode;
	}
}
