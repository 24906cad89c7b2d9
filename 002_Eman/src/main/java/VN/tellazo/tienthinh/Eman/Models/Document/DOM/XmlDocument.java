/*
 * Acts as the document node of the tree: it keeps at most one element among its children, creates
 * attributes, elements, text, comments and mutation events, and answers attribute and value
 * operations with trace messages. Editing is bracketed by startEditing and endEditing, which
 * dispatch StartEditing and EndEditing events, the latter after formatting the root element. On
 * synchronization it walks the other node's subtree with a tree walker and rebuilds it under
 * itself from Extend results, using nodeStack to track the current parent. dispatchToHandler
 * passes the document to a DocumentHandler, by default an XmlTransformManager built over this
 * document.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultTreeWalker;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.XmlTransformManager;
import VN.tellazo.tienthinh.Eman.Models.Document.SchemaLoader;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.traversal.TreeWalker;

public class XmlDocument extends BaseNode implements Document, DocumentTraversal,
        DocumentEvent {

    /**
     * Node mask given to the tree walker in onSynchronized; set to 259 in the static block and
     * shared by every document.
     */
    public static int whatToShow;

    /**
     * Origin stamped on each attribute made by createAttribute and createAttributeNS; being
     * static, a change applies to all documents from then on.
     */
    public static short defaultOrigin = 7;

    private URL url;

    /**
     * Stack of parent nodes that exists only during walkTree: initStack seeds it with this
     * document, pushChild and popStack follow the depth, and clearStack drops it afterwards.
     */
    protected Stack nodeStack;

    /**
     * Kept for callers through setMode and getMode; nothing else in this class reads it.
     */
    protected int mode;

    /**
     * Created on the first mark call; may hold the same node more than once.
     */
    protected List markedNodes;

    /**
     * Direct children in document order; appendChild and removeChild keep rootElement in step with
     * the element among them.
     */
    protected ChildNodeList childNodes;

    /**
     * The single element child, or null; appendChild refuses a second element while this is set.
     */
    protected BaseElement rootElement;

    protected DocumentType doctype;

    protected boolean editing = false;

    protected XSLTransformToH2ml transform;

    protected DocumentModel state;

    /**
     * Receives this document in dispatchToHandler; starts as the result of createDefaultHandler.
     */
    protected DocumentHandler handler;

    protected DOMImplementation implementation;

    static {
        XmlDocument.whatToShow = 259;
        XmlDocument.defaultOrigin = 7;
    }

    /**
     * Starts with no children, the default handler and a DomImplementationImpl as implementation.
     */
    public XmlDocument() {
        childNodes = new ChildNodeList();
        new ArrayList(2);
        handler = createDefaultHandler();
        implementation = new DomImplementationImpl();
    }

    /**
     * Builds a document from another node through the BaseNode constructor, as Extend does; its
     * child list starts empty.
     */
    public XmlDocument(BaseNode baseNode) {
        super(baseNode);
        childNodes = new ChildNodeList();
        handler = createDefaultHandler();
        new ArrayList(2);
    }

    /**
     * Matches by exact, case-sensitive node name: only Region and SubRegion count.
     */
    public static boolean isRegionNode(final Node node) {
        if (node.getNodeName().equals("Region")
                || node.getNodeName().equals("SubRegion")) {
            return true;
        }
        return false;
    }

    public static boolean isTemporalNode(final Node node) {
        return node instanceof TemporalElement;
    }

    @Override
    public boolean isDocument() {
        return true;
    }

    public final void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * A document node has no attributes, so the call only logs a trace and changes nothing.
     */
    @Override
    public void setAttribute(final String paramAttribute,
            final String paramReturnTypeSpecification)
            throws org.w3c.dom.DOMException {

        ErrorDisplay.traceMessage(this, "setAttribute", 0,
                "Can't set attributes on this type of node");
    }

    /**
     * Logs a trace and returns null; the attribute is not attached anywhere.
     */
    @Override
    public Attr setAttributeNode(final Attr attr) throws org.w3c.dom.DOMException {
        ErrorDisplay.traceMessage(this, "setAttribute", 0,
                "Can't set attributes on this type of node");
        return null;
    }

    public final void setHandler(final DocumentHandler handler) {
        this.handler = handler;
    }

    public String getNamespacePrefix() {
        return "";
    }

    public final void setEditing(final boolean editing) {
        this.editing = editing;
    }

    /**
     * Turns a file path into a URL; if conversion fails, the previous url is kept.
     */
    public final void setUrlFromPath(final String filePath) {
        try {
            final File file = new File(filePath);
            url = file.toURL();
        } catch (MalformedURLException ex) {
        }
    }

    public final void setUrl(final URL url) {
        this.url = url;
    }

    /**
     * Routes to setValue, which refuses values on a document node, so getNodeValue keeps returning
     * null.
     */
    @Override
    public void setNodeValue(final String nodeValue)
            throws org.w3c.dom.DOMException {

        setValue(nodeValue);
    }

    /**
     * Ignored because a document is its own owner, as getOwnerDocument returns this.
     */
    @Override
    public void setOwnerDocument(final Document ownerDocument) {
    }

    @Override
    public void setOwnerDocument(final Document ownerDocument, final boolean b) {
    }

    /**
     * A document is the top of the tree, so parent assignment is refused with a trace and
     * getParentNode stays null.
     */
    @Override
    public void setParentNode(final BaseNode parentNode) {
        ErrorDisplay.traceMessage(this, "setValue(String)", 0,
                "can't set a parent on document node");
    }

    public final void setTransform(final XSLTransformToH2ml xslTransformToH2ml) {
        transform = xslTransformToH2ml;
    }

    @Override
    public void setValue(final String value) {
        ErrorDisplay.traceMessage(this, "setValue(String)", 0,
                "can't set value on kaomi element");
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Attribute queries on the document log a trace and return null rather than throw.
     */
    @Override
    public String getAttribute(final String s) {

        ErrorDisplay
                .traceMessage(this, "getAttribute", 0,
                        "BUG: un noeud document n'a pas d'attribut");
        return null;
    }

    @Override
    public Attr getAttributeNode(final String s) {

        ErrorDisplay
                .traceMessage(this, "getAttributeNode", 0,
                        "BUG: un noeud document n'a pas d'attribut");
        return null;
    }

    @Override
    public Attr getAttributeNodeNS(final String uri, final String localName) {

        ErrorDisplay
                .traceMessage(this, "getAttributeNodeNS", 0,
                        "BUG: un noeud document n'a pas d'attribut");
        return null;
    }

    @Override
    public NamedNodeMap getAttributes() {

        ErrorDisplay
                .traceMessage(this, "getAttributes", 0,
                        "BUG: un noeud document n'a pas d'attribut");
        return null;
    }

    public final DocumentModel getState() {
        return state;
    }

    @Override
    public NodeList getChildNodes() {
        return childNodes;
    }

    public DocumentType getDoctype() {
        return doctype;
    }

    public Element getDocumentElement() {
        return rootElement;
    }

    @Override
    public DocumentHandler getDocumentHandler() {
        return handler;
    }

    /**
     * Searches from the root element, so one must be present; it is cast to BaseElement.
     */
    public Element getElementById(final String id) {
        return ((BaseElement) getDocumentElement()).findElementByID(id);
    }

    public NodeList getElementsByTagName(final String tagName) {
        ErrorDisplay.traceMessage(this, "getElementsByTagName(tagName)", 0,
                "NOT IMPLEMENTED");
        return null;
    }

    public NodeList getElementsByTagNameNS(final String namespaceURI,
            final String localName) {
        ErrorDisplay
                .reportError(
                        2,
                        2,
                        new Object[] { this + ".getElementsByTagNameNS()" });
        return null;
    }

    /**
     * Needs url set through setUrl or setUrlFromPath first; the result is the URL's file part.
     */
    public final String getFilePath() {
        return url.getFile();
    }

    /**
     * Counts the children of node that a tree walker with the given mask and filter shows, and
     * returns the position of node2 among them, or -1 if it is not one. For visible children A, B
     * and C, asking for C walks A (0), B (1), C (2) and returns 2.
     */
    public final int childIndex(final Node node, final int n,
            final NodeFilter nodeFilter, final Node node2) {

        final TreeWalker treeWalker = createTreeWalker(node, n, nodeFilter, false);
        int n2 = 0;
        for (Node nextSibling = treeWalker.firstChild(); nextSibling != null; nextSibling = treeWalker
                .nextSibling(), ++n2) {
            if (nextSibling == node2) {
                return n2;
            }
        }
        return -1;
    }

    /**
     * An empty child list gives null; otherwise the first child in document order, which may be a
     * comment or instruction placed before the root element.
     */
    @Override
    public Node getFirstChild() {
        if (hasChildNodes()) {
            return childNodes.item(0);
        }
        return null;
    }

    @Override
    public float getFloatValue() {
        return -1.0f;
    }

    public DOMImplementation getImplementation() {
        return implementation;
    }

    @Override
    public int getIntValue() {
        return -1;
    }

    /**
     * With three children this returns item(2); with none, null.
     */
    @Override
    public Node getLastChild() {
        if (hasChildNodes()) {
            return childNodes.item(childNodes.getLength() - 1);
        }
        return null;
    }

    public final URL getUrl() {
        return url;
    }

    @Override
    public Node getNextSibling() {
        return null;
    }

    @Override
    public String getNodeName() {
        return "#document";
    }

    @Override
    public short getNodeType() {
        return 9;
    }

    @Override
    public String getNodeValue() throws org.w3c.dom.DOMException {
        return null;
    }

    @Override
    public Document getOwnerDocument() {
        return this;
    }

    @Override
    public Node getParentNode() {
        return null;
    }

    @Override
    public Node getPreviousSibling() {
        return null;
    }

    @Override
    public boolean getSpecified() {
        ErrorDisplay.traceMessage(this, "setValue(String)", 0,
                "Can't get specified attribute on kaomi element");
        return false;
    }

    /**
     * Casts the root element, so the root must be a StructureElement or null.
     */
    public StructureElement getDocumentBody() {
        return (StructureElement) getDocumentElement();
    }

    public final XSLTransformToH2ml getTransform() {
        return transform;
    }

    public final boolean isEditing() {
        return editing;
    }

    /**
     * False until mark has been called at least once, since the list is created lazily.
     */
    public final boolean isMarked(final Node node) {
        return this.markedNodes != null && markedNodes.contains(node);
    }

    public final boolean hasTransform() {
        return transform != null;
    }

    /**
     * Yields a new document built from this one through the BaseNode constructor; pushChild relies
     * on Extend to make the nodes it appends during a walk.
     */
    @Override
    public BaseNode Extend() {
        return new XmlDocument(this);
    }

    /**
     * Passes the whole document to the current handler, which must not have been set to null
     * through setHandler.
     */
    public final void dispatchToHandler() {
        handler.handle(this);
    }

    /**
     * Duplicates are kept: a node marked twice needs two unmark calls before isMarked reports
     * false, since each unmark removes one occurrence.
     */
    public final void mark(final Node node) {
        if (markedNodes == null) {
            markedNodes = new ArrayList(10);
        }
        markedNodes.add(node);
    }

    /**
     * Type 1 is ELEMENT_NODE. The check runs before the list is touched, so a rejected element
     * leaves the children unchanged; re-appending an existing child moves it to the end. Example:
     * appending a comment and then an element gives [comment, element] with that element as root,
     * and a second element throws DOMException code 3 (HIERARCHY_REQUEST_ERR). Because of the
     * casts, the node must be a BaseNode and an element a BaseElement.
     */
    @Override
    public Node appendChild(final Node node)
            throws org.w3c.dom.DOMException {
        if (node.getNodeType() == 1
                && rootElement != null) {
            throw new DOMException((short) 3,
                    "Only one element allowed at document level");
        }
        childNodes.appendUnique(node);
        if (node.getNodeType() == 1) {
            rootElement = (BaseElement) node;
        }
        ((BaseNode) node).setParentNode(this);
        return node;
    }

    public SchemaLoader getFormatter() {
        return null;
    }

    @Override
    public Node cloneNode(final boolean deep) {
        ErrorDisplay.traceMessage(this, "cloneNode()", 0, "NOT IMPLE");
        return null;
    }

    /**
     * Each attribute takes defaultOrigin as it stands at creation time.
     */
    public Attr createAttribute(final String name)
            throws org.w3c.dom.DOMException {
        final BaseAttr attr = new BaseAttr(this, name);
        attr.setOrigin(XmlDocument.defaultOrigin);
        return attr;
    }

    public Attr createAttributeNS(final String namespaceURI,
            final String qualifiedName) {

        final BaseAttr attr = new BaseAttr(this, namespaceURI, qualifiedName);
        attr.setOrigin(XmlDocument.defaultOrigin);
        return attr;
    }

    public CDATASection createCDATASection(final String data)
            throws org.w3c.dom.DOMException {
        return new CDataSectionImpl(this, data);
    }

    public Comment createComment(final String data) {
        return new CommentImpl(this, data);
    }

    public DocumentFragment createDocumentFragment() {
        ErrorDisplay.traceMessage(this, "createDocumentFragment()", 0,
                "NOT IMPLEMENTED");
        return null;
    }

    public Element createElement(final String tagName)
            throws org.w3c.dom.DOMException {
        return new BaseElement(this, tagName);
    }

    public Element newElement(final String name) throws DOMException {
        return createElement(name);
    }

    /**
     * Builds an element owned by the given document, not necessarily this one, only for the xmlns
     * namespace URI; any other URI yields null, and a null URI fails on equals.
     */
    public Element createXmlnsElement(final Document document,
            final String namespaceURI, final String qualifiedName) {

        if (namespaceURI.equals("http://www.w3.org/2000/xmlns/")) {
            return new BaseElement(document, namespaceURI, qualifiedName);
        }
        return null;
    }

    public Element createElementNS(final String namespaceURI,
            final String qualifiedName) {

        return ElementFactory.create(this, namespaceURI, qualifiedName);
    }

    public EntityReference createEntityReference(final String name)
            throws org.w3c.dom.DOMException {
        return new EntityReferenceNode(this, name);
    }

    /**
     * Maps a supported type to a MutationEventImpl that bubbles, can't be cancelled and carries no
     * related node, values or attribute name. The last argument is 2 for the two insertion types,
     * 3 for the two removal types and 1 for every other accepted type. A null or unknown type
     * throws DOMException code 9 (NOT_SUPPORTED_ERR).
     */
    public Event createEvent(final String type)
            throws org.w3c.dom.DOMException {
        // Checked first so equals is never called on a null type.
        if (type == null) {
            throw new DOMException((short) 9, type
                    + " event type is null");
        }
        MutationEventImpl impl;
        if (type.equals("DOMAttrModified")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("DOMCharacterDataModified")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("DOMNodeInserted")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 2);
        } else if (type.equals("DOMNodeInsertedIntoDocument")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 2);
        } else if (type.equals("DOMNodeRemoved")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 3);
        } else if (type.equals("DOMNodeRemovedFromDocument")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 3);
        } else if (type.equals("DOMSubtreeModified")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("StartEditing")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("EndEditing")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("StartInsertLogicElement")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("EndInsertLogicElement")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else if (type.equals("EndIntermediateEditing")) {
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        } else {
            // StartIntermediateEditing is the last accepted name; any other type reaching this
            // branch is rejected.
            if (!type.equals("StartIntermediateEditing")) {
                throw new DOMException((short) 9, type
                        + " event type not supported");
            }
            (impl = new MutationEventImpl()).initMutationEvent(type, true,
                    false, null, null, null, null, (short) 1);
        }
        return impl;
    }

    public NodeIterator createNodeIterator(final Node node, final int n,
            final NodeFilter nodeFilter, final boolean b) {

        ErrorDisplay.traceMessage(this, "createNodeIterator", 0,
                "NOT IMPLEMENTED");
        return null;
    }

    public ProcessingInstruction createProcessingInstruction(
            final String target, final String data)
            throws org.w3c.dom.DOMException {
        return new ProcessingInstructionImpl(this, target, data);
    }

    public Text createTextNode(final String data) {
        return new TextImpl(this, data);
    }

    /**
     * The walker is built from the arguments alone; none of this document's state is bound into
     * it.
     */
    public TreeWalker createTreeWalker(final Node root,
            final int whatToShow, final NodeFilter filter,
            final boolean expandEntityReferences) {

        return new DefaultTreeWalker(root, whatToShow, filter,
                expandEntityReferences);
    }

    /**
     * Formats before dispatching, so EndEditing listeners see the root element already formatted.
     */
    public final void endEditing() {
        editing = true;
        format();
        dispatchEvent(createEvent("EndEditing"));
    }

    /**
     * Dispatches on the given node instead of the document, so node must be an EventTarget; unlike
     * endEditing it neither formats nor touches the editing flag.
     */
    public final void endEditingOn(final Node node) {
        final Event event = createEvent("EndEditing");
        ((EventTarget) node).dispatchEvent(event);
    }

    /**
     * Does nothing without a root element; the editing flag changes only when formatting happens.
     */
    public final void format() {
        if (rootElement != null) {
            rootElement.format();
            editing = true;
        }
    }

    @Override
    public boolean hasAttributes() {
        return false;
    }

    @Override
    public boolean hasChildNodes() {
        return childNodes.getLength() > 0;
    }

    public Node importNode(final Node node, final boolean b)
            throws org.w3c.dom.DOMException {
        ErrorDisplay
                .reportError(
                        2,
                        2,
                        new Object[] { this + ".importNode()" });
        return null;
    }

    public Node insertBefore(final Node newChild, final Node refChild)
            throws org.w3c.dom.DOMException {
        ErrorDisplay.traceMessage(this, "insertBefore()", 0, "NOT IMPLE");
        return null;
    }

    @Override
    public void postVisit(final Visitor visitor) {
    }

    @Override
    public void preVisit(final Visitor visitor) {
    }

    /**
     * Removing any Element clears rootElement, since the document holds at most one, which lets
     * appendChild accept a new element afterwards.
     */
    @Override
    public Node removeChild(final Node node) throws org.w3c.dom.DOMException {
        childNodes.remove(node);
        if (node instanceof Element) {
            rootElement = null;
        }
        return node;
    }

    /**
     * Does nothing before the first mark; removes one occurrence of node.
     */
    public final void unmark(final Node node) {
        if (markedNodes != null) {
            markedNodes.remove(node);
        }
    }

    @Override
    public Node replaceChild(final Node newChild, final Node oldChild)
            throws org.w3c.dom.DOMException {
        ErrorDisplay.traceMessage(this, "replaceChild()", 0, "NOT IMPLE");
        return null;
    }

    /**
     * Unlike endEditing, no formatting takes place before the event is dispatched on the document.
     */
    public final void startEditing() {
        editing = false;
        dispatchEvent(createEvent("StartEditing"));
    }

    public final void startEditingOn(final Node node) {
        final Event event = createEvent("StartEditing");
        ((EventTarget) node).dispatchEvent(event);
    }

    @Override
    public String toString() {
        return "XMLDocument";
    }

    /**
     * Called from both constructors, so a handler exists before any caller can reach
     * dispatchToHandler.
     */
    protected DocumentHandler createDefaultHandler() {
        return new XmlTransformManager(this);
    }

    /**
     * Accepts every node (1 is FILTER_ACCEPT), so the walk in onSynchronized is narrowed only by
     * whatToShow.
     */
    protected NodeFilter createFilter() {
        return new NodeFilter() {
            public final short acceptNode(final Node node) {
                return 1;
            }
        };
    }

    protected void clearStack() {
        nodeStack = null;
    }

    /**
     * Pops one level whatever node is passed, so pushChild and popStack must be called in pairs.
     */
    protected void popStack(final Node node) {
        nodeStack.pop();
    }

    /**
     * The document is the bottom of the stack, so top-level children of the walked subtree are
     * appended to it.
     */
    protected void initStack(final Node node) {
        nodeStack = new Stack();
        nodeStack.push(this);
    }

    /**
     * Appends the Extend result of node under the parent on top of the stack, then pushes it so
     * the node's own children land beneath it; initStack must have run first.
     */
    protected void pushChild(final Node node) {
        final Node node2 = (Node) nodeStack.peek();
        final BaseNode node3 = ((BaseNode) node).Extend();
        node2.appendChild(node3);
        nodeStack.push(node3);
    }

    /**
     * Rebuilds the subtree of node under this document before the base class handles
     * synchronization.
     */
    @Override
    protected void onSynchronized(final BaseNode node) {
        walkTree(createTreeWalker(node, XmlDocument.whatToShow,
                createFilter(), false));
        super.onSynchronized(node);
    }

    /**
     * Example: for a source root with children A (holding A1) and B, the walk appends Extend(A) to
     * this document, Extend(A1) under it, then Extend(B) to this document. The walker's current
     * node is put back at the end and the stack is dropped.
     */
    protected final void walkTree(final TreeWalker treeWalker) {
        final Node currentNode = treeWalker.getCurrentNode();
        initStack(currentNode);
        walkChildren(treeWalker);
        clearStack();
        treeWalker.setCurrentNode(currentNode);
    }

    /**
     * Depth-first: each child is pushed, its own children walked, then popped. Resetting the
     * current node to the child after recursion is needed because the recursive walk leaves the
     * walker inside the child, and nextSibling must continue from the child itself.
     */
    protected final void walkChildren(final TreeWalker treeWalker) {
        final Node currentNode = treeWalker.getCurrentNode();
        for (Node firstChild = treeWalker.firstChild(); firstChild != null; firstChild = treeWalker
                .nextSibling()) {
            pushChild(firstChild);
            walkChildren(treeWalker);
            popStack(firstChild);
            treeWalker.setCurrentNode(firstChild);
        }
        // Puts the walker back on the parent for the caller's own nextSibling loop.
        treeWalker.setCurrentNode(currentNode);
    }

    /**
     * Unsynchronizes the root element, which must be an EmanNode, before the base class detaches
     * this document.
     */
    @Override
    protected void detachReference() {
        if (getDocumentElement() != null) {
            ((EmanNode) getDocumentElement()).unSynchronize();
        }
        super.detachReference();
    }

    public final void setState(final DocumentModel state) {
        this.state = state;
    }
}
