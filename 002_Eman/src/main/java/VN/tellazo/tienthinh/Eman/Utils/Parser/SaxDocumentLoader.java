/*
 * Loads an XML document from a URL by streaming it through a Xerces SAX parser whose
 * TTranContentHandler builds the Document as events arrive. The loader is also the parser's error
 * handler and entity resolver, inheriting both roles from SaxErrorHandlerBase. Parser and handler
 * are made once per loader and reused for every loadDocument call, so parseStream resets the
 * handler's fragment flag and base URL before each parse.
 */
package VN.tellazo.tienthinh.Eman.Utils.Parser;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranContentHandler;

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
 * this class describes a SAX parser which will be used to load XML and create a
 * Document. The content handler builds the Document while parsing.
 *
 * @see     VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranContentHandler
 */

public final class SaxDocumentLoader extends SaxErrorHandlerBase  {

    protected SAXParser           parser;
    protected TTranContentHandler handler = new TTranContentHandler();

    public SaxDocumentLoader () {
        super ();

        // Create XML parser.

        parser = new SAXParser ();

        // Register SAX handlers.
        parser.setContentHandler (handler);
        // Errors and entity lookups go to the inherited methods, so DTD references are resolved by
        // SaxErrorHandlerBase.resolveEntity.
        parser.setErrorHandler (this);
        parser.setEntityResolver (this);

        try {
            // Enable namespace awareness.
            parser.setFeature ("http://xml.org/sax/features/namespaces", true);
            // External general and parameter entities are not loaded.
            parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXNotSupportedException e) { System.out.println("Erreur ! " +e); }
        catch (SAXNotRecognizedException e) { System.out.println("Erreur ! " +e); }
    }

    /**
     * Returns the handler's Document, or null when opening or reading the URL throws IOException
     * (reported below) or when parsing fails in parseStream.
     */
    public final Document loadDocument( URL  xmlUrl) {
        try{
        InputStream input = xmlUrl.openStream ();

        Document microDoc = parseStream (xmlUrl, input);

        input.close ();
        return microDoc;
        }
        catch ( IOException e)
        {
            ErrorDisplay.reportErrorFor(this, "loadDocument (String)",
                                                1,
                                                3,
                                                "Error of loading : " + e, !ServerModeSettings.serverMode);
        }

        return null;
    }

    // Parse XML data from an input stream and create a Document Object Model.
    private Document parseStream (URL xmlUrl, InputStream xmlInput) throws IOException {
        handler.setFragment (false);
        handler.setBaseUrl (xmlUrl);

        // Parse the input stream.
        try { parser.parse (new InputSource (xmlInput)); }
        catch (SAXException e) {
            // A SAX failure is reported, its trace and that of any wrapped cause go to stderr, and
            // null is returned so the caller never gets the handler's partial document.
            ErrorDisplay.reportError(7,
                2,
                new Object[]
                {
                    e.getMessage()
                });

            e.printStackTrace (System.err);
            if (e.getException () != null) {
            e.getException ().printStackTrace (System.err);
            }
        return null;
        }
    return handler.getDocument ();
    }
}
