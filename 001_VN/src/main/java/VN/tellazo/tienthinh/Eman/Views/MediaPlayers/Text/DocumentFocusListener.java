package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A {@link javax.swing.event.DocumentListener} reassigning
 * the component focus to the text editor component.
 */
final class DocumentFocusListener implements DocumentListener {
    final RichTextEditor context;

    /**
     * Creates a new DocumentFocusListener.
     * 
     * @param editor the mediaEditor to attach to
     */
	DocumentFocusListener(final RichTextEditor editor,
			final ViewSwitchPanel viewSwitchPanel) {
        this.context = editor;
    }

    /**
     * Schedules a component focus request when a document change update
     * is detected.
     */
    private void scheduleFocusRequest() {
        // A single focus request fires 500 ms after each change. Each change starts its own timer,
        // so a burst of edits queues one request per edit.
        final Timer t = new Timer(500, new FocusRequestListener(this));
        t.setRepeats(false);
        t.start();
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public final void changedUpdate(final DocumentEvent e) {
        scheduleFocusRequest();
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public final void insertUpdate(final DocumentEvent e) {
        scheduleFocusRequest();
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
    public final void removeUpdate(final DocumentEvent e) {
        scheduleFocusRequest();
    }
}
