/*
 * Leaves full screen when Escape is pressed; the listener removes itself from the frame first, so
 * each one added by enterFullScreen fires only once.
 */
package VN.tellazo.tienthinh.Eman.Views.windows;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyListener extends KeyAdapter {

	private ViewFrame frame;

	EscapeKeyListener(ViewFrame frame) {
		super();
		this.frame = frame;
	}

	public void keyPressed(KeyEvent arg0) {
		if (KeyEvent.VK_ESCAPE == arg0.getKeyCode()) {
			this.frame.removeKeyListener(this);
			this.frame.exitFullScreen();
		}
	}
}
