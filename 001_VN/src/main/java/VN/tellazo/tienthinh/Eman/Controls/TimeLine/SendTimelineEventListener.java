package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.common.events.ActorEvent;

/**
 * The context menu listener that posts an actor event through the event manager
 * of the view returned by the controller.
 *
 */
final class SendTimelineEventListener implements ActionListener{

	/*
	 * Default constructor.
	 * @param pView the TimelineController owning this listener.
	 */
	SendTimelineEventListener(TimeLineController pView) {
		super();
		this.view = pView;
	}

	public final void actionPerformed(ActionEvent e) {
	   // The event goes through the execution window's event manager with a null node.
	   BaseView vView = view.getExecutionWindow2();
	   // The event code and the priority of 0 are passed as they are to the actor event and the
	   // event manager.
	   ActorEvent vEvent = ActorEvent.create((Object) vView.getEventManager(), 20099, (Node) null);
	   vView.getEventManager().postEvent(vEvent, (short) 0);
	}

	private TimeLineController view;

}
