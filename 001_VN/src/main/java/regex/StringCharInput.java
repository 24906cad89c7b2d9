package regex;

/**
 * Character input over text held in memory (a String or StringBuffer).
 */
final class StringCharInput implements AttributeEditor {

    private CharSequence text;

    // Index in text of position 0 of the window.
    private int offset;

    StringCharInput(CharSequence text) {
        this.text = text;
    }

    // The character before the window start (position -1) stays readable, for "^" in multiline
    // mode. Past the end of the text every position reads '\uffff'.
    public final char charAt(int position) {
        int index = offset + position;
        if (index < 0 || index >= text.length()) {
            return '\uffff';
        }
        return text.charAt(index);
    }

    public final boolean prefetch(int numChars) {
        // The window may move one past the end, after an empty match there.
        offset = Math.min(offset + numChars, text.length() + 1);
        // False once the window starts at or past the end of the text.
        return offset < text.length();
    }

    public final boolean hasChar() {
        return offset < text.length();
    }
}
