/*
 * Implements a W3C DOM Element for the editor's document model. Attributes live in a
 * NamedNodeMapImpl and children in a NodeArrayList, alongside the parent and owner-document
 * references. Typed setAttribute overloads reuse an existing attribute node or create one of a
 * chosen BaseAttr subclass. Child edits update the list first and then dispatch Xerces
 * MutationEventImpl events on the affected node. Attribute changes are reported through
 * notifyAttrModified, with preNotifyAttrModified and canNotify as veto hooks. Many methods
 * (format, canNotify, invalidateFAttrs, getUpdatedText) are overridable defaults, and destroyNode
 * leaves the element with no attribute map, child list, parent or owner.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventHelper;

import java.util.List;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 * BaseElement
 * 
 */

public class BaseElement extends BaseNode implements Element {
	/**
	 * map of node attributes
	 */
	protected NamedNodeMapImpl attributeMap;

	/**
	 * Typed owner document. Both setOwnerDocument methods cast the incoming Document to
	 * XmlDocument, so any other Document implementation fails with ClassCastException. destroyNode
	 * sets it to null.
	 */
	protected XmlDocument ownerDocument;

	/**
	 * parent node
	 */
	protected BaseNode parentNode = null;

	/**
	 * List of child nodes
	 */
	protected NodeArrayList childList;

	/**
	 * Constructor
	 *
	 * @param ownerDoc
	 * @param xmlName
	 */
	public BaseElement(Document ownerDoc, String xmlName) {
		// Only the local part of a prefixed name is kept as the node name, e.g. "svg:rect" becomes
		// "rect". absName is not set by this constructor.
		super(ownerDoc);
		parentNode = null;
		int index = xmlName.indexOf(":");
		if (index != -1)
			setNodeName(xmlName.substring(index + 1, xmlName.length()));
		else
			setNodeName(xmlName);
		attributeMap = new NamedNodeMapImpl();
		childList = new NodeArrayList();

	}

	/**
	 * Constructor
	 *
	 * @param ownerDoc
	 * @param prefix
	 * @param xmlName
	 */
	public BaseElement(Document ownerDoc, String prefix, String xmlName) {
		// Unlike the two-argument constructor, this one sets up the attribute map and child list
		// before the name is handled.
		super(ownerDoc);
		parentNode = null;
		attributeMap = new NamedNodeMapImpl();
		childList = new NodeArrayList();
		int index = xmlName.indexOf(":");
		if (index != -1)
			setNodeName(xmlName.substring(index + 1, xmlName.length()));
		else
			setNodeName(xmlName);

		// With a prefix, absName is rebuilt from that prefix and the local name, e.g. prefix "svg"
		// and xmlName "x:rect" give node name "rect" and absName "svg:rect". Interning lets equal
		// names share one String instance.
		if (prefix == null) {
			absName = null;
		} else {
			absName = (prefix + ":" + getNodeName()).intern();
		}

	}

	/**
	 * copy constructor
	 */
	public BaseElement(BaseNode copy) {
		// This constructor starts the copy with an empty attribute map and an empty child list.
		super(copy);
		attributeMap = new NamedNodeMapImpl();
		childList = new NodeArrayList();

	}

	/**
	 * Implementation of Element setAttribute method.
	 *
	 * @param attrName
	 * @param attrValue
	 */
	public void setAttribute(String attrName, String attrValue) {
		// The name is interned so every attribute created through this overload shares the
		// canonical String instance.
		String intAttrName = (attrName).intern();

		Attr attr = getAttributeNode(intAttrName);
		if (attr == null) {
			// New attributes get origin 0 here. The value is set before handleAttr puts the node
			// into the map.
			BaseAttr newAttr = new BaseAttr(this, intAttrName, (short) 0);
			newAttr.setValue(attrValue);
			handleAttr(newAttr);
		} else {
			attr.setValue(attrValue);
		}
	}
	
	public void setAttribute(String attrName, float attrValue) {

        BaseAttr attr = (BaseAttr) getAttributeNode(attrName);
        if (attr == null) {
            attr = new BaseAttr(this, attrName, (short) 0);
            attr.setFloatValue(attrValue);
            handleAttr(attr);
        } else {
            attr.setFloatValue(attrValue);
        }
    }
    public void setAttribute(String attrName, boolean attrValue) {

        BaseAttr attr = (BaseAttr) getAttributeNode(attrName);
        if (attr == null) {
            attr = new BaseAttr(this, attrName, (short) 0);
            attr.setBooleanValue(attrValue);
            handleAttr(attr);
        } else {
            attr.setBooleanValue(attrValue);
        }
    }

