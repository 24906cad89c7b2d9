/*
 * Turns each action into a DISPATCH TimeAction with value 0. It is dispatched through the event
 * manager of the view that the owning ExecutionWindow returns at that moment.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.tools.events.TimeAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DispatchActionListener implements ActionListener {
	// The ExecutionWindow
	private ExecutionWindow owner;
	DispatchActionListener(ExecutionWindow owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent evt) {
		// The view is fetched on every action, not stored at construction.
		BaseView view = owner.getView();
		TimeAction e;
		e = new TimeAction(view.getEventManager(), TimeAction.DISPATCH, 0);
		view.getEventManager().dispatch(e, (short)0);
	}
}
