package regex;

/**
 * A checked exception for parsing errors.
 */
public final class RegexSyntaxException extends Exception {

	private int position;

	/**
	 * Constructs a <CODE>RegexSyntaxException</CODE> with the given message
	 * string and position.
	 *
	 * @param message explanatory message string.
	 *
	 * @param errorIndex not used.
	 *
	 * @param position the position reported in the message.
	 */
	RegexSyntaxException(String message, int errorIndex, int position) {
		super(message);

		// errorIndex is dropped; only position reaches the message.
		this.position = position;
	}

	public final String getMessage() {
		StringBuffer b = new StringBuffer();

		// E.g. position 5 with message "m" gives "At position 5 in regular expression pattern: ",
		// a newline, then "m".
		b.append(new StringBuffer().append("At position ").append(
				position).append(" in regular expression pattern: ").
                toString());
		
		b.append('\n');
		b.append(super.getMessage());
		
		return b.toString();
	}
}
