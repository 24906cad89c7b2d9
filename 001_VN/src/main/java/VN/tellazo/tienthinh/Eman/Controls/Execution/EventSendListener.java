/*
 * Sends a SEND TimeAction with value 0 twice through the current view's event manager, reusing one
 * object for both dispatches.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.tools.events.TimeAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EventSendListener implements ActionListener {
	// The ExecutionWindow
	private ExecutionWindow owner;
	EventSendListener(ExecutionWindow owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent evt) {
		BaseView view = owner.getView();
		TimeAction e1;
		e1 = new TimeAction(view.getEventManager(), TimeAction.SEND, 0);
		view.getEventManager().dispatch(e1, (short)0);
		// The value was created as 0, so this reset only matters if a handler of the first
		// dispatch changed it.
		e1.setValue(0);
		view.getEventManager().dispatch(e1, (short)0);
	}
}
