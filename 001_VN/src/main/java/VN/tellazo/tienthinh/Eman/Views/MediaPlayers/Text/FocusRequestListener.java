package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * An {@link java.awt.event.ActionListener} whose sole purpose is to
 * request focus for the editor component.
 */
final class FocusRequestListener implements ActionListener {
    /** The listener to retrieve the component to focus from. */
    private DocumentFocusListener listener;

    /**
     * Creates a new FocusRequestListener.
     * 
     * @param listener the javax.swing.event.DocumentListener triggering the
	 *            focus request
     */
    FocusRequestListener(final DocumentFocusListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // This focuses the editor of the owning RichTextEditor, found through the listener that
        // scheduled this request.
        final JComponent comp = this.listener.context.editor;

        if (!comp.hasFocus()) {
            if (!comp.isRequestFocusEnabled()) {
                comp.setRequestFocusEnabled(true);
            }

			comp.requestFocusInWindow();
        }
    }
}
