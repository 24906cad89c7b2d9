package regex;

/**
 * A parenthesised group, "( ... )" or, not capturing, "(?: ... )". A capturing group records
 * where its text starts and ends in the result.
 */
final class GroupNode extends ValueEditor {

    // The group number, counting opening parentheses from 1; -1 for a non-capturing group.
    private int group;

    // The inner chain, ending with a ContinueNode owned by this group.
    ValueEditor body;

    GroupNode(int id, int group) {
        super(id);
        this.group = group;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // A non-capturing group keeps no bounds.
        if (group < 0) {
            return body.match(input, position, options, result);
        }
        // The old bounds are kept so that a failed try leaves the capture of an earlier successful
        // try in place.
        int oldStart = result.starts[group];
        int oldEnd = result.ends[group];
        // Only the start is set here; endGroup sets the end once the inner chain has matched.
        result.starts[group] = position;
        int[] r = body.match(input, position, options, result);
        if (r == null) {
            result.starts[group] = oldStart;
            result.ends[group] = oldEnd;
        }
        return r;
    }

    /**
     * Reached at the end of the inner chain: the group ends at position.
     */
    final int[] endGroup(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // A non-capturing group has no end to record and goes straight on after itself.
        if (group < 0) {
            return matchNext(input, position, options, result);
        }
        int oldStart = result.starts[group];
        int oldEnd = result.ends[group];
        result.ends[group] = position;
        int[] r = matchNext(input, position, options, result);
        // The rest of the pattern failed; both bounds go back to what they were before this end
        // was recorded.
        if (r == null) {
            result.starts[group] = oldStart;
            result.ends[group] = oldEnd;
        }
        return r;
    }

    @Override
    final void appendTo(StringBuffer b) {
        // Writes "(?:" or "(" by the group number, then the inner chain and ")".
        b.append(group < 0 ? "(?:" : "(");
        ContinueNode.appendChain(body, b);
        b.append(')');
    }
}
