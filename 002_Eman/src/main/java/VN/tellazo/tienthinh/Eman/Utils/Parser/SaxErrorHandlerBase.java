/*
 * Base for SAX loaders: reports parse errors, fatal errors and warnings through ErrorDisplay with
 * the public id, line and column appended to the message, and resolves DTD references to local
 * files. The static block loads the "Parser" resource bundle once, when the class is first
 * initialised, before any instance can report. A subclass registers one instance as both the
 * ErrorHandler and the EntityResolver of its parser.
 */
package VN.tellazo.tienthinh.Eman.Utils.Parser;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.io.File;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * this class describes a Default Handler to report errors whose occurring in parsing
 * sequence.
 *
 * @see     org.xml.sax.EntityResolver
 * @see     org.xml.sax.ErrorHandler
 */
public abstract class SaxErrorHandlerBase implements EntityResolver, ErrorHandler    {

    //init Internationalization - Localization

    static {
        SystemResources.loadBundle ("Parser", "VN.tellazo.tienthinh.Eman.Utils.Parser.Parser");
    }

    /**
     * Nothing here assigns this field; resolveEntity falls back to "./" when a subclass leaves it unset.
     */
    protected String baseUri;

    public  SaxErrorHandlerBase()                    { }

    /**
     * The three report methods build the same message and differ in severity code and last flag:
     * error always passes true, fatalError passes true only outside server mode, warning passes
     * false.
     */
    public void error( SAXParseException exception ) throws SAXException
    {
        String message = exception.toString() +
                " PublicId : " + exception.getPublicId();
                message += " LineNumber : " + exception.getLineNumber();
                message += " ColumnNumber : " + exception.getColumnNumber();

        ErrorDisplay.reportErrorFor(this, "error", 7,
                                                        2,
                                                        message, true );
    }

    public void fatalError( SAXParseException exception ) throws SAXException
    {
        String message = exception.toString()   +
              " PublicId : " + exception.getPublicId();
              message += " LineNumber : " + exception.getLineNumber();
              message += " ColumnNumber : " + exception.getColumnNumber();


        ErrorDisplay.reportErrorFor(this, "fatalError", 7,
                                                        1,
                                                        message, !ServerModeSettings.serverMode );
    }

    public InputSource resolveEntity(String publicId, String systemId)
	throws SAXException, IOException
      {
	String ref = null;
	// dir is baseUri up to and including its last separator: "docs/a/b.xml" on a system using '/'
	// gives "docs/a/"; a null baseUri or one with no separator gives "./".
	int pos = baseUri == null ? -1 : baseUri.lastIndexOf (File.separatorChar);
	String dir = pos >= 0 ? baseUri.substring (0, pos + 1) : "./";

        // Only system ids ending in "dtd", in any case, are redirected; any other id is handed
        // back unchanged.
        if (systemId != null && systemId.toLowerCase().endsWith("dtd"))
        {
          // A file named after the public id in that directory is preferred when it exists: dir
          // "docs/a/" and public id "x.dtd" give "docs/a/x.dtd".
          if (publicId != null)
            {
              ref = dir + publicId;
              if (!(new File (ref)).exists ())
                ref = null;
            }
          if (ref == null) {
            ref = systemId;
            // substring(5) drops the first five characters before the existence check, so
            // "file:/tmp/a.dtd" is checked as "/tmp/a.dtd"; a missing file is only reported, and
            // the system id is still returned.
            if (!(new File (ref.substring (5))).exists ()) {
              ErrorDisplay.reportErrorFor(this, "resolveEntity", 7, 12,
                                             " - load the default document", true);
            }
          }
        }
        else
          ref = systemId;

	// The chosen string becomes the InputSource's system id, and the parser opens it from there.
	return new InputSource (ref);
      }

    public void warning( SAXParseException exception ) throws SAXException
    {
        String message = exception.toString()  +
            " PublicId : " + exception.getPublicId();
            message += " LineNumber : " + exception.getLineNumber();
            message += " ColumnNumber : " +
exception.getColumnNumber();

        ErrorDisplay.reportWarningFor(this, "warning", 7,
                                                        3,
                                                        message,
                                                        false
                                                );
    }
}