    public void setAttribute(String attrName, int attrValue) {
        BaseAttr attr = (BaseAttr) getAttributeNode(attrName);
        if (attr == null) {
            attr = new BaseAttr(this, attrName, (short) 0);
            attr.setIntValue(attrValue);
            handleAttr(attr);
        } else {
            attr.setIntValue(attrValue);
        }
    }
    public void setAttribute(String attrName, Element el) {
        BaseAttr attr = (BaseAttr) getAttributeNode(attrName);
        if (attr == null) {
            // A missing attribute becomes an ElementRefAttr that refers to el, bound to this
            // element before it is stored. An existing attribute keeps its node class and takes
            // its value from el instead.
            attr = (BaseAttr)new ElementRefAttr(getOwnerDocument(), attrName,el);
            attr.bindElement(this);
            handleAttr(attr);
        } else {
            attr.setValueFromElement(el);
        }
    } 
	/**
	 * A null value is ignored outright, so this overload can neither clear nor create an attribute
	 * with no value.
	 */
	public void setAttribute(String attrName, String attrValue, short origin) {
		if (attrValue == null)
			return;

		BaseAttr attr = (BaseAttr) getAttributeNode(attrName);

		if (attr == null) {
			attr = new BaseAttr(this, attrName, origin);
			// Here the node is added to the map before its value is set, the reverse of the
			// overloads without an origin.
			attributeMap.setNamedItem(attr);
			attr.setValue(attrValue);
			
		} else if ((attr.getOrigin() != origin) || (!attrValue.equals(attr.getValue()))) {
			attr.setOrigin(origin);
			attr.setValue(attrValue);
		}
	}

	/**
	 * Accessor: Set attribute value
	 */
	public void setSaveAttribute(String attrName, String attrValue, short origin) {
		// Records the attribute's prior state in the owner document's EditionManager before
		// changing it. The owner must be an EmanDocument or the cast throws.
		BaseAttr attr = (BaseAttr) getAttributeNode(attrName);

		EditionManager udh = ((EmanDocument) getOwnerDocument()).getEditRecord().getDocumentState();
		if (attr == null) {
			attr = new BaseAttr(this, attrName, origin);
			attributeMap.setNamedItem(attr);
			// A new attribute is recorded with an empty previous value, so the recorded state
			// shows no earlier text.
			udh.recordEdit(attr, "");

			attr.setValue(attrValue);
		} else {
			// The old value is captured before setOrigin and setValue overwrite it.
			udh.recordEdit(attr, attr.getValue());

			attr.setOrigin(origin);
			attr.setValue(attrValue);

		}
	}

	public void setAttribute(String attrName, int attrValue, short origin) {
		BaseAttr attr = (BaseAttr) getAttributeNode(attrName);
		if (attr == null) {
			// New integer attributes set with an origin are created as IndexedIntAttr. Existing
			// ones keep their class and always get the new origin, even when it is unchanged.
			attr = new IndexedIntAttr(this, attrName, origin);
			attributeMap.setNamedItem(attr);
			attr.setIntValue(attrValue);
		} else {
			attr.setOrigin(origin);
			attr.setIntValue(attrValue);
		}
	}

	public void setAttribute(String attrName, float attrValue, short origin) {
		BaseAttr attr = (BaseAttr) getAttributeNode(attrName);
		if (attr == null) {
			// New float attributes set with an origin are created as AnonymousFloatAttr.
			attr = new AnonymousFloatAttr(this, attrName, origin);
			attributeMap.setNamedItem(attr);
			attr.setFloatValue(attrValue);
		} else {
			attr.setOrigin(origin);
			attr.setFloatValue(attrValue);
		}
	}

	public void setAttributeNS(String nsURI, String absName, String attrValue, short origin) {
		// The lookup uses only the part after the first colon, e.g. "xlink:href" is searched as
		// "href" under nsURI.
		int index = absName.indexOf(":") ;
		String xmlName ;
		if(index != -1)
			xmlName = absName.substring(index+1) ;
		else
			xmlName = absName ;
		
		Attr attr = getAttributeNodeNS(nsURI, xmlName);
		if (attr == null) {
			// Create a new BaseAttr node.
			attr = new BaseAttr(this, nsURI, absName, attrValue, origin);
			
		} else {
			((BaseAttr)attr).setOrigin(origin);
			attr.setValue(attrValue);
			
		}
	}

	/**
	 * Accessor: Set attribute NS value
	 */
	public void setAttributeNS(String nsURI, String qualifiedName, String attrValue) {
		// Strips any prefix so the lookup matches on the local name, e.g. "xlink:href" is searched
		// as "href".
		int index = qualifiedName.indexOf(":") ;
		String xmlName ;
		if(index != -1)
			xmlName = qualifiedName.substring(index+1) ;
		else
			xmlName = qualifiedName ;
		
		Attr attr = getAttributeNodeNS(nsURI, xmlName);

		if (attr == null) {
			// A missing attribute is created by the owner document with the full qualified name,
			// bound to this element and stored with setNamedItemNS. The value is then set on the
			// new or the existing node alike.
			attr = getOwnerDocument().createAttributeNS(nsURI, qualifiedName);
			((BaseAttr)attr).bindElement(this);
			attributeMap.setNamedItemNS(attr);
		}
		
		
		attr.setValue(attrValue);
	}

	/**
	 * Accessor: Set attribute node
	 */
	public Attr setAttributeNode(Attr newAttr) {
		// The previous attribute is fetched by name before the new one replaces it, so the caller
		// gets back the node that was displaced, or null if there was none.
		Attr oldAttr = getAttributeNode(newAttr.getName());
		((BaseAttr) newAttr).bindElement(this);
		handleAttr(newAttr);
		return oldAttr;
	}

