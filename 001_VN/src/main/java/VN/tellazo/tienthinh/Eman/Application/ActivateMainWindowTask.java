/*
 * Raises the first registered window above others and focuses it, then hides and disposes the
 * splash window.
 */
package VN.tellazo.tienthinh.Eman.Application;

import javax.swing.JFrame;

import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;

final class ActivateMainWindowTask implements Runnable {
	
	private Eman app;
	
	ActivateMainWindowTask(Eman app) {
		this.app = app;
	}
	
	public final void run() {
		JFrame mainWin = (JFrame) WindowManager.getInstance().getWindows().get(0);
		if (mainWin != null) {
			mainWin.setVisible(true);
			// Always-on-top is set only around toFront, so the window ends up an ordinary window
			// again.
			mainWin.setAlwaysOnTop(true);
			mainWin.toFront();
			mainWin.requestFocus();
			mainWin.setAlwaysOnTop(false);
			System.out.println("Eman  run 1");
		}
		app.splashWindow.setVisible(false);
		app.splashWindow.dispose();	
	}
}
