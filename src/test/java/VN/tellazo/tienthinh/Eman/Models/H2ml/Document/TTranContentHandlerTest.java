/*
 * Parses a small namespaced Eman text with a namespace-aware SAX parser whose events go to a
 * TTranContentHandler, then reads the document the handler built. The handler gets its base URL
 * before parsing starts. The checks cover the document's concrete type, a model root that exposes
 * a content group, and the content group's first child holding the character data "Hello" as its
 * TextValue attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Document.ContainerGroupElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;

import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loading an H2ml (Eman) text through the SAX content handler into the model: the root becomes
 * the document's structure element, the wrapper elements are skipped, and a text element's
 * character data becomes its TextValue.
 */
public class TTranContentHandlerTest {

    @Test
    public void buildsTheModelFromTheSaxEvents() throws Exception {
        String ns = "http://www.eman.example/dtd/eman";
        // Content and Temporal wrap the groups, so the Text element sits at Content, C-Group,
        // Text.
        String xml = "<Eman xmlns='" + ns + "'><Content><C-Group><Text>Hello</Text></C-Group></Content>"
                + "<Temporal><T-Group/></Temporal></Eman>";
        TTranContentHandler handler = new TTranContentHandler();
        // A file URL; the parse reads from the string below, not from this URL.
        handler.setBaseUrl(new URL("file:/tmp/show.eman"));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Without namespace awareness SAX may pass empty namespace URIs and local names to the
        // handler.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        // The parse is synchronous, so the handler has seen every event when it returns.
        reader.parse(new InputSource(new StringReader(xml)));

        EmanDocument doc = (EmanDocument) handler.getDocument();
        assertTrue(doc instanceof TTranDocument);
        StructureElement root = doc.getDocumentModel();
        assertNotNull(root);
        ContainerGroupElement content = root.getContentGroup();
        assertNotNull(content);
        // The cast holds because there is no whitespace between C-Group and Text in the source.
        Element text = (Element) content.getFirstChild();
        assertEquals("Hello", text.getAttribute("TextValue"));
    }
}
