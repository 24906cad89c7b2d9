package regex;

/**
 * A data holder for returned results from a pattern match. The indices of
 * substrings corresponding to specific capturing expressions
 * are stored in arrays.
 *
 * Use the <CODE>group</CODE> method to access the substrings
 * captured.
 */
public final class RegexMatchResult {

	private String text;

	// An array of ints indexed by group number that gives the
	// starting (inclusive) position of the substring corresponding
	// to that group;
	// element 0 specifies the starting position of the whole
	// matched string within the text.
	int[] starts;

	// An array of ints indexed by group number that gives
   // the ending (exclusive) position of the substring corresponding
	// to that group (so that starts[0],ends[0] would substring the text).
	int[] ends;

	// Per-group values, reset to 0 together with starts and ends.
	private int[] lengths;

	int position;

	int searchStart;

	/**
	 * E.g. 3 groups give arrays of length 4, with slot 0 for the whole match.
	 */
	RegexMatchResult(int numberOfGroups, int searchStart) {
		// Add one for the whole expression.
		starts = new int[numberOfGroups+1];
		ends = new int[numberOfGroups+1];
		lengths = new int[numberOfGroups+1];

		this.searchStart = searchStart;

		reset(searchStart);
	}

	final void fillText(AttributeEditor input) {
		// The text is copied from input index 0, so starts[0] is forced to 0 and all offsets index
		// into text.
		starts[0] = 0;
		StringBuffer b = new StringBuffer();

		for (int i = 0; i < ends[0]; i++) {
			b.append(input.charAt(i));
		}

		text = b.toString();

		// A group that never started also gets end -1, which group() reports as "".
		for (int i = 0; i < starts.length; i++) {
			if (starts[i] == -1) {
				ends[i] = -1;
			}
		}
	}

	final void resetFrom(int lastGroup) {
		// Groups below lastGroup keep their captures; groups from lastGroup on are cleared.
		for (int i = lastGroup; i < starts.length; i++) {
			starts[i] = ends[i] = -1;
			lengths[i] = 0;
		}
	}

	final void reset(int position) {
		this.position = position;

		for (int i = 0; i < starts.length; i++) {
			starts[i] = ends[i] = -1;
			lengths[i] = 0;
		}
	}

	public final String toString() {
		// Null until fillText has run.
		return text;
	}

	/**
	 * Retrieves the i'th group from a successful pattern match.
	 * Counting parentheses in a compound expression from left to right, each
	 * opening parenthesis corresponds to a group numbered consecutively
	 * from 1. This method thus retrieves the substring of a match
	 * corresponding to this index of parenthetical group.
	 *
	 * @param i index of the parenthetical group, counting from 1.
	 *
	 * @return String the capturing group specified, or ""
	 * if no match was found for this group, or the integer index
	 * requested is higher than the number of capturing groups in
	 * the match expression.
	 */
	public final String group(int i) {
		// An unmatched group and an empty capture both return "". A negative i throws
		// ArrayIndexOutOfBoundsException.
		if ((i >= starts.length) || (starts[i] == -1)) {
			return "";
		}

		return text.substring(starts[i], ends[i]);
	}
}
