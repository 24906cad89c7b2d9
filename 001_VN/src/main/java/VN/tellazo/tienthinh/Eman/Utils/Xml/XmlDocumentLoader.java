/*
 * Parses an XML file from a URL into a DOM with Xerces, with the parser building its nodes in a
 * named document class that is then used as an XmlDocument. parseDocument stores the URL in a
 * static field before parsing, so the error, fatalError and warning callbacks can name the file. A
 * separate helper reads the stylesheet href from the document's xml-stylesheet processing
 * instructions.
 */
package VN.tellazo.tienthinh.Eman.Utils.Xml;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Diagnostics.Errors.ErrorReporter;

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

/**
 * Classe de chargement d'un document XML
 */
public final class XmlDocumentLoader implements ErrorHandler {
    /**
     * Read by every parseDocument call to set the namespaces feature; changing it affects all
     * later loads.
     */
    public static boolean namespaceAware = false;
    /**
     * Shared by every call and every handler instance, so each parse overwrites it, and the
     * handlers read whichever URL was set last.
     */
    private static URL baseUrl;

    // Extrait la feuille de style
    public static String extractStylesheet(Document document) {
        String stylesheet = null;
        NodeList nodelist = document.getChildNodes();
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node childNode = (Node) nodelist.item(i);
            // Est-ce une processing instruction ?
            if (Node.PROCESSING_INSTRUCTION_NODE == childNode.getNodeType()) {
                ProcessingInstruction piNode = (ProcessingInstruction) childNode;
                if (piNode.getNodeName().equals("xml-stylesheet")) {
                    // Splits on spaces, tabs and '='. For example, type="text/xsl"
                    // href="style.xsl" gives type, "text/xsl", href, "style.xsl", and the token
                    // after href loses its first and last characters, giving style.xsl. The break
                    // leaves only this inner loop, so a later xml-stylesheet instruction
                    // overwrites the result; with none, null is returned.
                    StringTokenizer st = new StringTokenizer(piNode.getNodeValue(), " \t=");
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        if (token.equals("href")) {
                            token = st.nextToken();
                            stylesheet = token.substring(1, token.length() - 1);
                            break;
                        }
                    }
                }
            }
        }
        return stylesheet;
    }

    // Charge le document
    public static Document parse(URL url) {
        return parseDocument(url,
                "VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument");
    }

    /**
     * Parsing du document en utilisant une classe de référence.
     * La classe doit implémenter Document.
     */
    public static Document parseDocument(URL url, String documentName) {
        baseUrl = url;
        XmlDocument doc = null;
        DOMParser parseur = new DOMParser();
        parseur.setErrorHandler(new XmlDocumentLoader());
        try {
            parseur.setFeature("http://xml.org/sax/features/namespaces",
                    XmlDocumentLoader.namespaceAware);

            parseur.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes",
                    false);

            parseur.setFeature("http://xml.org/sax/features/external-general-entities",
                    false);

            parseur.setFeature("http://xml.org/sax/features/external-parameter-entities",
                    false);

            // The named class must be XmlDocument or a subclass, because the parsed result is cast
            // to XmlDocument.
            parseur.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                    documentName);
        } catch (SAXNotSupportedException ex) {
            System.err.println("Erreur ! " + ex);
        } catch (SAXNotRecognizedException ex) {
            System.err.println("Erreur ! " + ex);
        }
        try {
            // Set on the class before parsing starts, so it applies to every XmlDocument, not only
            // this one.
            XmlDocument.attributeOrigin = 1;
            parseur.parse(url.toString());
            doc = (XmlDocument) parseur.getDocument();
            doc.setDocumentUrl(url);

            // A document that parsed is marked modified and has its element formatted before it is
            // returned. On a SAXException or IOException these steps are skipped and null is
            // returned.
            doc.markModified(true);

            doc.formatDocumentElement();

            System.gc();
        } catch (SAXException se) {
            System.gc();
        } catch (IOException ex) {
            ErrorReporter.reportError(7, 2, ex.getMessage());
            System.gc();
        }

        return doc;
    }

    // affiche le message d'erreur
    public final void error(SAXParseException exception) {
        // error and warning pass the same message id and the same arguments (file URL, message,
        // line, column), while fatalError uses another id. None of the three throws, so the parser
        // decides whether to go on.
        ErrorReporter.reportError(7,
                13,
                new Object[]{baseUrl.toExternalForm(),
                        exception.getMessage(),
                        new Integer(exception.getLineNumber()),
                        new Integer(exception.getColumnNumber())},
                exception.getException());
    }

    // Affiche l'erreur fatal
    public final void fatalError(SAXParseException exception) {
        ErrorReporter.reportError(7,
                14,
                new Object[]{baseUrl.toExternalForm(),
                        exception.getMessage(),
                        new Integer(exception.getLineNumber()),
                        new Integer(exception.getColumnNumber())},
                exception.getException());
    }

    // Affiche l'avertissement
    public final void warning(SAXParseException exception) {
        ErrorReporter.reportWarning(7,
                13,
                new Object[]{baseUrl.toExternalForm(),
                        exception.getMessage(),
                        new Integer(exception.getLineNumber()),
                        new Integer(exception.getColumnNumber())},
                exception.getException());
    }
}
