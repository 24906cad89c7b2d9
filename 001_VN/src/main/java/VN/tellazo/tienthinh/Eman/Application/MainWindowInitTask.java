/*
 * Runnable that hands its application manager to the static main-window initialiser when run.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class MainWindowInitTask implements Runnable {

	private ApplicationManager app;
	
	MainWindowInitTask(ApplicationManager app) {
		this.app = app;
	}
	
	/**
	 * Init and open main window
	 */
	public final void run() {
		ApplicationManager.initMainWindow(app);
	}
	
}
