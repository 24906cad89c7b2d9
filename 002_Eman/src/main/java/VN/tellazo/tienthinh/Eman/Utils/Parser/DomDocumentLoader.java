/*
 * Parses an XML resource at a URL into a DOM with Xerces, building the document as a caller-named
 * class that is then used as an XmlDocument, and reports parse problems through ErrorDisplay by
 * acting as the parser's ErrorHandler. parseAs stores the URL in the static baseUrl before parsing
 * because the three handler methods read it to name the failing resource, so that field holds
 * whichever URL parseAs last received. findStylesheetHref works on an already parsed Document and
 * pulls the href out of its xml-stylesheet processing instruction.
 */
package VN.tellazo.tienthinh.Eman.Utils.Parser;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public final class DomDocumentLoader implements ErrorHandler {

/**
 * Read by parseAs each time to set the SAX namespaces feature; false unless a caller changes it.
 */
static public boolean namespaceAware = false;

    protected static URL baseUrl;

    /**
     * Only the document's direct children are scanned, and the break leaves the token loop but not
     * the node loop, so with several xml-stylesheet instructions the last one holding an href
     * wins; null comes back when none has one.
     */
    public static String findStylesheetHref (Document doc) {
        StringTokenizer st;
        String href = null;
        NodeList list = doc.getChildNodes ();
        for (int i = 0; i < list.getLength (); ++i) {
        Node node = list.item (i);
        if (Node.PROCESSING_INSTRUCTION_NODE == node.getNodeType ()) {
            ProcessingInstruction pi = (ProcessingInstruction) node;
            if (pi.getNodeName ().equals ("xml-stylesheet")) {
                // Splitting on space, tab and '=' turns href="style.css" into the tokens href and
                // "style.css" with its quotes, and the substring below drops the first and last
                // characters, giving style.css.
                st = new StringTokenizer (pi.getNodeValue (), " \t=");
                while (st.hasMoreTokens ()) {
                    if (st.nextToken ().equals ("href")) {
                        href = st.nextToken ();
                        href = href.substring (1, href.length () - 1);
                        break;
                    }
                }
            }
        }
        }
        return href;
    }

    public static Document parse (URL uri) {

    // Same as parseAs with XmlDocument itself as the document class.
    return parseAs (uri, "VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument");
    }

    /** Parses a document with a specific Document class name */
    public static Document parseAs (URL uri, String className) {
    // Must be set before parse is called, since error, fatalError and warning read it while
    // parsing runs.
    DomDocumentLoader.baseUrl = uri;
    XmlDocument vnDoc = null;
    DOMParser parser = new DOMParser();
    parser.setErrorHandler(new DomDocumentLoader());

    try {
          // Namespace handling follows the static flag, entity references are not kept as separate
          // nodes, and external general and parameter entities are not loaded.
          parser.setFeature("http://xml.org/sax/features/namespaces", namespaceAware);
          parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
          parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
          parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          // Makes Xerces create its document as the named class, which must extend XmlDocument or
          // the cast below fails.
          parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", className);
      }
      catch (SAXNotSupportedException e) { System.out.println("Erreur ! " +e); }
      catch (SAXNotRecognizedException e) { System.out.println("Erreur ! " +e); }


        // A failed feature setting is only printed; parsing still goes ahead with the parser's
        // defaults.
        try {
            XmlDocument.attributeOrigin = 1;

            // Parse the whole document.
            parser.parse (baseUrl.toString());

            // Reached only when parse returns normally; on SAXException or IOException vnDoc keeps
            // null and that null is returned.
            vnDoc = (XmlDocument)parser.getDocument();

            // Set the base URL of that Document
            vnDoc.setDocumentUrl(baseUrl);
            // Format the document.

            vnDoc.formatDocumentElement();

            System.gc();
        } catch (SAXException e) {
            System.gc();
        } catch (IOException e)
        {
            System.gc();
        }

    return vnDoc;
    }


    /**
     * The three handler methods pass the URL, message, line and column plus any wrapped cause to
     * ErrorDisplay, differing only in codes and in warning going to reportWarningWithCause; none
     * rethrows, so the handler itself never stops the parse.
     */
    public final void error( SAXParseException exception ) throws SAXException
    {

        ErrorDisplay.reportErrorWithCause( 7, 13,
                                           new Object[]{ baseUrl.toExternalForm(),
                                           exception.getMessage(),
                                           new Integer(exception.getLineNumber()),
                                           new Integer(exception.getColumnNumber())
                                           }, exception.getException()
                                          );
    }

    public final void fatalError( SAXParseException exception ) throws SAXException
    {
        ErrorDisplay.reportErrorWithCause( 7, 14,
                                           new Object[]{ baseUrl.toExternalForm(),
                                           exception.getMessage(),
                                           new Integer(exception.getLineNumber()),
                                           new Integer(exception.getColumnNumber())
                                           }, exception.getException()
                                          );

    }


    public final void warning( SAXParseException exception ) throws SAXException
    {
        ErrorDisplay.reportWarningWithCause( 7, 13,
                                           new Object[]{ baseUrl.toExternalForm(),
                                           exception.getMessage(),
                                           new Integer(exception.getLineNumber()),
                                           new Integer(exception.getColumnNumber())
                                           }, exception.getException()
                                          );
    }
}
