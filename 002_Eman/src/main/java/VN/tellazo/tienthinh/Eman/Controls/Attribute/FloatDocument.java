/*
 * Keeps the text of a Swing text component a decimal number and, when a range is set, clamps the
 * whole text into it. insertString drops every character that is not a digit, except a minus as
 * the first character at the document start and a point when the text holds none yet. It then
 * inserts what is left, reparses the full text and replaces it with a bound if the value falls
 * outside. Float.MIN_VALUE and Float.MAX_VALUE serve as markers for "no lower bound" and "no upper
 * bound"; resetRange restores both.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class FloatDocument extends PlainDocument {

    private float maxValue;
    private float minValue;
    /**
     * Scratch copy of each inserted string, reused across calls and filtered in place.
     */
    StringBuffer buffer;

    public FloatDocument() {
        this.buffer = new StringBuffer();
        this.minValue = Float.MIN_VALUE;
        this.maxValue = Float.MAX_VALUE;
    }

    public FloatDocument(float min) {
        this.buffer = new StringBuffer();
        this.minValue = min;
        this.maxValue = Float.MAX_VALUE;
    }

    private void setRange(float minValue, float maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public final void resetRange() {
        this.minValue = Float.MIN_VALUE;
        this.maxValue = Float.MAX_VALUE;
    }

    public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) return;
        int length = str.length();
        // Clears the reused buffer first; otherwise text from an earlier insert would be inserted
        // again.
        buffer.delete(0, buffer.length()).append(str);
        for (int i = 0; i < length; i++) {
            char c = buffer.charAt(i);
            if ((c != '0') && (c != '1') && (c != '2') && (c != '3') && (c != '4') &&
                    (c != '5') && (c != '6') && (c != '7') && (c != '8') && (c != '9') &&
                    (!((offs == 0) && (i == 0) && (c == '-')))) {
                // A point survives only if the document text does not already contain one.
                if (c == '.') {
                    String Str = this.getText(0, this.getLength());
                    if (Str.indexOf('.') != -1) {
                        buffer.deleteCharAt(i--);
                        length--;
                    }
                } else {
                    // Stepping i back rereads the character that slid into slot i, and the shorter
                    // length stops the loop at the new end; for example "1a2" becomes "12".
                    buffer.deleteCharAt(i--);
                    length--;
                }
            }
        }
        super.insertString(offs, buffer.toString(), a);
        String Str = null;
        try {
            // The bounds are checked against the whole text after the insert, and the lower bound
            // is checked first; text below the minimum is replaced only when further digits cannot
            // bring it into range. Example: with min 2, typing "-1" replaces the text with "2.0".
            if (this.minValue != Float.MIN_VALUE) {
                String val = this.getText(0, this.getLength());
                if (Float.parseFloat(val) < Math.min(minValue, 0))
                    Str = Float.toString(this.minValue);
            }
            if ((null == Str) && (this.maxValue != Float.MAX_VALUE)) {
                String val = this.getText(0, this.getLength());
                if (Float.parseFloat(val) > maxValue)
                    Str = Float.toString(this.maxValue);
            }
        } catch (NumberFormatException e) {
            // Partial input such as "-" or "." does not parse, so it is left as typed.
            Str = null;
        }
        if (null != Str) {
            // The bound is inserted through super so that it bypasses the character filter above.
            this.remove(0, this.getLength());
            super.insertString(0, Str, a);
        }
    }

    /**
     * Empty or unparsable strings become the no-bound markers; for example setRange("", "10") sets
     * only an upper bound of 10.
     */
    public final void setRange(String minValue, String maxValue) {
        float maxf;
        try {
            maxf = Float.parseFloat(maxValue);
        } catch (NumberFormatException e) {
            maxf = Float.MAX_VALUE;
        }
        float minf;
        try {
            minf = Float.parseFloat(minValue);
        } catch (NumberFormatException e) {
            minf = Float.MIN_VALUE;
        }
        setRange(minf, maxf);
    }
}
