/*
 * Turns a document on the server into another format by choosing an XSLT stylesheet from the
 * document's root element and a requested target type. doGet sets the target type from the query
 * string, maps the request path to a file URL, records its directory in baseUrl and calls
 * doTransform, which parses the file, finds a stylesheet and writes the result to the response.
 * exportDocument is a second path: it picks the stylesheet from the detected source type and the
 * target type, applies it with a transformer built from the stylesheet's DOM, and returns the
 * stylesheet's output media type. The factory, target type and transformer are static, so every
 * instance and request shares them.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranContentHandler;
import VN.tellazo.tienthinh.Eman.Utils.Parser.DomDocumentLoader;
import VN.tellazo.tienthinh.Eman.Utils.Parser.SaxDocumentLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.templates.StylesheetRoot;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class is a servlet to transform Eman document to a target document. *
 */
public class Servlet extends HttpServlet {

    public static String lastPath = null;

    public static String fallbackName = null;

    public static URL baseLocation;

    /** TransformerFactory instance */
    protected static TransformerFactory transformerFactory;

    /** the target document type */
    protected static String targetType;

    /** Transformer instance, used for all transformations */
    protected static Transformer transformer;

    /** URL of the directory of the current document */
    public String baseUrl;

    /** save H2ml Parser instance*/
    protected SaxDocumentLoader parser;

    /** Document Type */
    String sourceType;
    /**
     * sourceType and outputType hold the state of one lookup: selectStylesheet sets both, and
     * lookupStylesheet then overwrites sourceType with the type its stylesheet produces.
     */
    String outputType;

    /**
     * Contructor Default
     */
    public Servlet() {
        // Sets a JVM-wide system property each time an instance is constructed, so it holds for
        // all code in the process.
        System.setProperty("eman.server", "true");
        // Replaces the static factory on every construction; doTransform and exportDocument both
        // use it.
        transformerFactory = TransformerFactory.newInstance();
    }

    /**
     * The starting point of application main thread. *
     */
    public static void main(String args[]) {
        new Servlet();
    }

    /**
     * Makes URL from path
     */
    public final URL toUrl(String path) {
        // Tries the path as a URL first, then as a file, e.g. "/var/www/a.eman" has no protocol
        // and becomes its canonical file URL. If both attempts fail, the error is logged and null
        // is returned.
        URL url = null;
        try {
            url = new URL(path);
        } catch (MalformedURLException e) {
            String errMsg;
            try {
                return new File(path).getCanonicalFile().toURL();
            } catch (MalformedURLException e1) {
                errMsg = e1.toString();
            } catch (IOException e1) {
                errMsg = e1.toString();
            }
            logError(errMsg);
        }
        return url;
    }

    /**
     * doGet(HttpServletRequest req, HttpServletResponse resp) *
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        // The response type is set before any output and is the same media constant that
        // findStylesheet and lookupStylesheet compare against, whatever target the query asks for.
        resp.setContentType(MediaTypes.typeConstants[20]);
        // Request details are printed to standard output on every call.
        System.out.println("pathinfo=" + req.getPathInfo());
        System.out.println("real servlet path=" + getServletContext().getRealPath(req.getServletPath()));
        System.out.println("querystring=" + req.getQueryString());
        System.out.println("requestURI=" + req.getRequestURI());
        System.out.println("contentType=" + req.getContentType());
        // Requests are handled one at a time because baseUrl and targetType are shared fields.
        synchronized (Servlet.class) {
            // parseQuery first resets targetType to its default, so a request with no target never
            // inherits the previous request's value.
            parseQuery(req.getQueryString());
            String path = getServletContext().getRealPath(req.getServletPath());
            // A path the container cannot map to a file names no document.
            if (path == null) {
                logError("File not found");
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            // baseUrl is the URL cut at its last slash, e.g. "file:/srv/docs/a.eman" gives
            // "file:/srv/docs"; resolveUrl later joins stylesheet names onto it.
            String url = toUrl(path).toExternalForm();
            baseUrl = url.substring(0, url.lastIndexOf("/"));
            // The URL string becomes the source's system id, which parseDocument reads; every
            // failure in doTransform, including a failed transform, is answered with 404.
            if (!doTransform(new StreamSource(url), new StreamResult(resp.getWriter()))) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
    }

    /*
     * Resolves the url that is build using a default path and a filename
     */
    protected final URL resolveUrl(String fileName) {
        try {
            // Joins with the platform separator, e.g. baseUrl "file:/srv/docs" and "s.xsl" give
            // "file:/srv/docs/s.xsl" where the separator is "/"; a result that is not a URL is
            // logged and null is returned.
            return new URL(baseUrl + File.separator + fileName);
        } catch (MalformedURLException e) {
            logError(e.toString());
            return null;
        }
    }