	/**
	 * Set attribute NS node
	 * 
	 * @param newAttr
	 * @return
	 */
	public Attr setAttributeNodeNS(Attr newAttr) {
		// Looks up the displaced attribute by absName, the prefixed name, rather than by local
		// name.
		String key = ((BaseNode) newAttr).getAbsName();
		Attr oldAttr = (Attr) attributeMap.getNamedItemByAbsName(key);
		attributeMap.setNamedItemNS(newAttr);
		return oldAttr;
	}

	public void setNodeValue(String nodeValue) {
		// Elements carry no node value, so this goes to setValue, which only traces a message.
		setValue(nodeValue);
	}

	/**
	 * Accessor: set owner document.
	 */
	public void setOwnerDocument(Document odocument) {
		ownerDocument = (XmlDocument) odocument;
	}

	/**
	 * Method setOwnerDocument.
	 * 
	 * @param document
	 * @param deep
	 */
	public void setOwnerDocument(Document document, boolean deep) {
		// With deep set, the new owner is pushed down to every child recursively. Without it, only
		// this element changes owner.
		ownerDocument = (XmlDocument) document;
		if (!deep)
			return;
		if (hasChildNodes()) {
			NodeList child = getChildNodes();
			for (int i = 0; i < child.getLength(); i++) {
				((BaseNode) child.item(i)).setOwnerDocument(document, deep);
			}
		}
	}

	/**
	 * Apply the specified parent to this element.
	 * 
	 * @param parentNode
	 *            - the actual parent of the element
	 */
	public final void setParentNode(BaseNode parentNode) {
		this.parentNode = parentNode;
	}

	/**
	 * Method setValue.
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		// Does not store the value. It only traces that elements cannot hold a value.
		ErrorDisplay.traceMessage(this, "setValue(String)", 0, "can't set value on kaomi element " + this
				+ " Value =" + value);
	}

	/**
	 * Accessor: get attribute value
	 */
	public String getAttribute(String attName) {

		// Never returns null. A missing attribute or any exception while reading it both give "".
		String result ;
		//getAttributeNode can return a null
		try{
			Node attNode = attributeMap.getNamedItem(attName);
			if (attNode == null) 
				result =  "";
			else
				result = attNode.getNodeValue();
		}catch(Exception e){
			result = "" ;
		}
		return result;
	}

	/**
	 * Method getAttributeNS.
	 * 
	 * @param nsURI
	 * @param absName
	 */
	public String getAttributeNS(String nsURI, String absName) {
		// Returns "" rather than null when no attribute matches the namespace and name.
		Attr attr = getAttributeNodeNS(nsURI, absName);
		if (attr == null) {
			return "";
		}
		return attr.getValue();
	}

	/**
	 * Accessor: get attribute value node
	 */
	public Attr getAttributeNode(String attName) {
		//getAttributeNode can return a null
		return (Attr) attributeMap.getNamedItem(attName);
	}

	/**
	 * Method getAttributeNodeNS.
	 * 
	 * @param nsURI
	 * @param absName
	 */
	public Attr getAttributeNodeNS(String nsURI, String absName) {
		return (Attr) attributeMap.getNamedItemNS(nsURI, absName);
	}

	/**
	 * Get attribute map
	 */
	public NamedNodeMap getAttributes() {
		return attributeMap;
	}

	/**
	 * A missing attribute reads as false.
	 */
	public boolean getBoolAttribute(String name) {
		BaseAttr attr = (BaseAttr) attributeMap.getNamedItem(name);
		if (attr != null) {
			return attr.getBooleanValue();
		} else {
			return false;
		}
	}

	/**
	 * Recursively destroy attributes, children and their descendants.
	 */
	public void destroyNode() {
		// Each attribute node is destroyed before the map is cleared and dropped. attrCount is
		// read once before the loop.
		if (attributeMap != null) {
			int attrCount = attributeMap.size();
			for (int i = 0; i < attrCount; i++) {
				BaseNode currAttrNode = (BaseNode) attributeMap.item(i);
				currAttrNode.destroyNode();
			}
			attributeMap.clear();
			attributeMap = null;
		}
		if (hasChildNodes()) {

			// This local variable shadows the field, but getChildNodes returns that same field
			// list, so both refer to one object.
			NodeList childList = getChildNodes();

			int nbOfChildNodes = childList.getLength();
			for (int i = 0; i < nbOfChildNodes; i++) {
				BaseNode currChild = (BaseNode) childList.item(i);
				currChild.destroyNode();
			}
			// After this the field is null, and hasChildNodes checks for null, so a destroyed
			// element reports no children.
			this.childList.clear();
			this.childList = null;

		}
		// Owner and parent links are cut last, after descendants are destroyed, and the base class
		// teardown runs at the end.
		ownerDocument = null;
		parentNode = null;
		super.destroyNode();
	}

	public String getUpdatedText(String text,  StatefulNode recursiveNode, Node recursiveRequestor){
		// Default returns the text unchanged. getIntAttribute calls this to resolve attribute text
		// containing "{$", so subclasses can override it to substitute that text.
		return text ;
	}

