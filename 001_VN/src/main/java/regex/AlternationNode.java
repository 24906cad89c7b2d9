package regex;

/**
 * Alternatives "a|b|c": each is tried in turn, the first that lets the rest of the pattern
 * match wins.
 */
final class AlternationNode extends ValueEditor {

    // The inner chains, each ending with a ContinueNode owned by this node.
    private ValueEditor[] alternatives;

    AlternationNode(int id, ValueEditor[] alternatives) {
        super(id);
        this.alternatives = alternatives;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // Alternatives are tried in pattern order, so an earlier one wins even when a later one
        // would match more text.
        for (int i = 0; i < alternatives.length; i++) {
            int[] r = alternatives[i].match(input, position, options, result);
            if (r != null) {
                return r;
            }
        }
        // No alternative matched; null lets the caller backtrack.
        return null;
    }

    @Override
    final void appendTo(StringBuffer b) {
        for (int i = 0; i < alternatives.length; i++) {
            if (i > 0) {
                b.append('|');
            }
            ContinueNode.appendChain(alternatives[i], b);
        }
    }
}
