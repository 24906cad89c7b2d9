/*
 * Entity reference node named after its entity. It reports ENTITY_REFERENCE_NODE as its type and
 * always has a null node value. All other behaviour comes from BaseElement.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import org.w3c.dom.Document;
import org.w3c.dom.EntityReference;

// CLASS
// ___________________________________________________________________________________________________
public final class EntityReferenceNode
    extends BaseElement
    implements EntityReference {
  // METHODS
  // _________________________________________________________________________________
  protected EntityReferenceNode(Document ownerDocument, String name) {
    super(ownerDocument, name);}
  public final short getNodeType() {
    return ENTITY_REFERENCE_NODE;
  }
  /**
   * Per DOM, an entity reference carries no value of its own.
   */
  public final String getNodeValue() {
    return null;
  }
}
