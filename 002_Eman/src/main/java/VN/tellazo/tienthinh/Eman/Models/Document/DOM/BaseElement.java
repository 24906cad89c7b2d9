package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventHelper;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.ElementAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.ListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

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

public class BaseElement extends BaseNode implements Element {

    /**
     * reference a node's parent
     */
    protected BaseNode parentNode = null;
    /**
     * List containing all the node's nodes
     **/
    protected ChildNodeList childList;
    /**
     * List containing all the node's attributes
     **/
    protected NodeMap attributeMap;
    /**
     * Reference to the owner document
     */
    protected XmlDocument ownerDocRef;

    /**
     * Any prefix is dropped from the node name, so "x:rect" is stored as "rect". absoluteName is
     * then namespaceURI + ":" + local name, for example "ns:rect". It is interned so equal names
     * share one instance.
     */
    public BaseElement(Document doc, String namespaceURI, String qualifiedName) {
        super(doc);
        parentNode = null;
        attributeMap = new NodeMap();
        childList = new ChildNodeList();
        int index = qualifiedName.indexOf(':');
        if (index != -1)
            setNodeName(qualifiedName.substring(index + 1, qualifiedName.length()));
        else
            setNodeName(qualifiedName);
        absoluteName = (namespaceURI + ":" + getNodeName()).intern();
    }

    /**
     * This constructor does not set absoluteName.
     */
    public BaseElement(Document doc, String name) {
        super(doc);
        parentNode = null;
        int index = name.indexOf(':');
        if (index != -1)
            setNodeName(name.substring(index + 1, name.length()));
        else
            setNodeName(name);
        attributeMap = new NodeMap();
        childList = new ChildNodeList();
    }

    public BaseElement(BaseNode node) {
        super(node);
        attributeMap = new NodeMap();
        childList = new ChildNodeList();
    }

    /**
     * Removal goes by name, so any attribute with that name is removed and oldAttr is returned as
     * given.
     */
    public final Attr removeAttributeNode(Attr oldAttr) {
        removeAttribute(oldAttr.getName());
        return oldAttr;
    }

    /**
     * The previous attribute with the same name is fetched before newAttr is added, so the
     * replaced one can be returned. The result is null when there was none. newAttr must be a
     * BaseAttr.
     */
    @Override
    public Attr setAttributeNode(Attr newAttr) {
        Attr attrNode = getAttributeNode(newAttr.getName());
        ((BaseAttr) newAttr).setOwnerElement(this);
        addAttributeNode(newAttr);
        return attrNode;
    }