    /**
     * returns the lazily created Eman document parser
     */
    protected final SaxDocumentLoader getParser() {
        // Created on first use and reused afterwards by this instance.
        if (parser == null) {
            parser = new SaxDocumentLoader();
        }
        return parser;
    }

    /**
     * looks for a stylesheet from the document passed or the target type value
     */
    protected final URL findStylesheet(Document doc, String targetType) {
        // A document whose root is StructureElement gets a bundled stylesheet chosen by target
        // type; "text/smilbasic" and unknown targets fall through to the document's own stylesheet
        // reference below.
        if (doc.getDocumentElement().getNodeName().equals("StructureElement")) {
            if (targetType.equals(MediaTypes.typeConstants[20])) {
                return Servlet.class.getClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/MadeusToHTML.xsl");
            } else if (targetType.equals("text/xhtml+smil")) {
                return Servlet.class.getClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/MadeusToXHTMLSMIL.xsl");
            } else if (targetType.equals("text/smilbasic")) {
                // no stylesheet for SMIL basic here
            } else if (targetType.equals("text/smil20")) {
                return Servlet.class.getClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/MadeusToSMIL20.xsl");
            }
        }
        String stylesheetName;
        // Otherwise the href found in the document is resolved against baseUrl; null means no
        // stylesheet applies.
        if ((stylesheetName = DomDocumentLoader.findStylesheetHref(doc)) != null) {
            return resolveUrl(stylesheetName);
        }
        return null;
    }

    /*
     * detects the text type of a Source
     */
    protected final String detectType(Source src) {
        // Only a DOMSource with a StructureElement root is typed, as "text/eman"; stream sources
        // and other roots give null, and any other kind of Source is logged as unsupported.
        if (src instanceof StreamSource) {
            // stream sources are not inspected
        } else if (src instanceof DOMSource) {
            String nodeName = ((Document) (((DOMSource) src).getNode())).getDocumentElement().getNodeName();
            if (nodeName.equals("StructureElement")) {
                return "text/eman";
            }
        } else {
            logError("pipeline not supported in this version");
        }
        return null;
    }

    /*
     * get a stylesheet URL for inputType -> outputType
     */
    private URL selectStylesheet(String inputType, String outputType) {
        this.sourceType = inputType;
        this.outputType = outputType;
        return lookupStylesheet();
    }

    /*
     * tries to find a stylesheet to transform inputType into OutputType
     */
    private URL lookupStylesheet() {
        URL url;
        // Equal types, or a source of no known type, need no transform, so null means nothing to
        // apply.
        if (sourceType == null || sourceType.equals(outputType)) {
            url = null;
        } else if (sourceType.equals("text/eman")) {
            if (outputType.equals(MediaTypes.typeConstants[20])) {
                sourceType = outputType;
                // Looked up through the system class loader, unlike findStylesheet, which uses
                // this class's loader.
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToHTML.xsl");
            } else if (outputType.equals("text/xhtml+smil")) {
                sourceType = outputType;
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToXHTMLSMIL.xsl");
            } else if (outputType.equals("text/java")) {
                sourceType = outputType;
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToMHP.xsl");
            } else if (outputType.equals("text/smilbasic") || outputType.equals("text/smil20")) {
                // Both SMIL targets use the SMIL 2.0 stylesheet, so sourceType becomes
                // "text/smil20" even for "text/smilbasic"; e.g. eman to smilbasic yields
                // H2mlToSMIL20.xsl.
                sourceType = "text/smil20";
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToSMIL20.xsl");
            } else if (outputType.equals("java/midlet")) {
                sourceType = outputType;
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/3TmanToMIDlet.xsl");
            } else if (outputType.equals("app/jmm")) {
                sourceType = outputType;
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/3TmanToJmm.xsl");
            } else {
                url = null;
            }
        } else if (sourceType.equals("text/smil20")) {
            if (outputType.equals(MediaTypes.typeConstants[20])) {
                url = null;
            } else if (outputType.equals("text/xhtml+smil")) {
                url = null;
            } else if (outputType.equals("text/smilbasic")) {
                sourceType = outputType;
                url = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/smil2tosmilbasic.xsl");
            } else {
                url = null;
            }
        } else {
            url = null;
        }
        return url;
    }

