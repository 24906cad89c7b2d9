package regex;

/**
 * A node that matches one character of a class: "[a-z_]", "[^\s]", or an escape such as "\w",
 * "\s", "\d" (and their negations "\W", "\S", "\D").
 */
final class CharClassNode extends ValueEditor {

    // Pairs of inclusive bounds, e.g. "a-z0-9" gives a, z, 0, 9.
    private StringBuffer ranges = new StringBuffer();

    // Escape classes in the set: 'w', 's', 'd' match, 'W', 'S', 'D' match the complement.
    private StringBuffer escapes = new StringBuffer();

    private boolean negated;

    private boolean ignoreCase;

    // The pattern text of the class, as written.
    private String text;

    CharClassNode(int id, boolean negated, boolean ignoreCase) {
        super(id);
        this.negated = negated;
        this.ignoreCase = ignoreCase;
    }

    final void addRange(char from, char to) {
        // Every entry is a pair: a single char c is stored as the range c to c.
        ranges.append(from).append(to);
    }

    final void addEscape(char kind) {
        escapes.append(kind);
    }

    final void setText(String text) {
        this.text = text;
    }

    private static boolean inEscape(char kind, char c) {
        switch (kind) {
            // "_" counts as a word char.
            case 'w': return Character.isLetterOrDigit(c) || c == '_';
            case 'W': return !(Character.isLetterOrDigit(c) || c == '_');
            case 's': return Character.isWhitespace(c);
            case 'S': return !Character.isWhitespace(c);
            case 'd': return Character.isDigit(c);
            case 'D': return !Character.isDigit(c);
            default: return false;
        }
    }

    private boolean contains(char c) {
        // Steps two chars at a time, from one pair of bounds to the next.
        for (int i = 0; i < ranges.length(); i += 2) {
            if (c >= ranges.charAt(i) && c <= ranges.charAt(i + 1)) {
                return true;
            }
        }
        for (int i = 0; i < escapes.length(); i++) {
            if (inEscape(escapes.charAt(i), c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    final int width() {
        return 1;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        char c = input.charAt(position);
        // The end of input never matches, not even a negated class.
        if (c == '\uffff') {
            return null;
        }
        boolean in = contains(c)
                || ignoreCase && (contains(Character.toLowerCase(c)) || contains(Character.toUpperCase(c)));
        // A match needs in to differ from negated: a char in a "[^...]" class fails, and so does a
        // char outside a plain class.
        if (in == negated) {
            return null;
        }
        return matchNext(input, position + 1, options, result);
    }

    @Override
    final void appendTo(StringBuffer b) {
        b.append(text);
    }
}
