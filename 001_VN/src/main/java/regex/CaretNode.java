package regex;

/**
 * A node that matches a (possibly) multiline pattern "^". In
 * single line mode, the pattern must occur at the beginning of the input; in
 * multiline mode it must also occur immediately after each new line
 * character.
 *
 */
final class CaretNode extends ValueEditor {

	// Whether we are in multiline mode.
	private boolean multiline;

	/**
	 * Constructs a node matching the start of input, optionally, the
	 * beginning of a line.
	 *
	 * @param id the node id.
	 *
	 * @param multiline true for multiline mode.
	 */
	CaretNode(int id, boolean multiline) {
		super(id);

		this.multiline = multiline;
	}

	// Matches the pattern "^".
	@Override
	final int[] match(AttributeEditor input, int position,
		int options, RegexMatchResult result)
	{
		// This check depends on result.position, not on the position argument, and reads the
		// character before position.
		if (multiline && result.position > 0) {
			if (input.charAt(position - 1) == '\n') {
                // Zero-width: matchNext receives the same position.
                return matchNext(input, position, options, result);
			}
		}
		// With bit 0x10 set, none of the later cases can match.
		if ((options & 0x10) > 0) {
			return null;
		}
        // With bit 0x40 set, the caret matches only when result.searchStart equals result.position.
        if ((options & 0x40) > 0) {
            if (result.searchStart == result.position) {
                return matchNext(input, position, options, result);
            }
            else {
                return null;
            }
        }
		// Otherwise it matches only at the very start, with both positions zero.
		if (position == 0 && result.position == 0) {
            return matchNext(input, position, options, result);
		}
		
		return null;
	}
	
	@Override
	final void appendTo(StringBuffer b) {
		b.append('^');
	}

}
