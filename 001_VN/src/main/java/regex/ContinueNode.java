package regex;

/**
 * Ends the inner chain of a group, alternation or repetition: matching goes on with the node that
 * owns the chain (after the group or alternation, or with the next round of a repetition).
 */
final class ContinueNode extends ValueEditor {

    private ValueEditor owner;

    ContinueNode(int id, ValueEditor owner) {
        super(id);
        this.owner = owner;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // A group records where it ends, and a repetition counts one more round. Any other owner,
        // an alternation, goes on with the chain after itself.
        if (owner instanceof GroupNode) {
            return ((GroupNode) owner).endGroup(input, position, options, result);
        }
        if (owner instanceof RepeatNode) {
            return ((RepeatNode) owner).iterate(input, position, options, result);
        }
        return owner.matchNext(input, position, options, result);
    }

    @Override
    final void appendTo(StringBuffer b) {
    }

    /**
     * Appends the text of an inner chain, which stops at its ContinueNode.
     */
    static void appendChain(ValueEditor node, StringBuffer b) {
        // Stops at the end of the chain, which for an inner chain is its ContinueNode.
        for (; node != null; node = node.next) {
            node.appendTo(b);
        }
    }
}
