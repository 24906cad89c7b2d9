package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Attribute node whose value lives in a plain string; every change goes through applyValue so the
 * owner element can veto it and is told afterwards.
 */
public class BaseAttr extends BaseNode implements ExtendedAttr
{
  protected BaseElement ownerElement;
  protected String value = "";
  
  public BaseAttr(Document paramDocument, String paramString)
  {
    super(paramDocument);
    setNodeName(paramString);
    setOrigin((short)7);
    // Absolute names are interned, so two attributes with the same absolute name share one String
    // instance.
    this.absName = ("http://www.eman.example/dtd/eman:" + getNodeName()).intern();
  }
  
  public BaseAttr(Element paramElement, String paramString, short paramShort)
  {
    super(paramElement.getOwnerDocument());
    setNodeName(paramString);
    bindElement(paramElement);
    setOrigin(paramShort);
    if (paramElement.getOwnerDocument() != null)
    {
       // When the owner document has no URI, absName is left unset here.
       if (paramElement.getOwnerDocument().getDocumentURI() != null) this.absName = (paramElement.getOwnerDocument().getDocumentURI() + ':' + getNodeName()).intern();
    }
    else
    {
      this.absName = ("http://www.eman.example/dtd/eman:" + getNodeName()).intern();
    }
  }
  
  public BaseAttr(Document paramDocument, String paramString1, String paramString2)
  {
    super(paramDocument);
    int i;
    // A prefixed name such as "x:len" keeps only "len" as node name; the namespace argument
    // becomes the absName prefix.
    if ((i = paramString2.indexOf(":")) != -1) setNodeName(paramString2.substring(i + 1, paramString2.length()));
    else setNodeName(paramString2);
    this.absName = (paramString1 + ':' + getNodeName()).intern();
  }
  
  public BaseAttr(Element paramElement, String paramString1, String paramString2)
  {
    super(paramElement.getOwnerDocument());
    int i;
    if ((i = paramString2.indexOf(":")) != -1) setNodeName(paramString2.substring(i + 1, paramString2.length()));
    else setNodeName(paramString2);
    bindElement(paramElement);
    this.absName = (paramString1 + ':' + getNodeName()).intern();
  }
  
  public BaseAttr(Element paramElement, String paramString1, String paramString2, String paramString3, short paramShort)
  {
    super(paramElement.getOwnerDocument());
    int i;
    if ((i = paramString2.indexOf(":")) != -1) setNodeName(paramString2.substring(i + 1, paramString2.length()));
    else setNodeName(paramString2);
    bindElement(paramElement);
    this.absName = (paramString1 + ':' + getNodeName()).intern();
    this.origin = paramShort;
    // The attribute is registered on the element before its value is set, so the element is
    // notified of the initial value.
    paramElement.getAttributes().setNamedItemNS(this);
    setValue(paramString3);
  }
  
  public BaseAttr(Element paramElement, String paramString1, String paramString2, short paramShort)
  {
    super(paramElement.getOwnerDocument());
    int i;
    if ((i = paramString2.indexOf(":")) != -1) setNodeName(paramString2.substring(i + 1, paramString2.length()));
    else setNodeName(paramString2);
    bindElement(paramElement);
    this.absName = (paramString1 + ':' + getNodeName()).intern();
    // The short argument is ignored; origin is always 1, which makes getSpecified return true.
    this.origin = 1;
  }
  
  protected BaseAttr()
  {
  }
  
  protected BaseAttr(Object paramObject)
  {
  }
  
  public void setAttribute(String paramString1, String paramString2)
  {
    System.out.println("BUG BaseAttr.setAttribute(String,String)");
    Thread.dumpStack();
  }
  
  public Attr setAttributeNode(Attr paramAttr)
  {
    System.out.println("BUG BaseAttr.setAttribute(Attr)");
    Thread.dumpStack();
    return null;
  }
  

  public void setNodeValue(String paramString)
  {
    setValue(paramString);
  }
  
  public void setOrigin(short paramShort)
  {
    this.origin = paramShort;
  }
  
  public final void bindElement(Element paramElement)
  {
    this.ownerElement = ((BaseElement)paramElement);
  }
  
  public void setOwnerDocument(Document paramDocument) {}
  
  public void setOwnerDocument(Document paramDocument, boolean paramBoolean) {}
  
  public void setParentNode(BaseNode paramBaseNode)
  {
    System.out.println("ERROR BaseAttr.setParentNode");
  }
  
  public void setValue(String paramString)
  {
    applyValue(paramString);
  }
  
  public void setBooleanValue(boolean paramBoolean)
  {
    setValue(paramBoolean ? "true" : "false");
  }
  
  public void setFloatValue(float paramFloat)
  {
    setValue(Float.toString(paramFloat));
  }
  
  public void setIntValue(int paramInt)
  {
    setValue(Integer.toString(paramInt));
  }
  
  public void setValueFromElement(Element paramElement)
  {
    setValue(paramElement.toString());
  }
  
  public String getAttribute(String paramString)
  {
    return null;
  }
  
