/*
 * Serializable set of seven text-alignment constants, each with a number and a label. fromString
 * maps names case-insensitively and falls back to LEFT for null or unknown input. readResolve maps
 * each deserialized instance back to the shared constant with the same number, so comparing
 * alignments with == still works.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.io.Serializable;

public final class TextAlignment implements Serializable {
    private static TextAlignment LEFT         = new TextAlignment(0, "Left");
    private static TextAlignment RIGHT        = new TextAlignment(1, "Right");
    private static TextAlignment CENTER       = new TextAlignment(2, "Center");
    public static final TextAlignment JUSTIFY      = new TextAlignment(3, "Justify");
    private static TextAlignment LEFT_CENTER  = new TextAlignment(4, "Left-Center");
    private static TextAlignment RIGHT_CENTER = new TextAlignment(5, "Right-Center");
    private static TextAlignment TOP_CENTER   = new TextAlignment(6, "Top-Center");
    private String            label;
    /**
     * This number is what readResolve switches on to find the shared constant.
     */
    private int               value        = 0;

    private TextAlignment(int value, String label) {
        this.label = label;
        this.value = value;
    }

    public static TextAlignment fromString( String ta ) {
        if(ta==null)
            return TextAlignment.LEFT;
        else {
            // Lowercasing makes the match case-insensitive, so "Top-Center" becomes "top-center"
            // and yields TOP_CENTER. Any other string, such as "middle", yields LEFT.
            ta = ta.toLowerCase();
            if (ta.equals("left"))
                return TextAlignment.LEFT;
            if (ta.equals("right"))
                return TextAlignment.RIGHT;
            if (ta.equals("center"))
                return TextAlignment.CENTER;
            if (ta.equals("top-center"))
                return TextAlignment.TOP_CENTER;
            if (ta.equals("left-center"))
                return TextAlignment.LEFT_CENTER;
            if (ta.equals("right-center"))
                return TextAlignment.RIGHT_CENTER;
            if (ta.equals("justify"))
                return TextAlignment.JUSTIFY;
            return TextAlignment.LEFT;
        }
    }

    public final Object readResolve() {
        // A serialized value outside 0 to 6 throws an Error, which stops deserialization.
        switch (this.value) {
        case 0:
            return LEFT;
        case 1:
            return RIGHT;
        case 2:
            return CENTER;
        case 3:
            return JUSTIFY;
        case 4:
            return LEFT_CENTER;
        case 5:
            return RIGHT_CENTER;
        case 6:
            return TOP_CENTER;
        default:
            throw new Error("Unknown TextAlignment value");
        }
    }

    public final int getValue() {
        return value;
    }

    @Override
    public final String toString() {
        // The label keeps its capitals, for example "Left-Center". fromString accepts it back
        // because it lowercases its input.
        return label;
    }
}
