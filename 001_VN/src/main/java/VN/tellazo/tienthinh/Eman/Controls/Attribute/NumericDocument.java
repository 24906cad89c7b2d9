package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text model that accepts numeric input only:
 *
 * (1) disallows non-numeric input;
 * (2) replaces input outside the (max/min) range in the (COR)RECTION stage.
 *
 *  Error correction:
 * -----------------
 * To disallow non-numeric input without overriding remove(),
 * the error correction occurs after the insertion.
 */
public final class NumericDocument extends PlainDocument {
    /**
     * One buffer is reused for every insert to avoid allocating a new one each time.
     */
    private StringBuffer buffer = new StringBuffer();
    private float minValue;
    private float maxValue;

    public NumericDocument() {
        // Float.MIN_VALUE is the smallest positive float, used here as the marker for no lower
        // limit.
        minValue = Float.MIN_VALUE;
        maxValue = Float.MAX_VALUE;
    }

    public NumericDocument(float min) {
        // The one-argument constructor sets only the minimum; there is no upper limit.
        minValue = min;
        maxValue = Float.MAX_VALUE;
    }

    public NumericDocument(float min, float max) {
        minValue = min;
        maxValue = max;
    }

    public final void resetRange() {
        minValue = Float.MIN_VALUE;
        maxValue = Float.MAX_VALUE;
    }

    public final void insertString(int offs, String str, AttributeSet attr)
            throws BadLocationException {
        if (str == null) {
            return;
        }
        int len = str.length();
        //reuse the old buffer
        buffer.delete(0, buffer.length()).append(str);

        //Filter the string, this filter is very simple.
        // it only allows the characters 0-9, a single '.'
        // and a leading '-'.
        for (int i = 0; i < len; i++) {
            char c = buffer.charAt(i);
            // A '-' passes only as the first character of an insert at offset 0.
            if (!(c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9' || (offs == 0 && i == 0 && c == '-'))) {
                //drop the unwanted character and adjust the buffer
                // accordingly.
                if (c == '.') {
                    String temp = getText(0, getLength());
                    if (temp.indexOf('.') != -1) {
                        buffer.deleteCharAt(i);
                        i--;
                        len--;
                    }
                } else {
                    buffer.deleteCharAt(i);
                    i--;
                    len--;
                }
            }
        }

        //add the insertion string
        super.insertString(offs, buffer.toString(), attr);

        String corrective = null;
        try {
            float value;
            //Check for minimum
            if (minValue != Float.MIN_VALUE) {
                //get the current document text
                String temp = getText(0, getLength());
                //parse it
                value = Float.parseFloat(temp);

                //find the abnormalities
                if (value < Math.min(minValue, 0)) {
                    // Text below the minimum that further digits cannot bring into range is
                    // replaced whole, e.g. with min 1, typing "-2" becomes "1.0".
                    corrective = Float.toString(minValue);
                }
            }
            //Check for maximum
            if (corrective == null && maxValue != Float.MAX_VALUE) {
                String temp = getText(0, getLength());
                value = Float.parseFloat(temp);
                if (value > maxValue) {
                    corrective = Float.toString(maxValue);

                }
            }
        } catch (NumberFormatException nfe) {
            // the text is not a complete number yet, so nothing is corrected
            corrective = null;
        }
        if (corrective != null) {
            remove(0, getLength());
            // Calls super directly so the corrected text is not filtered or range-checked again.
            super.insertString(0, corrective, attr);
        }
    }

    /**
     * Text that does not parse gives no limit on that side, e.g. setRange("", "10") limits only
     * the top to 10.
     */
    public final void setRange(String strMin, String strMax) {
        float min;
        float max;

        //if the maximum cannot be parsed then
        // there is no upper limit.
        try {
            max = Float.parseFloat(strMax);
        } catch (NumberFormatException nfe) {
            max = Float.MAX_VALUE;
        }

        //if the minimum cannot be parsed then
        // there is no lower limit.
        try {
            min = Float.parseFloat(strMin);
        } catch (NumberFormatException nfe) {
            min = Float.MIN_VALUE;
        }
        //set the range
        maxValue = max;
        minValue = min;

    }
}
