/*
 * Parses an XML stream with the JDK DOM parser and rebuilds it inside an XmlStyledDocument as a
 * tree of styled elements inserted in one batch. load configures the parser, picks the starting
 * node and hands the ElementSpec list that buildElements fills to the document's insert.
 * buildElements recurses over the DOM: each node becomes a branch whose rows hold styled runs for
 * delimiters, names, attributes, comments and text, one row per line. The loaded flag is cleared
 * first and set again only after a successful insert.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument.ElementSpec;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.dom.DeferredDocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class XmlDocumentLoader {

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * get a loader.
     */
    private static XmlDocumentLoader instance = new XmlDocumentLoader();

    private XmlDocumentLoader() {
    }

    public static XmlDocumentLoader getInstance() {
        return instance;
    }

    /**
     * Fills the style document with the contents of an XML file
     */
    public final void load(InputStream is, Document doc, int start) throws IOException, BadLocationException {
        // Any other document kind is left untouched and nothing is reported to the caller.
        if (!(doc instanceof XmlStyledDocument)) {
            return;
        }

        XmlStyledDocument xmlDoc = (XmlStyledDocument) doc;
        // Cleared first so that, if parsing or insertion throws, the document stays marked as not
        // loaded.
        xmlDoc.setLoaded(false);

        // Configure the DOM parser
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setCoalescing(true);	// Convert CDATA nodes to Text nodes
        // Comments and whitespace between elements are both kept, so each becomes its own row in
        // buildElements.
        dbf.setValidating(false);
        dbf.setIgnoringComments(false);
        dbf.setIgnoringElementContentWhitespace(false);	// Keep ignorable whitespace

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document xmldoc = db.parse(is);
            ArrayList data = new ArrayList();
            // The leading end tag closes the paragraph at the insertion offset, so the first start
            // tag from buildElements opens a branch beside it, not inside it.
            data.add(new ElementSpec(new SimpleAttributeSet(), ElementSpec.EndTagType));	// Leading end tag at the insertion position

            // Build document
            if (xmlDoc.getLength() == 0) {
                // An empty document gets the whole DOM Document node, which yields the XML
                // declaration row first; a non-empty one gets only the root element, so no second
                // declaration is inserted.
                buildElements(xmlDoc, xmldoc, start, data);
            } else {
                buildElements(xmlDoc, xmldoc.getDocumentElement(), start, data);
            }

            // Insert all elements at once
            ElementSpec[] specs = new ElementSpec[data.size()];
            data.toArray(specs);
            xmlDoc.insert(start, specs);
            xmlDoc.setLoaded(true);

        } catch (SAXException e) {
            // Parser and configuration failures are printed and rethrown as IOException carrying
            // only the message, so callers handle a single checked type here.
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Builds a list of elements representing the given node and its child
     * nodes.
     *
     * @param doc Styled document
     * @param node Node to insert
     * @param start Start of text
     * @param data List receiving the ElementSpecs
     * @return length of data inserted
     */
    private int buildElements(Document doc, Node node, int start, ArrayList data) {
        // Branch names go under the $ename key: ELEMENT_TAG for the node wrapper, ROW_TAG for a
        // line (held by endTagSet), and CLOSE_TAG for the line with the closing tag.
        SimpleAttributeSet startTagSet = new SimpleAttributeSet();
        startTagSet.addAttribute("$ename", XmlStyledDocument.ELEMENT_TAG);
        SimpleAttributeSet endTagSet = new SimpleAttributeSet();
        endTagSet.addAttribute("$ename", XmlStyledDocument.ROW_TAG);
        SimpleAttributeSet endTagMinimizedSet = new SimpleAttributeSet();
        endTagMinimizedSet.addAttribute("$ename", XmlStyledDocument.CLOSE_TAG);

        // Starts the element
        data.add(new ElementSpec(startTagSet, ElementSpec.StartTagType));
        // The wrapper opens first, then the opening row, which stays open while the start tag's
        // runs are added. For <a x="1"/> the runs are <, a, space, x, =", 1, " and />, newline;
        // then the row and the wrapper close.
        data.add(new ElementSpec(endTagSet, ElementSpec.StartTagType));

        int len = start;
        data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, "<".toCharArray(), 0, 1));
        // Only the Document node of an empty target shows the declaration, built from the parser's
        // version and encoding; otherwise the node name follows the <.
        if ((node instanceof org.w3c.dom.Document) && (doc.getLength() == 0)) {
            // XML declaration
            DeferredDocumentImpl def = (DeferredDocumentImpl) node;
            String xmlDef = "?xml version=\"" + def.getVersion() + "\" encoding=\"" + def.getEncoding() + "\"?";
            data.add(new ElementSpec(XmlStyledDocument.ELEMENT_NAME_STYLE, ElementSpec.ContentType, xmlDef.toCharArray(), 0, xmlDef.length()));
        } else {
            data.add(new ElementSpec(XmlStyledDocument.ELEMENT_NAME_STYLE, ElementSpec.ContentType, node.getNodeName().toCharArray(), 0, node.getNodeName().length()));
        }

        // Add Attributes
        NamedNodeMap attributes = node.getAttributes();
        // Each attribute adds five runs (space, name, =", value, closing quote) in the order the
        // DOM map returns them.
        if ((attributes != null) && (attributes.getLength() > 0)) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node att = attributes.item(i);
                String attName = att.getNodeName();
                String attValue = att.getNodeValue();
                data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, " ".toCharArray(), 0, 1));
                data.add(new ElementSpec(XmlStyledDocument.ATTRIBUTE_NAME_STYLE, ElementSpec.ContentType, attName.toCharArray(), 0, attName.length()));
                data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, "=\"".toCharArray(), 0, 2));
                data.add(new ElementSpec(XmlStyledDocument.ATTRIBUTE_VALUE_STYLE, ElementSpec.ContentType, attValue.toCharArray(), 0, attValue.length()));
                data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, "\"".toCharArray(), 0, 1));
            }
        }

        // Add child nodes
        NodeList children = node.getChildNodes();
        if ((children != null) && (children.getLength() > 0)) {

            // With children, the opening row ends at > and a newline and is closed here, so each
            // child starts on its own row; a childless node instead ends its row with /> in the
            // else branch.
            data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, ">\n".toCharArray(), 0, 2));
            data.add(new ElementSpec(endTagSet, ElementSpec.EndTagType));

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);

                if (child instanceof Element) {
                    // Child elements recurse with the current len as their start, and their
                    // wrapper nests inside this node's wrapper.
                    len += buildElements(doc, (Element) child, len, data);
                } else {
                    if (child.getNodeType() == Node.COMMENT_NODE) {
                        int index = -1;
                        String content = child.getNodeValue();

                        // Multi-lines comment, we have to add one line per 
                        // row !
                        index = content.indexOf("\n");
                        // A comment with line breaks gets one row per line, each ending in its own
                        // newline run; for a, newline, b the loop emits row a, and the remainder b
                        // falls to the final row below.
                        while (index > 0) {
                            data.add(new ElementSpec(endTagSet, ElementSpec.StartTagType));

                            String line = content.substring(0, index);
                            data.add(new ElementSpec(XmlStyledDocument.COMMENT_STYLE, ElementSpec.ContentType, line.toCharArray(), 0, line.length()));
                            data.add(new ElementSpec(XmlStyledDocument.COMMENT_STYLE, ElementSpec.ContentType, "\n".toCharArray(), 0, 1));

                            data.add(new ElementSpec(endTagSet, ElementSpec.EndTagType));

                            content = content.substring(index + 1);
                            index = content.indexOf("\n");
                        }

                        // Simple comment case								
                        data.add(new ElementSpec(endTagSet, ElementSpec.StartTagType));
                        // The final row holds the rest of the comment after its last line break,
                        // or the whole comment when it has none.
                        data.add(new ElementSpec(XmlStyledDocument.COMMENT_STYLE, ElementSpec.ContentType, content.toCharArray(), 0, content.length()));
                        data.add(new ElementSpec(XmlStyledDocument.COMMENT_STYLE, ElementSpec.ContentType, "\n".toCharArray(), 0, 1));

                        data.add(new ElementSpec(endTagSet, ElementSpec.EndTagType));
                    } else if (child.getNodeValue() != null) {
                        // Any other child with a non-null value, such as text or whitespace
                        // between elements, becomes one TEXT_STYLE row with a newline appended.
                        data.add(new ElementSpec(endTagSet, ElementSpec.StartTagType));
                        data.add(new ElementSpec(XmlStyledDocument.TEXT_STYLE, ElementSpec.ContentType, child.getNodeValue().toCharArray(), 0, child.getNodeValue().length()));
                        data.add(new ElementSpec(XmlStyledDocument.TEXT_STYLE, ElementSpec.ContentType, "\n".toCharArray(), 0, 1));
                        data.add(new ElementSpec(endTagSet, ElementSpec.EndTagType));
                    }
                }
            }

            // Close the element
            data.add(new ElementSpec(endTagMinimizedSet, ElementSpec.StartTagType));
            // The closing row of the Document node holds just a space in name style, as it has no
            // tag of its own; an element gets </name> and a newline.
            if (node instanceof org.w3c.dom.Document) {
                data.add(new ElementSpec(XmlStyledDocument.ELEMENT_NAME_STYLE, ElementSpec.ContentType, " ".toCharArray(), 0, 1));
            } else {
                data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, "</".toCharArray(), 0, 2));
                data.add(new ElementSpec(XmlStyledDocument.ELEMENT_NAME_STYLE, ElementSpec.ContentType, node.getNodeName().toCharArray(), 0, node.getNodeName().length()));
                data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, ">\n".toCharArray(), 0, 2));
            }
            data.add(new ElementSpec(endTagMinimizedSet, ElementSpec.EndTagType));
        } else {
            // A node without children closes its opening row right after />, so it takes a single
            // row.
            data.add(new ElementSpec(XmlStyledDocument.DELIMITER_STYLE, ElementSpec.ContentType, "/>\n".toCharArray(), 0, 3));
            data.add(new ElementSpec(new SimpleAttributeSet(), ElementSpec.EndTagType));
        }

        // Ends the element
        data.add(new ElementSpec(startTagSet, ElementSpec.EndTagType));
        return len - start;
    }
}
