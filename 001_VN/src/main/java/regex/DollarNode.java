package regex;

/**
 * A node that matches a (possibly) multiline terminator:
 * "$". In single mode, the pattern must be the
 * last part of the input; in
 * multiline mode it must also occur immediately before each new line
 * character.
 *
 */
final class DollarNode extends ValueEditor {

	// Whether we are in multiline mode.
	private boolean multiline;

	/**
	 * Constructs a dollar sign node matching the end of input, or
	 * optionally, the end of a line (depending on the multiline flag).
	 *
	 * @param id the node id.
	 *
	 * @param multiline true for multiline mode.
	 */
	DollarNode(int id, boolean multiline) {
		super(id);

		this.multiline = multiline;
	}

	// Matches the pattern "$".
	@Override
	final int[] match(AttributeEditor input, int position, 
        int options, RegexMatchResult result) 
    {
		char c;
		if ((c = input.charAt(position)) == '\uffff') {
			// With bit 0x20 set, end of input fails.
			if ((options & 0x20) > 0) {
				return null;
			}

            return matchNext(input, position, options, result);
		}

		// The newline is not consumed; matchNext gets the same position.
		if (multiline && c == '\n') {
            return matchNext(input, position, options, result);
		}
		
		return null;
	}
	
	@Override
	final void appendTo(StringBuffer b) {
		b.append('$');
	}
}
