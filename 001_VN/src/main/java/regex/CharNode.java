/*
 * Matches one fixed character at the given position and, on success, hands position + 1 to the
 * rest of the chain; appendTo writes it back as pattern text.
 */
package regex;

/**
 * A node that matches one given character.
 */
final class CharNode extends ValueEditor {

    private char c;

    private boolean ignoreCase;

    CharNode(int id, char c, boolean ignoreCase) {
        super(id);
        this.c = c;
        this.ignoreCase = ignoreCase;
    }

    @Override
    final int width() {
        return 1;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        char d = input.charAt(position);
        if (d == c || ignoreCase && d != '\uffff'
                && Character.toLowerCase(d) == Character.toLowerCase(c)) {
            return matchNext(input, position + 1, options, result);
        }
        return null;
    }

    @Override
    final void appendTo(StringBuffer b) {
        // Characters that have a meaning in a pattern are escaped.
        if ("\\.[]{}()*+?^$|".indexOf(c) != -1) {
            b.append('\\');
        }
        b.append(c);
    }
}
