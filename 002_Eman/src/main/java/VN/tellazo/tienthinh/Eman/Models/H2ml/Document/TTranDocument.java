package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.ElementRegistry;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TTranDocument extends EmanDocument
{
  /**
   * The constructor.
   */
  public TTranDocument()
  {
    super();
  }
  
  /**
   * Creates the default document handler
   * @return DocumentHandler
   */
  @Override
  protected final DocumentHandler createDefaultHandler()
  {
    return (new TTranDocumentType(this));
  }
  
  /**
   * Create Eman Elements
   * @param doc Document
   * @param localName String
   * @return Element
   */
  @Override
  protected final Element createEmanElement(Document doc, String localName)
  {
    StructureElement element = null;
    
    // The "Eman" root element becomes the document's structure element; the cast assumes doc is a
    // TTranDocument.
    if(localName.equals("Eman"))
    {
      element = new StructureElement(doc);
      ((TTranDocument) doc).setStructureElement(element);
    }
    else if(localName.equals("Temporal"))
      return(null);
    else if(localName.equals("Spatial"))
      return(null);
    else
      return(super.createEmanElement(doc, localName));
    return(element);
  }
  
  // STATIC DATA ########################################################
  static
  {
    // Load captions
    SystemResources.loadBundle("TemporalRelations", "VN.tellazo.tienthinh.Eman.Models.H2ml.Document.H2tmlTemporalRelations");
    // Registering in the static block ties the namespace to this class as soon as the class loads,
    // so ElementRegistry can create these documents only after that.
    ElementRegistry.register("http://www.eman.example/dtd/eman", "VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranDocument");
  }	
}
