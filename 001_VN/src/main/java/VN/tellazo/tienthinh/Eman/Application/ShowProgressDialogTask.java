/*
 * Fills the name and detail labels from the license's trial info and remaining text, then shows
 * the splash dialog.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class ShowProgressDialogTask implements Runnable {

	private ApplicationManager app;
	
	ShowProgressDialogTask(ApplicationManager app) {
		this.app = app;
	}
	
	public final void run() {
		app.nameLabel.setText(app.license.getTrialInfo());
		app.detailLabel.setText(app.license.getRemainingText());
		app.splash.setVisible(true);
	}
}
