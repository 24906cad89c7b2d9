/*
 * Tests how TextAlignment parses style strings into shared constants whose numeric values the text
 * players switch on. Names are matched without regard to case and may be compound, such as
 * Top-Center. Missing or unknown names give the left constant, and a serialized constant reads
 * back as the same instance. The last test sends input-method events to the swing text player and
 * checks that only committed text reaches the element's TextValue.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;

import java.awt.event.InputMethodEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.AttributedString;

import org.junit.Test;

/** The style's Alignment value that the text players switch on (getValue: 0 left, 1 right, 2 center, 3 justify). */
public class TextAlignmentTest {

    @Test
    public void styleValuesMapToTheCodesThePlayersSwitchOn() {
        // Matching ignores case, and the codes run left 0, right 1 and center 2.
        assertEquals(0, TextAlignment.fromString("left").getValue());
        assertEquals(1, TextAlignment.fromString("Right").getValue());
        assertEquals(2, TextAlignment.fromString("CENTER").getValue());
        assertSame(TextAlignment.JUSTIFY, TextAlignment.fromString("justify"));
        // Compound names such as Top-Center have their own codes beyond the four basic ones, here
        // 6.
        assertEquals(6, TextAlignment.fromString("Top-Center").getValue());
    }

    @Test
    public void missingOrUnknownValuesGiveLeft() {
        // Both null and an unrecognised name resolve to the same instance as left, so callers
        // never receive null.
        assertSame(TextAlignment.fromString("left"), TextAlignment.fromString(null));
        assertSame(TextAlignment.fromString("left"), TextAlignment.fromString("middle"));
    }

    /**
     * Identity comparisons on the alignment constants only work if deserialization returns the
     * shared instance instead of a copy.
     */
    @Test
    public void aDeserializedAlignmentIsTheSharedConstant() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(TextAlignment.fromString("center"));
        out.close();
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertSame(TextAlignment.fromString("center"), back);
    }

    @Test
    public void onlyTheTextAnInputMethodCommitsIsWrittenToTheTextPlayersText() {
        // A root Eman element is appended first, so the Text element belongs to a document with a
        // root.
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        MediaNode element = (MediaNode) doc.createElement("Text");
        element.setAttribute("TextValue", "Hi");
        SwingTextMediaPlayer player = (SwingTextMediaPlayer) MediaPlayerFactory.createPlayerNamed(
                new DefaultPlayerModel(element, element.getStyle(), null), "swing");
        player.Load();
        // The caret is placed at 2, the end of "Hi", where committed text is inserted.
        player.textArea.setText("Hi");
        player.textArea.setCaretPosition(2);
        // "ka" is shown while it is composed, the composition is cancelled (no text), then "ka" is committed
        player.inputMethodTextChanged(new InputMethodEvent(player.textArea, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                new AttributedString("ka").getIterator(), 0, null, null));
        // A null text iterator cancels the composition, so nothing is written.
        player.inputMethodTextChanged(new InputMethodEvent(player.textArea, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                null, 0, null, null));
        // A committed count of 2 commits both characters of "ka", the only event of the three that
        // changes the text: "Hi" + "ka" gives "Hika".
        player.inputMethodTextChanged(new InputMethodEvent(player.textArea, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                new AttributedString("ka").getIterator(), 2, null, null));
        // The result is read from the element's attribute, so the player must write committed text
        // back to the document element, not only to its text area.
        assertEquals("Hika", element.getAttribute("TextValue"));
    }
}
