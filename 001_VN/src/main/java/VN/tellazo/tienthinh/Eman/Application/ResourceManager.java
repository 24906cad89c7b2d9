package VN.tellazo.tienthinh.Eman.Application;

import com.sun.org.apache.xerces.internal.xs.XSImplementation;
import com.sun.org.apache.xerces.internal.xs.XSLoader;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xpath.internal.CachedXPathAPI;
import com.sun.org.apache.xpath.internal.XPath;
import com.sun.org.apache.xpath.internal.XPathContext;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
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

/**
 * Responsable d'initialiser l'accès aux ressources fichiers XML (schémas ou standards).
 */
public final class ResourceManager implements EmanFlags, DOMErrorHandler {
	
	/**
	 * Instance.
	 */
	private static ResourceManager INSTANCE = new ResourceManager();

	/**
	 * Table associative de variables (parametres de substitution dans les requetes XPath).
	 */
    private HashMap variables;
    
    /**
     * Evaluateur d'expressions XPath.
     */
	private CachedXPathAPI xpathApi;

	/**
	 * Chemin absolu du répertoire d'installation de l'application.
	 */
	private static String appRootPath;
	
	/**
	 * Chemin absolu de l'utilisateur courant de l'application.
	 */
	private static String userFilePath;
	
	/**
	 * Cache de recherche de chemins de ressources XML.
	 */
	private HashMap urlCache;
	
	/**
	 * Chemin de référence du modèle d'application à créer sous Eclipse.
	 */
	public static String defaultFile = "res/NewJmmApplication.eman";
	
	/**
	 * Cache de documents XML.
	 */
    private Map documentCache;

	/**
	 * Gestionnaire de namespace XML.
	 */
	private XPathContext xpathContext;
	
	/**
	 * Constructeur.
	 */
	public ResourceManager() {
        // Variables replace "$name" occurrences in XPath expressions passed to selectNodes(String,
        // String); they persist across calls until clearVariables.
        variables = new HashMap(2);
        xpathApi = new CachedXPathAPI();
        
        urlCache = new HashMap(20);
        documentCache = new HashMap(4);
    	// Load order matters: loadDocument calls resolveUrl, which calls getAppRootPath, so the
    	// static root path is computed here during construction of the singleton.
    	loadDocument("User");
    	loadDocument("GlobalStructure");
    	loadDocument("Platform2StyleMedia");
    	loadDocument("PlatformProfileMapping");
    	loadDocument("AbstractObjects");
    	loadDocument("StyleObjects");
    	
        // xpathContext is assigned after the documents load; selectNodes called from inside the
        // constructor would pass a null context.
        xpathContext = new XPathContext();
	}
	
	/**
	 * Donne l'instance.
	 * @return ResourceManager
	 */
	public static ResourceManager getInstance() {
		// The instance is created eagerly in the static initializer, so every document load runs
		// when the class is first touched.
		return INSTANCE;
	}
	
	/**
	 * Donne le chemin absolu_ d'un chemin de ressource.
	 * @param pInternalPath
	 * @return String
	 */
	public final String resolvePath(String pInternalPath) {
		// A relative path is joined to the application root with "/"; an absolute path is returned
		// unchanged.
		String fullPath = pInternalPath;
		File f = new File(fullPath);
		if (!f.isAbsolute()) {
			fullPath = this.getAppRootPath()+"/"+pInternalPath;
		}
		
		return fullPath;
	} 
	
