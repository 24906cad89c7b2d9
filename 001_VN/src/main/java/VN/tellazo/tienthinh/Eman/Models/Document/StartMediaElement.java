/*
 * A media node named StartMedia whose media type code is 48; its unsynchronize hook only defers to
 * MediaNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

public final class StartMediaElement extends MediaNode {

  protected StartMediaElement(Document c) {
    super(c, "StartMedia");
  }

  @Override
  public final int getMediaType() {
    return 48;
  }

  @Override
  protected final void onUnsynchronized() {
    super.onUnsynchronized();
  }
}
