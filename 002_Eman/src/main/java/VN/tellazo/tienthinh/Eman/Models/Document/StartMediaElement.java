/*
 * Media node tagged "StartMedia" with media type code 48; its protected constructor lets only this
 * package create it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public final class StartMediaElement extends MediaNode{
  protected StartMediaElement(org.w3c.dom.Document owner) {
    super(owner, "StartMedia");
  }

  public int getMediaType() {
    return 48;
  }

  protected void initDefaults() {
    super.initDefaults();
  }

}