	/**
	 * Donne le chemin absolu du répertoire d'installation de l'application.
	 * @return String
	 */
	public final String getAppRootPath() {
		// Computed once and stored in a static field; later calls return the cached value even if
		// the classpath changes.
		if (appRootPath == null) {
			URL url = null;
			// Determine l'emplacement du fichier de la classe, et de facto de l'application
			String res = "VN/example/demo/Eman/Application/Eman.class";
			// The class resource URL is either "file:/.../classes/VN/..." or
			// "jar:file:/.../x.jar!/VN/..."; stripping the resource name leaves the prefix.
			url = getClass().getClassLoader().getResource(res);
			if (url == null) {
				System.out.println("Fatal error : don't find Eman.class in classpath");
				// Without this class on the classpath the process exits with status -1 instead of
				// returning null.
				System.exit(-1);
			}
			String tmp = url.toString();
			// Supprime la partie correspondant au package pour ne conserver que le préfixe (ex: 'file:/var/.../')
			tmp = tmp.substring(0, tmp.length() - res.length());
			// Recupere le chemin d'accès jusqu'au répertoire contenant la classe ou le jar
			if (tmp.endsWith("!/")) {
			     // For a jar URL, dropping "!/" then the jar file name leaves its directory, e.g.
			     // "jar:file:/opt/app/lib/x.jar!/" gives "/opt/app/lib".
			     tmp = tmp.substring(0, tmp.length() - 2);
			     tmp = tmp.substring(0, tmp.lastIndexOf("/"));
			     tmp = tmp.substring("jar:file:".length());
			} else {
				// For a directory URL the "file:" prefix and the trailing "classes/" are removed,
				// e.g. "file:/opt/app/classes/" gives "/opt/app/".
				tmp = tmp.substring("file:".length(), tmp.length() - "classes/".length());
			}
			
			// Décode les blancs éventuels
			if (tmp.indexOf("%20") != -1) {
				// Escaped spaces are restored so the root is usable as a plain file path.
				tmp = tmp.replaceAll("%20"," ");
			}
			
			System.out.println("APP_ROOT_PATH="+tmp);
			if (tmp.endsWith("/build/")){
				// A root ending in "/build/" is trimmed so resources resolve from the project
				// directory, e.g. "opt/app/build/" gives "opt/app/".
				tmp = tmp.substring(0, tmp.length() - "build/".length());
			}
			appRootPath = tmp;
		}
		return appRootPath;
	}
	
	/**
	 * Donne le chemin absolu de l'utilisateur de l'application.
	 * @return String
	 */
	public final String getUserFilePath() {
		
		if (userFilePath == null) {
			NodeIterator nodes = null; 
			Node node = null;
			nodes = 
				ResourceManager.getInstance().selectNodes("User", "/preferences/resources/ref");
			// Only the first matching ref is used; if the User document is missing or has no ref,
			// null is returned and the lookup is retried on the next call.
			if (nodes != null && (node = nodes.nextNode()) != null) {
				userFilePath = new StringBuffer().append(getAppRootPath()).append("/").append(((Element) node).getAttribute("href")).toString();
			}
		}
		return userFilePath;
	}
	
	/**
	 * Ajoute une paire clé/valeur pour les requetes XPath.
	 * @param pVarName
	 * @param pVarValue
	 */
	public final void putVariable(String pVarName, String pVarValue) {
		variables.put(pVarName, pVarValue);
	}

	/**
	 * Supprime toutes les clé/valeur pour les requetes XPath.
	 */
	public final void clearVariables() {
		variables.clear();
	}

	/**
	 * Exécute une requete XPath sur un namespace.
	 * @param pNamespace
	 * @param pXPathExpression
	 * @return NodeIterator
	 */
	public final NodeIterator selectNodes(String pNamespace, String pXPathExpression) {
		NodeIterator nodeSet = null;
		Document doc = null;
		
		// Recupere le document du cache
		if ((doc = (Document) documentCache.get(pNamespace)) != null) {
				try {
					String expr = pXPathExpression;
					try {
						// Implémentation user-friendly : permet de parametrer des requetes XPath au lieu d'utiliser directement les outils de SUN.
						Set vars = variables.keySet();
						Iterator it = vars.iterator();
						String varKey = null;
						String varValue = null;
						// it.next() throws NoSuchElementException after the last key rather than
						// returning null; that exception ends the loop and is swallowed below.
						while((varKey = (String) it.next()) != null) {
							if (expr.indexOf("$"+varKey)!=-1) {
								varValue = (String) variables.get(varKey);
								// Only the first occurrence of each variable is replaced, and the
								// value is wrapped in single quotes, so a value containing a quote
								// breaks the expression. A variable whose name prefixes another's,
								// such as $a and $ab, can match the wrong text.
								expr = expr.substring(0, expr.indexOf("$"+varKey)) + "'"+varValue+"'" + expr.substring(expr.indexOf("$"+varKey)+varKey.length()+1);
							}
						}
					} catch (NoSuchElementException e) {}
				
					// Récupération de la liste de noeuds correspondant à l'expression XPath
					XPath selectExpr = new XPath(expr, null, null, XPath.SELECT);
					// The XPath is compiled on every call with no namespace resolver, so prefixed
					// names in the expression are not resolved.
					XObject result = selectExpr.execute(xpathContext, doc, null);
					nodeSet = result.nodeset();
				} catch (TransformerException e) {
					System.out.println("SAX Exception in applyTemplate ="+e);
				}
		}
	    // Null when the namespace key is not cached or evaluation fails; callers must check.
	    return nodeSet;
	}
	
