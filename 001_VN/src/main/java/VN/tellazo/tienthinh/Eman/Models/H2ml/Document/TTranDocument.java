package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.ElementRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Defines the document structure of an H2ml document.
 **/
public class TTranDocument extends EmanDocument {

    static {
        // Runs once when the class loads, so the bundle and registry entry exist before any
        // document is parsed.
        SystemResources.loadBundle(
                "TemporalRelations",
                "VN.tellazo.tienthinh.Eman.Models.H2ml.Document.H2tmlTemporalRelations");

        // Links this namespace to this class so elements in it are created through it.
        ElementRegistry.register(
                "http://www.eman.example/dtd/eman",
                "VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranDocument");
    }

    /** Initializes document handler
     **/
    @Override
    protected final DocumentHandler createDocumentHandler() {
        return new TTranDocumentContext(this);
    }

    /** Creates a new element.
     *
     * @param		document Document
     * @param		tagName String
     * @return		Element
     **/
    @Override
    protected final Element createElementOfType(
            org.w3c.dom.Document document, String tagName) {
        // The root tag becomes the document's structure element: appendChild records it as the
        // document element, which getDocumentModel() returns.
        if (tagName.equals("Eman")) {

            StructureElement element = new StructureElement(document);
            return element;
        } else if (tagName.equals("Temporal")) {

            // Temporal and Spatial get no element here; the SAX handler skips these tags as well.
            return null;
        } else if (tagName.equals("Spatial")) {

            return null;
        }
        return super.createElementOfType(document, tagName);
    }
}
