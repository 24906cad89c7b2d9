/*
 * Sets the two labels from the license's trial and remaining text before showing the splash
 * dialog.
 */
package VN.tellazo.tienthinh.Eman.Application;

final class ShowStatusDialogTask implements Runnable {

	private ApplicationManager app;
	
	ShowStatusDialogTask(ApplicationManager app) {
		this.app = app;
	}
	
	public final void run() {
		app.nameLabel.setText(app.license.getTrialInfo());
		app.detailLabel.setText(app.license.getRemainingText());
		app.splash.setVisible(true);
	}
}
