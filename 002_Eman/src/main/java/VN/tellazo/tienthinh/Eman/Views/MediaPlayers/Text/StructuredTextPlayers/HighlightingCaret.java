/*
 * Makes the protected selection painter of DefaultCaret public, so other classes can paint
 * highlights that look like the text selection.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import javax.swing.text.DefaultCaret;
import javax.swing.text.Highlighter;

public final class HighlightingCaret extends DefaultCaret {

	public final Highlighter.HighlightPainter selectionHighlightPainter() {
		return getSelectionPainter();
	}
}
