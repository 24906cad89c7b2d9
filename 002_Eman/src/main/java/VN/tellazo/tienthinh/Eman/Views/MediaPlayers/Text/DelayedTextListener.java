/*
 * Turns every document change (insert, remove or attribute change) into a one-shot Swing Timer.
 * After 500 ms the timer fires a DelayedUpdateAction built with this listener. Each change starts
 * its own timer, so a burst of edits gives one delayed action per edit.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DelayedTextListener implements DocumentListener {

	final SourceEditorOwner owner;

	DelayedTextListener(SourceEditorOwner owner, SourceEditor editor) {
		this.owner = owner;
	}

	// fires a single delayed update 500 ms after a document change
	private void scheduleChange(DocumentEvent e) {
		e.getDocument();
		e.getLength();
		Timer timer = new Timer(500, new DelayedUpdateAction(this));
		// Without this the timer would keep firing every 500 ms until stopped.
		timer.setRepeats(false);
		timer.start();
	}

	public final void changedUpdate(DocumentEvent e) {
		scheduleChange(e);
	}

	public final void insertUpdate(DocumentEvent e) {
		scheduleChange(e);
	}

	public final void removeUpdate(DocumentEvent e) {
		scheduleChange(e);
	}
}
