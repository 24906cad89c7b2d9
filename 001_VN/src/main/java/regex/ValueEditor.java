package regex;

/**
 * A node of a compiled pattern. Nodes are chained through next; a node that matches at a
 * position hands the rest of the input to the chain after it (matchNext), so a failure further on
 * makes the node try its other ways (backtracking).
 */
abstract class ValueEditor {

    // The node id, its place in the pattern.
    final int id;

    // The node that has to match after this one; null at the end of the pattern.
    ValueEditor next;

    ValueEditor(int id) {
        this.id = id;
    }

    /**
     * Number of characters the node matches, or -1 when it varies.
     */
    int width() {
        return -1;
    }

    /**
     * Tries to match this node and the rest of the chain at position; returns the end positions of
     * the result (ends[0] is the end of the whole match) or null when there is no match.
     */
    abstract int[] match(AttributeEditor input, int position, int options, RegexMatchResult result);

    /**
     * Matches the rest of the chain at position. At the end of the pattern the whole match ends
     * there.
     */
    final int[] matchNext(AttributeEditor input, int position, int options, RegexMatchResult result) {
        if (next == null) {
            // At the end of the pattern the whole match ends here; the ends array also serves as
            // the success value.
            result.ends[0] = position;
            return result.ends;
        }
        // Every node calls the next, so the stack grows with each node matched.
        return next.match(input, position, options, result);
    }

    /**
     * Appends the pattern text of this node.
     */
    abstract void appendTo(StringBuffer b);
}
