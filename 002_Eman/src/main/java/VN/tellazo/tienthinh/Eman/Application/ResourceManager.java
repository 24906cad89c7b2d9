package VN.tellazo.tienthinh.Eman.Application;

import com.sun.org.apache.xerces.internal.xs.XSImplementation;
import com.sun.org.apache.xerces.internal.xs.XSLoader;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xpath.internal.CachedXPathAPI;
import com.sun.org.apache.xpath.internal.XPath;
import com.sun.org.apache.xpath.internal.XPathContext;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

public final class ResourceManager implements DOMErrorHandler, ServerModeSettings {

    /**
     * Built eagerly at class load, so every document load below runs then too.
     */
    protected static ResourceManager instance = new ResourceManager();

    /**
     * Names map to values that queryDocument substitutes into queries.
     */
    private HashMap variables = new HashMap(2);

    /**
     * The path to the directory where Eman.class was found
     */
    private static String basePath;

    /**
     * The path to the user description file for this system
     */
    private static String userFilePath;

    /**
     * Caches resolved URLs by key; only non-null results are stored.
     */
    private HashMap urlCache = new HashMap(20);

    /**
     * the default application to open when nothing is specified
     */
    public static String defaultFile = "res/NewJmmApplication.eman";

    /**
     * Holds DOM Documents for XML keys and XSModel objects for .xsd keys.
     */
    protected Map documents = new HashMap(4);

    /**
     * An xpathContext to be re-used for all xpath query associated with this object
     */
    protected XPathContext xpathContext;

    /**
     * XPathAPI use for datasource
     */
    public CachedXPathAPI xpathAPI = new CachedXPathAPI();

