/*
 * Runnable queued on the AWT event thread by ViewManager.applyDocumentAndRefresh that raises and
 * repaints the frame of the manager's first view.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Views.windows.ViewFrame;

final class BringToFrontTask implements Runnable {

	BringToFrontTask(ViewManager viewMgr){
		viewManager = viewMgr;
	}

	@Override
	public final void run() {
		ViewFrame frame = null;
		// Only the view at index 0 is considered, so the view list must not be empty when this
		// runs; a view with no frame is skipped.
		BasicView view = (BasicView) viewManager.views.get(0);

		if ((frame = view.frame) != null){
			frame.toFront();
            frame.repaint();
		}
	}

	private ViewManager viewManager;
}
