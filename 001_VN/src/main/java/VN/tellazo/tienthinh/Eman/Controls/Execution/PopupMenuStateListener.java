/*
 * Keeps the execution document's locked flag true for as long as a popup menu is on screen. The
 * flag is set just before the menu appears and cleared just before it disappears; cancellation
 * itself changes nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupMenuStateListener implements PopupMenuListener {
	// The ExecutionWindow
	private ExecutionWindow owner;
	PopupMenuStateListener(ExecutionWindow owner) {
		this.owner = owner;
	}
	public final void popupMenuCanceled(PopupMenuEvent arg0) {
		// void on purpose
	}
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		owner.executionView.getExecutionDocument().locked=false;
	}
	public final void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
		owner.executionView.getExecutionDocument().locked=true;
	}
}
