/*
 * Sub-interval element of the execution tree with special handling in two places. A "mode"
 * attribute goes to the media player of the first entry in players and skips the normal attribute
 * handling. After each synchronize, while its temporal reference is active, the element announces
 * itself to its parent interval's player, but only if that player accepts sub-interval
 * notifications.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SubIntervalListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ExecSubIntervalElement extends ExecInterval {

	protected ExecSubIntervalElement(Document ownerDocument) {
		super(ownerDocument, "ExecSubInterval");
	}

	@Override
	protected final PlayerControl prepareMediaPlayer(ExecActor actor) {
		return super.prepareMediaPlayer(actor);
	}

	@Override
	public final void applyAttribute(Attr attr) {
		// A "mode" attribute only asks that player to update its mode. It is not passed on to the
		// superclass, so no generic attribute handling runs for it.
		if(attr.getNodeName().equals("mode")){
			((ExecActor) players.get(0)).getPlayer().updatePlayer("mode");
			return;
		}
		super.applyAttribute(attr);
	}

	@Override
	public final void synchronize(Node node) {
		super.synchronize(node);

		// The parent is told only after the superclass has synchronized and only while active. A
		// parent player that is not a SubIntervalListener gets no notice, and the cast on the next
		// line expects the parent node to be an ExecInterval.
		if (getTemporalReference().isActive()) {
			ExecInterval parent = (ExecInterval) getParentNode();
			if (parent.getPlayer() instanceof SubIntervalListener) {
				((SubIntervalListener) parent.getPlayer())
						.subIntervalAdded(this);
			}
		}
	}
}
