package regex;

/**
 * A node that matches the empty string: an empty pattern or an empty alternative.
 */
final class EmptyNode extends ValueEditor {

    EmptyNode(int id) {
        super(id);
    }

    @Override
    final int width() {
        return 0;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // Takes no chars; matching goes on at the same position.
        return matchNext(input, position, options, result);
    }

    @Override
    final void appendTo(StringBuffer b) {
    }
}
