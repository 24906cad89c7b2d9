/*
 * Turns SAX events into nodes of a TTranDocument, either building a fresh document or, in insert
 * mode, splicing parsed content into the document already held in the document field. A stack of
 * open nodes with the document at its base picks the parent of each new element, while two
 * IntBuffer stacks keep, per open level, the child slot for the next element and the offset where
 * text is spliced. startDocument must come first to seed all three stacks; endDocument pops the
 * base level and, outside insert mode, formats the document and runs its solver batch.
 */
package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.ElementRegistry;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.TextNode;
import VN.tellazo.tienthinh.Eman.Utils.IntBuffer;

import java.net.URL;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/** Loads a H2ml stream into a document
 */
public class TTranSaxHandler implements ContentHandler {
    /**
     * Per-level text offset inside the current node; characters advances it and insert mode
     * splices new text there.
     */
    private IntBuffer textPosition;

    /**
     * Per-level count of elements already placed under the current node, which in insert mode is
     * the child slot for the next element.
     */
    private IntBuffer childIndex;

    /**
     * Open nodes with the document at the bottom; startElement pushes and endElement pops, so peek
     * gives the parent for new content.
     */
    protected Stack nodeStack = new Stack();

    protected URL baseUrl;

    /**
     * When true, startDocument keeps the existing document instead of creating one and endDocument
     * skips formatting and solving.
     */
    protected boolean insertAtPosition;

    protected EmanDocument document;

    public TTranSaxHandler() {
        super();
        childIndex = new IntBuffer();
        textPosition = new IntBuffer();
        insertAtPosition = false;
    }
    public void setDocumentLocator(Locator locator) {
    }

    public final void setInsertAtPosition(boolean value) {
        insertAtPosition = value;
    }

    public final void setBaseUrl(URL url) {
        this.baseUrl = url;
    }

    public final Document getDocument() {
        return (Document) this.document;
    }

    /**
     * The end argument is used as a character count; text joins the TextValue attribute for media
     * types 14 and 56, becomes a text node under other non-temporal media, or is appended to the
     * first child of SMS or XNode action nodes, creating a text node if there is none.
     */
    public void characters(char[] ch, int start, int end) {
        BaseNode peekNode = (BaseNode) this.nodeStack.peek();
        if (EmanDocument.isNonTemporalMedia(peekNode)) {
            switch (((MediaNode) peekNode).getMediaType()) {
                case 14 :
                case 56 :
                    {
                        BaseNode attributeNode = (BaseNode) ((BaseNode) peekNode)
                                .getAttributeNode("TextValue");
                        String tmpstr;
                        // An attribute of origin 7 is treated as empty, so parsed text replaces
                        // its value instead of extending it.
                        if (attributeNode.getOrigin()
                                == 7)
                            tmpstr = "";
                        else
                            tmpstr =
                                peekNode.getAttribute(
                                    "TextValue");
                        if (tmpstr == null)
                            tmpstr = "";
                        // Insert mode splices at the level's offset: value abcdef, offset 2 and
                        // chunk XY give abXYcdef, and the offset then moves to 4 so the next chunk
                        // follows XY.
                        if (this.insertAtPosition) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(
                                tmpstr.substring(0, textPosition.current()));
                            sb.append(String.valueOf(ch, start, end));
                            sb.append(
                                tmpstr.substring(
                                    this.textPosition.current()));
                            tmpstr = sb.toString();
                        } else {
                            tmpstr +=
                                String.valueOf(ch, start, end);
                        }
                        ((BaseNode) peekNode).setAttribute(
                            "TextValue",
                            tmpstr,
                            (short) 1);
                    }
                    break;
                default :
                    if (!String.valueOf(ch, start, end).trim().equals(""))
                        peekNode.appendChild(
                            document.createTextNode(String.valueOf(ch, start, end)));
            }
        } else if (
            EmanDocument.isSmsOrXNodeAction(peekNode)) {
            if (!String.valueOf(ch, start, end).trim().equals(""))
                if (((TextNode) peekNode.getFirstChild()) == null)
                    peekNode.appendChild(document.createTextNode(String.valueOf(ch, start, end)));
                else
                    ((TextNode) peekNode.getFirstChild())
                        .appendData(String.valueOf(ch, start, end));
        }