    /*
     * Does the transform. Source can be StreamSource or DOMSource; returns false when no document
     * could be read from it, no stylesheet is found or the transform fails
     */
    protected final boolean doTransform(Source src, Result dest) {
        try {
            Document doc = null;
            // A stream source is parsed through parseDocument; for a DOMSource the node must be a
            // Document for the cast to hold.
            if (src instanceof StreamSource) {
                doc = parseDocument((StreamSource) src);
            } else if (src instanceof DOMSource) {
                doc = (Document) ((DOMSource) src).getNode();
            } else {
                logError("pipeline not supported in this version");
            }
            if (doc != null) {
                URL stylesheetUrl;
                // findStylesheet reads the static targetType, so it must already be set; without a
                // stylesheet the method returns false.
                if ((stylesheetUrl = findStylesheet(doc, targetType)) != null) {
                    String type = null;
                    // The stylesheet found is the one applied (the static transformer is the last export's).
                    Transformer transformer = transformerFactory.newTransformer(new StreamSource(stylesheetUrl.toExternalForm()));
                    // The assignment makes type "html", so the Eman branch below is never taken
                    // and every document goes straight to the transformer.
                    if ((type = "html") != null) {
                        // Eman Document -> some format
                        if (type.equals("text/eman"))
                        {
                            TTranContentHandler ch = new TTranContentHandler();
                            ch.setBaseUrl(new URL(new StringBuilder().append(baseUrl).append(File.separator).append("dummy.eman").toString()));
                            transformer.transform(new DOMSource(doc), new SAXResult(ch));
                            doTransform(new DOMSource(ch.getDocument()), dest);
                        } else {
                            transformer.transform(new DOMSource(doc), dest);
                        }
                    }
                } else {
                    reportMissingSerializer();
                    return false;
                }
            } else {
                logError("File not found");
                return false;
            }
            // Reached only after a transform into dest has run.
            return true;
        } catch (TransformerConfigurationException e) {
            // Each caught error is logged and the method falls through to return false.
            logError(e.toString());
        } catch (TransformerException e) {
            logError(new StringBuilder().append(e.toString()).append(" ").append(String.valueOf(e.getException())).append("\n").toString());
            e.printStackTrace();
        } catch (MalformedURLException e2) {
            logError(e2.toString());
        }
        return false;
    }

