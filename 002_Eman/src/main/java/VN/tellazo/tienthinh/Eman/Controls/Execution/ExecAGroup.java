package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.Java2DPathMediaPlayer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * This class deals with operation on a group
 */
public final class ExecAGroup extends BaseElement implements AttributeHandler {

	/***************************************************************************
	 * The standard constructor for this object.
	 **************************************************************************/
	public ExecAGroup(Document pOwnerDoc) {
		super(pOwnerDoc, "ExecAGroup");
	}

	/***************************************************************************
	 * Not applicable applyAttribute(Attr) on this class is a no op
	 **************************************************************************/
	public final void applyAttribute(Attr pAttr) {
	}

	public final void synchronize(Node pNode) {
		setReference(pNode);
	}

	/***************************************************************************
	 * Not applicable synchronization on this class is a no op
	 **************************************************************************/
	public final void unSynchronize() {
	}

	/**
	 * Nested ExecAGroup children are handled recursively, and every other child must be an
	 * ExecActor, whose player is mapped.
	 */
	protected final void resetChildren() {
		int len = getChildNodes().getLength();

		Element elem;
		for (int i = 0; i < len; i++) {
			elem = (Element) getChildNodes().item(i);

			// The name check compares by reference, so it depends on the DOM returning this same
			// string instance.
			if (elem.getNodeName() == "ExecAGroup") {
				((ExecAGroup) elem).resetChildren();
			} else {
				((ExecActor) elem).mapPlayer();
			}
		}
	}

	/**
	 * Same walk as resetChildren, but each actor's player is unmapped.
	 */
	protected final void resumeChildren() {
		int len = getChildNodes().getLength();
		Node node;

		for (int i = 0; i < len; i++) {
			node = getChildNodes().item(i);

			if (node.getNodeName() == "ExecAGroup") {
				((ExecAGroup) node).resumeChildren();
			} else {
				((ExecActor) node).unmapPlayer();
			}
		}
	}

	/**
	 * This method makes images on behalf of the players of this group. The argument is the suggested subfolder of a
	 * particular run; type 0 selects path players, type 1 visible players.
	 */
	public final void makeImages(String pSubDirectory, int pType) {
		// cycle through children that must have applied the attribute
		for (int i = 0; i < getChildNodes().getLength(); i++) {
			AttributeHandler child = (AttributeHandler) getChildNodes().item(i);

			if (child instanceof ExecAGroup) {
				((ExecAGroup) child).makeImages(pSubDirectory, pType);
			}

			else // we have an actor
			if (child instanceof ExecActor) {
				PlayerControl player = ((ExecActor) child).createPlayer();
				// Type 1 renders only visible players and type 0 only path players. Any other type
				// renders nothing, and children that are neither groups nor actors are skipped.
				switch (pType) {
				case 1:
					if (!player.isVisiblePlayer()) {
						break;
					}
					((VisibleMediaPlayer) player).makeImage(pSubDirectory);
					break;
				case 0:

					if (!(player instanceof Java2DPathMediaPlayer)) {
						break;
					}
					((VisibleMediaPlayer) player).makeImage(pSubDirectory);

					break;

				default:
					break;
				}

			}
		}
	}
}
