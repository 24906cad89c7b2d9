/*
 * An attribute whose value is kept as a plain string and returned exactly as set, and whose text
 * form is typeName(reference2), built from two fields that this class never assigns itself.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

public final class TemporalAttribute extends BaseAttr
{
  protected String typeName,reference2,storedValue;



  @Override
  public final void setValue(String nodeValue)
  {
    storedValue=nodeValue;
  }
  @Override
  public final String getValue()
  {
    return storedValue;
  }
  public TemporalAttribute(){}
  @Override
  public final String toString()
  {
    return typeName+"("+reference2+")";
  }

}
