/*
 * Resumes a pending execution when its frame becomes active, then clears the frame's field, so
 * each setExecution call causes at most one resume.
 */
package VN.tellazo.tienthinh.Eman.Views.windows;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowActivationListener extends WindowAdapter {

	private ViewFrame frame;

	WindowActivationListener(ViewFrame frame) {
		super();
		this.frame = frame;
	}

	public void windowActivated(WindowEvent arg0) {
		if (this.frame.execution != null) {
			this.frame.execution.resume();
			this.frame.execution = null;
		}
	}
}
