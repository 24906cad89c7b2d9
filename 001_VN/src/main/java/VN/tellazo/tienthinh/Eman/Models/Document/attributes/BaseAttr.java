/*
 * Models a DOM attribute node that holds a string value and belongs to at most one owner element.
 * Constructors take the local name from a possibly prefixed qualified name and build an interned
 * absName from a namespace or document URI plus that name. Writes through setValue, the typed
 * setters, setNodeValue or synchronization go through applyValue, which lets the owner element
 * veto the change and then tells it the old value; updateValue writes without the veto. Typed
 * getters parse the stored string and fall back to a marker value when parsing fails, while the
 * child, sibling and attribute accessors return null or false.
 */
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

public class BaseAttr extends BaseNode implements ExtendedAttr
{
  /**
   * Null means the attribute is unbound, and then value changes notify no one.
   */
  protected BaseElement ownerElement;
  /**
   * Starts empty; destroyNode sets it to null.
   */
  protected String value = "";
  
  /**
   * Unbound attribute: origin is set to 7 and absName joins a fixed namespace prefix with the
   * name.
   */
  public BaseAttr(Document ownerDocument, String name)
  {
    super(ownerDocument);
    setNodeName(name);
    setOrigin((short)7);
    this.absName = ("http://www.eman.example/dtd/eman:" + getNodeName()).intern();
  }
  
  public BaseAttr(Element element, String name, short origin)
  {
    super(element.getOwnerDocument());
    setNodeName(name);
    bindElement(element);
    setOrigin(origin);
    // With document URI u and name x, absName becomes "u:x"; when the document exists but has no
    // URI, absName is not assigned here.
    if (element.getOwnerDocument() != null)
    {
       if (element.getOwnerDocument().getDocumentURI() != null) this.absName = (element.getOwnerDocument().getDocumentURI() + ':' + getNodeName()).intern();
    }
    else
    {
      this.absName = ("http://www.eman.example/dtd/eman:" + getNodeName()).intern();
    }
  }
  
  public BaseAttr(Document ownerDocument, String namespaceURI, String qualifiedName)
  {
    super(ownerDocument);
    int i;
    // Only the part after the first colon is kept, so "svg:width" becomes "width" and absName is
    // namespaceURI + ":width".
    if ((i = qualifiedName.indexOf(":")) != -1) setNodeName(qualifiedName.substring(i + 1, qualifiedName.length()));
    else setNodeName(qualifiedName);
    this.absName = (namespaceURI + ':' + getNodeName()).intern();
  }
  
  public BaseAttr(Element element, String namespaceURI, String qualifiedName)
  {
    super(element.getOwnerDocument());
    int i;
    if ((i = qualifiedName.indexOf(":")) != -1) setNodeName(qualifiedName.substring(i + 1, qualifiedName.length()));
    else setNodeName(qualifiedName);
    bindElement(element);
    this.absName = (namespaceURI + ':' + getNodeName()).intern();
  }
  
  public BaseAttr(Element element, String namespaceURI, String qualifiedName, String initialValue, short origin)
  {
    super(element.getOwnerDocument());
    int i;
    if ((i = qualifiedName.indexOf(":")) != -1) setNodeName(qualifiedName.substring(i + 1, qualifiedName.length()));
    else setNodeName(qualifiedName);
    bindElement(element);
    this.absName = (namespaceURI + ':' + getNodeName()).intern();
    this.origin = origin;
    // The attribute enters the owner's map before setValue, so the initial value already passes
    // through the owner's veto and modification notice.
    element.getAttributes().setNamedItemNS(this);
    setValue(initialValue);
  }
  
  public BaseAttr(Element element, String namespaceURI, String qualifiedName, short ignoredOrigin)
  {
    super(element.getOwnerDocument());
    int i;
    if ((i = qualifiedName.indexOf(":")) != -1) setNodeName(qualifiedName.substring(i + 1, qualifiedName.length()));
    else setNodeName(qualifiedName);
    bindElement(element);
    this.absName = (namespaceURI + ':' + getNodeName()).intern();
    // The origin argument is not used; origin is fixed at 1, which makes getSpecified return true.
    this.origin = 1;
  }
  
  protected BaseAttr()
  {
  }
  
  protected BaseAttr(Object original)
  {
  }
  
  public void setAttribute(String name, String value)
  {
    System.out.println("BUG BaseAttr.setAttribute(String,String)");
    Thread.dumpStack();
  }
  
  public Attr setAttributeNode(Attr newAttr)
  {
    System.out.println("BUG BaseAttr.setAttribute(Attr)");
    Thread.dumpStack();
    return null;
  }
  

  public void setNodeValue(String nodeValue)
  {
    setValue(nodeValue);
  }
  
  public void setOrigin(short origin)
  {
    this.origin = origin;
  }
  
  /**
   * The cast throws ClassCastException for an Element that is not a BaseElement, so binding
   * constructors need BaseElement owners.
   */
  public final void bindElement(Element element)
  {
    this.ownerElement = ((BaseElement)element);
  }
  
