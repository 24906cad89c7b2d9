package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Caret listener of the rich text editor.
 */
final class CaretUpdateListener implements CaretListener {
	CaretUpdateListener(final RichTextEditor editor,
			final ViewSwitchPanel viewSwitchPanel) {
	}

	/**
	 * Caret event handler, schedules an update on the event dispatch thread.
     * 
     * @param evt the caret UI change
	 */
	@Override
	public final void caretUpdate(final CaretEvent evt) {
        // The dot and mark are read but not used. The only effect is to queue a NoOpRunnable on
        // the event dispatch thread.
        final int min = evt.getDot();
        final int max = evt.getMark();
        SwingUtilities.invokeLater(new NoOpRunnable(this));
	}
}
