/*
 * Runnable that hides the splash dialog held by the given application manager when run.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class HideProgressDialogTask implements Runnable {
	
	private ApplicationManager app;
	
	HideProgressDialogTask(ApplicationManager app) {
		this.app = app;
	}
	
	public final void run() {
		app.splash.setVisible(false);
	}
}
