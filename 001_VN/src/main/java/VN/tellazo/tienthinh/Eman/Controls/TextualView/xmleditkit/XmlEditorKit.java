package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;

/**
 * Editor kit for "text/xml" showing an XML file as styled rows, one branch per node
 * (XmlStyledDocument, filled by XmlDocumentLoader); its copy action copies whole nodes.
 */
public class XmlEditorKit extends StyledEditorKit {

    /**
     * One view factory per kit, shared by every view it creates.
     */
    private final ViewFactory viewFactory = new XmlViewFactory();

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public Document createDefaultDocument() {
        return new XmlStyledDocument();
    }

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    /** The kit's copy action ("copy-to-clipboard") takes the place of the default one */
    @Override
    public Action[] getActions() {
        return TextAction.augmentList(super.getActions(), new Action[]{new CopyToClipboardAction(this)});
    }

    @Override
    public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
        XmlDocumentLoader.getInstance().load(in, doc, pos);
    }

    @Override
    public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
        StringWriter text = new StringWriter();
        // The characters are encoded again as UTF-8 bytes, so both read methods go through the one
        // stream loader.
        in.transferTo(text);
        read(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), doc, pos);
    }

    /**
     * Widens the selection {start, end} to whole XML nodes: the nodes at both ends are lifted to
     * siblings under one parent (or to the one node holding both), and the selection runs from the
     * start of the first to the end of the last.
     */
    public static void expandToFullNodes(int[] select, Document doc) {
        Element first = nodeAt(doc, select[0]);
        // select[1] is exclusive, so end - 1 is the last selected character; max keeps it from
        // falling before the start on an empty selection. Example: {10, 10} looks up offset 10
        // twice, and {10, 20} looks up 10 and 19.
        Element last = nodeAt(doc, Math.max(select[0], select[1] - 1));
        // The deeper node is lifted first, so both are at the same depth before they are lifted
        // together.
        while (depth(first) > depth(last)) {
            first = first.getParentElement();
        }
        while (depth(last) > depth(first)) {
            last = last.getParentElement();
        }
        // Both nodes are at the same depth here, so they reach a common parent at the latest at
        // the root.
        while (first.getParentElement() != last.getParentElement()) {
            first = first.getParentElement();
            last = last.getParentElement();
        }
        select[0] = first.getStartOffset();
        // The end offset of the last branch can be one past the document length (the root ends at
        // length + 1), so it is clamped.
        select[1] = Math.min(last.getEndOffset(), doc.getLength());
    }

    /** The innermost ELEMENT_TAG branch at offset, else the root's child there */
    private static Element nodeAt(Document doc, int offset) {
        Element element = doc.getDefaultRootElement();
        Element node = null;
        while (!element.isLeaf()) {
            element = element.getElement(element.getElementIndex(offset));
            // The first child under the root is always kept, so an offset with no ELEMENT_TAG
            // branch still yields a node. Deeper elements replace it only when they are
            // ELEMENT_TAG.
            if (node == null || XmlStyledDocument.ELEMENT_TAG.equals(element.getName())) {
                node = element;
            }
        }
        return node;
    }

    private static int depth(Element element) {
        int depth = 0;
        // Counts ancestors; the root element has depth 0.
        for (Element e = element.getParentElement(); e != null; e = e.getParentElement()) {
            depth++;
        }
        return depth;
    }
}