	/**
	 * Execute une requete XPath dans un contexte XSL et un contexte de namespace.
	 * @param pXsl
	 * @param pXPathExpression
	 * @return NodeIterator
	 */
	public final NodeIterator selectNodes(Node pXsl, String pXPathExpression) {
		NodeIterator nodeSet = null;
		if (pXsl != null) { 
				try {
					XPath selectExpr = new XPath(pXPathExpression, null, null, XPath.SELECT);
					    XObject result = selectExpr.execute(xpathContext, pXsl, null);
					    nodeSet = result.nodeset();
				} catch (TransformerException e) {
					System.out.println("SAX Exception in applyTemplate =" + e);
				}
		}
	    return nodeSet;
	}
	
	/**
	 * Execute une requete XPath dans un contexte XSL et un contexte de namespace.
	 * @param pXsl
	 * @param pXPathExpression
	 * @param pNamespace
	 * @return NodeIterator
	 */
	public final NodeIterator selectNodesWithNamespace(Node pXsl, String pXPathExpression, Node pNamespace) {
		NodeIterator nodeSet = null;
		if (pXsl != null) {
						try {
							// Here pNamespace supplies prefix bindings, unlike the other
							// selectNodes overloads.
							nodeSet = xpathApi.selectNodeIterator(pXsl, pXPathExpression,pNamespace);
						} catch (TransformerException e) {
							System.out.println("XMLResource.findResource(Node pContextNode, String pPath, Node pNS) SAX Exception in applyTemplate ="+e);
						}
		}
	    return nodeSet;
	}

	/**
	 * Donne un document du cache selon la clé donnée.
	 * @param pKey
	 * @return Object
	 */
	public final Object getCachedDocument(String pKey) {
		// The value may be a Document or, for .xsd resources, an XSModel; callers must check the
		// type before casting.
		return documentCache.get(pKey);
	}

