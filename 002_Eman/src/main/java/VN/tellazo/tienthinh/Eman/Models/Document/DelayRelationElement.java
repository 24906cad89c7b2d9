/*
 * Media node tagged "DelayRelation" that reports media type code 13.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public final class DelayRelationElement extends MediaNode {

  public final int getMediaType() {
    return 13;
  }

  public DelayRelationElement(org.w3c.dom.Document owner) {
    super(owner, "DelayRelation");
  }
}
