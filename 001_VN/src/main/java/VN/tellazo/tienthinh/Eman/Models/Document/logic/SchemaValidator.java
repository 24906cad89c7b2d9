package VN.tellazo.tienthinh.Eman.Models.Document.logic;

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
 *
 * Phần tử thuộc các phần mở rộng của logic XML
 * Bố trí loại ELEMENT này trong tài liệu XML để nạp schema 
 * bằng Xerces built-in schema parsing
 * 
 *
 */
public final class SchemaValidator extends ReferenceElement implements DOMErrorHandler {

    private XSModel schemaModel;

    public SchemaValidator(Document owner) {
        // The element is always created with the "L-Group" tag, whatever document it belongs to.
        super(owner,"L-Group");
        this.schemaModel = null;
    }

    @Override
    public final void setAttributeNS(String namespaceURI, String qualifiedName, String value, short origin) {
        super.setAttributeNS(namespaceURI, qualifiedName, value, origin);
        if (qualifiedName.equals("xsi:schemaLocation")) {
            // the location follows the namespace, separated by a space
            final String filePath = value.substring(value.indexOf(" ") + 1, value.length());
            // Lookup order: the path as given, then relative to the application root, then the
            // bundled default schema.
            File file = new File(filePath);
            if (!file.exists()) {
                file = new File(ResourceManager.getInstance().getAppRootPath() + "/" + filePath);
            }
            if (!file.exists()) {
                file = new File(ResourceManager.getInstance().getAppRootPath() + "/Schemas/BasicLogicShemes.xsd");
            }
            try {
                // Resolve the Xerces implementation registry.
                System.setProperty(DOMImplementationRegistry.PROPERTY, "com.sun.org.apache.xerces.internal.dom.DOMXSImplementationSourceImpl");
                DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
                // Get the XercesXS implementation object.
                XSImplementation impl = (XSImplementation) registry.getDOMImplementation("XS-Loader");
                // Use the implementation to create a schema loader.
                XSLoader loader = impl.createXSLoader(null);
                // Set up error handling for the loader.
                DOMConfiguration config = loader.getConfig();
                // This element collects the loader's errors and warnings through handleError.
                config.setParameter("error-handler", this);
                config.setParameter("validate", Boolean.TRUE);
                // If loading fails, the stack trace is printed and the model keeps its earlier
                // value, which is null if nothing was loaded before.
                this.schemaModel = loader.loadURI(file.getPath());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } // end if
    }

    public final Node findXH2ML() {
        NodeList children = getChildNodes();
        Node ret = null;
        // Returns the first direct child named "XH2ML", or null when there is none; deeper
        // descendants are not searched.
        for (int i = 0; i < children.getLength() ; i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("XH2ML")) {
                ret = child;
                break;
            } // end if
        } // end for
        return ret;
    }

    /**
     * Grabs error messages from the Schema Validator
     * 
     * @param domError
     * @return
     */
    @Override
    public final boolean handleError(DOMError domError) {
        short severity = domError.getSeverity();
        if (severity == DOMError.SEVERITY_ERROR) {
            System.out.println("[xs-error]: " + domError.getMessage());
        }
        if (severity == DOMError.SEVERITY_WARNING) {
            System.out.println("[xs-warning]: " + domError.getMessage());
        }
        // Returning true asks the loader to go on after every error, so all messages are reported.
        return true;
    }

	@Override
	public final boolean isLogicGroup() {
		return true;
	}

	@Override
	public final boolean isLinkable() {
		return true;
	}
} // end class