    /**
     * Lookup and replacement go by the attribute's absolute name. Unlike setAttributeNode, this
     * does not set an owner element.
     */
    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        String uri = ((BaseNode) newAttr).getAbsName();
        Attr attrNode = (Attr) attributeMap.getItemByAbsName(uri);
        attributeMap.setNamedItemNS(newAttr);
        return attrNode;
    }

    /**
     * Sets the Attribute Value. If an attribute with the same name already
     * exists, then the exisiting value is set to this parameter. If it does
     * not exists then a new attribute is created.
     *
     * @param name
     * @param value
     */
    @Override
    public void setAttribute(String name, String value) {
        String key = name.intern();
        Attr attr = getAttributeNode(key);
        if (attr == null) {
            BaseAttr bt = new BaseAttr(this, key, (short) 0);
            bt.setValue(value);
            addAttributeNode(bt);
        } else {
            attr.setValue(value);
        }
    }

    /**
     * Sets the Attribute Value. If an attribute with the same name already
     * exists, then the exisiting value is set to this parameter. If it does
     * not exists then a new attribute is created.
     *
     * @param name
     * @param value
     */
    @Override
    public void setAttribute(String name, float value) {
        String key = name;
        BaseAttr attr = (BaseAttr) getAttributeNode(key);
        if (attr == null) {
            BaseAttr bt = new BaseAttr(this, key, (short) 0);
            bt.setFloatValue(value);
            addAttributeNode(bt);
        } else {
            attr.setFloatValue(value);
        }
    }


    /**
     * Sets the Attribute Value. If an attribute with the same name already
     * exists, then the exisiting value is set to this parameter. If it does
     * not exists then a new attribute is created.
     *
     * @param name
     * @param value
     */
    @Override
    public void setAttribute(String name, int value) {
        String key = name;
        BaseAttr attr = (BaseAttr) getAttributeNode(key);
        if (attr == null) {
            BaseAttr bt = new BaseAttr(this, key, (short) 0);
            bt.setIntValue(value);
            addAttributeNode(bt);
        } else {
            attr.setIntValue(value);
        }
    }


    /**
     * Sets the Attribute Value. If an attribute with the same name already
     * exists, then the exisiting value is set to this parameter. If it does
     * not exists then a new attribute is created.
     *
     * @param name
     * @param value
     */
    public void setAttribute(String name, boolean value) {
        String key = name;
        BaseAttr attr = (BaseAttr) getAttributeNode(key);
        if (attr == null) {
            BaseAttr bt = new BaseAttr(this, key, (short) 0);
            bt.setBooleanValue(value);
            addAttributeNode(bt);
        } else {
            attr.setBooleanValue(value);
        }
    }

    /**
     * Sets the Attribute Value. If an attribute with the same name already
     * exists, then the exisiting value is set to this parameter. If it does
     * not exists then a new element attribute is created.
     *
     * @param name
     * @param value
     */
    public void setAttribute(String name, Element value) {
        String key = name;
        BaseAttr attr = (BaseAttr) getAttributeNode(key);
        if (attr == null) {
            ElementAttr bt = new ElementAttr(getOwnerDocument(), key, value);
            bt.setOwnerElement(this);
            addAttributeNode(bt);
        } else {
            attr.setElementValue(value);
        }
    }


    /**
     * Sets an attribute and records the change with the edition manager.
     *
     * @param name
     * @param value
     * @param access_mask origin of the value
     */
    @Override
    public void setSaveAttribute(String name, String value, short access_mask) {
        BaseAttr attr = (BaseAttr) getAttributeNode(name);
        EditionManager manager = ((EmanDocument) getOwnerDocument()).getState().getEditionManager();

        if (attr == null) {
            attr = new BaseAttr(this, name, access_mask);
            attributeMap.setNamedItem(attr);
            manager.recordChange(attr, "");
        } else {
            manager.recordChange(attr, attr.getValue());
            attr.setOrigin(access_mask);
        }
        attr.setValue(value);

    }

    @Override
    public void setAttribute(String name, String value, short access_mask) {
        BaseAttr attr = (BaseAttr) getAttributeNode(name);
        if (attr == null) {
            attr = new BaseAttr(this, name, access_mask);
            attributeMap.setNamedItem(attr);
        } else {
            attr.setOrigin(access_mask);
        }
        attr.setValue(value);
    }

    public void setAttribute(String name, float value, short access_mask) {
        BaseAttr attr = (BaseAttr) getAttributeNode(name);
        if (attr == null) {
            attr = new AnonymousFloatAttr(this, name, access_mask);
            attributeMap.setNamedItem(attr);
        } else {
            attr.setOrigin(access_mask);
        }
        attr.setFloatValue(value);
    }

    public void setAttribute(String name, int value, short access_mask) {
        BaseAttr attr = (BaseAttr) getAttributeNode(name);
        if (attr == null) {
            attr = new IntAttr(this, name, access_mask);
            attributeMap.setNamedItem(attr);
        } else {
            attr.setOrigin(access_mask);
        }
        attr.setIntValue(value);
    }

    /**
     * A missing attribute is created only through the BaseAttr constructor, and the result is
     * discarded. The constructor itself must attach the attribute to this element. An existing
     * attribute has its origin replaced before its value is set.
     */
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value, short access_mask) {
        int index = qualifiedName.indexOf(':');
        String localName = qualifiedName;
        if (index != -1)
            localName = qualifiedName.substring(index + 1);
        Attr att = getAttributeNodeNS(namespaceURI, localName);
        if (att == null) {
            new BaseAttr(this, namespaceURI, qualifiedName, value, access_mask);
        } else {
            ((BaseAttr) att).setOrigin(access_mask);
            att.setValue(value);
        }
    }

    /**
     * The lookup uses only the local part of qualifiedName; "x:w" looks up "w". A new attribute is
     * created by the owner document, then bound to this element before it is added.
     */
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) {
        int index = qualifiedName.indexOf(':');
        String localName = qualifiedName;
        if (index != -1)
            localName = qualifiedName.substring(index + 1);
        Attr att = getAttributeNodeNS(namespaceURI, localName);
        if (att == null) {
            att = getOwnerDocument().createAttributeNS(namespaceURI, qualifiedName);
            ((BaseAttr) att).setOwnerElement(this);
            attributeMap.setNamedItemNS(att);

        }
        att.setValue(value);
    }

    /**
     * Create a new node of the same type as the current node
     * and add these attributes and/or childs
     *
     * @param deep if true, child nodes will also be cloned
     */
    @Override
    public Node cloneNode(boolean deep) {

        Document doc = getOwnerDocument();
        BaseElement newNode = (BaseElement) doc.createElement(this.getNodeName());
        NamedNodeMap mp = getAttributes();
        int len = mp.getLength();
        for (int i = 0; i < len; i++) {
            Node att = mp.item(i);
            if (isCopyableAttr(att))
                newNode.setAttributeNS(att.getNamespaceURI(), att.getNodeName(), att.getNodeValue(), ((BaseAttr) att).getOrigin());
        }
        if (deep) {
            int childlen = getChildNodes().getLength();
            for (int i = 0; i < childlen; i++) {
                newNode.appendChild(getChildNodes().item(i).cloneNode(deep));
            }

            ElementAttr cloneTrace = new ElementAttr(getOwnerDocument(), "ClonedFrom", this);
            cloneTrace.setOrigin((short) 7);
            newNode.setAttributeNode(cloneTrace);

        }
        return newNode;

    }

    protected boolean isCopyableAttr(Node att) {
        // override for non copyable attributes
        if ((att instanceof ListAttr))
            return false;
        return true;
    }

    /**
     * appendUnique is used, so appending a node already in the list keeps one entry. The parent is
     * still re-set and the insertion event still fires. The parent is set before dispatch so
     * listeners on the child can see its new parent.
     */
    @Override
    public Node appendChild(Node newChild) throws DOMException {
        childList.appendUnique(newChild);
        ((BaseNode) newChild).setParentNode(this);
        MutationEventImpl evt = new MutationEventImpl();
        evt.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, (short) 2);
        ((EventTarget) newChild).dispatchEvent(evt);
        return newChild;
    }


    /**
     * Destroy this node, its attributes and its children
     */
    @Override
    public void destroyNode() {

        // destroy attributes
        if (attributeMap != null) {
            int len = attributeMap.size();
            for (int i = 0; i < len; i++) {
                ((BaseNode) attributeMap.item(i)).destroyNode();
            }

            attributeMap.clear();
            attributeMap = null;
        }

        // destroy children
        if (hasChildNodes()) {
            NodeList childs = getChildNodes();
            int len = childs.getLength();

            for (int i = 0; i < len; i++) {
                ((BaseNode) childs.item(i)).destroyNode();
            }
            childList.clear();
            childList = null;
        }

        // dereference;
        ownerDocRef = null;
        parentNode = null;

        super.destroyNode();
    }


    /**
     * @return the list of child nodes
     */
    @Override
    public NodeList getChildNodes() {
        return childList;
    }

    /**
     * A node that is not a child raises NOT_SUPPORTED_ERR rather than returning -1.
     */
    @Override
    public int getChildPosition(Node child) throws DOMException {
        int index = childList.indexOf(child);
        if (index != -1)
            return index;

        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, " Element " + child + " isn't a child of this Element");

    }

    /**
     * @param tagname
     * @return a NodeList of the descendant elements with the given tag name
     */
    public NodeList getElementsByTagName(String tagname) {
        ChildNodeList result = new ChildNodeList();
        collectElementsByName(tagname, this, result);
        return result;
    }


    public NodeList getElementsByTagNameNS(String name1, String name2) {
        ErrorDisplay.reportError(2, 2, new Object[]{this + ".getAttributeNodeNS()"});
        return null;
    }


    /**
     * @return a reference to the first child
     */
    @Override
    public Node getFirstChild() {
        if (hasChildNodes())
            return childList.item(0);
        else
            return null;
    }

    /**
     * @return a reference to the last child
     */
    @Override
    public Node getLastChild() {
        if (hasChildNodes())
            return childList.item(childList.getLength() - 1);
        else
            return null;
    }

    /**
     * Recursively search for an element by its unique
     * id attribute value.
     *
     * @param id
     * @return the element with the specified id (value of the ID attribute) or null if not found.
     */
    public BaseElement findElementByID(String id) {
        BaseElement el = null;

        if (id.equals(this.getID())) {
            return this;
        } else {

            if (hasChildNodes()) {
                int length = getChildNodes().getLength();

                for (int i = 0; i < length; i++) {
                    el = ((BaseElement) getChildNodes().item(i)).findElementByID(id);
                    if (el != null)
                        return el;
                }
                return null;
            } else
                return null;
        }

    }

    public BaseNode findExtendedNode(Node child) {
        System.out.println("BaseElement findExtendedNode NOT IMPL");
        return null;
    }

    public void format() {
        formatChildren();
    }

    @Override
    public BaseNode Extend() {
        return null;
    }

    public EventHelper getMutationEventManager() {
        return null;
    }

    /**
     * return child position
     */
    public int getIndexOfChild(BaseNode child) {
        return childList.indexOf(child);

    }


    /**
     * @return a reference to the node's next sibling
     */
    @Override
    public Node getNextSibling() {
        try {
            ChildNodeList parentChilds = (ChildNodeList) getParentNode().getChildNodes();
            int index_element = parentChilds.indexOf(this);
            if (index_element >= parentChilds.getLength() - 1)
                return null;
            return parentChilds.item(index_element + 1);
        } catch (Exception e) {
            return null;
        }
    }

    // returns only DEF nodes
    public Node getNextDefSibling() {
        ChildNodeList parentChilds = (ChildNodeList) getParentNode().getChildNodes();
        int index_element = parentChilds.indexOf(this);
        while (index_element < parentChilds.getLength() - 1 && ((BaseNode) parentChilds.item(index_element + 1)).getOrigin() != 1)
            index_element++;
        if (index_element < parentChilds.getLength() - 1)
            return parentChilds.item(index_element + 1);
        else
            return null;
    }

    /**
     * @return the node name
     */
    @Override
    public String getNodeName() {
        return nodeName;
    }

    /**
     * @return Element type
     */
    @Override
    public short getNodeType() {
        return ELEMENT_NODE;
    }

    /**
     * Returns its value as a string
     *
     * @return null
     */
    @Override
    public String getNodeValue() {
        return null;
    }

    /**
     * @return a reference to the ownerDocument
     */
    @Override
    public Document getOwnerDocument() {
        return ownerDocRef;
    }


    /**
     * @return a reference to the ownerDocument
     */
    @Override
    public XmlDocument getOwnerDocumentImpl() {
        return ownerDocRef;
    }

    /**
     * @return a reference to the node's parent.
     */
    @Override
    public Node getParentNode() {
        return parentNode;
    }

    @Override
    public BaseNode getParentNodeImpl() {
        return parentNode;
    }


    /**
     * @return a reference to the node's previous sibling
     */
    @Override
    public Node getPreviousSibling() {
        ChildNodeList childs = (ChildNodeList) getParentNode().getChildNodes();
        int index = childs.indexOf(this);
        if (index - 1 >= 0)
            return childs.item(index - 1);
        else
            return null;
    }

    // returns only DEF nodes
    public Node getPreviousDefSibling() {
        ChildNodeList parentChilds = (ChildNodeList) getParentNode().getChildNodes();
        int index_element = parentChilds.indexOf(this);
        while (index_element - 1 >= 0 && ((BaseNode) parentChilds.item(index_element - 1)).getOrigin() != 1)
            index_element--;
        if (index_element - 1 >= 0)
            return parentChilds.item(index_element - 1);
        else
            return null;
    }


    /**
     * @return false
     */
    @Override
    public boolean getSpecified() {
        ErrorDisplay.traceMessage(this, "setValue(String)", 0, "Can't get specified attribute on kaomi element");
        return false;
    }

    /**
     * @return the tag name
     */
    public String getTagName() {
        return getNodeName();
    }


    @Override
    public void setNodeValue(String _value) {
        setValue(_value);
    }

    /**
     * initialize the current owner document of this element only
     */
    @Override
    public void setOwnerDocument(Document doc) {
        ownerDocRef = (XmlDocument) doc;
    }

    /**
     * initialize the current owner document and if isDeep = true, all of its
     * children
     *
     * @param isDeep
     */
    @Override
    public void setOwnerDocument(Document doc, boolean isDeep) {
        ownerDocRef = (XmlDocument) doc;
        if (isDeep) {
            if (hasChildNodes()) {
                NodeList childNodes = getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    ((BaseNode) childNodes.item(i)).setOwnerDocument(doc, isDeep);
                }
            }
        }

    }


    /**
     * set the parent node
     */
    @Override
    public final void setParentNode(BaseNode p) {
        parentNode = p;
    }

    /**
     * @param _data
     */
    @Override
    public void setValue(String _data) {
        ErrorDisplay.traceMessage(this, "setValue(String)", 0, "can't set value on kaomi element " + this + " Value =" + _data);
    }

    /**
     * A missing attribute and a DOMException both yield "", so callers cannot tell an empty value
     * from an absent one.
     */
    @Override
    public String getAttribute(String name) {
        try {
            Node att = attributeMap.getNamedItem(name);
            if (att == null)
                return "";

            return att.getNodeValue();
        } catch (DOMException de) {
            return "";
        }
    }


    public String getAttributeNS(String namespaceURI, String name) {
        Attr att = getAttributeNodeNS(namespaceURI, name);
        if (att == null) {
            return "";
        }

        return att.getValue();
    }

    @Override
    public Attr getAttributeNode(String name) {
        return (Attr) attributeMap.getNamedItem(name);
    }

    /**
     * return Attr if exists, null otherwise
     */
    @Override
    public Attr getAttributeNodeNS(String namespaceURI, String name) {
        return (Attr) attributeMap.getNamedItemNS(namespaceURI, name);
    }

    /**
     * @return of node's attributes
     */
    @Override
    public NamedNodeMap getAttributes() {
        return attributeMap;
    }

    /**
     * A missing attribute reads as false.
     */
    public boolean getBoolAttribute(String name) {
        BaseAttr att = (BaseAttr) attributeMap.getNamedItem(name);
        if (att != null)
            return att.getBooleanValue();
        else
            return false;
    }

    public List getEventListeners() {
        return null;
    }

    @Override
    public float getFloatValue() {
        return -1;
    }

    public String getID() {
        return getAttribute("ID");
    }

    /**
     * This returns -1 for a missing attribute and 0 when the attribute map has been destroyed.
     */
    public int getIntAttribute(String name) {
        if (attributeMap != null) {
            BaseAttr att = (BaseAttr) attributeMap.getNamedItem(name);
            if (att != null)
                return att.getIntValue();
            else
                return -1;
        }
        return 0;
    }

    @Override
    public int getIntValue() {
        return -1;
    }

    /**
     * Not implemented: reports it and returns false
     */
    public final boolean hasAttribute(String name) {
        ErrorDisplay.traceMessage(this, "hasAttributeNS(AttrName)", 0, "NOT Implemented");
        return false;

    }

    public final boolean hasAttributeNS(String uri, String name) {
        ErrorDisplay.traceMessage(this, "hasAttributeNS(AttrName)", 0, "NOT Implemented");
        return false;

    }

    /**
     * @return if there is any attribute
     */
    @Override
    public final boolean hasAttributes() {
        if (attributeMap.getLength() > 0)
            return true;
        else
            return false;
    }

    /**
     * @return true is node has children
     */
    @Override
    public boolean hasChildNodes() {
        if ((childList == null) || (childList.getLength() <= 0))
            return false;
        else
            return true;
    }

    /**
     * @param n
     * @return true is node n is a child of this node
     */
    @Override
    public boolean isChildOf(BaseNode n) {
        if (n.hasChildNodes()) {
            NodeList childs = n.getChildNodes();
            for (int i = 0; i < childs.getLength(); i++) {
                if (this == childs.item(i))
                    return true;
            }
        }
        return false;

    }


    /**
     * A null refChild appends, as in DOM. Otherwise newChild is inserted at refChild's current
     * index, so it lands just before it. That index comes from indexOf, so it is -1 when refChild
     * is not a child, and the outcome then depends on ChildNodeList.insertAt. Unlike appendChild,
     * this path does not use appendUnique.
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        if (refChild == null) {
            appendChild(newChild);
        } else {
            int index = childList.indexOf(refChild);
            childList.insertAt(newChild, index);
            ((BaseNode) newChild).setParentNode(this);
            MutationEventImpl evt = new MutationEventImpl();
            evt.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, (short) 2);
            ((EventTarget) newChild).dispatchEvent(evt);
        }
        return newChild;
    }

    /**
     * Called when the formatting of an attribute of a child element has changed.
     * The default implementation does nothing.
     *
     * @param element the child element
     * @param attr    name of the attribute that changed
     */
    public void invalidateFAttrs(BaseElement element, String attr) {
    }


    @Override
    public final void normalize() {
        ErrorDisplay.traceMessage(this, "NodeImpl(Document)", 0, "NOT Implemented");
    }


    /**
     * Fire an mutation event that the user haver modified an attribute to the
     * ownerDocument
     *
     * @param attrNode attribute that the user has changed
     * @param prevValue Previous value of the attribute
     */
    public void notifyAttrModified(BaseAttr attrNode, String prevValue) {
        DocumentModel state = ownerDocRef.getState();
        if (state != null && !state.isReadOnly())
            state.setDirty(true);

        MutationEventImpl evt = new MutationEventImpl();
        evt.initMutationEvent("DOMAttrModified", true, false, attrNode, prevValue, attrNode.getValue(), attrNode.getName(), (short) 1);
        dispatchEvent(evt);
    }

    /**
     * Fire an mutation event that the use haver modified an attribute
     *
     * @param attrNode attribute that the user has changed
     * @param prevValue Previous value of the attribute
     * @param attrChange how the attribute was modified
     */
    public void notifyAttrModified(BaseAttr attrNode, String prevValue, int attrChange) {
        MutationEventImpl evt = new MutationEventImpl();

        evt.initMutationEvent("DOMAttrModified", true, false, attrNode, prevValue, attrNode.getValue(), attrNode.getName(), (short) 1);
        dispatchEvent(evt);
    }

    /**
     * notify
     */
    public void notifyObjListAdded(BaseAttr attrNode, Node child) {

        MutationEventImpl evt = new MutationEventImpl();
        evt.initMutationEvent("ObjListAdded", true, false, attrNode, null, attrNode.getValue(), attrNode.getName(), (short) 2);
        dispatchEvent(evt);
    }

    public void notifyObjListRemoved(BaseAttr attrNode, Node child) {

        MutationEventImpl evt = new MutationEventImpl();
        evt.initMutationEvent("ObjListRemoved", true, false, attrNode, null, attrNode.getValue(), attrNode.getName(), (short) 3);
        dispatchEvent(evt);
    }

    /**
     * Called after exploring child nodes
     */
    @Override
    public void postVisit(Visitor v) {
    }

    /**
     * Check if node can be modified by the user
     *
     * @param attrNode attribute that the user wants to modify
     * @param value value that the user want to set
     */
    public boolean preNotifyAttrModified(BaseAttr attrNode, float value) {

        if (attrNode.isSpecified() && this.getOwnerDocumentImpl().isEditing()) {
            return true;
        }

        return true;
    }

    /**
     * Check if node can be modified by the user
     *
     * @param attrNode attribute that the user wants to modify
     * @param value value that the user want to set
     */
    public boolean preNotifyAttrModified(BaseAttr attrNode, String value) {


        if (attrNode.isSpecified() && this.getOwnerDocumentImpl().isEditing()) {
            return allowAttrChange(attrNode, value);
        }


        if (attrNode.getOwnerElement() instanceof TemporalElement) {
            return allowAttrChange(attrNode, value);
        }
        return true;
    }


    protected boolean allowAttrChange(BaseAttr attrNode, String value) {
        return true;

    }


    /**
     * Called before exploring child nodes
     */
    @Override
    public void preVisit(Visitor v) {
    }


    /**
     * remove an attribute
     */
    public void removeAttribute(String name) {
        try {
            attributeMap.removeNamedItem(name);

        } catch (DOMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove an attribute and notify its removal on the removed node
     */
    public final void removeNotifiedAttribute(String name) {
        try {
            Node rNode = attributeMap.removeNamedItem(name);
            MutationEventImpl evt = new MutationEventImpl();
            evt.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, (short) 3);
            ((EventTarget) rNode).dispatchEvent(evt);
        } catch (DOMException e) {
            e.printStackTrace();
        }
    }


    public void removeAttributeNS(String namespaceURI, String name) {
        ErrorDisplay.reportError(2, 2, new Object[]{this + ".getAttributeNodeNS()"});
    }


    @Override
    public Node removeChild(Node oldChild) {
        MutationEventImpl evt = new MutationEventImpl();
        evt.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, (short) 3);
        ((EventTarget) oldChild).dispatchEvent(evt);
        childList.removeNode(oldChild);
        evt = new MutationEventImpl();
        evt.initMutationEvent("PostDomNodeRemoved", true, false, this, null, null, null, (short) 3);
        ((EventTarget) oldChild).dispatchEvent(evt);
        return oldChild;
    }

    @Override
    public Node replaceChild(Node newChild, Node oldChild) {
        ErrorDisplay.traceMessage(this, "replaceChild()", 0, "NOT IMPLE");
        return null;
    }


    @Override
    public String toString() {
        return getNodeName();
    }

    public void unformatAttr(String uri, int attr, short origin) {
    }


    /**
     * Children flagged as references are skipped, so shared nodes are not unsynchronized through
     * this element.
     */
    @Override
    public void unSynchronize() {
        super.unSynchronize();
        if (hasChildNodes()) {
            int len = getChildNodes().getLength();

            for (int i = 0; i < len; i++) {
                BaseNode n = (BaseNode) getChildNodes().item(i);
                if (!n.isReference())
                    ((BaseNode) getChildNodes().item(i)).unSynchronize();
            }
        }

    }


    /**
     * collect all elements with the given name
     */
    protected final void collectElementsByName(String tagName, Node n, ChildNodeList nodes) {
        if (n.getNodeName().equals(tagName) && n != this) {
            nodes.appendUnique(n);
        }
        int len = n.getChildNodes().getLength();
        for (int i = 0; i < len; i++) {
            Node child = n.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                collectElementsByName(tagName, child, nodes);
            }
        }
    }

    protected BaseAttr getAttributeImpl(String name) {
        return (BaseAttr) getAttributeNode(name);
    }

    protected final void addAttributeNode(Attr newAttr) {
        attributeMap.setNamedItem(newAttr);
    }

    protected void onAttributeSet(String attributeNodeName) {
    }

    protected static void formatElement(BaseElement ee) {
        ee.format();
    }

    /**
     * Every child must be a BaseElement or the cast fails.
     */
    protected final void formatChildren() {
        int len = getChildNodes().getLength();

        for (int i = 0; i < len; i++) {
            BaseElement child = (BaseElement) getChildNodes().item(i);
            formatElement(child);
        }
    }

    /**
     * Set an attribute to its default value, or to a fallback value of its type
     * when no default value is declared.
     */
    protected final void applyDefaultValue(String normalizedName) {
        String value = getDefaultValue(normalizedName);

        if (value == null) {
            switch (getTypeFromName(normalizedName)) {
                case 1:
                    this.setAttribute(normalizedName, 0);
                    break;
                case 3:
                    this.setAttribute(normalizedName, "", (short) 7);
                    break;
                case 4:
                    this.setAttribute(normalizedName, "true", (short) 7);
                    break;
                case 5:
                    this.setAttribute(normalizedName, 1.0F, (short) 7);
                    break;
                case 6:
                    this.setAttribute(normalizedName, 1.0F, (short) 7);
                    break;
                case 7:
                    this.setAttribute(normalizedName, "a", (short) 7);
                    break;
                case 8:
                    this.setAttribute(normalizedName, 1, (short) 7);
                    break;
                case 9:
                    this.setAttribute(normalizedName, "a", (short) 7);
                    break;
                default:
                    break;
            }
        } else {
            // When a default exists, the string is parsed according to the type code. A value that
            // doesn't parse for that type throws NumberFormatException out of this method, and no
            // attribute is set.
            switch (getTypeFromName(normalizedName)) {
                case 1:
                    this.setAttribute(normalizedName, Integer.parseInt(value), (short) 7);
                    break;
                case 2:
                    this.setAttribute(normalizedName, Float.parseFloat(value), (short) 7);
                    break;
                case 3:
                case 4:
                    this.setAttribute(normalizedName, value, (short) 7);
                    break;
                case 5:
                    this.setAttribute(normalizedName, Float.parseFloat(value), (short) 7);
                    break;
                case 6:
                    // Long.parseLong(value) reads the value in decimal. The long then widens to
                    // float and goes to the float overload with an origin.
                    this.setAttribute(normalizedName, Long.parseLong(value), (short) 7);
                    break;
                case 7:
                    this.setAttribute(normalizedName, value, (short) 7);
                    break;
                case 8:
                    // The short widens to int and goes to the int overload with an origin, which
                    // creates an IntAttr when the attribute is absent.
                    this.setAttribute(normalizedName, Short.parseShort(value), (short) 7);
                    break;
                case 9:
                    this.setAttribute(normalizedName, value, (short) 7);
                    break;
                default:
                    break;
            }
        }
    }

    public void formatIntrinsicValue(String name) {
    }

    protected boolean isAttrLocked(String name) {
        return false;
    }

    protected boolean isAttrBlocked(String name) {
        return false;
    }


    /**
     * Signal that formatting of an attribute has changed.
     *
     * @param attr attribute names
     */
    protected final void markFormattingChanged(String attr) {
        BaseAttr baseAttr = getAttributeImpl(attr);

        baseAttr.setFormattingState((short) 1);
        if (getParentNode().getNodeType() != Node.DOCUMENT_NODE) {
            ((BaseElement) getParentNode()).invalidateFAttrs(this, attr);
        }
    }


}
