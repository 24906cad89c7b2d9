package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** The style's Alignment value that the text players switch on (getValue: 0 left, 1 right, 2 center, 3 justify). */
public class TextAlignmentTest {

    @Test
    public void styleValuesMapToTheCodesThePlayersSwitchOn() {
        assertEquals(0, TextAlignment.fromString("left").getValue());
        // Case is ignored when matching the style value.
        assertEquals(1, TextAlignment.fromString("Right").getValue());
        assertEquals(2, TextAlignment.fromString("CENTER").getValue());
        assertSame(TextAlignment.JUSTIFY, TextAlignment.fromString("justify"));
        // Hyphenated names are accepted as well, again without regard to case.
        assertEquals(6, TextAlignment.fromString("Top-Center").getValue());
    }

    @Test
    public void missingOrUnknownValuesGiveLeft() {
        // null does not throw. Both null and an unknown name give the same object as "left".
        assertSame(TextAlignment.fromString("left"), TextAlignment.fromString(null));
        assertSame(TextAlignment.fromString("left"), TextAlignment.fromString("middle"));
    }

    @Test
    public void aDeserializedAlignmentIsTheSharedConstant() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(TextAlignment.fromString("center"));
        out.close();
        // The very instance must come back, not an equal copy, so deserializing resolves to the
        // shared constant.
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertSame(TextAlignment.fromString("center"), back);
    }
}
