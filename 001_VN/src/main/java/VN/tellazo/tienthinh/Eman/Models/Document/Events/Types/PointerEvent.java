/*
 * Base class for the mouse event elements. It widens TargetedEvent's identity match so that an
 * ActorDefElement also matches when its temporal model or its presentation object is the resolved
 * target.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Types;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;

import org.w3c.dom.Document;

/*
 * Mouse pointer base event
 */
public abstract class PointerEvent extends TargetedEvent {
	public PointerEvent(Document doc, String tagName) {
		super(doc, tagName);
	}

	@Override
	public boolean matchTarget(Object otherTarget) {
		if (target == otherTarget) 
			return true;

		// The filter and node info checks apply only to ActorDefElement arguments.
		if (otherTarget instanceof ActorDefElement) {
			ActorDefElement actor = (ActorDefElement)otherTarget;
			Object filter = actor.getTemporalModel();
			// These are reference comparisons, not equals. For example, an actor whose
			// getTemporalModel() returns the target node matches, even though the actor itself is
			// a different object.
			if (filter == target) {
				return true;
			} else {
				Object mediaPlayerInfo = actor.getPresentation();
				if (mediaPlayerInfo == target) {
					return true;
				}
			}
		}

		return false;
	}
}