  public Attr getAttributeNode(String paramString)
  {
    return null;
  }
  
  public Attr getAttributeNodeNS(String paramString1, String paramString2)
  {
    return null;
  }
  
  public NamedNodeMap getAttributes()
  {
    return null;
  }
  
  public boolean getBooleanValue()
  {
    if (getValue().equals("true")) return true;
    if (getValue().equals("false")) return false;
    // Any text other than exactly "true" or "false" (case matters) is reported and read as false.
    ErrorDisplay.traceMessage(this, "getBooleanValue", 0, "Boolean invalide : " + getName() + " = " + this.value);
    return false;
  }
  
  public NodeList getChildNodes()
  {
    return null;
  }
  
  public Element getElement()
  {
    return null;
  }
  
  public Node getFirstChild()
  {
    return null;
  }
  
  public float getFloatValue()
  {
    try
    {
      return Float.parseFloat(getValue());
    }
    catch (NumberFormatException localNumberFormatException)
    {
      ErrorDisplay.traceMessage(this, "getFloatValue()", 0, "Nombre invalide : " + getName() + " = " + this.value); }
    // Unparsable values come back as Float.MAX_VALUE, so callers must tell that apart from a real
    // number.
    return Float.MAX_VALUE;
  }
  
  public int getIntValue()
  {
    try
    {
      return Integer.parseInt(getValue());
    }
    catch (NumberFormatException localNumberFormatException) {
      // values holding a "{$" placeholder are not reported
      if ((getValue() == null) || (getValue().indexOf("{$") == -1))
      {
        ErrorDisplay.traceMessage(this, "getIntValue", 0, "Nombre invalide : " + getName() + " = " + this.value + " attribute will get NOT_ASSIGN_VALUE value " + Integer.MAX_VALUE);
        localNumberFormatException.printStackTrace();
      }
    }
    // Integer.MAX_VALUE is the not-assigned marker for any value that fails to parse, placeholder
    // or not.
    return Integer.MAX_VALUE;
  }
  
  public Node getLastChild()
  {
    return null;
  }
  
  public Node getNextSibling()
  {
    return null;
  }
  
  public String getNodeName()
  {
    return this.localName;
  }
  
  public short getNodeType()
  {
    // 2 is the DOM ATTRIBUTE_NODE type code.
    return 2;
  }
  
  public String getNodeValue()
  {
    return getValue();
  }
  
  public final EmanNode getOwnerEmanElement()
  {
    return (EmanNode)this.ownerElement;
  }
  
  /**
   * Without an owner element the null pointer is caught and null is returned.
   */
  public Document getOwnerDocument()
  {
    try
    {
      return getOwnerElement().getOwnerDocument();
    }
    catch (NullPointerException localNullPointerException) {
      return null;
    }
  }
  
  public Element getOwnerElement()
  {
    return this.ownerElement;
  }
  
  public boolean isId()
  {
    return false;
  }
  
  public Node getParentNode()
  {
    return null;
  }
  
  public Node getPreviousSibling()
  {
    return null;
  }
  
  public boolean getSpecified()
  {
    // Only origin 1 counts as specified.
    if (this.origin == 1) return true;
    return false;
  }
  
  public String getValue()
  {
    return this.value;
  }
  
  public BaseNode Extend()
  {
    return null;
  }
  
  
  public Node appendChild(Node paramNode)
  {
    return null;
  }
  
  public Node cloneNode(boolean paramBoolean)
  {
    return null;
  }
  
  
  public boolean hasAttributes()
  {
    return false;
  }
  
  public boolean hasChildNodes()
  {
    return false;
  }
  
  public Node insertBefore(Node paramNode1, Node paramNode2)
  {
    return null;
  }
  
  public Node removeChild(Node paramNode)
  {
    return null;
  }
  
  public Node replaceChild(Node paramNode1, Node paramNode2)
  {
    return null;
  }
  
  /**
   * Unlike applyValue, this skips the pre-notification, so the owner cannot refuse the change.
   */
  public final void updateValue(String paramString)
  {
    String str = this.value;
    this.value = paramString;
    if (getOwnerElement() != null) ((BaseElement)getOwnerElement()).notifyAttrModified(this, str);
  }
  
  protected void applyValue(String paramString)
  {
    boolean bool = true;
    // If preNotifyAttrModified returns false the value stays unchanged and no notification
    // follows.
    if (getOwnerElement() != null) bool = this.ownerElement.preNotifyAttrModified(this, paramString);
    if (bool) {
      String str = this.value;
      this.value = paramString;
      // The old value is passed along so listeners can compare it with the new one.
      if (getOwnerElement() != null) ((BaseElement)getOwnerElement()).notifyAttrModified(this, str);
    }
  }
  
  protected final void onSynchronized(BaseNode paramBaseNode)
  {
    super.onSynchronized(paramBaseNode);
    // Takes the other node's value through the vetoable path.
    applyValue(paramBaseNode.getValue());
  }
  
  /**
   * After this, getValue returns null and callers reading values will see null.
   */
  public void destroyNode()
  {
    this.ownerElement = null;
    this.value = null;
  }
}
