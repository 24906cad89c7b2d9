package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document model to ensure only digits are entered.
 */
public final class DigitsOnlyDocument extends PlainDocument {
    /** A buffer in which to store the filtered characters. */
    StringBuffer buffer = new StringBuffer();
    /**
     * A plain document with only digits input constraint
     */
    @Override
	public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // A null insert is ignored instead of being passed on to PlainDocument.
        if(str == null) {
        	return;
        }
        int len = str.length();
        buffer.delete(0,buffer.length()).append(str);
        // Non-digits are deleted in place, so the index and the length step back after each
        // removal. For example, "1a2" becomes "12".
        for (int i = 0; i < len; i++ ) {
           char c = buffer.charAt(i); 
           if (c != '0' && c != '1' && c != '2' &&
        		   c != '3' && c != '4' && c != '5' &&
        		   c != '6' && c != '7' && c != '8' &&
        		   c != '9') { 
              buffer.deleteCharAt(i);
              i--;
              len--;
           }
        }
        super.insertString(offset, buffer.toString(), attr);
    }
}