	/**
	 * Charge un document dans le cache.
	 * @param pKey
	 * @return toujours null
	 */
	public final Document loadDocument(String pKey) {
		// Recupere l'URL du schéma
		URL schema = null;
		// An unknown key still reaches the URL lookup with the key itself as the path, so
		// arbitrary classpath resources or URLs can be loaded.
		schema = (URL) resolveUrl(pKey);
		if (schema == null) {
			return null;
		}
		// Keys whose URL file contains ".xsd" are loaded as schemas and stored as XSModel, not
		// Document. Document-only callers such as selectNodes then find nothing for them.
		if (schema.getFile().indexOf(".xsd") != -1) {
		try {
			// Setting this system property affects DOMImplementationRegistry lookups for the whole
			// JVM.
			System.setProperty(DOMImplementationRegistry.PROPERTY,
					"com.sun.org.apache.xerces.internal.dom.DOMXSImplementationSourceImpl");
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();

			XSImplementation impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
			XSLoader schemaLoader = impl.createXSLoader(null);

			DOMConfiguration config = schemaLoader.getConfig();
			config.setParameter("error-handler", this);
			config.setParameter("validate", Boolean.TRUE);

			// on demarre la validation
			XSModel model = schemaLoader.loadURI(schema.getFile());

			if (model != null) {
				documentCache.put(pKey, model);
				// Both branches return null whether or not loading succeeded; the result is only
				// visible through the cache.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}} else {
			Document doc = null;
			DocumentBuilderFactory builderFactory;
			DocumentBuilder docBuilder;
			try {
	            InputSource is = new InputSource(schema.openConnection().getInputStream());
	            builderFactory = DocumentBuilderFactory.newInstance();
	            // Namespace awareness is required for XPath queries on namespaced elements to
	            // match.
	            builderFactory.setNamespaceAware(true); // Never forget this!
	            // Pas de résolution d'entités externes
	            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            docBuilder = builderFactory.newDocumentBuilder();
	            doc = docBuilder.parse(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (doc!= null) {
				documentCache.put(pKey, doc);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Gère les erreurs à partir du validateur XSL.
	 */
	@Override
	public final boolean handleError(DOMError pError) {
		short severity = pError.getSeverity();
		if (severity == DOMError.SEVERITY_ERROR) {
			System.out.println("[xs-error]: " + pError.getMessage());
		}
		if (severity == DOMError.SEVERITY_WARNING) {
			System.out.println("[xs-warning]: " + pError.getMessage());
		}
		// Returning true asks the loader to continue after errors, so an invalid schema is only
		// reported on the console.
		return true;
	}

	/**
	 * Essaie de résoudre une URL à partir d'une clé donnée.
	 * @param pKey
	 * @return URL
	 */
	public final URL resolveUrl(String pKey) {
		String path = pKey;
		URL url = (URL)urlCache.get(pKey);
		if (url != null) {
			return url;
		}
		// Recherche le schéma
		if (pKey.equals("User")) {
			try {
				// The User URL is returned without being put in urlCache, so it is rebuilt on
				// every call.
				return new URL("file:"+ getAppRootPath()+"/User.xml");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			   return getClass().getClassLoader().getResource("res/DefaultUser.xml");
			}
		} else if (pKey.equals("AbstractObjects")){
				path = "VN/example/demo/Eman/Models/Schemas/Templates/AbstractObjects_mobile.xml";
		} else if (pKey.equals("StyleObjects")){
				path = "VN/example/demo/Eman/Models/Schemas/Templates/StyleObjects.xml";
		} else if (pKey.equals("GlobalStructure")) {
			path =  new StringBuffer()
			.append("file:")
			.append(getAppRootPath())
			.append("/Resources/Schemas/GlobalScheme.xsd").toString();
		} else if (pKey.equals("Platform2StyleMedia")) {
			path =  "VN/example/demo/Eman/Models/Schemas/MediaObjectStyle/plateform2stylemedia.xml";
		} else if (pKey.equals("PlatformProfileMapping")) {
			path =  "VN/example/demo/Eman/Models/Schemas/Profiles/plateformprofilemapping.xml";
		}
				
		try {
			// Paths with a scheme ("file:") become URLs directly; plain paths throw
			// MalformedURLException and fall back to a classpath lookup.
			url = new URL(path);
		} catch (MalformedURLException e) {
			if (!path.equals("")) {
				url = getClass().getClassLoader().getResource(path);
			}
		}
		if (url != null) {
			// Failed lookups are not cached and are retried each time.
			urlCache.put(pKey, url);
		}
		return url;
	}
	
	/**
	 * Shares urlCache with resolveUrl, so a resource path equal to a document key returns that
	 * key's URL.
	 */
	public final URL findResourceUrl(String pResourcePath) {
		URL url;
		// Recherche la ressource dans le cache puis dans le classpath
		if ((url = (URL) urlCache.get(pResourcePath)) != null) {
				return url;
		} else if ((url = getClass().getClassLoader().getResource(pResourcePath)) != null) {
				urlCache.put(pResourcePath, url);
		}
		return url;
	}
	
	
	public final void saveDocument(String pDoc) {
		URL aURL = resolveUrl(pDoc);
		Document aDoc = null;
		if ((aDoc = (Document) documentCache.get(pDoc)) != null) {
			if (aURL != null) {
				// The root is decoded, so a URL built from it gives its real file name here.
				String fileName = aURL.getFile();
				
				Document doc = null;
				// Exemple pour transformer un objet Document;
				doc = aDoc;
				TransformerFactory factory = null;
				Transformer transformer = null;
				try {
					factory = TransformerFactory.newInstance();
					transformer = factory.newTransformer();
					Properties props = new Properties();
					props.put(OutputKeys.METHOD, "xml");
					props.put(OutputKeys.ENCODING, "ISO-8859-1");
					props.put(OutputKeys.INDENT, "yes");

					transformer.setOutputProperties(props);
					DOMSource domSource = new DOMSource(doc);
					File sf = new File(fileName);
					// The stream is closed only on success; an exception during transform leaves
					// it open.
					FileOutputStream fos = new FileOutputStream(sf);
					StreamResult streamResult = new StreamResult(fos);
					transformer.transform(domSource, streamResult);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (FactoryConfigurationError e) {
					e.printStackTrace();
				} catch (TransformerException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Réinitialise le fichier de configuration.
	 * @return
	 */
	public final URL resetDefaultFile() {
		// Reassigns the shared static default before resolving it, discarding any value set
		// elsewhere.
		defaultFile  = "res/NewJmmApplication.eman";
		URL url = (URL) resolveUrl(defaultFile);
		return url;
	}
}
