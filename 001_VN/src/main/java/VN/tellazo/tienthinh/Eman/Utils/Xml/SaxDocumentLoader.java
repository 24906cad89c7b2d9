/*
 * Loads an XML document from a URL by streaming it through one Xerces SAX parser, whose content
 * handler builds the document. The error handler and entity resolver are this object, inherited
 * from XmlResolverBase. The parser and handler are created once and reused for every load, so each
 * parse first resets the handler's insert flag and base URL. Read failures and SAX errors are
 * reported and give null instead of a document.
 */
package VN.tellazo.tienthinh.Eman.Utils.Xml;

import VN.tellazo.tienthinh.Eman.Models.H2ml.Document.H2mlSaxHandler;
import VN.tellazo.tienthinh.Eman.Diagnostics.Errors.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Document loader based on a SAX parser and the H2ml content handler.
 */
public final class SaxDocumentLoader extends XmlResolverBase {
    private SAXParser parser;
    private H2mlSaxHandler contentHandler = new H2mlSaxHandler();

    public SaxDocumentLoader() {
        parser = new SAXParser();
        parser.setContentHandler(contentHandler);
        parser.setErrorHandler(this);
        parser.setEntityResolver(this);

        try {
            // Turns namespaces on and external general and parameter entities off. A feature the
            // parser rejects is only printed, and construction still completes.
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXNotSupportedException ex) {
            System.out.println("Erreur ! " + ex);
        } catch (SAXNotRecognizedException ex) {
            System.out.println("Erreur ! " + ex);
        }
    }

    /**
     * Load a document from the given URL
     */
    public final Document loadDocument(URL url) {
        InputStream is;
        Document doc = null;
        try {
            is = url.openStream();
            doc = parseStream(url, is);
            // Also reached when parsing failed with a SAXException, since parseStream then returns
            // null instead of throwing.
            is.close();
        } catch (IOException e) {
            ErrorReporter.reportError(this, "loadDocument (String)", 1, 3, "Loading Error: \n" + e, true);
            ErrorReporter.log("    Eman.loadDocument Loading Error: " + e);
            return null;
        }
        return doc;
    }

    /**
     * Parse a document from an InputStream
     */
    private Document parseStream(URL url, InputStream is) throws IOException {
        contentHandler.setInsertAtPosition(false);
        contentHandler.setBaseUrl(url);
        try {
            parser.parse(new InputSource(is));
        } catch (SAXException saxex) {
            ErrorReporter.reportError(7, 2, new Object[]{saxex.getMessage()});
            saxex.printStackTrace(System.err);
            if (saxex.getException() != null) {
                saxex.getException().printStackTrace(System.err);
            }
            // The SAX error goes to ErrorReporter and its traces to stderr. Returning null tells
            // loadDocument that no document was built.
            return null;
        }
        return contentHandler.getDocument();
    }
}
