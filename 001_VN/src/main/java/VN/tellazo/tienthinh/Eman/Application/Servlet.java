/*
 * Serves a GET request by turning the file behind the servlet path into a document and running it
 * through an XSLT stylesheet, writing the result to the response. The stylesheet is either picked
 * from the requested target format or named by the document itself. doGet parses the query into
 * the static targetFormat and sets baseUrl from the file's URL, then calls transformTo, which
 * loads the file through loadDocument and resolves relative stylesheet names with resolveUrl.
 * exportDocument is a separate path: it picks an export stylesheet for an eman DOM, configures a
 * transformer with output properties and parameters, and returns the stylesheet's media type.
 * targetFormat, tsPrefix, sourceUrl and the transformer factory are static, so every instance
 * shares them.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Document.H2mlSaxHandler;
import VN.tellazo.tienthinh.Eman.Utils.xml.EmanLoader;
import VN.tellazo.tienthinh.Eman.Utils.xml.XmlUtils;
import VN.tellazo.tienthinh.Eman.ui.dialogs.ErrorReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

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

public class Servlet extends HttpServlet
{
  public static String pendingName = null;
  public static String pendingPath = null;
  public static URL sourceUrl;
  /**
   * Prefix that exportDocument joins with "_ts" to form the tsName stylesheet parameter for
   * text/xhtml5 exports.
   */
  public static String tsPrefix;
  /**
   * Shared by transformTo and exportDocument, and replaced with a new factory by each constructor
   * call.
   */
  private static TransformerFactory transformerFactory;
  /**
   * Set on every request by parseTargetParam, which falls back to "text/xhtml+smil" when the query
   * has no target.
   */
  protected static String targetFormat;
  private static Transformer transformer;
  /**
   * Directory part of the served file's URL, without the trailing slash; resolveUrl builds
   * stylesheet URLs from it.
   */
  public String baseUrl;
  /**
   * Created on the first eman load and reused by this instance afterwards.
   */
  private EmanLoader emanLoader;
  /**
   * Format the export stylesheet reads: exportDocument sets it to "text/eman" for an eman DOM,
   * then to the format the chosen stylesheet writes.
   */
  private String sourceFormat;
  /**
   * Copy of targetFormat taken at the start of each export.
   */
  private String currentFormat;

  /**
   * Marks the JVM as running in server mode through the eman.server system property and builds a
   * fresh TransformerFactory, which replaces the shared static one for all instances.
   */
  public Servlet()
  {
    System.setProperty("eman.server", "true");
    transformerFactory = TransformerFactory.newInstance();
  }

  /**
   * Only constructs a servlet; no request is served.
   */
  public static void main(String[] args) {
    new Servlet();
  }

  /**
   * Tries path as a URL first; if it does not parse, it is taken as a file path and its canonical
   * absolute form is turned into a file: URL. Returns null, after printing the error, when both
   * fail.
   */
  public final URL toUrl(String path) {
    URL twoWayURL = null;
    try {
      twoWayURL = new URL(path);
    }
    catch (MalformedURLException localMalformedURLException1) {
      try {
        twoWayURL = new File(path).getCanonicalFile().toURL();
      } catch (MalformedURLException localMalformedURLException2) {
        String T = localMalformedURLException2.toString();
        System.err.println(T);
      } catch (IOException localIOException) {
        String T = localIOException.toString();
        System.err.println(T);
      }
    }

    return twoWayURL;
  }

  /**
   * Logs the request details and answers with the transformed file; a false result from
   * transformTo becomes a 404 after the content type has already been set.
   */
  public void doGet(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse) throws IOException {
    pHttpServletResponse.setContentType(MediaTypes.typeConstants[20]);

    System.out.println("pathinfo=" + pHttpServletRequest.getPathInfo());

    System.out.println("real servlet path=" + getServletContext().getRealPath(pHttpServletRequest.getServletPath()));
    System.out.println("querystring=" + pHttpServletRequest.getQueryString());
    System.out.println("requestURI=" + pHttpServletRequest.getRequestURI());

    System.out.println("contentType=" + pHttpServletRequest.getContentType());

    // Requests are handled one at a time because baseUrl and targetFormat are shared fields.
    synchronized (Servlet.class) {
      parseTargetParam(pHttpServletRequest.getQueryString());
      // The servlet path is mapped to a file on disk and that file is what gets transformed, so
      // the query only selects the target format.
      String T = getServletContext().getRealPath(pHttpServletRequest.getServletPath());
      URL twoWayURL = toUrl(T);
      String S = twoWayURL.toExternalForm();
      // For example "file:/srv/app/show.eman" gives baseUrl "file:/srv/app".
      baseUrl = S.substring(0, S.lastIndexOf("/"));

      // The StreamSource carries only the system id; loadDocument reads the document from it.
      StreamSource streamSource = new StreamSource(S);
      StreamResult streamResult = new StreamResult(pHttpServletResponse.getWriter());
      if (!transformTo(streamSource, streamResult)) {
        pHttpServletResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
    }
  }

  /**
   * Joins baseUrl and a relative stylesheet name with the platform separator. Where that separator
   * is "/", "style.xsl" under "file:/srv/app" gives "file:/srv/app/style.xsl". Returns null, after
   * printing, if the result is not a valid URL.
   */
  private URL resolveUrl(String pUrl) {
    URL twoWayURL = null;
    try {
      twoWayURL = new URL(baseUrl + File.separator + pUrl);
    }
    catch (MalformedURLException localMalformedURLException) {
      String T = localMalformedURLException.toString();
      System.err.println(T);
    }
    return twoWayURL;
  }

  /**
   * Loads the document, picks a stylesheet and writes the result into pResult; errors are printed
   * and false is returned when no document is read, no stylesheet is found or the transform fails.
   */
  protected final boolean transformTo(Source pSource, Result pResult)
  {
    try
    {
      Document mDoc = null;
      // A stream source is loaded from its system id; a DOM source must already hold a Document
      // node.
      if ((pSource instanceof StreamSource))
        mDoc = loadDocument((StreamSource)pSource);
      else if ((pSource instanceof DOMSource))
        mDoc = (Document)((DOMSource)pSource).getNode();
      else {
        System.err.println("pipeline not supported in this version");
      }
      if (mDoc == null) {
        System.err.println("File not found");
        return false;
      }
      URL stylesheetUrl;
      // Documents rooted at StructureElement get a built-in classpath stylesheet per target;
      // getResource returns null when it is missing, which ends in the false return below.
      if (mDoc.getDocumentElement().getNodeName().equals("StructureElement")) {
        if (targetFormat.equals(MediaTypes.typeConstants[20]))
        {
          stylesheetUrl = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/JmmToHTML.xsl");
        }
        else if (targetFormat.equals("text/xhtml+smil"))
        {
          stylesheetUrl = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/JmmToXHTMLSMIL.xsl");
        }
        else if (targetFormat.equals("text/xhtml5"))
        {
          stylesheetUrl = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/JmmToXHTML5.xsl");
        }
        else if ((!targetFormat.equals("text/smilbasic")) && (targetFormat.equals("text/smil20")))
        {
          stylesheetUrl = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/MadeusToSMIL20.xsl");
        } else {
          // Other targets, and every other kind of document, use the stylesheet the document
          // names, resolved against baseUrl; a document naming none ends in the false return.
          String stylesheet = XmlUtils.extractStylesheet(mDoc);
          stylesheetUrl = (stylesheet != null ? resolveUrl(stylesheet) : null);
        }
      } else {
        String stylesheet = XmlUtils.extractStylesheet(mDoc);
        stylesheetUrl = (stylesheet != null ? resolveUrl(stylesheet) : null);
      }
      if (stylesheetUrl != null)
      {
        // A new transformer is compiled from the stylesheet on every call.
        Transformer transformer = transformerFactory.newTransformer(new StreamSource(stylesheetUrl.toExternalForm()));
        // mediaType is the constant "html", so the H2ml branch below is never taken and the
        // document always goes straight through the transformer built from stylesheetUrl.
        String mediaType = "html";
        if (mediaType.equals("text/eman"))
        {
          H2mlSaxHandler H2MLSaxHandler = new H2mlSaxHandler();
          H2MLSaxHandler.setBaseUrl(new URL(baseUrl + File.separator + 
            "dummy.eman"));
          // Uses the transformer made from stylesheetUrl.
          transformer.transform(new DOMSource(mDoc), 
            new SAXResult(H2MLSaxHandler));
          transformTo(new DOMSource(H2MLSaxHandler.getDocument()), 
            pResult);
        }
        else transformer.transform(new DOMSource(mDoc), pResult);
      }
      else
      {
        System.out.println("xml serializer not find");
        return false;
      }
      return true;
    }
    catch (TransformerConfigurationException localTransformerConfigurationException) {
      String T = localTransformerConfigurationException.toString();
      System.err.println(T);
    } catch (TransformerException localTransformerException) {
      String T = localTransformerException.toString() + " " + 
        localTransformerException.getException() + "\n";
      System.err.println(T);
      localTransformerException.printStackTrace();
    }
    catch (MalformedURLException localMalformedURLException) {
      String T = localMalformedURLException.toString();
      System.err.println(T);
    }
    return false;
  }

  /**
   * Returns the media-type output property of the chosen export stylesheet, or "html" when it
   * declares none. Returns null when the transform fails and also when no stylesheet is chosen, in
   * which case nothing is written to pResult. A pSource that is not a StreamSource must be a
   * DOMSource holding a Document, and the loaded document must be an EmanDocument.
   */
  protected final String exportDocument(Source pSource, Result pResult, String EnCoding)
  {
    String mediaType = null;
    // This factory builds the transformer from a DOM of the stylesheet, while the shared
    // transformerFactory only compiles it to read its output properties.
    SAXTransformerFactory factory = (SAXTransformerFactory)
      SAXTransformerFactory.newInstance();
    try
    {
      Document T;
      if ((pSource instanceof StreamSource))
        T = loadDocument((StreamSource)pSource);
      else {
        T = (Document)((DOMSource)pSource).getNode();
      }
      if (T != null)
      {
        // Only a DOM source can mark the input as an eman document; a document loaded from a
        // stream is not inspected.
        if (!(pSource instanceof StreamSource)) {
          if ((pSource instanceof DOMSource)) {
            if (((Document)((DOMSource)pSource).getNode()).getDocumentElement().getNodeName().
              equals("StructureElement"))
              sourceFormat = "text/eman";
            else
              sourceFormat = null;
          }
          else {
            System.err.println("pipeline not supported in this version");
            sourceFormat = null;
          }
        } else
        {
          sourceFormat = null;
        }
        // sourceFormat is still null on every path except a DOMSource rooted at
        // "StructureElement", and then no export stylesheet is chosen.
        currentFormat = targetFormat;
        // Pick the export stylesheet for the source/target format pair
        URL HTML;
        // Each chosen stylesheet also moves sourceFormat to the format it writes. For example,
        // source "text/eman" with target "text/smilbasic" picks H2mlToSMIL20.xsl and leaves
        // sourceFormat at "text/smil20".
        if (sourceFormat != null && !sourceFormat.equals(currentFormat)) { if (sourceFormat.equals("text/eman"))
          {
            if (currentFormat.equals(MediaTypes.typeConstants[20]))
            {
              sourceFormat = currentFormat;
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToHTML.xsl");
            }
            else if (currentFormat.equals("text/xhtml+smil"))
            {
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToXHTMLSMIL.xsl");
              sourceFormat = currentFormat;
            } else if (currentFormat.equals("text/timesheet"))
            {
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToTimeSheet.xsl");
              sourceFormat = currentFormat;
            } else if (currentFormat.equals("text/xhtml5"))
            {
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToXHTML5.xsl");
              sourceFormat = currentFormat;
            } else if (currentFormat.equals("text/java"))
            {
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToMHP.xsl");
              sourceFormat = currentFormat;
            } else if ((currentFormat.equals("text/smilbasic")) || (currentFormat.equals(
               "text/smil20")))
            {
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/H2mlToSMIL20.xsl");
              sourceFormat = "text/smil20";
            } else if ((currentFormat.equals("java/midlet")) || 
              (currentFormat.equals("java/android")) || (currentFormat.equals(
              "app/jmm")))
            {
              // The three application targets share one stylesheet; the m_ResPath parameter set
              // later tells them apart.
              HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Models/Document/Exports/3TmanToMIDlet.xsl");
              sourceFormat = currentFormat;
            }
            else HTML = null;
          } else if (sourceFormat.equals("text/smil20"))
          {
            if ((!currentFormat.equals(MediaTypes.typeConstants[20])) && 
              (!currentFormat.equals(
              "text/xhtml+smil")))
            {
              if (currentFormat.equals("text/smilbasic"))
              {
                HTML = ClassLoader.getSystemClassLoader().getResource("VN/tellazo/tienthinh/Eman/Document/Exports/smil2tosmilbasic.xsl");
                sourceFormat = currentFormat;
              }
              else HTML = null;
            }
            else HTML = null;
          }
          else HTML = null;
        }
        else HTML = null;

        if (HTML != null)
        {
          // The stylesheet is read twice; this first read compiles it only to learn its declared
          // output properties.
          StreamSource iSource = new StreamSource(HTML.openConnection().getInputStream());
          // The cast needs the factory to be Xalan's, whose compiled Templates class is
          // StylesheetRoot.
          StylesheetRoot stylesheet = (StylesheetRoot)transformerFactory
            .newTemplates(
            iSource);
          Properties outFormat = stylesheet.getOutputProperties();
          mediaType = (String)outFormat.get("media-type");
          if (mediaType == null)
            mediaType = "html";
          String sourceName = HTML.getFile();
          try
          {
            DocumentBuilderFactory documentBuilderFactory = 
              DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            // Second read: the stylesheet as a namespace-aware DOM, from which the export
            // transformer is actually built.
            Document document = builder.parse(
              HTML.openConnection().getInputStream());

            // A DOMSource gives the stylesheet no base for relative imports or includes until a
            // system id is set, hence the id set below.
            DOMSource docSource = new DOMSource(document);

            // Keeps from one character before the first ":/", so ".../C:/dir/x.xsl" gives
            // "C:/dir/x.xsl"; with no ":/" the name is kept whole.
            int driveIndex = sourceName.indexOf(":/");
            docSource.setSystemId(driveIndex != -1 ? sourceName.substring(
              driveIndex - 1) : sourceName);

            // Keeps the export's transformer in the static field; transformTo makes its own.
            transformer = factory.newTransformer(docSource);

            // These override what the stylesheet declares, so the output is always XML in the
            // caller's encoding, while the returned mediaType still comes from the declared
            // properties.
            transformer.setOutputProperty("encoding", EnCoding);
            transformer.setOutputProperty("method", "xml");
            transformer.setOutputProperty("media-type", "text/xml");
            transformer.setParameter("m_AppPath", ResourceManager.getInstance().getAppRootPath());
            String sourcePath = ((EmanDocument)T).getSourceUrl();
            // The input's system id becomes the EmanDocument's source path, kept from one
            // character before its first ":/", as with the stylesheet name.
            pSource.setSystemId(sourcePath.substring(sourcePath
              .indexOf(":/") - 1));
            System.out.println("iSourceURL=" + sourceUrl);
            // The output's system id is trimmed the same way but at the last ":/"; a null id is
            // left alone.
            String targetPath = pResult.getSystemId();
            if (targetPath != null)
            {
              // Trims targetPath only when it contains ":/".
              if (targetPath.lastIndexOf(":/") != -1) {
                targetPath = targetPath.substring(targetPath
                  .lastIndexOf(":/") - 1);
              }
              pResult.setSystemId(targetPath);
            }

            // m_ResPath is "Res/" for app/jmm and "/" for MIDlet and Android targets. Only
            // text/xhtml5 gets tsName instead, so other targets receive neither parameter.
            if ("app/jmm".equals(targetFormat))
              transformer.setParameter("m_ResPath", "Res/");
            else if (("java/midlet".equals(targetFormat)) || 
              ("java/android".equals(targetFormat))) {
              transformer.setParameter("m_ResPath", "/");
            }
            else if (this.currentFormat.equals("text/xhtml5"))
              transformer.setParameter("tsName", 
                tsPrefix + "_ts");
            // A TransformerException thrown here is not caught by the handlers below; it reaches
            // the outer catch, which reports it and returns null.
            transformer.transform(pSource, pResult);
          }
          catch (ParserConfigurationException localParserConfigurationException)
          {
            mediaType = null;
            System.out.println(
              "Error during document transformation ParserConfigurationException : " + 
              localParserConfigurationException);
          } catch (SAXException localSAXException) {
            mediaType = null;
            System.out.println("Error during document transformation SAXException : " + 
              localSAXException);
          } catch (FileNotFoundException localFileNotFoundException) {
            // Caught before IOException because it is a subclass of it; this case is shown to the
            // user through ErrorReporter with the target's system id, while other I/O errors are
            // only printed.
            ErrorReporter.report(this, 
              "doExportDoc(Source pSource, Result pResult)", 1, 3, 
              "This error is perhaps caused by the target file being used:\n" + 
              pResult.getSystemId() + 
              "\n" + " Please check it!", true);
            mediaType = null;
            System.out.println("Error during document transformation IOException : " + 
              localFileNotFoundException);
          } catch (IOException localIOException) {
            mediaType = null;
            System.out.println("Error during document transformation IOException : " + 
              localIOException);
          }
          catch (TransformerConfigurationException localTransformerConfigurationException) {
            mediaType = null;
            System.out.println("Error during document transformation TransformerConfigurationException : " + 
              localTransformerConfigurationException);
          }
        }
      }
      else
      {
        System.err.println("File not found");
      }
      // Printed on every path that does not throw, including when no stylesheet was chosen.
      System.out.println("end export");
    } catch (TransformerConfigurationException localTransformerConfigurationException1) {
      mediaType = null; String T = localTransformerConfigurationException1.toString();
      System.err.println(T);
    } catch (TransformerException localTransformerException) {
      ErrorReporter.report(this, "Export Document", 1, 0, 
        localTransformerException.getMessage(), true);
      mediaType = null; localTransformerException.printStackTrace();
    } catch (IOException localIOException2) {
      mediaType = null; localIOException2.printStackTrace();
    }
    return mediaType;
  }

  // Reads the value following "target" in a query string such as "target=text/html;..."
  private static void parseTargetParam(String pRawPath)
  {
    // Tokens are split on both "=" and ";" without telling names from values, so any token equal
    // to "target" takes the next one. "target=text/smil20;a=b" gives "text/smil20", and with
    // several targets the last one wins. A null query keeps the default.
    targetFormat = "text/xhtml+smil";
    if (pRawPath != null) {
      StringTokenizer tokenizer = new StringTokenizer(pRawPath, "=;");
      while (tokenizer.hasMoreTokens()) {
        String param = tokenizer.nextToken();
        if (!param.equals("target")) {
          continue;
        }
        if (tokenizer.hasMoreTokens())
          targetFormat = tokenizer.nextToken();
      }
    }
  }

  /**
   * Needs a system id that is an absolute URL; a malformed one is printed and gives null, which
   * transformTo reports as a missing file.
   */
  private Document loadDocument(StreamSource pSource)
  {
    Document localDocument1 = null;
    try {
      // Ids ending in "eman" go through the eman loader, anything else through the generic XML
      // parser.
      if (pSource.getSystemId().endsWith("eman")) {
        if (this.emanLoader == null)
          this.emanLoader = new EmanLoader();
        localDocument1 = this.emanLoader.loadDocument(new URL(pSource.getSystemId()));
      }
      else {
        localDocument1 = XmlUtils.parse(new 
          URL(pSource.getSystemId()));
      }
    } catch (MalformedURLException localMalformedURLException) {
      String T = localMalformedURLException.toString();
      System.err.println(T);
    }
    return localDocument1;
  }
}
