package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.NodeHandler;

/**
 * Node handler for TTranDocument; its static block loads the menu and spatial-relation bundles.
 */
public final class TTranDocumentContext
    extends NodeHandler
    implements MediaTypes {

    static {
        SystemResources.loadBundle("Menus", "VN.tellazo.tienthinh.Eman.Models.H2ml.Resources.Menu_mobile");
        // spatial relations actions names
        SystemResources.loadBundle("SptCau", "VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialRelations");

    }

    public TTranDocumentContext(TTranDocument doc) {
        super(doc);
    }

    /**
     * Gets the name to be used to create a new xml element with the
     * appropriate namespace.
     *
     * @return The tag Name String
     **/
    @Override
    public final String getTypeName() {
        // Tag name for new elements; TTranDocument turns it into the structure element.
        return "Eman";
    }

}
