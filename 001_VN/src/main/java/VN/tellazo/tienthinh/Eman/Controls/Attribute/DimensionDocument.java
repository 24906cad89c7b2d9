package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Keeps the document to an optional leading minus followed by digits, and clamps the whole parsed
 * value into [minValue, maxValue] after each insert.
 */
public final class DimensionDocument extends PlainDocument {
	/**
	 * Entered values below minValue or above maxValue are replaced by the
	 * limit. Integer.MIN_VALUE / Integer.MAX_VALUE disable the respective
	 * limit.
	 */
	private int minValue, maxValue;

	/** Reusable StringBuffer for insert */
	private StringBuffer buffer = new StringBuffer();

	/** Construct new DimensionDocument */
	public DimensionDocument() {
		minValue = Integer.MIN_VALUE;
		maxValue = Integer.MAX_VALUE;
	}

	/** Reset the min and max value trackers */
	public final void reset() {
		minValue = Integer.MIN_VALUE;
		maxValue = Integer.MAX_VALUE;
	}

	/** Insert characters to document */
	public final void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null) {
			return;
		}

		int strLength = str.length();
		// The buffer is cleared and refilled on every call, so the instance is not safe for
		// concurrent inserts.
		buffer.delete(0, buffer.length()).append(str);

		// go through the string and remove non-digit, non-negative symbols
		char c;

		// strLength shrinks and i steps back on each deletion, so the loop never skips the
		// character that slides into the removed slot.
		for (int i = 0; i < strLength; ++i) {
			c = buffer.charAt(i);

			// remove any non-digit, non-negative
			if (!(c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9') && !(offset == 0 && i == 0 && c == '-')) {
				--strLength;
				buffer.deleteCharAt(i--);
			}
		}

		// call super insert, but only for digit characters
		super.insertString(offset, buffer.toString(), attributes);

		// get the resultant the new text. We may have to modify it if it is less
		// than min
		// or greater than max.

		String text = null;

		// Both checks parse the whole document, not just the inserted piece; a value beyond int
		// range throws and is left unclamped.
		try {
			// don't do a replace if minValue is MIN_VALUE (do not filter min
			// region); a value that further digits can still bring into range is left as typed
			if (minValue != Integer.MIN_VALUE && Integer.parseInt(getText(0, getLength())) < Math.min(minValue, 0)) {
				text = Integer.toString(minValue);
			}

			// don't do a replace if maxValue is MAX_VALUE (do not filter
			// greater region)
			if (text == null && maxValue != Integer.MAX_VALUE && Integer.parseInt(getText(0, getLength())) > maxValue) {
				text = Integer.toString(maxValue);
			}
		}
		// the current text may not be a number yet (for example a lone "-")
		catch (NumberFormatException nfe) {
			// An empty or lone "-" document leaves the text as typed, so a negative number can
			// still be completed.
			text = null;
		}

		// adjust the text to proper form
		if (text != null) {
			// Replacing the whole text means typing "150" with max 100 leaves "100".
			remove(0, getLength());
			super.insertString(0, text, attributes);
		}
	}

	/*********************************************************************************************************************************************************
	 * setRange Sets the minValue and maxValue for digits that can be entered.
	 * Values that cannot be parsed disable the respective limit.
	 * @param rmin lower limit
	 * @param rmax upper limit
	 */
	public final void setRange(String rmin, String rmax) {
		// An unparsable or null bound falls back to the sentinel that disables that side of the
		// clamp.
		try {
			minValue = Integer.parseInt(rmin);
		} catch (NumberFormatException nfe) {
			minValue = Integer.MIN_VALUE;
		}

		try {
			maxValue = Integer.parseInt(rmax);
		} catch (NumberFormatException nfe) {
			maxValue = Integer.MAX_VALUE;
		}
	}
}
