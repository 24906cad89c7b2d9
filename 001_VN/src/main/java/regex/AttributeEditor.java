package regex;

/**
 * The character input a pattern is matched against: a window over the text that starts at the
 * position of the current search. Positions are relative to the start of the window.
 *
 * @see StreamCharInput
 * @see StringCharInput
 */
interface AttributeEditor {

    /**
     * Retrieves the character at the given position, or '\uffff' at or past the end of input.
     */
    char charAt(int position);

    /**
     * Moves the start of the window forward by numChars characters; false if the end of input
     * was hit.
     */
    boolean prefetch(int numChars);

    /**
     * Indicates whether there are any more characters left.
     */
    boolean hasChar();
}
