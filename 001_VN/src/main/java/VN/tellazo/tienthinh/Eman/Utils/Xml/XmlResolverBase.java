/*
 * Shared SAX error handling and entity resolution for parsers that use a subclass as both handler
 * and resolver. Each error callback formats the exception with its public id, line and column,
 * then sends it to ErrorReporter at its own severity. resolveEntity redirects DTD references to a
 * local file named by the public id when that file exists. The "Parser" bundle is loaded once,
 * when the class is first initialized.
 */
package VN.tellazo.tienthinh.Eman.Utils.Xml;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Diagnostics.Errors.ErrorReporter;

import java.io.File;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Classe de base abstraite pour la résolution des ressources XML
 */
public abstract class XmlResolverBase implements EntityResolver, ErrorHandler {
    static {
        SystemResources.loadBundle("Parser",
                "VN.tellazo.tienthinh.Eman.Utils.Parser.Parser");
    }


    public void error(SAXParseException e) {
        String msg = "" + e;

        // On lui passe toutes ces informations
        msg = msg + " PublicId : " + e.getPublicId();
        msg = msg + " LineNumber : " + e.getLineNumber();
        msg = msg + " ColumnNumber : " + e.getColumnNumber();

        ErrorReporter.reportError(this, "error", 7, 2, msg, true);
    }

    public void fatalError(SAXParseException e) {
        String msg = "" + e;
        // On lui passe toutes ces informations
        msg = msg + " PublicId : " + e.getPublicId();
        msg = msg + " LineNumber : " + e.getLineNumber();
        msg = msg + " ColumnNumber : " + e.getColumnNumber();

        ErrorReporter.reportError(this, "fatalError", 7, 1, msg, true);
    }

    public InputSource resolveEntity(String publicId, String systemId) {
        String resolvedId = systemId;
        String baseDir = null;
        String path;
        // Sans répertoire de base, on cherche dans le répertoire courant
        int index = baseDir != null ? baseDir.lastIndexOf(File.separatorChar) : -1;
        if (index >= 0) {
            path = baseDir.substring(0, index + 1);
        } else {
            path = "./";
        }

        // Only system ids ending in "dtd", in any letter case, are redirected; other ids pass
        // through unchanged. Example: public id "doc.dtd" becomes "./doc.dtd" if that file exists.
        if (systemId != null && (systemId.toLowerCase().endsWith("dtd"))) {
            resolvedId = null;
            if (publicId != null) {
                resolvedId = path + publicId;
                if (!new File(resolvedId).exists()) {
                    resolvedId = null;
                }
            }
            // When no local file matched, the original system id is still returned; the file check
            // only decides whether a report is sent.
            if (resolvedId == null) {
                resolvedId = systemId;
                if (!new File(resolvedId.substring(5)).exists()) {
                    ErrorReporter.reportError(this, "resolveEntity", 7, 12, " - load the default document", true);
                }
            }
        }

        return new InputSource(resolvedId);
    }

    public void warning(SAXParseException e) {
        // On construit une chaine contenant le message
        String msg = "" + e;
        msg = msg + " PublicId : " + e.getPublicId();
        msg = msg + " LineNumber : " + e.getLineNumber();
        msg = msg + " ColumnNumber : " + e.getColumnNumber();
        // Et on signale l'erreur
        ErrorReporter.reportWarning(this, "warning", 7, 3, msg, false);
    }
}