	/**
	 * Returns the list of child nodes.
	 */
	public NodeList getChildNodes() {
		return childList;
	}

	/**
	 * Determines the position of a child in the child list.
	 * 
	 * @param childToFind
	 *            - The child to locate
	 * @return int - The position of the child, starting from zero.
	 * @throws DOMException
	 *             if the node is not a child of this element.
	 */
	public int getChildPosition(Node childToFind) {

		// Unlike getIndexOfChild, which returns -1, a node that is not a child raises a
		// DOMException here.
		int pos = this.childList.indexOf(childToFind);
		if (pos == -1) {
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, " Element " + childToFind
					+ " isn't a child of this Element");
		}
		return pos;

	}

	/**
	 * Method getElementsByTagName.
	 * 
	 * @param name
	 */
	public NodeList getElementsByTagName(String name) {
		// Create a local structure for the results
		NodeArrayList res = new NodeArrayList();

		// Walks the subtree depth-first in document order. Matching is on local node names, and
		// the element itself is excluded from the results.
		collectByTagName(name, this, res);

		return res;
	}

	private void collectByTagName(String name, Node currNode, NodeArrayList res) {
		// The currNode != this test keeps the starting element out of its own result list even
		// when its name matches.
		if ((currNode.getNodeName().equals(name)) & (currNode != this)) {
			res.addReplacing(currNode);
		}

		int nbChildren = currNode.getChildNodes().getLength();

		for (int i = 0; i < nbChildren; i++) {
			Node currChild = currNode.getChildNodes().item(i);
			// Only element children are descended into. Other node types are never matched or
			// explored.
			if (currChild.getNodeType() == Node.ELEMENT_NODE)
				collectByTagName(name, currChild, res);
		}
	}

	public NodeList getElementsByTagNameNS(String nsURI, String tagName) {

		ErrorDisplay.reportError(2, 2,
				new Object[] { this + ".getAttributeNodeNS()" });

		return null;
	}

	public List getEventListeners() {
		return null;
	}

	/**
	 * Method getFirstChild.
	 * 
	 * @return Node
	 */
	public Node getFirstChild() {
		// Returns null for an element with no children or one that has been destroyed.
		if (hasChildNodes())
			return childList.item(0);
		return null;
	}

	/**
	 * for intrinsics
	 * 
	 * @return
	 */
	public float getFloatValue() {
		// Default intrinsic value for plain elements. getIntValue likewise returns -1.
		return -1;
	}

	/**
	 * @return String
	 */
	public String getID() {
		// Reads the attribute named "ID" and gives "" when it is absent.
		return getAttribute("ID");
	}

	public int getIntAttribute(String attrName) {
		// Three fallbacks: 0 when the attribute map is gone (after destroyNode), -1 when the
		// attribute is missing, otherwise the attribute's int value.
		if (attributeMap != null) {

			BaseAttr attr = (BaseAttr) attributeMap.getNamedItem(attrName);
			if (attr != null) {
				int value = attr.getIntValue();
				// An int value of Integer.MAX_VALUE whose text contains "{$" is passed through
				// getUpdatedText and parsed again. With the default getUpdatedText the text comes
				// back unchanged, parseInt throws, and the result stays Integer.MAX_VALUE.
				if (value == Integer.MAX_VALUE && attr.getValue() != null && attr.getValue().indexOf("{$") != -1) {
					String t = attr.getValue();
					try {
						t = getUpdatedText(t, null, null);
						value = Integer.parseInt(t);
					} catch (Exception e) {
						value = Integer.MAX_VALUE;
					}
				}
				return value;
			} else {
				return -1;
			}
		} else
			return 0;
	}

	public int getIntValue() {
		return -1;
	}

	/**
	 * Method getLastChild.
	 * 
	 * @return Node
	 */
	public Node getLastChild() {
		if (hasChildNodes())
			return childList.item(childList.getLength() - 1);
		return null;
	}

	public EventHelper getMutationEventManager() {
		return null;
	}

	public int getIndexOfChild(BaseNode child) {
		// Returns -1 when child is not in this element's list.
		int pos = childList.indexOf(child);
		return pos;
	}

	/**
	 * Method getNextSibling.
	 * 
	 * @return Node
	 */
	public Node getNextSibling() {

		// Any failure, such as a missing parent, is caught and yields null.
		try {
			NodeArrayList childList = (NodeArrayList) getParentNode().getChildNodes();
			int i = childList.indexOf(this);
			// Example: with parent children [a, b, c], b is at index 1 and gets c, while c is at
			// index 2 and 2 >= 3 - 1, so it gets null.
			if (i >= (childList.getLength() - 1)) {
				return null;
			} else {
				return childList.item(i + 1);
			}
		} catch (Exception ex) {
			return null;
		}
	}

	public Node getNextDefSibling() {

		// No exception guard here. The element must have a parent, or
		// getParentNode().getChildNodes() throws a NullPointerException.
		NodeArrayList childList = (NodeArrayList) getParentNode().getChildNodes();
		int i = childList.indexOf(this);

		// Skips following siblings whose origin is not 1. Example: with siblings [a(1), b(0),
		// c(1)] and this = a, i moves from 0 to 1, stops because c has origin 1, and c is
		// returned.
		while (i < (childList.getLength() - 1) && ((BaseNode) childList.item(i + 1)).getOrigin() != 1) {
			i++;
		}

		if (i < (childList.getLength() - 1))
			return childList.item(i + 1);
		return null;
	}

	/**
	 * method getNodeName.
	 * 
	 * @return String
	 */
	public String getNodeName() {
		// Returns localName, so tag names and getTagName never include a prefix.
		return localName;
	}

	/**
	 * Method getNodeType.
	 * 
	 * @return short
	 */
	public short getNodeType() {
		return Node.ELEMENT_NODE;
	}

	/**
	 * Method getNodeValue.
	 * 
	 * @return String
	 */
	public String getNodeValue() {
		return null;
	}

	/**
	 * method getOwnerDocument.
	 * 
	 * @return Document
	 */
	public Document getOwnerDocument() {
		// Null after destroyNode.
		return (Document) ownerDocument;
	}

	public XmlDocument getOwnerDocumentImpl() {
		return ownerDocument;
	}

	/**
	 * the parent of this element.
	 * 
	 * @return parent
	 */
	public Node getParentNode() {
		return (Node) parentNode;
	}

	public BaseNode getParentNodeImpl() {
		return parentNode;
	}

	/**
	 * @return Node.
	 */
	public Node getPreviousSibling() {
		// Needs a parent. Without one this throws, unlike getNextSibling, which returns null.
		NodeArrayList childList = (NodeArrayList) getParentNode().getChildNodes();
		int i = childList.indexOf(this);

		if ((i - 1) >= 0) {
			return childList.item(i - 1);
		} else {
			return null;
		}
	}

	public Node getPreviousDefSibling() {
		NodeArrayList childList = (NodeArrayList) getParentNode().getChildNodes();
		int i = childList.indexOf(this);

		// Mirror of getNextDefSibling: walks backwards past siblings whose origin is not 1 and
		// returns the nearest one with origin 1, or null.
		while ((i - 1) >= 0 && ((BaseNode) childList.item(i - 1)).getOrigin() != 1) {
			i--;
		}
		if ((i - 1) >= 0) {
			return childList.item(i - 1);
		} else {
			return null;
		}
	}

	/**
	 * Method getSpecified.
	 * 
	 * @return boolean
	 */
	public boolean getSpecified() {
		// Elements have no specified flag. This traces a message and returns false.
		ErrorDisplay.traceMessage(this, "setValue(String)", 0, "Can't get specified attribute on kaomi element");
		return false;
	}

	public String getTagName() {
		return getNodeName();
	}

	/**
	 * Method Extend.
	 * 
	 * @return BaseNode
	 */
	public BaseNode Extend() {
		return null;
	}

	/**
	 * Append a child to this node.
	 */
	public Node appendChild(Node newChild) {
		// The child is added to the end and gets this element as its parent before the event
		// fires, so listeners already see the new parent.
		childList.addReplacing(newChild);

		((BaseNode) newChild).setParentNode(this);
		// Telling the children it is inserted.
		MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

		// DOMNodeInserted is dispatched on the new child itself, with this element as the related
		// node. It can bubble but cannot be cancelled.
		event.initMutationEvent("DOMNodeInserted", // type
				true, // canBubble
				false, // cancelable
				this, // related target -- The parent
				null, // prevValue
				null, // newValue
				null, // attributeName
				MutationEvent.ADDITION); // attributeChange
		((org.w3c.dom.events.EventTarget) newChild).dispatchEvent(event);
		return newChild;
	}

	/**
	 * Method cloneNode.
	 */
	public Node cloneNode(boolean deep) {

		// The copy is created by the owner document from the local name, so it takes whatever
		// element class that document produces for the name.
		BaseElement newElement = (BaseElement) getOwnerDocument().createElement(this.getNodeName());

		int nbAttr = this.getAttributes().getLength();
		// Adding Attributes;
		for (int i = 0; i < nbAttr; i++) {
			// Getting the Attr (and its origin)
			BaseAttr currAttr = (BaseAttr) this.getAttributes().item(i);
			short Origin = currAttr.getOrigin();

			// NodeListAttr attributes are never copied, as isCopyable rules them out.
			if (isCopyable(currAttr)) {
				// Attributes with origin 11 are copied through the three-argument setAttributeNS.
				// All others go through the overload that keeps their origin.
				if (Origin != 11) {
					// Getting the name/value pair
					String currName = currAttr.getNodeName();
					String currValue = currAttr.getNodeValue();

					if (currName.equals("name")) {
						// A "name" attribute gets a fresh value, e.g. "rect_Name_5" for a rect
						// element when getNbOfCreatedInstance returns 5.
						currValue = this.getNodeName() + "_Name_" + getNbOfCreatedInstance();
					}
					// Initialiizing the value of the new attr ;
					newElement.setAttributeNS(currAttr.getNamespaceURI(), currName, currValue, Origin);
				} else {
					newElement.setAttributeNS(currAttr.getNamespaceURI(), currAttr.getNodeName(), currAttr.getNodeValue());
				}
			}
		}
		// Cloning children ;
		if (deep) {
			int nbOfChildNodes = this.getChildNodes().getLength();

			for (int i = 0; i < nbOfChildNodes; i++) {
				// Cloning the child and appending it ;
				Node currNode = this.getChildNodes().item(i);

				// Each child is cloned with the same deep flag and appended, so appendChild fires
				// DOMNodeInserted for every copied child.
				Node clonnedNode = currNode.cloneNode(deep);

				newElement.appendChild(clonnedNode);
			}

			// add ClonedFrom

			ElementRefAttr clonnedDMAttr = new ElementRefAttr(this.getOwnerDocument(), "ClonedFrom",
					(Element) this);
			// Only deep clones get a ClonedFrom reference attribute pointing back to this element,
			// with origin 7. Shallow clones have neither children nor this link.
			clonnedDMAttr.setOrigin((short) 7);
			newElement.setAttributeNode(clonnedDMAttr);

		}

		return newElement;
	}

	protected boolean isCopyable(Node attr) {
		// Subclasses can override this to exclude more attribute types from cloneNode.
		if (attr instanceof NodeListAttr) {
			return false;
		} else {
			return true;
		}
	}

	public void endEditingNotify() {
		MutationEvent ee = new MutationEventImpl();

		// Fires a bubbling EndEditing event on this element, with the element as the related node.
		ee.initMutationEvent("EndEditing", // type
				true, // canBubble
				false, // cancelable
				this, // related target
				null, // prevValue
				null, // newValue
				null, // attributeName
				MutationEvent.MODIFICATION); // attributeChange

		this.dispatchEvent(ee);
	}

	/**
	 * Find element with specified id
	 * 
	 * @param id
	 * @return Element
	 */
	public BaseElement findElementByID(String id) {
		// Depth-first, pre-order search: this element is tested first, then each child subtree in
		// order, and the first match wins. An element with no ID attribute reports "" as its ID.
		if (id.equals(getID())) {
			return this;
		}

		if (hasChildNodes()) {
			for (int i = 0; i < getChildNodes().getLength(); i++) {
				// Every child is cast to BaseElement, so a child of another node type ends the
				// search with a ClassCastException.
				BaseElement currElement = (BaseElement) getChildNodes().item(i);

				BaseElement e = currElement.findElementByID(id);
				if (e != null)
					return e;
			}
			return null;
		} else {
			// Found ?
			return null;
		}
	}

	public BaseNode findExtendedNode(Node toFind) {
		System.out.println("BaseElement findExtendedNode NOT IMPL");
		return null;
	}

	public void format() {
		formatChildren();
	}

	/**
	 * Calls format on each child, which recurses through the subtree by way of format's default.
	 * Every child must be a BaseElement.
	 */
	protected final void formatChildren() {
		int nbOfChildren = getChildNodes().getLength();

		for (int i = 0; i < nbOfChildren; i++) {
			BaseElement child = (BaseElement) getChildNodes().item(i);
			child.format();
		}
	}

	public void formatIntrinsicValue(String newValue) {

	}

	public void endParsingElem() {
	}

	protected boolean isFormatAttr(String attrName) {
		return false;
	}

	protected boolean isIntrinsicAttr(String attrName) {
		return false;
	}

	protected BaseAttr getAttributeImpl(String attName) {
		return (BaseAttr) getAttributeNode(attName);
	}

	protected boolean canNotify(BaseAttr attr, String val) {
		return true;
	}

	protected void onAttributeChanged(String attrName) {
	}

	/**
	 * Stores or replaces the attribute in the map by name. No event is fired.
	 */
	private void handleAttr(Attr attr) {
		attributeMap.setNamedItem(attr);
	}

	protected final void invalidateAttr(String attrName) {
		// Marks the attribute with formatting state 1, then tells the parent element through
		// invalidateFAttrs, unless the parent is the document node. The attribute must exist and
		// the element must have a parent.
		getAttributeImpl(attrName).setFormattingState((short) 1);
		if (getParentNode().getNodeType() != Node.DOCUMENT_NODE)
			((BaseElement) getParentNode()).invalidateFAttrs(this, attrName);
	}

	public void invalidateFAttrs(BaseElement changedChild, String attrName) {
	}

	public final boolean hasAttribute(String attrName) {
		ErrorDisplay.traceMessage(this, "hasAttributeNS(AttrName)", 0, "NOT Implemented");
		return false;
	}

	/**
	 * Method hasAttributeNS.
	 * 
	 * @param nsURI
	 * @param absName
	 * @return boolean
	 */
	public final boolean hasAttributeNS(String nsURI, String absName) {
		ErrorDisplay.traceMessage(this, "hasAttributeNS(AttrName)", 0, "NOT Implemented");
		return false;
	}

	public final boolean hasAttributes() {
		// Throws NullPointerException after destroyNode, because the map is then null.
		if (attributeMap.getLength() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a Boolean indicating whether this node has any child. Returns true
	 * if that node has any child, false otherwise.
	 */
	public boolean hasChildNodes() {
		// The null check covers elements whose child list was dropped by destroyNode.
		if (childList != null && childList.getLength() > 0)
			return true;
		else
			return false;
	}

	public boolean isChildOf(BaseNode parent) {
		if (parent.hasChildNodes()) {

			NodeList childList = parent.getChildNodes();
			int nbOfChildNodes = childList.getLength();

			for (int i = 0; i < nbOfChildNodes; i++) {
				Node child = childList.item(i);
				// Compares by identity, not equality.
				if (this == child) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean isFirstChild(BaseNode child) {
		boolean isFirst = false;
		// Both isFirstChild and isLastChild answer false when this element has no children.
		if (hasChildNodes()) {
			isFirst = (childList.indexOf(child) == 0);
		}
		return isFirst;
	}

	public boolean isLastChild(BaseNode child) {
		boolean isLast = false;
		if (hasChildNodes()) {
			isLast = (childList.indexOf(child) == (childList.getLength() - 1));
		}
		return isLast;
	}

	/**
	 * insert a child node to this element.
	 */
	public Node insertBefore(Node newChildNode, Node refChild) {

		// A null reference child means append at the end, matching DOM insertBefore.
		if (refChild == null) {
			return appendChild(newChildNode);
		}

		int refPosition = childList.indexOf(refChild);
		// The new node takes refChild's index and shifts it right. Example: [a, b, c] with
		// refChild b (index 1) becomes [a, new, b, c].
		childList.add(refPosition, newChildNode);

		((BaseNode) newChildNode).setParentNode(this);

		// Telling the children it is inserted.
		MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

		event.initMutationEvent("DOMNodeInserted", // type
				true, // canBubble
				false, // cancelable
				this, // related target
				null, // prevValue
				null, // newValue
				null, // attributeName
				MutationEvent.ADDITION); // attributeChange
		((org.w3c.dom.events.EventTarget) newChildNode).dispatchEvent(event);
		return newChildNode;
	}

	public void moveBefore(Node nodeToMove, Node successor) {
		// Only nodes that are already children are moved. Any other node is ignored and no event
		// fires.
		int actualPosition = childList.indexOf(nodeToMove);
		if (actualPosition != -1) {
			childList.remove(nodeToMove);
			if (successor == null)
				childList.addReplacing(nodeToMove);
			else {
				// The successor's index is read after the removal, because removal shifts
				// positions. Example: moving d before b in [a, b, c, d] removes d, finds b at 1,
				// and gives [a, d, b, c].
				int succPos = childList.indexOf(successor);
				childList.add(succPos, nodeToMove);
			}

			MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

			// DOMNodeMoved goes to the moved node. Its parent link is not touched, since it stays
			// under this element.
			event.initMutationEvent("DOMNodeMoved", true, false, // type
					this, // related target
					null, // prevValue
					null, // newValue
					null, // attributeName
					MutationEvent.ADDITION); // attributeChange
			((org.w3c.dom.events.EventTarget) nodeToMove).dispatchEvent(event);
		}
	}

	public final void normalize() {
		ErrorDisplay.traceMessage(this, "NodeImpl(Document)", 0, "NOT Implemented");
	}

	public void notifyAttrModified(BaseAttr attr, String oldValue) {
		DocumentModel udh = ownerDocument.getEditRecord();
		// The document model is marked dirty only when it exists, is not read-only, and the
		// attribute has origin 1. The event below fires in every case.
		if (udh != null && !udh.isReadOnly() && attr.getOrigin() == 1) {
			udh.setDirty(true);
			
		}
		MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

		// DOMAttrModified is dispatched on this element with the attribute as the related node,
		// carrying the old value, the current value and the attribute name.
		event.initMutationEvent("DOMAttrModified", true, false, // Can't be
																// canceled
				attr, // related target
				oldValue, // prevValue
				attr.getValue(), // newValue
				attr.getName(), // attributeName
				MutationEvent.MODIFICATION); // attributeChange
		this.dispatchEvent(event);
	}

	public void notifyAttrModified(BaseAttr attr, String oldValue, int offset) {
		
		 // Dispatches the same DOMAttrModified event but never touches the document model's dirty
		 // flag.
		 MutationEventImpl event = new
		  org.apache.xerces.dom.events.MutationEventImpl();
		  
		  event.initMutationEvent("DOMAttrModified", true, false,
																	 attr, // related target
																	oldValue, // prevValue
																	 attr.getValue(), // newValue
																	attr.getName(), // attributeName
																	MutationEvent.MODIFICATION); // attributeChange
		  this.dispatchEvent(event);
		 
		
	}

	public void notifyObjListAdded(BaseAttr attr, Node objectToAdd) {
		MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

		// The event carries the attribute's current value and name with ADDITION as the change
		// type.
		event.initMutationEvent("ObjListAdded", // type
				true, // canBubble
				false, // Can't be canceled
				attr, // related target
				null, // prevValue
				attr.getValue(), // newValue - Not used
				attr.getName(), // attributeName
				MutationEvent.ADDITION); // attributeChange
		// NOT cancelable
		this.dispatchEvent(event);
	}

	public void notifyObjListRemoved(BaseAttr attr, Node removedObj) {
		MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

		// Same as notifyObjListAdded except for the event type and REMOVAL as the change type.
		event.initMutationEvent("ObjListRemoved", // type
				true, // canBubble
				false, // Can't be canceled
				attr, // related target
				null, // prevValue
				attr.getValue(), // newValue - Not used
				attr.getName(), // attributeName
				MutationEvent.REMOVAL); // attributeChange
		// NOT cancelable
		this.dispatchEvent(event);
	}

	public void postVisit(Visitor visitor) {

	}

	public boolean preNotifyAttrModified(BaseAttr attr, float newValue) {
		if (attr.isSpecified() && getOwnerDocumentImpl().isEditing()) {
			return true;
		} else
			return true;
	}

	/**
	 * preNotifyAttrModified. Returning false cancels the attribute change.
	 * 
	 * @param attr
	 * @param newValue
	 */
	public boolean preNotifyAttrModified(BaseAttr attr, String newValue) {
		// canNotify decides when the attribute is specified and the document is editing, or when
		// the owner element is a TemporalElement. Otherwise the change is allowed. With the
		// default canNotify every change passes.
		if (attr.isSpecified() && getOwnerDocumentImpl().isEditing()) {
			return canNotify(attr, newValue);
		} else {
			if (attr.getOwnerElement() instanceof TemporalElement) {
				return canNotify(attr, newValue);
			}
		}
		return true;
	}

	public void preVisit(Visitor visitor) {
	}

	/**
	 * Method removeAttribute.
	 * 
	 * @param attrName
	 */
	public void removeAttribute(String attrName) {
		try {
			// DOMExceptions from the map are printed and swallowed, so the caller cannot tell
			// whether an attribute was removed.
			attributeMap.removeNamedItem(attrName);
		} catch (DOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes an attribute and notifies the removed attribute node.
	 */
	public final void removeNotifiedAttribute(String attrName) {
		try {
			// The removal happens before DOMNodeRemoved is dispatched on the removed attribute
			// node, with this element as the related node.
			Node removedNode = attributeMap.removeNamedItem(attrName);

			// Telling everyone that the attribute's node is removed.

			MutationEvent event = new MutationEventImpl();

			event.initMutationEvent("DOMNodeRemoved", true, // type
					false, // cancelable
					this, // related target
					null, // prevValue
					null, // newValue
					null, // attributeName
					MutationEvent.REMOVAL); // attributeChange

			((EventTarget) removedNode).dispatchEvent(event);

		} catch (DOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method removeAttributeNS.
	 * 
	 * @param nsURI
	 * @param absName
	 */
	public void removeAttributeNS(String nsURI, String absName) {
		ErrorDisplay.reportError(2, 2, new Object[] { this + ".getAttributeNodeNS()" });
	}

	/**
	 * remove an attribute NODE.
	 * 
	 * @return Attr
	 */
	public final Attr removeAttributeNode(Attr oldAttr) {
		// Removes by name, so whichever attribute currently has that name is removed. The argument
		// is returned as given.
		removeAttribute(oldAttr.getName());
		return oldAttr;
	}

	/**
	 * Remove a child from this node.
	 */
	public Node removeChild(Node oldChild) {
		// Telling the child it is being removed.

		MutationEventImpl event = new org.apache.xerces.dom.events.MutationEventImpl();

		// DOMNodeRemoved is dispatched on the child while it is still in the list, so listeners
		// can still find it there.
		event.initMutationEvent("DOMNodeRemoved", true, // type
				// canBubble
				false, // cancelable
				this, // Parent node
				null, // prevValue
				null, // newValue
				null, // attributeName
				MutationEvent.REMOVAL); // attributeChange
		((org.w3c.dom.events.EventTarget) oldChild).dispatchEvent(event);

		// Autually removing the node !

		childList.remove(oldChild);

		// A second PostDomNodeRemoved event follows the actual removal. The child's parent link is
		// left as it was.
		MutationEventImpl post = new org.apache.xerces.dom.events.MutationEventImpl();

		post.initMutationEvent("PostDomNodeRemoved", // type
				true, // canBubble
				false, // cancelable
				this, // Parent node
				null, // prevValue
				null, // newValue
				null, // attributeName
				MutationEvent.REMOVAL); // attributeChange
		((org.w3c.dom.events.EventTarget) oldChild).dispatchEvent(post);

		return oldChild;
	}

	public Node replaceChild(Node newChild, Node oldChild) {
		ErrorDisplay.traceMessage(this, "replaceChild()", 0, "NOT IMPLE");
		return null;
	}

	public String toString() {
		// Gives the local name and the ID attribute, e.g. "rect ID=r1", or "rect ID=" when no ID
		// is set.
		return getNodeName() + " ID=" + getID();
	}

	/**
	 * Method unSynchronize.
	 */
	public void unSynchronize() {
		// After the base class work, the call is passed on recursively to children, skipping any
		// child whose isReference() is true.
		super.unSynchronize();

		if (hasChildNodes()) {
			int nbOfChildNodes = getChildNodes().getLength();

			for (int i = 0; i < nbOfChildNodes; i++) {
				BaseNode child = (BaseNode) getChildNodes().item(i);
				if (!child.isReference()) {
					((BaseNode) getChildNodes().item(i)).unSynchronize();
				}
			}
		}

	}

	public void unformatAttr(String attrName, int i, short changeType) {
	}
}
