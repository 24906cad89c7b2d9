package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document model that stores an upper and lower bound for
 * a valid integer value
 */
public final class BoundedIntegerDocument extends PlainDocument {
    /** The low integer limit */
    private int min;
    /** The high integer limit */
    private int max;
    /** A buffer in which to store the filtered characters. */
    StringBuffer buffer = new StringBuffer();
    /**
     * Construct with min=Integer.MIN_VALUE, max=Integer.MAX_VALUE
     */
    public BoundedIntegerDocument() {
        // MIN_VALUE and MAX_VALUE act as "no bound" sentinels, so those exact values can never be
        // enforced as limits.
        min = Integer.MIN_VALUE;
        max = Integer.MAX_VALUE;
    }
    /**
     * Set the range explicitly (use Integer.MIN/MAX_VALUE to disable
     * one or the other!)
     */
    private void setRange(int low, int high) {
        min = low;
        max = high;
    }
    /**
     * Clear the range
     */
    public final void clearRange() {
        min = Integer.MIN_VALUE;
        max = Integer.MAX_VALUE;
    }
    /**
     * Accepts only digits and a leading minus sign, then
     * enforces the range.
     */
    @Override
	public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if(str == null) {
        	return;
        }
        int len = str.length();
        buffer.delete(0,buffer.length()).append(str);
        for (int i = 0; i < len; i++ ) {
           char c = buffer.charAt(i); 
           if (c != '0' && c != '1' && c != '2' &&
        		   c != '3' && c != '4' && c != '5' &&
        		   c != '6' && c != '7' && c != '8' &&
        		   c != '9' && !(offset == 0 && i == 0 && c == '-')) { 
              buffer.deleteCharAt(i);
              i--;
              len--;
           }
        }
        // The filtered text is inserted first, and the whole document is then checked against the
        // range.
        super.insertString(offset, buffer.toString(), attr);
        /** Range check */
        String conversion = null;
        try {
            int val;
            String s;
            /** Lower bound? */
            if (min != Integer.MIN_VALUE) {
                s = getText(0, getLength());
                val = Integer.parseInt(s);
                if (val < min && val < 0) {
                    conversion = Integer.toString(min);
                }
            }
            /** Upper bound? */
            if (conversion == null && max != Integer.MAX_VALUE) {
                s = getText(0, getLength());
                val = Integer.parseInt(s);
                if (val > max) {
                    conversion = Integer.toString(max);
                }
            }
        } catch (NumberFormatException ex) {
            conversion = null;
        }
        if (conversion != null) {
            // An out-of-range value that further digits cannot bring into range replaces the
            // entire text with the nearer bound. For example,
            // with max 10, typing "12" yields "10".
            remove(0, getLength());
            super.insertString(0, conversion, attr);
        }
    }

    /**
     * Set the range given two numeric strings.
     */
    public final void setRangeFromText(String low, String high) {
        // An unparsable or empty bound string disables that side of the range.
        int maxInt;
        try {
            maxInt = Integer.parseInt(high);
        } catch (NumberFormatException ex) {
            maxInt = Integer.MAX_VALUE;
        }
        int minInt;
        try {
            minInt = Integer.parseInt(low);
        } catch (NumberFormatException ex) {
            minInt = Integer.MIN_VALUE;
        }
        setRange(minInt, maxInt);
    }
}
