/*
 * Attribute base class whose Extend returns the attribute itself rather than a copy.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

public abstract class IntervalNodeBase
  extends BaseAttr
{
  @Override
  public BaseNode Extend()
  {
    return this;
  }
}
