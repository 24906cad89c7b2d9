/*
 * Interval node that forwards "mode" changes to its first actor's player. On attach, if it is
 * active and its parent interval's player is a SubIntervalListener, it announces itself to that
 * player.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SubIntervalListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SubIntervalElement extends ExecInterval {
	protected SubIntervalElement(Document owner) {
		super(owner, "ExecSubInterval");
	}
	
	@Override
	protected final MediaPlayer preparePlayer(ExecActor actor) {
		return super.preparePlayer(actor);
	}
	
	@Override
	public final void handleAttr(Attr attribute) {
		// Needs at least one actor, since actors.get(0) is read; the base handler never sees
		// "mode".
		if (attribute.getNodeName().equals("mode")) {
			((ExecActor)actors.get(0)).getPlayer().updatePlayer(
				"mode");
			return;
		}
		
		super.handleAttr(attribute);
	}

	@Override
	public final void attachNode(Node node) {
		super.attachNode(node);
		
		if (getReferenceElement().isActive()) {
			// The parent must be an ExecInterval or the cast throws.
			ExecInterval parent = (ExecInterval)getParentNode();
			
			if (parent.getPlayer() instanceof SubIntervalListener) {
				((SubIntervalListener)parent.getPlayer()).
					subIntervalAdded(this);
			}
		}
	}
}
