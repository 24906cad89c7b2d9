/*
 * Serves as the default handler that TTranDocument creates for itself, reporting the document type
 * "Eman"; loading the class also registers the menu and spatial relation caption bundles.
 */
package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;

public final class TTranDocumentType extends EmanDocumentNode implements MediaTypes
{
  /**
   * A constructor with received document
   * @param doc TTranDocument
   */
  public TTranDocumentType(TTranDocument doc)
  {
    super(doc);
  }

  @Override
  public final String getDocumentType()
  {
    // Matches the local name for which TTranDocument creates its structure element.
    return "Eman";
  }
  
  // STATIC DATA ########################################################
  static
  {
    // Load captions
    SystemResources.loadBundle("Menus", "VN.tellazo.tienthinh.Eman.Models.H2ml.Resources.Menu_mobile");
    SystemResources.loadBundle("SptCau", "VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialRelations");
  }
}
