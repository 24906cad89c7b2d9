/*
 * Abstract base for the editor's document-tree nodes. It implements the W3C DOM Node, EventTarget
 * and EventListener interfaces over abstract tree accessors that subclasses supply, and gives many
 * DOM Level 3 methods fixed results. On top of that it adds attribute metadata read from the
 * "attr" resource table, an origin code and a formatting flag per node, and a link to a reference
 * node used for synchronisation. Listeners are registered in three parallel arrays. dispatchEvent
 * walks the parent chain through those arrays for the capture, target and bubble phases, and the
 * recursive finders and resetDescendants descend through getChildNodes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.pool.ListPool;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.MarkerListener;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.ChildNodeList;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XmlDocument;
import VN.tellazo.tienthinh.Eman.Utils.Transform.AttributeTransformer;
import VN.tellazo.tienthinh.Eman.Utils.Transform.TimingIdentifiers;

import java.util.ArrayList;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;

public abstract class BaseNode implements Node, EventTarget, EventListener {

    /**
     * Counts every construction across all subclasses and is never decremented. Only the
     * no-argument constructor increments it, and the other two constructors chain to that one.
     * DefMapElement uses the count to build IDs.
     */
    protected static long createdInstanceCount = 0;

    protected String nodeName;

    /**
     * getNamespaceURI treats everything before the last colon of this name as the namespace.
     */
    protected String absoluteName;

    /**
     * isSpecified treats codes 1 to 4 and 6 to 9 as specified, so the default 0, code 5 and any
     * other value count as unspecified.
     */
    protected short origin;


    /**
     * The constructor sets this to 1. isNeedToBeFormatted is true only while it is 1, so any other
     * value passed to setFormattingState marks the node as not needing formatting.
     */
    protected short formattingState;


    /**
     * This array and the two below always have equal length, and index i of each describes one
     * registration. All three stay null until the first addEventListener, and each add or remove
     * replaces them with copies one entry longer or shorter.
     */
    protected EventListener[] listeners;


    /**
     * True for a registration that dispatchEvent calls during the capture phase of events on
     * descendants. False for one called at target and while bubbling.
     */
    protected boolean[] listenerCaptures;

    /**
     * Compared with equals against the event's getType during dispatch and removal.
     */
    protected String[] listenerTypes;


    /**
     * Changed through setReference, which notifies a BaseNode target through onReferenceAttached.
     */
    protected Node reference;

    static {
        SystemResources.c("attr", "VN.tellazo.tienthinh.Eman.Models.Document.Attributes.AttrDef");
    }

    /**
     * From here through setIdAttributeNode, the DOM methods ignore their arguments: they return a
     * fixed -1, "", false or null, or do nothing.
     */
    @Override
    public short compareDocumentPosition(Node other) throws DOMException {
        return -1;
    }

    @Override
    public String getTextContent() throws DOMException {
        return "";
    }

    @Override
    public void setTextContent(String textContent) throws DOMException {

    }

    @Override
    public boolean isSameNode(Node other) {
        return false;
    }

    @Override
    public String lookupPrefix(String namespaceURI) {
        return "";
    }

    @Override
    public boolean isDefaultNamespace(String namespaceURI) {
        return false;
    }

    @Override
    public String lookupNamespaceURI(String prefix) {
        return "";
    }

    @Override
    public boolean isEqualNode(Node arg) {
        return false;
    }

    @Override
    public Object getFeature(String feature, String version) {
        return null;
    }

    @Override
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return null;
    }

    @Override
    public Object getUserData(String key) {
        return null;
    }


    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public void setIdAttribute(String name, boolean isId) throws DOMException {

    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {

    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {

    }

    @Override
    public String getBaseURI() {
        System.out.println("Not implemented yet!");
        return "";
    }


    /**
     * Calls SystemResources.b for key name + ".default". If that gives null, it fetches name +
     * ".type" and then "default." followed by that type. For example, "Width" with no
     * "Width.default" entry and a type of 3 reads "default.3".
     */
    public static String getDefaultValue(String name) {
        String s = SystemResources.b("attr", name + ".default");
        if (s == null)
            s = SystemResources.b("attr", "default." + SystemResources.b("attr", name + ".type"));
        return s;
    }

    /**
     * Delegates to the static formatting manager held by EmanDocument; getReverseFormattingManager
     * below does the same for the reverse manager.
     */
    public static AttributeTransformer getFormattingManager() {
        return EmanDocument.getFormattingManager();
    }

    public static long getNbOfCreatedInstance() {
        return createdInstanceCount;
    }

    /**
     * Scans the parent's children in order, stops at child by identity, and counts only earlier
     * siblings the filter accepts. Children [a, b, c, child] with a and c accepted give 2. A
     * parentless child, or one not found among the children, gives 0.
     */
    public static int getPreviousSiblingCount(Node child, NodeFilter filter) {
        Node parent = child.getParentNode();

        if (parent != null) {
            NodeList d = parent.getChildNodes();
            int nbChildren = d.getLength();
            int rank = 0;

            for (int i = 0; i < nbChildren; i++) {
                Node currentChild = d.item(i);
                if (currentChild == child)
                    return rank;
                else if (filter.acceptNode(currentChild) == NodeFilter.FILTER_ACCEPT)
                    rank++;
            }
        }
        return 0;
    }

    public static TimingIdentifiers getReverseFormattingManager() {
        return EmanDocument.getReverseFormattingManager();
    }


    /**
     * Parses the ".type" entry as an int. The result is -1 when the entry is absent, and also when
     * it is not a number, in which case the failure is reported through ErrorDisplay.
     */
    public static int getTypeFromName(String name) {
        String type = SystemResources.b("attr", name + ".type");
        int typeValue = -1;

        if (type != null) {
            try {
                typeValue = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                ErrorDisplay.reportErrorFor("BaseNode", "createAttribute", 7, 11, "AttrDef - Attribute = " + name, true);
            }
        }
        return typeValue;
    }

    /**
     * Any ".inheritance" entry other than the exact string "false" counts as inheriting, so "no"
     * or "" return true; a missing entry returns false.
     */
    public static boolean isInheritance(String attrName) {
        String value = SystemResources.b("attr", attrName + ".inheritance");
        return value != null && !value.equals("false");
    }

    /**
     * New nodes start counted and flagged as needing formatting.
     */
    protected BaseNode() {
        createdInstanceCount++;
        formattingState = 1;
    }


    protected BaseNode(BaseNode other) {
        this();
    }


    /**
     * setOwnerDocument is abstract and is called here, so a subclass override runs before that
     * subclass's field initialisers and constructor body and must not depend on them.
     */
    protected BaseNode(Document owner) {
        this();
        setOwnerDocument(owner);
    }


    /**
     * Does nothing when no such attribute exists. The attribute node must be a BaseNode for the
     * cast; setAttrOrigin below follows the same rules by plain name.
     */
    public void setAttrNSOrigin(String namespaceURI, String localName,
                                short origin) {
        BaseNode attr = (BaseNode) getAttributeNodeNS(namespaceURI, localName);
        if (attr != null) {
            attr.setOrigin(origin);
        }
    }

    public void setAttrOrigin(String name, short origin) {
        BaseNode attr = (BaseNode) getAttributeNode(name);
        if (attr != null) {
            attr.setOrigin(origin);
        }
    }

    /**
     * Relies on the subclass's two-argument setAttribute having created a BaseAttr node for name,
     * because the node is fetched back and cast without a null check.
     */
    public void setAttribute(String name, String value, short origin) {
        setAttribute(name, value);
        BaseAttr attr = (BaseAttr) getAttributeNode(name);
        attr.setOrigin(origin);
    }

    public void setSaveAttribute(String name, String value, short origin) {
        String correctValue = "much be overrride";

        try {
            Double.parseDouble(correctValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public abstract void setAttribute(String name, String value);

    /**
     * The numeric overloads format with Float.toString or Integer.toString (1.5f gives "1.5", 3
     * gives "3") and pass through the abstract setAttribute, so origin is left untouched.
     */
    public void setAttribute(String name, float value) {
        setAttribute(name, Float.toString(value));
    }

    public void setAttribute(String name, int value) {
        setAttribute(name, Integer.toString(value));
    }

    public abstract Attr setAttributeNode(Attr newAttr);

    public final void setFormattingState(short state) {
        formattingState = state;
    }

    /**
     * Interning lets names be compared by identity, as CircleElement does with "Diameter". A null
     * name throws NullPointerException.
     */
    public void setNodeName(String name) {
        nodeName = name.intern();
    }

    public abstract void setNodeValue(String nodeValue);

    public void setOrigin(short origin) {
        this.origin = origin;
    }

    public abstract void setOwnerDocument(Document ownerDoc);

    public abstract void setOwnerDocument(Document ownerDoc, boolean deep);

    public abstract void setParentNode(BaseNode parentn);

    /**
     * Reports the call through ErrorDisplay and leaves the prefix unchanged; getPrefix always
     * returns null.
     */
    public void setPrefix(String prefix) throws DOMException {
        ErrorDisplay.reportError(2, 2, new Object[]{this + ".setPrefix()"});
    }

    /**
     * Only the new target is notified. Notifying the old one is detachReference's job, which it
     * does before clearing.
     */
    public void setReference(Node reference) {
        this.reference = reference;
        if (reference != null) {
            if (reference instanceof BaseNode) {
                ((BaseNode) reference).onReferenceAttached(this);
            }
        }
    }

    /**
     * Notification has to happen before setReference(null), because after that the link is gone.
     * The owner document is passed, not this, and must be a BaseNode or null for the cast.
     */
    protected void detachReference() {
        if (reference != null) {
            if (reference instanceof BaseNode) {
                ((BaseNode) reference).onReferenceDetached((BaseNode) getOwnerDocument());
            }
        }
        setReference(null);
    }


    /**
     * Empty hooks that subclasses override to react when another node attaches to or detaches from
     * this one as its reference.
     */
    protected void onReferenceAttached(BaseNode newSynchronizedListener) {

    }

    protected void onReferenceDetached(BaseNode oldSynchronizedListener) {

    }

    public abstract void setValue(String newValue);

    public final String getAbsName() {
        return absoluteName;
    }

    public abstract String getAttribute(String name);

    public abstract Attr getAttributeNode(String name);

    public abstract Attr getAttributeNodeNS(String namespaceURI,
                                            String localName);

    public abstract NamedNodeMap getAttributes();

    public abstract NodeList getChildNodes();

    /**
     * Throws NOT_SUPPORTED_ERR unless a subclass overrides it.
     */
    public int getChildPosition(Node node) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, " this methode is implemented only in ElementImpl class");
    }

    /**
     * Requires the owner document to be an XmlDocument; isSelected, selectNode and unselectNode
     * cast it the same way.
     */
    public DocumentHandler getDocumentHandler() {
        return ((XmlDocument) getOwnerDocument()).getDocumentHandler();
    }

    public abstract Node getFirstChild();

    /**
     * Returns Float.MAX_VALUE as a sentinel for an empty or unparsable value. "2.5" gives 2.5f,
     * while "abc" gives MAX_VALUE and a trace message.
     */
    public float getFloatAttribute(String name) {
        String valueString = this.getAttribute(name);
        if (valueString.length() > 0) {
            try {
                return Float.parseFloat(this.getAttribute(name));
            } catch (NumberFormatException e) {
                ErrorDisplay.traceMessage((Object) this, "getFloatAttribute(String)", 0, e.toString());
                return Float.MAX_VALUE;
            }
        }
        return Float.MAX_VALUE;
    }

    public abstract float getFloatValue();

    /**
     * Defaults for subclasses that resolve inherited values: "" and -1.
     */
    public String getInheritedAttribute(String name) {
        return "";
    }

    public int getInheritedIntAttribute(String name) {
        return -1;
    }

    public abstract int getIntValue();

    /**
     * Uses the same Integer.MAX_VALUE sentinel as getFloatAttribute but traces nothing. Since
     * parseInt rejects decimals, "12.0" also yields MAX_VALUE.
     */
    public int getIntValue(String name) {
        String valueString = this.getAttribute(name);
        if (valueString.length() > 0) {
            try {
                return Integer.parseInt(this.getAttribute(name));
            } catch (NumberFormatException e) {
                return Integer.MAX_VALUE;
            }
        }
        return Integer.MAX_VALUE;
    }

    public abstract Node getLastChild();

    public String getLocalName() {
        return nodeName;
    }

    public String getName() {
        return nodeName;
    }

    /**
     * Splits at the last colon, so "a:b:Width" gives "a:b". A name without a colon, or a null
     * absoluteName, gives null.
     */
    public String getNamespaceURI() {
        if (absoluteName != null) {
            int idx = absoluteName.lastIndexOf(":");
            if (idx != -1) {
                return absoluteName.substring(0, idx);
            }
        }

        return null;
    }

    public abstract Node getNextSibling();

    public abstract String getNodeName();

    public abstract short getNodeType();

    public abstract String getNodeValue();

    public final short getOrigin() {
        return origin;
    }

    public abstract Document getOwnerDocument();

    public XmlDocument getOwnerDocumentImpl() {
        return (XmlDocument) getOwnerDocument();
    }

    public abstract Node getParentNode();

    public BaseNode getParentNodeImpl() {
        return (BaseNode) getParentNode();
    }

    /**
     * Needs the parent's child list to be a ChildNodeList. A root returns 0, the same as a first
     * child, and a null child list returns -1.
     */
    public int getPosition() {
        if (getParentNode() != null) {
            ChildNodeList children = (ChildNodeList) getParentNode().getChildNodes();
            if (children != null) {
                return children.indexOf(this);
            } else
                return -1;
        } else
            return 0;
    }

    public String getPrefix() {
        return null;
    }

    public abstract Node getPreviousSibling();

    public Node getReference() {
        return this.reference;
    }

    public abstract boolean getSpecified();

    public String getValue() {
        return getNodeValue();
    }

    public final boolean isNeedToBeFormatted() {
        return formattingState == 1;
    }

    /**
     * True when no reference is set. Synchronize proceeds only in this state, and unSynchronize
     * returns early in it.
     */
    public boolean isReference() {
        return reference == null;
    }

    public boolean isSelected() {
        return ((XmlDocument) getOwnerDocument()).isMarked(this);
    }

    public final boolean isSpecified() {
        return origin == 1 || origin == 2 || origin == 3 || origin == 4 || origin == 6 || origin == 7 || origin == 8 || origin == 9;
    }

    public boolean isSupported(String feature, String version) {
        return false;
    }

    /**
     * Walks up by identity and needs every ancestor to be a BaseNode. Passing null returns true
     * for any node, because the walk always ends at a parentless node.
     */
    public boolean isDescendantOf(Node n) {
        if (getParentNode() == n)
            return true;
        else if (getParentNode() != null)
            return ((BaseNode) getParentNode()).isDescendantOf(n);
        else
            return false;
    }


    public abstract BaseNode Extend();


    /**
     * A duplicate is detected by listener identity plus type, regardless of useCapture. Re-adding
     * the same pair with a different capture flag keeps the first registration unchanged.
     */
    public void addEventListener(String type, EventListener listener,
                                 boolean useCapture) {
        if (listeners != null) {
            boolean notSaved = true;

            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] == listener && type.equals(listenerTypes[i])) {
                    notSaved = false;
                    break;
                }
            }

            // The arrays grow by one and the new entry goes last, so listeners are called in
            // registration order. Adding to two entries puts the new one at index 2.
            if (notSaved) {
                EventListener[] enlargeListeners = new EventListener[listeners.length
                        + 1];
                boolean[] enlargeListenerCaptures = new boolean[listenerCaptures.length
                        + 1];
                String[] enlargeListenerType = new String[listenerTypes.length
                        + 1];
                System.arraycopy(listeners, 0, enlargeListeners, 0,
                        listeners.length);
                System.arraycopy(listenerCaptures, 0, enlargeListenerCaptures,
                        0, listenerCaptures.length);
                System.arraycopy(listenerTypes, 0, enlargeListenerType, 0,
                        listenerTypes.length);
                listeners = enlargeListeners;
                listenerCaptures = enlargeListenerCaptures;
                listenerTypes = enlargeListenerType;
                listeners[listeners.length - 1] = listener;
                listenerCaptures[listenerCaptures.length - 1] = useCapture;
                listenerTypes[listenerTypes.length - 1] = type;
            }
        } else {
            listeners = new EventListener[1];
            listenerCaptures = new boolean[1];
            listenerTypes = new String[1];
            listeners[0] = listener;
            listenerCaptures[0] = useCapture;
            listenerTypes[0] = type;
        }
    }

    public abstract Node appendChild(Node newChild);

    public abstract Node cloneNode(boolean deep);

    /**
     * evt must be a Xerces EventImpl, because its target and eventPhase fields are written
     * directly.
     */
    public boolean dispatchEvent(Event evt) throws DOMException {
        boolean result = false;
        EventImpl event = (EventImpl) evt;
        event.target = this;
        // The pooled list is handed back with ListPool.release once all phases finish.
        ArrayList ancestors = ListPool.obtain();

        // Ancestors are stored nearest-first, ending with the root.
        if (getParentNode() != null) {
            Node ancestor = getParentNode();

            while (ancestor != null) {
                ancestors.add(ancestor);
                ancestor = ancestor.getParentNode();
            }

            event.eventPhase = Event.CAPTURING_PHASE;

            // Capture runs from the root down to the parent, calling only capture registrations of
            // the event's type.
            for (int i = ancestors.size() - 1; i >= 0; i--) {
                BaseNode n = (BaseNode) ancestors.get(i);

                if (n.listeners != null) {
                    for (int j = 0; j < n.listeners.length; j++) {
                        if (n.listenerCaptures[j]
                                && n.listenerTypes[j].equals(evt.getType())) {
                            n.listeners[j].handleEvent(evt);
                        }
                    }

                    // After each ancestor that has any listeners, result takes the event's
                    // cancelable flag. A true result ends delivery and is also what the method
                    // returns.
                    result = evt.getCancelable();
                }

                if (result)
                    break;
            }
        }

        // At the target, only non-capture registrations are called.
        if (!result && listeners != null) {
            event.eventPhase = Event.AT_TARGET;

            for (int i = 0; i < listeners.length; i++) {
                if (!listenerCaptures[i]
                        && listenerTypes[i].equals(event.getType())) {
                    listeners[i].handleEvent(event);
                }
            }

            result = event.getCancelable();
        }

        // Bubbling reuses the ancestor list nearest-first and applies the same stop rule, but only
        // for events whose getBubbles is true.
        if (!result && event.getBubbles() && getParentNode() != null) {
            event.eventPhase = Event.BUBBLING_PHASE;

            int size = ancestors.size();

            for (int i = 0; i < size; i++) {
                BaseNode n = (BaseNode) ancestors.get(i);

                if (n.listeners != null) {
                    for (int j = 0; j < n.listeners.length; j++) {
                        if (!n.listenerCaptures[j]
                                && n.listenerTypes[j].equals(event.getType())) {
                            n.listeners[j].handleEvent(evt);
                        }
                    }

                    result = event.getCancelable();
                }

                if (result)
                    break;
            }
        }

        ListPool.release(ancestors);

        return result;
    }

    /**
     * A depth-first pre-order search that returns the first node whose reference is ref by
     * identity. A null ref returns null at once, and every child must be a BaseNode.
     */
    public BaseNode findNodeFromReference(Node ref) {
        if (ref != null) {
            if (getReference() == ref) {
                return this;
            } else {
                if (hasChildNodes()) {
                    BaseNode currentNode, toReturn;
                    for (int i = 0; i < getChildNodes().getLength(); i++) {
                        currentNode = (BaseNode) getChildNodes().item(i);
                        if ((toReturn = currentNode.findNodeFromReference(ref)) != null)
                            return toReturn;
                    }

                    return null;
                } else
                    return null;
            }
        } else
            return null;
    }

    /**
     * The same pre-order walk, matching getNodeName with equals. A null name matches nothing and
     * returns null after the full traversal.
     */
    public BaseNode findNodeFromNodeName(String nodeName) {
        if (getNodeName().equals(nodeName)) {
            return this;
        } else {
            if (hasChildNodes()) {
                BaseNode currentNode, toReturn;
                for (int i = 0; i < getChildNodes().getLength(); i++) {
                    currentNode = (BaseNode) getChildNodes().item(i);

                    if ((toReturn = currentNode.findNodeFromNodeName(nodeName)) != null)
                        return toReturn;
                }

                return null;
            } else
                return null;
        }
    }

    /**
     * Empty, so that a node can be registered as a listener without reacting unless a subclass
     * overrides this.
     */
    public void handleEvent(Event evt) {

    }

    public abstract boolean hasAttributes();

    public abstract boolean hasChildNodes();

    public boolean isChildOf(BaseNode node) {
        return false;
    }

    /**
     * Reports the call through ErrorDisplay and changes nothing.
     */
    public void normalize() {
        ErrorDisplay.reportError(2, 2, new Object[]{this + ".normalize()"});
    }

    public void postChildAdded(BaseNode node) {
    }

    /**
     * Subclasses taking part in Visitor traversal override these hooks; the defaults here only log
     * an error.
     */
    public void postVisit(Visitor v) {
        ErrorDisplay.logError("postVisit not implemented for " + getNodeName() + "node");
    }

    public void preVisit(Visitor v) {
        ErrorDisplay.logError("preVisit not implemented for " + getNodeName() + "node");
    }

    public abstract Node removeChild(Node oldChild);

    /**
     * Matches by listener identity and type, ignoring useCapture. The arrays are rebuilt one
     * shorter without entry i: removing index 1 of 3 keeps index 0 and shifts index 2 into slot 1.
     */
    public void removeEventListener(String type, EventListener listener,
                                    boolean useCapture) {
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] == listener && listenerTypes[i].equals(type)) {
                    EventListener[] enlargeListeners = new EventListener[listeners.length
                            - 1];
                    boolean[] enlargeListenerCaptures = new boolean[listenerCaptures.length
                            - 1];
                    String[] enlargeListenerType = new String[listenerTypes.length
                            - 1];

                    if (i > 0) {
                        System.arraycopy(listeners, 0, enlargeListeners, 0, i);
                        System.arraycopy(listenerCaptures, 0,
                                enlargeListenerCaptures, 0, i);
                        System.arraycopy(listenerTypes, 0,
                                enlargeListenerType, 0, i);
                    }

                    if (i < listeners.length) {
                        System.arraycopy(listeners, i + 1, enlargeListeners, i,
                                listeners.length - i - 1);
                        System.arraycopy(listenerCaptures, i + 1,
                                enlargeListenerCaptures, i,
                                listenerCaptures.length - i - 1);
                        System.arraycopy(listenerTypes, i + 1,
                                enlargeListenerType, i,
                                listenerTypes.length - i - 1);
                    }

                    listeners = enlargeListeners;
                    listenerCaptures = enlargeListenerCaptures;
                    listenerTypes = enlargeListenerType;
                }
            }
        }
    }

    public void removeMutationListener(MarkerListener ml) {
    }


    public abstract Node replaceChild(Node newChild, Node oldChild);

    /**
     * Checks isSelected first so a node is never marked twice; unselectNode below unmarks without
     * that check.
     */
    public final void selectNode() {
        if (!isSelected())
            ((XmlDocument) getOwnerDocument()).mark(this);
    }

    public void unSynchronize() {
        if (isReference())
            return;
        detachReference();
    }

    /**
     * Refuses and reports an error when a reference is already set. Otherwise setReference
     * notifies the target before the onSynchronized hook runs.
     */
    public final void Synchronize(BaseNode synchronizedTo) {
        if (!isReference()) {
            ErrorDisplay.reportError(10, 4, new Object[]{getName()});
            return;
        }
        setReference(synchronizedTo);
        onSynchronized(synchronizedTo);
    }

    public void unselectNode() {
        ((XmlDocument) getOwnerDocument()).unmark(this);
    }

    /**
     * An empty hook. Subclasses call super and then set their default attributes.
     */
    protected void initDefaults() {
        return;
    }

    protected void onSynchronized(BaseNode synchronizedTo) {
    }

    public boolean isCliskToUnselectNode() {
        return false;
    }

    public BaseNode getSynchronizedNode(Document pasteInCbb) {
        return null;
    }

    /**
     * Recurses through all descendants without doing any work at this level, so it only has an
     * effect through subclass overrides that call super.
     */
    protected void resetDescendants() {
        if (hasChildNodes()) {
            NodeList children = getChildNodes();
            int nbChildren = children.getLength();
            for (int i = 0; i < nbChildren; i++) {
                ((BaseNode) children.item(i)).resetDescendants();
            }
        }
    }

    public boolean isLogicElement() {
        return false;
    }

    public boolean isDocument() {
        return false;
    }

    public boolean isMediaElement() {
        return false;
    }

    public boolean isActorElement() {
        return false;
    }


    public boolean isTemporalElement() {
        return false;
    }

    public boolean isSpatialElement() {
        return false;
    }


    public void preSerializeNode() {

    }

    public boolean isAudioSegment() {
        return false;
    }

    public boolean isVideoSegment() {
        return false;
    }

    public boolean isStructureElement() {
        return false;
    }

    /**
     * Drops the listener arrays and the reference directly, so no onReferenceDetached callback is
     * made. A later addEventListener starts from new arrays.
     */
    public void destroyNode() {
        listenerCaptures = null;
        reference = null;
        listeners = null;
        listenerTypes = null;
    }

}
