/*
 * Attribute that holds a reference to an Element rather than text; its value reads as the
 * referenced element's node name.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ElementRefAttr extends BaseAttr
{
  private Element element;
  
  public ElementRefAttr(Document ownerDocument, String name)
  {
    super(ownerDocument, name);
  }
  
  public ElementRefAttr(Document ownerDocument, String name, Element element)
  {
    this(ownerDocument, name);
    setElement(element);
  }
  
  public final void setValueFromElement(Element element)
  {
    // When isReference() is false the element goes to the attribute returned by getReference(),
    // which must itself be an ElementRefAttr.
    if (isReference()) setElement(element); else {
      ((ElementRefAttr)getReference()).setValueFromElement(element);
    }
  }
  
  public final Element getElement() {
    return this.element;
  }
  
  public final String getValue()
  {
    return this.element.getNodeName();
  }
  
  private void setElement(Element element) {
    // A null element is ignored and the previous reference kept; the owner is notified with a null
    // old value.
    if (element != null) {
      this.element = element;
      if (getOwnerElement() != null) ((EmanNode)getOwnerElement()).notifyAttrModified(this, null);
    }
  }
}
