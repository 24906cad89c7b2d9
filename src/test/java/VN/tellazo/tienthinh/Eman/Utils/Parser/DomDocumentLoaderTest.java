/*
 * Writes an XML file with a root element and two child elements to a temporary file and parses it
 * by its file URL through DomDocumentLoader.parse. The result must be exactly an XmlDocument, with
 * the root element, both child elements and the URL it was loaded from.
 */
package VN.tellazo.tienthinh.Eman.Utils.Parser;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import org.junit.Test;
import org.w3c.dom.Document;

public class DomDocumentLoaderTest {

    @Test
    public void anXmlFileIsLoadedAsTheProjectsDocumentWithItsUrl() throws Exception {
        File file = File.createTempFile("eman", ".xml");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        w.write("<?xml version=\"1.0\"?><root><child name=\"a\"/><child name=\"b\"/></root>");
        // Closed before parsing, so the whole text is flushed to disk.
        w.close();
        URL url = file.toURI().toURL();
        Document doc = DomDocumentLoader.parse(url);
        // An exact class comparison, so a subclass of XmlDocument would fail.
        assertEquals(XmlDocument.class, doc.getClass());
        assertEquals("root", doc.getDocumentElement().getNodeName());
        assertEquals(2, doc.getElementsByTagName("child").getLength());
        assertEquals(url, ((XmlDocument) doc).getDocumentUrl());
    }
}
