package org.sybelor.browser.editor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class XmlTokenizerTest {

    // "type:text" of each non-empty token from offset from to the end.
    private static List tokens(XmlDocument doc, int from) throws Exception {
        XmlTokenizer t = new XmlTokenizer(doc);
        t.setRange(from, doc.getLength());
        List out = new ArrayList();
        int start = from;
        for (t.nextToken(); t.tokenType != -1; t.nextToken()) {
            if (t.getEnd() > start) {
                out.add(t.tokenType + ":" + doc.getText(start, t.getEnd() - start));
            }
            start = t.getEnd();
        }
        return out;
    }

    @Test
    public void markupIsSplitIntoTypedTokens() throws Exception {
        XmlEditorPane pane = new XmlEditorPane(true);
        pane.setText("<?xml version=\"1.0\"?><a xmlns:q=\"u\" p:x=\"1\">hi<!-- c --></a>");
        XmlDocument doc = (XmlDocument) pane.getDocument();
        assertEquals("[20:<?, 17:xml version=\"1.0\"?, 20:>, 20:<, 1:a , 10:xmlns, 20::, 11:q, 20:=, 12:\"u\", 6: p, 20::, 5:x, 20:=, 7:\"1\", "
                + "20:>, 3:hi, 20:<!-, 16:- c --, 20:>, 20:</, 1:a, 20:>]", tokens(doc, 0).toString());
    }

    @Test
    public void tokenizingRestartsAtTheMarkupBeforeAnOffset() throws Exception {
        XmlEditorPane pane = new XmlEditorPane(true);
        pane.setText("<a>one</a>");
        XmlDocument doc = (XmlDocument) pane.getDocument();
        assertEquals(6, doc.findStart(8));
        assertEquals(0, doc.findStart(2));
        doc.insertString(0, "<b/>", null);
        assertEquals(4, doc.findStart(5));
        assertEquals("[20:</, 1:a, 20:>]", tokens(doc, doc.findStart(12)).toString());
    }

    @Test
    public void aCarriageReturnEscapeKeepsTheCharacterAfterIt() throws Exception {
        XmlEditorPane pane = new XmlEditorPane(true);
        pane.setText("<a>x\\u000dy</a><b/>");
        XmlDocument doc = (XmlDocument) pane.getDocument();
        assertEquals("[20:<, 1:a, 20:>, 3:x\\u000dy, 20:</, 1:a, 20:>, 20:<, 1:b, 20:/, 20:>]", tokens(doc, 0).toString());
    }
}
