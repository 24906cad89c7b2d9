/*
 * Ends the JVM with status 0 when the splash frame's window is closed.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowExitListener extends WindowAdapter {
	
	WindowExitListener(SplashScreen out) {
	}
	
	public final void windowClosing(WindowEvent we) {
		System.exit(0);
	}

}
