package VN.tellazo.tienthinh.Eman.Utils;

/**
 * Text helpers for the text media: their value is HTML markup, shown in HTML panes.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * The text as an HTML document for an HTML pane: markup that is already a document is kept as
     * it is, a fragment is put in a body; no text gives an empty document.
     */
    public static String toHtml(String text) {
        if (text == null) {
            text = "";
        }
        // Leading blanks and the tag's case are ignored, so "  <HTML>" counts as a document too.
        if (text.trim().toLowerCase().startsWith("<html")) {
            return text;
        }
        return "<html><body>" + text + "</body></html>";
    }
}
