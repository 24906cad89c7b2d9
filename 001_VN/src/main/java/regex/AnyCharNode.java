package regex;

/**
 * A node that matches any character (".").
 *
 */
final class AnyCharNode extends ValueEditor {

    // Whether "\n" is matched like any other character.
    private boolean matchNewline;
    private boolean excludeNull;

    /**
     * Constructs a node matching any character, including the newline 
     * (depending upon the matchNewline flag).
     *
     * @param id the node id.
     *
     * @param matchNewline whether or not to match newline.
     *
     * @param excludeNull whether or not to exclude the null character from matches.
     */
    AnyCharNode(int id, boolean matchNewline, boolean excludeNull) {
        super(id);
        
        this.matchNewline = matchNewline;
        this.excludeNull = excludeNull;
    }
    
    // Matches exactly one character.
    @Override
    final int width() {
        return 1;
    }
    
    // Matches any character (".").
    @Override
    final int[] match(AttributeEditor input, int position, 
        int options, RegexMatchResult result) 
    {
        char c;
        
        // Fail on end of input, on a newline unless matchNewline is on,
        // and on the null character if excludeNull is on.
        if ((c = input.charAt(position)) == '\uffff' ||
            !matchNewline && c == '\n' ||
            excludeNull && c == '\u0000')
        {
            return null;
        }

        return matchNext(input, position + 1, options, result);
    }

    @Override
    final void appendTo(StringBuffer b) {
        b.append('.');
    }
}