  public void setOwnerDocument(Document document) {}
  
  public void setOwnerDocument(Document document, boolean deep) {}
  
  public void setParentNode(BaseNode parent)
  {
    System.out.println("ERROR BaseAttr.setParentNode");
  }
  
  /**
   * The typed setters below convert to text and end here, e.g. setIntValue(5) stores "5" and
   * setBooleanValue(false) stores "false".
   */
  public void setValue(String value)
  {
    applyValue(value);
  }
  
  public void setBooleanValue(boolean value)
  {
    setValue(value ? "true" : "false");
  }
  
  public void setFloatValue(float value)
  {
    setValue(Float.toString(value));
  }
  
  public void setIntValue(int value)
  {
    setValue(Integer.toString(value));
  }
  
  /**
   * Stores the element's toString() text; ElementRefAttr replaces this to keep the element itself.
   */
  public void setValueFromElement(Element element)
  {
    setValue(element.toString());
  }
  
  public String getAttribute(String name)
  {
    return null;
  }
  
  public Attr getAttributeNode(String name)
  {
    return null;
  }
  
  public Attr getAttributeNodeNS(String namespaceURI, String localName)
  {
    return null;
  }
  
  public NamedNodeMap getAttributes()
  {
    return null;
  }
  
  /**
   * Only the exact lowercase strings are accepted; "TRUE" or "1" is traced as invalid and read as
   * false.
   */
  public boolean getBooleanValue()
  {
    if (getValue().equals("true")) return true;
    if (getValue().equals("false")) return false;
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
  
  /**
   * A value that does not parse, such as "1,5", is traced and read as Float.MAX_VALUE.
   */
  public float getFloatValue()
  {
    try
    {
      return Float.parseFloat(getValue());
    }
    catch (NumberFormatException e)
    {
      ErrorDisplay.traceMessage(this, "getFloatValue()", 0, "Nombre invalide : " + getName() + " = " + this.value); }
    return Float.MAX_VALUE;
  }
  
  /**
   * "42" gives 42, while "abc" is traced with a stack trace and gives Integer.MAX_VALUE, the same
   * value Duration2 prints as "+oo".
   */
  public int getIntValue()
  {
    try
    {
      return Integer.parseInt(getValue());
    }
    catch (NumberFormatException e) {
      // values holding a "{$" placeholder are not reported
      if ((getValue() == null) || (getValue().indexOf("{$") == -1))
      {
        ErrorDisplay.traceMessage(this, "getIntValue", 0, "Nombre invalide : " + getName() + " = " + this.value + " attribute will get NOT_ASSIGN_VALUE value " + Integer.MAX_VALUE);
        e.printStackTrace();
      }
    }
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
    return Node.ATTRIBUTE_NODE;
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
   * Resolved through the owner element rather than a stored field; for an unbound attribute the
   * NullPointerException is caught and null is returned.
   */
  public Document getOwnerDocument()
  {
    try
    {
      return getOwnerElement().getOwnerDocument();
    }
    catch (NullPointerException e) {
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
  
  /**
   * True only for origin 1; the name-and-document constructor sets 7, and the namespace
   * constructors without an origin argument do not set it here.
   */
  public boolean getSpecified()
  {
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
  
  
  public Node appendChild(Node newChild)
  {
    return null;
  }
  
  public Node cloneNode(boolean deep)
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
  
  public Node insertBefore(Node newChild, Node refChild)
  {
    return null;
  }
  
  public Node removeChild(Node oldChild)
  {
    return null;
  }
  
  public Node replaceChild(Node newChild, Node oldChild)
  {
    return null;
  }
  
  /**
   * The owner's preNotifyAttrModified is not asked, so the owner cannot reject this write; it
   * still receives the old value.
   */
  public final void updateValue(String newValue)
  {
    String oldValue = this.value;
    this.value = newValue;
    if (getOwnerElement() != null) ((BaseElement)getOwnerElement()).notifyAttrModified(this, oldValue);
  }
  
  /**
   * If the owner's preNotifyAttrModified returns false the value stays unchanged and no notice is
   * sent; an unbound attribute accepts every value.
   */
  protected void applyValue(String newValue)
  {
    boolean accepted = true;
    if (getOwnerElement() != null) accepted = this.ownerElement.preNotifyAttrModified(this, newValue);
    if (accepted) {
      String oldValue = this.value;
      this.value = newValue;
      if (getOwnerElement() != null) ((BaseElement)getOwnerElement()).notifyAttrModified(this, oldValue);
    }
  }
  
  /**
   * Copying another node's value goes through applyValue, so synchronization can also be vetoed by
   * the owner.
   */
  protected final void onSynchronized(BaseNode nodeSynchronisedTo)
  {
    super.onSynchronized(nodeSynchronisedTo);
    applyValue(nodeSynchronisedTo.getValue());
  }
  
  /**
   * Afterwards getValue returns null and getOwnerDocument returns null.
   */
  public void destroyNode()
  {
    this.ownerElement = null;
    this.value = null;
  }
}
