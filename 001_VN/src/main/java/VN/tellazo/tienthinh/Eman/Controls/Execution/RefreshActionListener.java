/*
 * Forwards each action to the owning ExecutionWindow's controller as a refresh call; nothing is
 * read from the event.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	// The ExecutionWindow
	private ExecutionWindow owner;
	RefreshActionListener(ExecutionWindow owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent evt) {
		owner.getController().refresh();
	}
}
