package regex;

/**
 * A compiled pattern: the first node of its chain and the number of capturing groups.
 */
final class BinaryExpression {

    private ValueEditor head;

    private int groupCount;

    private int options;

    BinaryExpression(ValueEditor head, int groupCount, int options) {
        this.head = head;
        this.groupCount = groupCount;
        this.options = options;
    }

    final int getGroupCount() {
        return groupCount;
    }

    /**
     * Looks for the first match starting at the start of the input window; on each failed try the
     * window moves on by one character. position is the absolute position of the window start; a
     * non-negative limit is the last absolute position a match may start at.
     *
     * @return the match, with its text filled in, or null.
     */
    final RegexMatchResult findMatch(AttributeEditor input, int position, int limit, StringBuffer unused) {
        // One result is reused for every try and reset each time.
        RegexMatchResult result = new RegexMatchResult(groupCount, position);
        // A window that has moved past the end (after an empty match at the end) holds nothing
        // more to try.
        if (position > 0 && input.charAt(-1) == '\uffff' && input.charAt(0) == '\uffff') {
            return null;
        }
        for (;;) {
            result.reset(position);
            // Match positions are relative to the window, so the match starts at 0.
            result.starts[0] = 0;
            if (head.match(input, 0, options, result) != null) {
                result.fillText(input);
                return result;
            }
            // The empty input at the end has been tried too.
            if (input.charAt(0) == '\uffff' || (limit >= 0 && position >= limit)) {
                return null;
            }
            // The result of prefetch is not used; the end-of-input check above ends the loop.
            input.prefetch(1);
            position++;
        }
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        for (ValueEditor node = head; node != null; node = node.next) {
            node.appendTo(b);
        }
        return b.toString();
    }
}
