package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;

// CLASS
// ___________________________________________________________________________________________________
public final class CommentNode
    extends CharacterDataNode
    implements Comment {
  // METHODS
  // _________________________________________________________________________________
  protected CommentNode(Document ownerDocument, String comment) {
    // "#comment" is the node name the DOM fixes for comment nodes.
    super(ownerDocument, "#comment", comment);
  }

  /**
   * <p>
   * On retourne le type de noeud
   * </p>
   * @return le type de noeud commentaire
   */
  public final short getNodeType() {
    return COMMENT_NODE;
  }
}
