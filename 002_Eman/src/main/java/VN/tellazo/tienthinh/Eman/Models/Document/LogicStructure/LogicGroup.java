package VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;

import com.sun.org.apache.xerces.internal.xs.XSImplementation;
import com.sun.org.apache.xerces.internal.xs.XSLoader;
import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.io.File;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;

/**
 * Description of the LogicGroup classes of the "types" DTD.
 * LogicGroup are the elements of the logical structure of a document.
 *
 * Review this class, so that its attributes and their default values suit the DOM3 specification.
 */
public final class LogicGroup extends SceneContainer implements DOMErrorHandler
{
	/**
	 * Set by loadSchema; stays null if loading fails.
	 */
	XSModel schemaModel = null;

	public LogicGroup (Document pOwnerDocument)
	{
		super(pOwnerDocument, "L-Group");
	}

	/**
	 * Sets an attribute value and loads the logic schema when the schema location is set.
	 * @param pName the name of the attribute to add;
	 * @param pValue the value of the attribute to add.
	 */
	@Override
	public final void setAttributeNS(String namespaceURI, String pName, String pValue, short pOrigin)
	{
		super.setAttributeNS(namespaceURI, pName, pValue, pOrigin);

		// The location is "namespace path"; everything after the first space is loaded, e.g. "ns
		// a.xsd" loads "a.xsd". With no space the whole value is used.
		if (pName.equals("xsi:schemaLocation"))
			loadSchema(pValue.substring(pValue.indexOf(" ") + 1, pValue.length()));
	}// setAttributeNS

	/**
	 * Returns the first XH2ML child of this node.
	 * @return the XH2ML child, or null if there is none
	 */
	public final Node findXH2MLChild()
	{
		Node xh2mlContext = null;
		NodeList nodes = getChildNodes();

		for (int i=0; i<nodes.getLength(); i++)
		if (nodes.item(i).getNodeName().equals("XH2ML"))
			{
				xh2mlContext = nodes.item(i);
				break;
			}
		return xh2mlContext;
	}// findXH2MLChild

	/**
	 * Charge le schema défini dans xsi:schemaLocation
	 */
	private void loadSchema(String pSchemaURI)
	{
		File schemaFile;
		XSLoader schemaLoader;

		// Tries the path as given, then under the base path, then the default schema.
		schemaFile = new File(pSchemaURI);
		if (!schemaFile.exists())
			schemaFile = new File(ResourceManager.getInstance().getBasePath() + "/" + pSchemaURI);
		if (!schemaFile.exists())
			schemaFile = new File(ResourceManager.getInstance().getBasePath() + "/Schemas/BasicLogicShemes.xsd");

		try
		{
            // Sets a JVM-wide property, which affects every later registry lookup in the process.
            System.setProperty(DOMImplementationRegistry.PROPERTY,"com.sun.org.apache.xerces.internal.dom.DOMXSImplementationSourceImpl");
            DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
            XSImplementation impl = (XSImplementation)registry.getDOMImplementation("XS-Loader");
            schemaLoader = impl.createXSLoader(null);
			DOMConfiguration config = schemaLoader.getConfig();
			
			config.setParameter("error-handler", this);
			config.setParameter("validate", Boolean.TRUE);
			schemaModel = schemaLoader.loadURI(schemaFile.getPath());
		}
		catch (Exception e) {e.printStackTrace();}
	}// loadSchema

	/**
	 * Prints the errors and warnings reported while loading the schema.
	 */
	public final boolean handleError(DOMError exception)
	{
		short errorSeverity = exception.getSeverity();

		if (exception.getSeverity() == DOMError.SEVERITY_ERROR)
			System.out.println("[xs-error]: " + exception.getMessage());
		if (errorSeverity == DOMError.SEVERITY_WARNING)
			System.out.println("[xs-warning]: " + exception.getMessage());
		// Returning true asks the loader to continue after errors.
		return true;
	}// handleError


	/**
	 * Returns true if this node is an XH2ML element.
	 * @return - always returns true in this implementation
	 */
	@Override
	public final boolean isXH2MLNode()
	{
		// A group counts as XH2ML whatever its node name.
		return true;
	}// isXH2MLNode

	/**
	 * The group is the document's scene root (a SceneContainer, as the main view's selection
	 * expects); its parent is the document root, so it takes no timing from it.
	 */
	@Override
	public final void updateTiming() {}
}