    /**
     * Export document
     */
    protected final String exportDocument(Source pSource, Result pResult, String inputEncoding) {
        String outputMediaType = null;
        // This second factory builds the transformer used below, while the static factory only
        // compiles templates to read their output properties.
        SAXTransformerFactory sfactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
        try {
            Document doc = null;
            if (pSource instanceof StreamSource) {
                doc = parseDocument((StreamSource) pSource);
            } else if (pSource instanceof DOMSource) {
                doc = (Document) ((DOMSource) pSource).getNode();
            } else {
                logError("pipeline not supported in this version");
            }
            if (doc != null) {
                URL stylesheetUrl;
                // detectType returns null for StreamSource, for which lookupStylesheet finds no
                // stylesheet.
                if ((stylesheetUrl = selectStylesheet(detectType(pSource), targetType)) != null) {
                    // The stylesheet is read twice, here to get its output properties and again
                    // below as a namespace-aware DOM; an IOException from either connection leaves
                    // the method returning null.
                    StreamSource ss = new StreamSource(stylesheetUrl.openConnection().getInputStream());
                    StylesheetRoot templates;
                    // The cast needs transformerFactory to be the Xalan implementation, whose
                    // compiled templates are StylesheetRoot objects.
                    templates = (StylesheetRoot) transformerFactory.newTemplates(ss);
                    Properties properties = templates.getOutputProperties();
                    // The returned media type comes from the stylesheet's output properties, with
                    // "html" when the stylesheet declares none.
                    if ((outputMediaType = (String) properties.get("media-type")) == null) {
                        outputMediaType = "html";
                    }
                    String url = stylesheetUrl.getFile();
                    try {
                        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                        docFactory.setNamespaceAware(true);
                        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                        Document stylesheetDocument;
                        stylesheetDocument = docBuilder.parse(stylesheetUrl.openConnection().getInputStream());
                        DOMSource stylesheetSource = new DOMSource(stylesheetDocument);
                        // Cuts the system id so it starts one character before ":/", e.g.
                        // "/C:/x.xsl" becomes "C:/x.xsl"; a path with no drive is kept.
                        stylesheetSource.setSystemId(url.indexOf(":/") != -1 ? url.substring(url.indexOf(":/") - 1) : url);
                        // Replaces the static transformer shared by all instances, with the
                        // requested encoding set on its output.
                        transformer = sfactory.newTransformer(stylesheetSource);
                        transformer.setOutputProperty("encoding", inputEncoding);
                        // The document must be an EmanDocument, whose URL gives the source system
                        // id; the same drive cut applies, e.g. "/C:/d/a.eman" becomes
                        // "C:/d/a.eman".
                        String docPath = ((EmanDocument) doc).getDocumentUrl().getFile();
                        pSource.setSystemId(docPath.indexOf(":/") != -1 ? docPath.substring(docPath.indexOf(":/") - 1) : docPath);
                        String filePath = pResult.getSystemId();
                        // A drive in the document's path cuts the result's system id too, when it
                        // holds one.
                        if (((EmanDocument) doc).getDocumentUrl().getFile().lastIndexOf(":/") != -1
                                && filePath != null && filePath.lastIndexOf(":/") != -1) {
                            // lastIndexOf picks the last drive marker, e.g. "/D:/out/a.html"
                            // becomes "D:/out/a.html".
                            filePath = filePath.substring(filePath.lastIndexOf(":/")
                                    - 1);
                        }
                        pResult.setSystemId(filePath);
                        // A TransformerException from here is not among the inner catches; the
                        // outer handler reports it and the method returns null.
                        transformer.transform(pSource, pResult);
                    } catch (ParserConfigurationException ex) {
                        outputMediaType = null;
                        System.out.println("Error during document transformation ParserConfigurationException : " + ex);
                    } catch (SAXException ex) {
                        outputMediaType = null;
                        System.out.println("Error during document transformation SAXException : " + ex);
                    } catch (FileNotFoundException ex) {
                        // A missing output file is reported through ErrorDisplay, with a message
                        // suggesting the target file may be in use, and is also printed.
                        ErrorDisplay.reportErrorFor(this, "doExportDoc(Source pSource, Result pResult)",
                                1,
                                3,
                                "This error is perhaps caused by the target file being used:\n" + pResult.getSystemId() + "\n Please check it!", true);
                        outputMediaType = null;
                        System.out.println("Error during document transformation IOException : " + ex);
                    } catch (IOException ex) {
                        outputMediaType = null;
                        System.out.println("Error during document transformation IOException : " + ex);
                    } catch (TransformerConfigurationException ex) {
                        outputMediaType = null;
                        System.out.println("Error during document transformation TransformerConfigurationException : " + ex);
                    }
                }
            } else {
                logError("File not found");
            }
            // Printed after inner failures too, but skipped when an outer exception is caught.
            System.out.println("end export");
        } catch (TransformerConfigurationException e) {
            outputMediaType = null;
            logError(e.toString());
        } catch (TransformerException ex) {
            ErrorDisplay.reportErrorFor(this, "Export Document",
                    1,
                    0,
                    ex.getMessage(), true);
            outputMediaType = null;
            ex.printStackTrace();
        } catch (IOException ex) {
            outputMediaType = null;
            ex.printStackTrace();
        }
        return outputMediaType;
    }

    /**
     * Parses query string
     */
    protected static void parseQuery(String query) {
        targetType = "text/xhtml+smil";
        if (query != null) {
            // Splits on both '=' and ';' and takes the token after "target", e.g.
            // "target=text/smil20;lang=en" sets targetType to "text/smil20".
            StringTokenizer tokenizer = new StringTokenizer(query, "=;");
            while (tokenizer.hasMoreTokens()) {
                String name;
                if ((name = tokenizer.nextToken()).equals("target") && (tokenizer.hasMoreTokens())) {
                    targetType = tokenizer.nextToken();
                }
            }
        }
    }

    /*
     * Log error in console
     */
    private static void logError(String msg) {
        // Errors go to standard error, while request and export messages use standard output.
        System.err.println(msg);
    }

    /*
     * returns the DOM document
     */
    protected final Document parseDocument(StreamSource src) {
        Document doc = null;
        try {
            // System ids ending in "eman" go to the SAX Eman loader and all others to the DOM
            // loader; a malformed id is logged and yields null.
            if ((src.getSystemId()).endsWith("eman")) // parses an Eman document
            {
                doc = getParser().loadDocument(new URL(src.getSystemId()));
            } else
            {
                doc = DomDocumentLoader.parse(new URL(src.getSystemId()));
            }
        } catch (MalformedURLException e) {
            logError(e.toString());
        }
        return doc;
    }

    /**
     * displays a message about a missing serializer
     */
    protected static void reportMissingSerializer() {
        // Printed to standard output rather than through logError.
        System.out.println("xml serializer not find");
    }
}
