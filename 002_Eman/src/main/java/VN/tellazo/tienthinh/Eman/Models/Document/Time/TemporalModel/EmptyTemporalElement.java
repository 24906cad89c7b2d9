/*
 * A temporal element that reports itself as neither forward nor leaf, answers null when asked to
 * bind a timeline to a media node, and ignores added attributes; construction goes straight to
 * TemporalElement.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;

public final class EmptyTemporalElement extends TemporalElement
{
  public EmptyTemporalElement(Document document, String name)
  {
    super(document, name);
  }
  @Override
  public final boolean isForward()
  {
    return false;
  }
  @Override
  public final boolean isLeaf()
  {
    return false;
  }
  @Override
  public final TemporalElement bindTimeline(MediaNode n)
  {
    return null;
  }
  @Override
  protected final void onAttributeAdded(Attr din)
  {
  }


}
