/*
 * Runnable that hides the application manager's splash dialog when run.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class HideStatusDialogTask implements Runnable {
	
	private ApplicationManager app;
	
	HideStatusDialogTask(ApplicationManager app) {
		this.app = app;
	}
	
	public final void run() {
		app.splash.setVisible(false);
	}
}
