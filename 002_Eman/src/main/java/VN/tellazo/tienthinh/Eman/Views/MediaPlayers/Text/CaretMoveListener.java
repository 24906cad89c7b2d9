/*
 * Each caretUpdate call queues a Runnable with SwingUtilities.invokeLater. That work then runs on
 * the Swing event thread after the current caret notification has finished, not inside it.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretMoveListener implements CaretListener {

	CaretMoveListener(SourceEditorOwner owner, SourceEditor editor) {
	}

	@Override
	public final void caretUpdate(CaretEvent e) {
		int dot = e.getDot();
		int mark = e.getMark();
		scheduleUiUpdate();
	}

	private void scheduleUiUpdate() {
		Runnable runnable = new Runnable() {

			@Override
			public final void run() {
			}
		};
		SwingUtilities.invokeLater(runnable);
	}
}
