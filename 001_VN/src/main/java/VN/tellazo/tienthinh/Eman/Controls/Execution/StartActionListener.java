/*
 * On each action, advances the target ExecutionGroup's navigator by calling selectNext; the
 * event's contents are ignored.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartActionListener implements ActionListener {
	private ExecutionGroup target;

	StartActionListener(ExecutionSpatialElement group, ExecutionGroup target) {
		this.target = target;
	}

	public final void actionPerformed(ActionEvent evt) {
		target.navigator.selectNext();
	}
}