    /**
     * Main Constructor
     */
    public ResourceManager() {

        // the user model is always around
        loadDocument("User");

        // load xsis
        loadDocument("GlobalStructure");

        // the schemes to define the default values are also awalys around
        loadDocument("Platform2StyleMedia");
        // The load order follows the constructor's grouping; each call only fills documents and
        // returns null.
        loadDocument("PlatformProfileMapping");

        // documents which are need to define an order of preference (profiles)
        // and which define defaults values
        loadDocument("AbstractObjects");
        loadDocument("StyleObjects");

        // The context is built after the loads, so queries run during construction would fail.
        xpathContext = new XPathContext();
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * Using basePath, return a string to a file given its name. Keep carefull we do not check
     * that the file exists, we just return what would be the string to reach should exist
     */
    public final String resolvePath(String path) {
        //if we are not already an absolute path
        File f;
        String path2 = path;

        f = new File(path2);
        if (!f.isAbsolute()) {
            // Relative paths are joined to the base with "/" and are not checked for existence.
            path2 = this.getBasePath() + "/" + path;
        }
        return path2;
    }

    /**
     * Return the directory containing Eman.class
     */
    public final String getBasePath() {
        // Computed once and kept in a static field shared by all instances.
        if (basePath == null) {
            // find path to Eman.Class
            final String expectedName = "VN/tellazo/tienthinh/Eman/Application/Eman.class";
            final URL emanURL = getClass().getClassLoader().getResource(expectedName);
            if (emanURL == null) {
                // failMissingEman exits the JVM, so the null URL is never dereferenced.
                failMissingEman();
            }
            String thePath = emanURL.toString();
            // check if we are inside a jar, if yes then move to the jar parent dir
            thePath = thePath.substring(0, thePath.length() - expectedName.length());
            if (thePath.endsWith("!/")) {
                thePath = thePath.substring(0, thePath.length() - 2);
                // Inside a jar, removes "!/" and the jar name, leaving the folder that holds the
                // jar.
                thePath = thePath.substring(0, thePath.lastIndexOf("/"));
                // remove protocol
                basePath = thePath.substring("jar:file:".length());
            } else {
                // remove base
                basePath = thePath.substring("file:".length(), thePath.length() - "classes/".length());
            }
            // The URL path keeps its leading "/" ("/home/..."), which a Unix path needs; only a
            // Windows drive path ("/C:/...") drops it.
            if (basePath.length() > 2 && basePath.charAt(2) == ':') {
                basePath = basePath.substring(1);
            }


            // Escaped spaces are restored so the path is usable as a plain file path.
            if (basePath.indexOf("%20") != -1) {
                basePath = basePath.replaceAll("%20", " ");
            }

        }
        return basePath;
    }

    public final String getUserFilePath() {
        if ((userFilePath == null)) {
            // Uses the first ref element of the User document; a null result leaves the path null
            // and it is retried next call.
            NodeIterator users = getInstance().queryDocument("User", "/preferences/resources/ref");
            if (users != null) {
                Node firstUser = users.nextNode();
                if (firstUser != null) {
                    userFilePath = getBasePath() + "/" + ((Element) firstUser).getAttribute("href");
                }
            }
        }
        return userFilePath;
    }

    /**
     * sets a variable. Note that records these in a hashmap which
     * is used for every query
     *
     * @param name  name of the variable without the dollar sign
     * @param value value of the variables
     */
    public final void setVariable(String name, String value) {
        variables.put(name, value);
    }

    /**
     * Simple utility to remove all variables
     */
    public final void clearVariables() {
        variables.clear();
    }

    /**
     * Calls an XPath query, it supports settings variables using setVariable().
     * it is your responsabilites for variables to remove them
     */
    public final NodeIterator queryDocument(String documentName, String query) {
        Document thedoc = (org.w3c.dom.Document) documents.get(documentName);
        if (thedoc != null) {
            try {
                String newQuery = query;

                // resolvers variable references
                try {
                    Set variableNames = variables.keySet();
                    Iterator nameIterator = variableNames.iterator();
                    String variableName;
                    // Loops until the iterator throws NoSuchElementException, caught below.
                    while ((variableName = (String) nameIterator.next()) != null) {
                        // Only the first occurrence of each variable is replaced, with its value
                        // in single quotes.
                        if (newQuery.indexOf("$" + variableName) != -1) {
                            String variableValue = (String) variables.get(variableName);
                            newQuery = newQuery.substring(0,
                                    newQuery.indexOf("$" + variableName)) + "'" + variableValue + "'"
                                    + newQuery.substring(
                                    newQuery.indexOf("$" + variableName) + variableName.length() + 1
                            );
                        }
                    }
                } catch (java.util.NoSuchElementException nsee) {
                }

                // run the query
                XPath xpath = new XPath(newQuery, null, null, XPath.SELECT);

                XObject list = xpath.execute(
                        this.xpathContext, thedoc, null);

                // Null is returned when the document is not loaded or the query fails.
                return list.nodeset();

            } catch (javax.xml.transform.TransformerException se) {
                System.out.println("SAX Exception in applyTemplate =" + se);
                return null;
            }
        }
        return null;
    }

    /**
     * Utility method to exeuter a simple XPath query on any node
     */
    public final NodeIterator selectNodes(Node doc, String query) {
        if (doc != null) {
            try {
                XPath xpath = new XPath(query, null, null, XPath.SELECT);

                XObject list = xpath.execute(
                        this.xpathContext, doc, null);

                return list.nodeset();

            } catch (javax.xml.transform.TransformerException se) {
                System.out.println("SAX Exception in applyTemplate =" + se);
                return null;
            }
        }
        return null;
    }

/**
 * Utility method to execute a simple XPath query on any node, resolving
 * prefixes against the given namespace node
 */
    public final NodeIterator selectNodesWithContext(Node startofpath, String query, Node namespaceNode) {

        if (startofpath != null) {
            try {

                // Prefixes in the query resolve against namespaceNode.
                return xpathAPI.selectNodeIterator(startofpath, query, namespaceNode);


            } catch (javax.xml.transform.TransformerException se) {
                System.out.println("XMLResource.findResource(Node pContextNode, String pPath, Node pNS) "
                        + "SAX Exception in applyTemplate =" + se);
                return null;
            }
        }
        return null;
    }

    public final Object getCachedObject(String key) {
        return documents.get(key);
    }

    public final org.w3c.dom.Document loadDocument(String key) {
        URL url = this.resolveUrl(key);

        if (url != null) {
            // load a schema model for .xsd files
            if (url.getFile().indexOf(".xsd") != -1) {
                try {
                    // This system property chooses the DOM registry source that supplies the
                    // XS-Loader.
                    System.setProperty("org.w3c.dom.DOMImplementationSourceList",
                            "com.sun.org.apache.xerces.internal.dom.DOMXSImplementationSourceImpl");
                    DOMImplementationRegistry registry =
                            DOMImplementationRegistry.newInstance();
                    XSImplementation impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
                    // create loader, optionally specify schema language
                    XSLoader schemaLoader = impl.createXSLoader(null);
                    DOMConfiguration config = schemaLoader.getConfig();
                    // Schema errors go to handleError on this object.
                    config.setParameter("error-handler", this);
                    config.setParameter("validate", Boolean.TRUE);
                    XSModel m = schemaLoader.loadURI(url.getFile());
                    if (m != null) {
                        documents.put(key, m);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Document parsedDocument = null;

                try {

                    InputSource in = new InputSource(url.openConnection().getInputStream());

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    // do not resolve external entities
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parsedDocument = factory.newDocumentBuilder().parse(in);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed parse is printed and leaves no entry under the key.
                if (parsedDocument != null) {
                    this.documents.put(key, parsedDocument);
                }
            }
        }
        return null;
    }


public final boolean handleError(DOMError error) {
    short severity = error.getSeverity();
    if (severity == DOMError.SEVERITY_ERROR) {
        System.out.println("[xs-error]: " + error.getMessage());
    }
    if (severity == DOMError.SEVERITY_WARNING) {
        System.out.println("[xs-warning]: " + error.getMessage());
    }
    // Returning true lets processing go on after any error.
    return true;
}

public final URL resolveUrl(String key) {
    URL url = null;

    url = (URL)this.urlCache.get(key);
    if (url != null) {
        return url;
    }
    String path = key;

    // User always maps to User.xml under the base path and is not put in the cache.
    if (key.equals("User")) {
        try {
            return new URL("file:" + getBasePath() + "/User.xml");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return this.getClass().getClassLoader().getResource("res/DefaultUser.xml");
        }
    } else if (key.equals("AbstractObjects")) {
        path = "VN/tellazo/tienthinh/Eman/Models/Schemas/Templates/AbstractObjects_mobile.xml";
    } else if (key.equals("StyleObjects")) {
        path = "VN/tellazo/tienthinh/Eman/Models/Schemas/Templates/StyleObjects.xml";
    } else if (key.equals("GlobalStructure")) {
        path = "file:" + getBasePath() + "/Resources/Schemas/GlobalScheme.xsd";
    } else if (key.equals("Platform2StyleMedia")) {
        path = "VN/tellazo/tienthinh/Eman/Models/Schemas/MediaObjectStyle/plateform2stylemedia.xml";
    } else if (key.equals("PlatformProfileMapping")) {
        path = "VN/tellazo/tienthinh/Eman/Models/Schemas/Profiles/plateformprofilemapping.xml";
    }

    try {
        // Keys that are not URLs fall back to a classpath lookup.
        url = new URL(path);
    } catch (MalformedURLException e) {
        // not a URL, look it up in the classpath
        if (!path.equals("")) {
            url = this.getClass().getClassLoader().getResource(path);
        }
    }

    if (url != null) {
        this.urlCache.put(key, url);
    }
    return url;
}

/**
 * Utility method to resolve a resource using a direct path into classloader
 */
public final URL resolveResource(String key) {
    URL url = null;

    url = (URL)this.urlCache.get(key);
    if (url != null) {
        return url;
    }
    url = this.getClass().getClassLoader().getResource(key);
    if (url != null) {
        this.urlCache.put(key, url);
    }
    return url;
}

private static void failMissingEman() {
    System.out.println("Fatal error : don't find Eman.class in classpath");
    System.exit(-1);
}

public final void saveDocument(String fileName) {
    org.w3c.dom.Document content;
    URL url = resolveUrl(fileName);


    content = (org.w3c.dom.Document) documents.get(fileName);
    // Writes only when both the document and its URL are known.
    if ((content != null) && (url != null)) {
        this.writeDocument(
                content,
                url.getFile()
        );
    }
}

/**
 * Utility method to write a DOM Document to an file
 */
private static void writeDocument(org.w3c.dom.Document doc, String filename) {
    try {
        // Prepare the DOM document for writing
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        Properties p = new Properties();
        p.put(OutputKeys.METHOD, "xml");
        p.put(OutputKeys.ENCODING, "ISO-8859-1");
        p.put(OutputKeys.INDENT, "yes");
        transformer.setOutputProperties(p);
        DOMSource source = new DOMSource(doc);
        File outf = new File(filename);
        // The file is written with ISO-8859-1 encoding and indentation.
        FileOutputStream fos = new FileOutputStream(outf);

        // Prepare the output file and write output
        transformer.transform(source, new StreamResult(fos));
        fos.flush();
        fos.close();
    } catch (java.io.FileNotFoundException ioe) {
        ioe.printStackTrace();

    } catch (javax.xml.parsers.FactoryConfigurationError fce) {
        fce.printStackTrace();

    } catch (javax.xml.transform.TransformerException e) {
        e.printStackTrace();

    } catch (java.io.IOException ioe) {
        ioe.printStackTrace();
    }
}

// The names 001's callers use for the members above.
public final String getAppRootPath() {
    return getBasePath();
}

public final URL findResourceUrl(String key) {
    return resolveResource(key);
}

public final void putVariable(String name, String value) {
    setVariable(name, value);
}

public final NodeIterator selectNodes(String documentName, String query) {
    return queryDocument(documentName, query);
}

public final NodeIterator selectNodesWithNamespace(Node startofpath, String query, Node namespaceNode) {
    return selectNodesWithContext(startofpath, query, namespaceNode);
}

public final Object getCachedDocument(String key) {
    return getCachedObject(key);
}

public final URL getDefaultFileUrl() {
    // Resets the static field on each call, overwriting any earlier change.
    defaultFile = "res/NewJmmApplication.eman";
    return resolveUrl(defaultFile);
}


}
