/*
 * Turns action command strings into operations on the one ExecutionSpatialElement held in the
 * static activeElement field, which must be set before any command arrives. The prefix or exact
 * text of the command picks the branch, and a prefix is stripped before the remaining text is
 * passed on as an argument. The playback commands (unselect all, resume, replay, pause) repaint
 * the element, find the view of the element's owner document and dispatch an event through that
 * view's event manager. Any exception in a branch is printed and swallowed, so the listener never
 * throws back to its event source.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.events.core.ActorEvent;
import VN.tellazo.tienthinh.Eman.events.core.TimeAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

final class ActionHandler implements ActionListener {
	/**
	 * Created eagerly when the class loads; getInstance always hands out this same listener.
	 */
	private static ActionHandler instance = new ActionHandler();
	
	public static ActionHandler getInstance() {
		return instance;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			String act = e.getActionCommand();

			// Prefix commands keep only the text after the prefix, e.g. "or.op.top" calls
			// changeLayer("top").
			if (act.startsWith("or.op.")) {
				ExecutionSpatialElement.activeElement.
					changeLayer(act.substring("or.op.".length()));
			}
			else if (act.equals("delete")) {
				ExecutionSpatialElement.activeElement.runDefaultAction();
			}
			else if (act.startsWith("ad.op.")) {
				ExecutionSpatialElement element =
					ExecutionSpatialElement.activeElement;
				act.substring("ad.op.".length());
				element.adjustSize();
			}
			else if (act.startsWith("in.ac.")) {
				ExecutionSpatialElement.activeElement.
					performEdit(act.substring("in.ac.".length()));
			}
			else if (act.startsWith("in.op")) {
				// The test has no trailing dot but six characters are stripped, so "in.op.x"
				// passes "x"; a bare "in.op" makes substring throw, and the catch below prints it.
				ExecutionSpatialElement.activeElement.
					changeFlow(act.substring("in.op.".length()));
			}
			else if (act.startsWith("in.view")) {
				ExecutionSpatialElement.activeElement.
					sendViewEvent(act.substring("in.view.".length()));
			}
			else if (act.equals("endfs")) {
				ExecutionSpatialElement.activeElement.
					getExecutionWindow3().getScreenController().exitFullScreen();
			}
			else if (act.equals("media.act.unselectall")) {
				ExecutionSpatialElement.activeElement.
					repaintBounds();
				// Code 20099 with a null node is dispatched with the short argument 0, the same
				// argument every dispatch in this method uses.
				ExecutionDocument d = 
					(ExecutionDocument) ExecutionSpatialElement.
					activeElement.getOwnerDocument();

				//Gets a refference to the view.
				BaseView view = d.getView();

				//Creates the event.
				ActorEvent event = ActorEvent.create((Object)view.
										 getEventManager(),
										 20099, (Node) null);

				//Notifies the view about the event.
				view.getEventManager().dispatchEvent(event, (short) 0);
			}
			else if (act.equals("exec.resume")) {
				// Resume and replay first call onParentVisibility(false) and repaint the element
				// before the time event is sent; pause repaints but skips that call.
				ExecutionSpatialElement.activeElement.
					onParentVisibility(false);
				ExecutionSpatialElement.activeElement.
					repaintBounds();
				ExecutionDocument d = (ExecutionDocument)
					ExecutionSpatialElement.activeElement.
					getOwnerDocument();

				//Gets a refference to the view.
				BaseView view = d.getView();

				TimeAction rt =
					new TimeAction(view.
							   getEventManager(),
							   TimeAction.RESUME, 0);
				view.getEventManager().dispatchEvent(rt, (short) 0);
			}
			else if (act.equals("exec.replay")) {
				ExecutionSpatialElement.activeElement.
					onParentVisibility(false);
				ExecutionSpatialElement.activeElement.
					repaintBounds();
				ExecutionDocument document = 
					(ExecutionDocument)ExecutionSpatialElement.
					activeElement.getOwnerDocument();

				//Gets a refference to the view.
				BaseView view = document.getView();

				TimeAction startTime =
					new TimeAction(view.
							   getEventManager(),
							   TimeAction.REPLAY, 0);
				view.getEventManager().dispatchEvent(startTime, (short) 0);

				// A second TimeAction of type 0 is dispatched after the REPLAY one, so listeners
				// see the two events in that order.
				TimeAction seekToZero =
						new TimeAction(view.
									   getEventManager(),
									   0, 0);
				view.getEventManager().dispatchEvent(seekToZero, (short) 0);
			}
			else if (act.equals("exec.pause")) {
				ExecutionSpatialElement.activeElement.
					repaintBounds();
				ExecutionDocument doc = (ExecutionDocument)
					ExecutionSpatialElement.activeElement.
					getOwnerDocument();

				//Gets a refference to the view.
				BaseView v = doc.getView();

				TimeAction st = new TimeAction(v.
					getEventManager(),
					TimeAction.PAUSE, 0);
				v.getEventManager().dispatchEvent(st, (short) 0);
			}
		}
		catch (Exception ex) {
			// This also covers the NullPointerException thrown when no element is active.
			ex.printStackTrace();
		}
	}
}
