/*
 * A media node stored as a DelayRelation element whose media type is fixed at 13, whatever its
 * MIMEType says.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

/**
 * A DelayRelation
 */
public final class DelayRelation extends MediaNode
{
  public DelayRelation(final Document doc)
  {
    super(doc, "DelayRelation");
  }

  public final int getMediaType()
  {
    return 13;
  }
}
