package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.StringReader;

import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * The XML editor kit example's job (App): an XML file read into an editor pane with the kit is
 * shown node by node, and its copy action widens a partial selection to whole nodes.
 */
public class XmlEditorKitTest {

    @Test
    public void copyingAPartialSelectionTakesWholeNodes() throws Exception {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new XmlEditorKit());
        pane.read(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<root><a k=\"v\">text</a><b/><c><d/></c></root>"), "text/xml");
        String text = pane.getText();
        // "<a k=\"v\">" is 9 characters; the kit shows the element's start tag on its own.
        assertEquals("<a k=\"v\">", text.substring(text.indexOf("<a"), text.indexOf("<a") + 9));

        // The selection begins in the middle of a's attribute and ends right after "<b".
        pane.select(text.indexOf("k=\""), text.indexOf("<b") + 2); // from inside <a> into <b/>
        pane.getActionMap().get("copy-to-clipboard").actionPerformed(new ActionEvent(pane, 0, "copy"));
        // Copying widens the selection to a whole, including its text and end tag, and to the
        // whole of b/, one node per line.
        assertEquals("<a k=\"v\">\ntext\n</a>\n<b/>\n", pane.getSelectedText());
    }

    @Test
    public void aFileWithADoctypeIsShown() throws Exception {
        JEditorPane pane = new JEditorPane();
        pane.setEditorKit(new XmlEditorKit());
        pane.read(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<!DOCTYPE root><root><a/></root>"), "text/xml");
        // The pane text is the failure message, so a failed run shows what was rendered.
        assertTrue(pane.getText(), pane.getText().contains("<a/>"));
    }
}
