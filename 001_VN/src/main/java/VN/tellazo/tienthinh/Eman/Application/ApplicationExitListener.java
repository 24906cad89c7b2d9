/*
 * Window listener that ends the whole JVM with status 0 when the user closes the watched window.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ApplicationExitListener extends WindowAdapter {

	ApplicationExitListener(TienThinhLogo3D out) {
	}

	/**
	 * Handles window close icon
	 */
	public final void windowClosing(WindowEvent we) {
		System.exit(0);
	}
	
}
