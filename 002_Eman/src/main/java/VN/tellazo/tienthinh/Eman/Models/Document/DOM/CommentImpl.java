/*
 * Comment node named #comment whose type is 8, the DOM COMMENT_NODE code.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;

public final class CommentImpl extends CharacterDataNode implements Comment {
  protected CommentImpl(Document root, String value) {
    super(root, "#comment", value);
  }



  @Override
  public final short getNodeType() {
    return 8;
  }
}
