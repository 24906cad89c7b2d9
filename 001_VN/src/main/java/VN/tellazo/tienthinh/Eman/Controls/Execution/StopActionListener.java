/*
 * On each action, moves the target ExecutionGroup's navigator back by calling selectPrevious; the
 * event's contents are ignored.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionListener implements ActionListener {
	private ExecutionGroup target;

	StopActionListener(ExecutionSpatialElement group, ExecutionGroup target) {
		this.target = target;
	}

	public final void actionPerformed(ActionEvent evt) {
		target.navigator.selectPrevious();
	}
}
