/*
 * Runnable that makes the application's splash window visible.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class ShowSplashTask implements Runnable {

	private Eman app;
	
	ShowSplashTask(Eman app) {
		this.app = app;
	}
		
	public final void run() {
		app.splashWindow.setVisible(true);
	}
}
