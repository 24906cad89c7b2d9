package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;

import org.w3c.dom.Element;

public final class ClipDurationAttr
  extends IndexedIntAttr
{
  /**
   * pOrigin is ignored; the origin is always 7.
   */
  public ClipDurationAttr(Element pRoot, String pUri, String pLocalName, int pValue, short pOrigin)
  {
    super(pRoot, pUri, pLocalName, pValue, (short)7);
  }
  
  /**
   * The duration follows the owner's begin and end; it is indefinite when the
   * end attribute's owner has an indefinite begin.
   */
  @Override
  public final int getIntValue()
  {
    TemporalElement parent = (TemporalElement)getOwnerElement();
    // Only the end attribute's owner is checked for an indefinite Begin.
    Element elemEnd = parent.endAttr.getOwnerElement();
    if ((elemEnd != null) && (elemEnd.getAttribute("Begin").equals("indefinite"))) {
      return Integer.MAX_VALUE;
    }
    
    // Example: begin 1000 and end 4000 give a duration of 3000.
    int end = parent.getEnd();
    int begin = parent.getBegin();
    return end - begin;
  }
}
