package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Utils.TextUtils;

import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Document listener updating a read-only HTML preview of the current document.
 */
public final class HtmlPreviewUpdater implements DocumentListener {
	/** pane used to display the HTML preview. */
	private JEditorPane previewPane = null;

	/**
	 * Creates a new HTML source updater.
	 * 
	 * @param viewSwitchPanel
	 *            the mediaEditor to use
	 * @param readerPane
	 *            the pane used to present the HTML preview
	 */
	public HtmlPreviewUpdater(final ViewSwitchPanel viewSwitchPanel,
			final JEditorPane readerPane) {
		this.previewPane = readerPane;
	}

	/**
	 * @param doc
	 *            the document to be transformed into an HTML preview
	 */
	private void updatePreview(final Document doc) {
		String text = null;

		try {
			// If reading fails, text stays null and is still passed to toHtml.
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException badLoc) {
			badLoc.printStackTrace();
		}

		// The whole preview is rebuilt from the full document on every change, so the cost grows
		// with document size.
		previewPane.setText(TextUtils.toHtml(text));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void changedUpdate(final DocumentEvent event) {
		updatePreview(event.getDocument());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void insertUpdate(final DocumentEvent event) {
		updatePreview(event.getDocument());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void removeUpdate(final DocumentEvent event) {
		updatePreview(event.getDocument());
	}
}