        // The offset advances by the chunk length even when the chunk was dropped.
        textPosition.setCurrent(textPosition.current() + end);

    }

    public void endDocument() {

        // Removes the document pushed by startDocument, then the base entries of both buffers.
        this.nodeStack.pop();

        document.markModified(true);

        this.textPosition.pop();
        this.childIndex.pop();

        // Formatting and solving run only after a full load, not after an insertion.
        if (!this.insertAtPosition) {
            document.formatDocumentElement();
            document.runSolverBatch();
        }

        // Loading is cleared even in insert mode, where startDocument did not set it.
        this.document.setLoading(false);
    }

    public void endElement(String namespaceURI, String localName, String qname) {
        // Skipped tags pushed nothing in startElement, so nothing is popped here.
        if (TTranSaxHandler.isSkippedTag(localName))
        // skip processing
            return;

        BaseElement peekElement = (BaseElement) this.nodeStack.pop();
        peekElement.endParsingElem();

        this.textPosition.pop();
        this.childIndex.pop();
        // Back at the parent level, the child index moves past the closed element (2 becomes 3) so
        // a following sibling lands after it, and the text offset restarts at 0.
        this.childIndex.setCurrent(this.childIndex.current() + 1);
        this.textPosition.setCurrent(0);

    }

    public void endPrefixMapping(String prefix) {
    }

    public void ignorableWhitespace(char[] ch, int start, int end) {
    }

    public void processingInstruction(String target, String data) {
        System.out.println("param1 = " + target + " param2" + data);

        Node peekNode = (Node) this.nodeStack.peek();
        ProcessingInstruction pi =
            document.createProcessingInstruction(target, data);
        peekNode.appendChild(pi);
    }

    public void skippedEntity(String name) {
    }

    public void startDocument() {

        if (!this.insertAtPosition) {
            this.document = new TTranDocument();
            this.document.setEditing(false);
            this.document.setDocumentUrl(this.baseUrl);
            this.document.setLoading(true);
        }

        // Pushing the document gives the root element a parent and keeps peek from finding an
        // empty stack.
        this.nodeStack.clear();

        this.nodeStack.push(document); // push so there will be something on the
        // stack

        this.textPosition.clear();
        this.textPosition.push(0);

        this.childIndex.clear();
        this.childIndex.push(0);
    }

    public void startElement(
        String namespaceURI,
        String localName,
        String qname,
        Attributes atts)
        throws SAXException {
        if (TTranSaxHandler.isSkippedTag(localName))
        // skip processing
            return;

        // Elements are built by ElementRegistry from namespace and qualified name; a null result
        // aborts parsing with a SAXException.
        BaseElement element =
            (BaseElement) ElementRegistry.create(
                document,
                namespaceURI,
                qname);
        if (element != null) {

            element.setOrigin((short) 1);

            Node peekNode = (Node) this.nodeStack.peek();
            element.setParentNode((BaseNode) peekNode);
            // read attribute elements value
            for (int i = 0; i < atts.getLength(); i++) {
                String tmpURN = atts.getURI(i);
                if (tmpURN.equals("")) {
                    tmpURN = "http://www.eman.example/dtd/eman";
                }
                element.setAttributeNS(
                    tmpURN,
                    atts.getQName(i),
                    atts.getValue(i),
                    (short) 1);
            }

            if (this.insertAtPosition) // append the element if needed
            {
                int nodesCount = peekNode.getChildNodes().getLength();
                // With four children and child index 1 the element goes before the second child;
                // with index 4 it is appended.
                if (nodesCount > this.childIndex.current()) {
                    NodeList children = peekNode.getChildNodes();
                    peekNode.insertBefore(
                        element,
                        children.item(this.childIndex.current()));
                } else
                    peekNode.appendChild(element);
            } else {
                peekNode.appendChild(element);
            }

            // Each new element opens a level whose child index and text offset start at 0.
            this.nodeStack.push(element);
            this.childIndex.push(0);
            this.textPosition.push(0);
        } else {
            throw new SAXException("can't create element named " + qname);
        }

    }

    public void startPrefixMapping(String prefix, String uri) {
    }

    /**
     * Only the wrapper tag itself is skipped; its child elements are attached to the wrapper's own
     * open parent.
     */
    private static boolean isSkippedTag(String tagName) {
        if (tagName.equals("Temporal")
            || tagName.equals("Spatial")
            || tagName.equals("Events")
            || tagName.equals("Content")
            || tagName.equals("Actors")){
            return true;
        }
        return false;

    }

}
