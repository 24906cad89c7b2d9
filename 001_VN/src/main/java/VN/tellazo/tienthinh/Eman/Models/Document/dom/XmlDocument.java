/*
 * Root node of the Eman document model. It owns the top-level child list, allows at most one
 * element child (the document element), and builds the model's node classes through its create
 * methods. Edits are bracketed by beginEditing and endEditing, which flip the editing flag and
 * dispatch StartEditing or EndEditing events on the document; endEditing formats the document
 * element first. On synchronization it walks a host node's subtree with a tree walker and a node
 * stack, appending an Extend copy of each visited node under its parent's copy. Pending nodes and
 * the document handler together decide which nodes are excluded.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.NodeTreeWalker;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.SchemaModelManager;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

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
import org.w3c.dom.DOMConfiguration;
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

// CLASS
// ___________________________________________________________________________________________________
public class XmlDocument
  extends BaseNode
  implements Document, DocumentEvent, DocumentTraversal {
  // FIELDS
  // _________________________________________________________________________________
  //
   public static int whatToShow = 259;
   /**
    * Both static fields are shared by every document. whatToShow, above, is the mask
    * onSynchronized gives its tree walker; attributeOrigin is stamped on every attribute from
    * createAttribute and createAttributeNS.
    */
   public static short attributeOrigin = 7;
  
  /**
   * Set false by beginEditing; set true by endEditing, or by formatDocumentElement when a document
   * element exists.
   */
  private boolean editing=false;
  /* Indique si le document est modifie */
  private boolean modified;

  /** Informations concernant la mise en edition */
  private DocumentModel editRecord;

   /**
    * Exists only while walkTree runs; its top is the copy that the next visited node is appended
    * to.
    */
   protected Stack nodeStack;

   /**
    * Created on the first addPendingNode call; read by isExcluded.
    */
   @SuppressWarnings("rawtypes")
   private List pendingNodes;
   private URL documentUrl;

   /**
    * Set by appendChild when an element is added and cleared by removeChild when any Element is
    * removed.
    */
   protected BaseElement documentElement;
   
   
   private DocumentHandler documentHandler;
   private int nestingLevel;
   private String consumerType;
   private XSLTransformToH2ml xslTransform;
   private NodeArrayList childList;
   private DOMImplementation domImplementation;
   /**
    * isFullMode compares this with 3; setMode writes it together with strictMode.
    */
   private int mode;

   private boolean strictMode;
  
 /**
  * Constructeur par defaut
  */
   public XmlDocument() {
		consumerType="";
		this.mode=0;
		this.strictMode=false;
	
		childList = new NodeArrayList();
		new ArrayList(2);
		// createDocumentHandler is overridable, and a subclass override runs here before the
		// subclass's own field initialisers.
		this.documentHandler = createDocumentHandler();
		domImplementation=new DOMImplementationImpl();
	}

   /**
    * Used by Extend; mode and strictMode keep their defaults of 0 and false, and getImplementation
    * returns null on such copies.
    */
   public XmlDocument(BaseNode node){
       super(node);
       consumerType="";
       this.childList = new NodeArrayList();
       this.documentHandler = createDocumentHandler();
       new ArrayList(2);
   }

   
  /**
   * <p>Indique si le mode vaut 3</p>
   * @return true si le mode vaut 3, false sinon
   */
   public final boolean isFullMode() {
  	// True only when mode is exactly 3.
  	if (mode==3)
  		return true;
  	else
  		return false;
   }
  
   /**
    *<p>Recupere le strict mod</p>
    * @return strictMode true si on est en mode strict,false sinon
    */
   public final boolean isStrictMode() {
  	return strictMode;
   }
  
 	public static boolean isRegionNode(Node node){   
 		// Exact, case-sensitive match on the two names.
 		if (node.getNodeName().equals("Region")||
 				node.getNodeName().equals("SubRegion")){   			
 			return true;
 		}
 		return false;
 	}
 	
 	public static boolean isTemporalNode(Node node){   
 		if(node instanceof TemporalElement) {
 			return true;
 		}else {
 			return false;
 		}			
 	}

  public boolean isDocument() {
    return true;
  }

  public final boolean exceedsLimit(){
    // Strictly wider than tall: 800 by 600 gives true, 600 by 600 gives false. The document
    // element must be a StructureElement, or getDocumentModel throws.
    if(getDocumentModel().getSpatialElement().getWidth()>getDocumentModel().getSpatialElement().getHeight()){
      return true;
    }
    return false;
  }

  public final void setNestingLevel(int nestingLevel) { this.nestingLevel = nestingLevel; }
  public final void setConsumerType(String consumerType){
    // The value is stored and traced, but getConsumerType below returns an empty string whatever
    // was set.
    this.consumerType = consumerType;
    ErrorDisplay.traceMessage(this,"setConsumerType", 0,this.consumerType);
  }
  public String getConsumerType() {
    return "";
  }


  public final void setDocumentHandler(DocumentHandler documentHandler) {
    // The handler is what isExcluded and notifyDocumentHandler consult.
    this.documentHandler = documentHandler;
  }
  /**
   * Changes the flag directly, with no StartEditing or EndEditing event.
   */
  public final void setEditing(boolean editing){ this.editing=editing;}
  public final void setDocumentFile(String fileName) {
    // A MalformedURLException is swallowed, so documentUrl keeps its previous value.
    try {
      File file = new File(fileName);
      documentUrl = file.toURL();
    } catch (MalformedURLException ex) {}
  }
     
  public final void setDocumentUrl(URL documentUrl) {
    this.documentUrl = documentUrl;
  }
  public final void setXslTransform(XSLTransformToH2ml transform) { xslTransform = transform; }
  /**
   * The only writer of modified in this class; character-data edits mark the edit record dirty
   * instead.
   */
  public final void markModified(boolean modified) { this.modified = modified; }
    public final int getNestingLevel() { return nestingLevel; }
    public void setNodeValue(String value) {
      // setValue only traces a message, so a document's value never changes.
      setValue(value);
    }
    public void setValue(String _data) {
      ErrorDisplay.traceMessage(this,"setValue(String)",0,"can't set value on kaomi element");
    }
   /**
    *<p> Non implemente</p>
    */
   public void setAttribute(String name, String value) {
     ErrorDisplay.traceMessage(this,"setAttribute",0,"Can't set attributes on this type of node");
   }
  
   /**
    * <p>Non implemente</p>
    */
  public Attr setAttributeNode(Attr attribute) {
    ErrorDisplay.traceMessage(this,"setAttribute",0,"Can't set attributes on this type of node");
    return null;
  }
   /**
    * <p>Non implemente/p>
    */
   public void setOwnerDocument(Document doc){}
   /**
    * <p>Non implemente/p>
    */
   public void setOwnerDocument(Document doc, boolean deep){}
   /**
    * Set the parent node
    * 
    * @param node The parent node.
    */
   public void setParentNode(BaseNode node){
       // Only traces a message; getParentNode stays null for a document.
       ErrorDisplay.traceMessage(this, "setValue(String)", 0,
              "can't set a parent on document node");
   }

  /**
   * <p>Un noeud document n'a pas d'attribut</p>
   */
  public String getAttribute(String name) {
    // Every attribute accessor on the document traces a message and returns null.
    ErrorDisplay.traceMessage(this,"getAttribute",0,"BUG: un noeud document n'a pas d'attribut");
    return null;
  }
  public Attr getAttributeNode(String name) {
    ErrorDisplay.traceMessage(this,"getAttributeNode",0,"BUG: un noeud document n'a pas d'attribut");
    return null;
  }
  public Attr getAttributeNodeNS(String namespaceURI, String localName) {
    ErrorDisplay.traceMessage(this,"getAttributeNodeNS",0,"BUG: un noeud document n'a pas d'attribut");
    return null;
  }
  public NamedNodeMap getAttributes() {
    ErrorDisplay.traceMessage(this,"getAttributes",0,"BUG: un noeud document n'a pas d'attribut");
    return null;
  }

  public final DocumentModel getEditRecord(){ return editRecord; }
  public NodeList getChildNodes() { return childList; }
  public DocumentType getDoctype(){ return null; }
  public Element getDocumentElement(){ return documentElement; }
  public DocumentHandler getDocumentHandler() { return documentHandler; }
  public Element getElementById(String elementId) {
    // Searches from the document element; with none set, the call throws NullPointerException.
    return ((BaseElement)getDocumentElement()).findElementByID(elementId);
  }
  public NodeList getElementsByTagName(String name){
    // The document element itself, then its descendants, in document order.
    NodeArrayList res = new NodeArrayList();
    if (documentElement != null) {
      if (documentElement.getNodeName().equals(name))
        res.addReplacing(documentElement);
      // With no document element, the result is an empty list.
      res.addAll((NodeArrayList) documentElement.getElementsByTagName(name));
    }
    return res;
  }
  public NodeList getElementsByTagNameNS(String namespaceURI, String localName){
    // Reports an error through ErrorDisplay and returns null.
    ErrorDisplay.reportError(2,2,
      new Object[]{this+".getElementsByTagNameNS()"});
    return null;
  }
  public SchemaModelManager getSchema(){ return null; }

  /**
   * <p>Recupere le modele de la structure associee au document xml</p>
   */
  public StructureElement getDocumentModel() {
    // Returns null when there is no document element; another element type makes the cast throw
    // ClassCastException.
    return (StructureElement) getDocumentElement();
  }

  /**
   * Throws NullPointerException if no URL was set through setDocumentFile or setDocumentUrl.
   */
  public final String getDocumentFile() { return documentUrl.getFile(); }

  /**
   * <p>
   * Cette fonction retourne la position de l'element enfant d'un element
   * parent selon son type{@link NodeFilter}.
   * </p>
   * @param parent
   *            l'element
   * @param whatToShow
   *            Constante de shortType pour les nodes {@link NodeFilter}.
   * @param filter
   *            Cette fonction {@link NodeFilter}utilise un {@link TreeWalker}.
   * @param node
   *            l'element qu'on veut chercher
   * @return l'index de l'element dans l'element parent selon son type
   */
  public final int indexOfChild(Node parent, int whatToShow, NodeFilter filter,
                          Node node) {
    // Positions count only the children this walker visits under whatToShow and the filter. If the
    // walker skips the first of three children, the third gets index 1. A node that is not visited
    // gives -1; matching is by identity.
    TreeWalker tw = createTreeWalker(parent, whatToShow, filter, false);
    int index = 0;
    for (Node n = tw.firstChild(); n != null; n = tw.nextSibling()) {
      if (n == node) {
        return index;
      }
      ++index;
    }
    return -1;
  }

  public Node getFirstChild() {
      if (hasChildNodes()) {
        return childList.item(0);
      }
      return null;
    }
    public float getFloatValue() {
      return -1;
    }
    public DOMImplementation getImplementation() {
	    return domImplementation;
	  }
    public int getIntValue() {
      return -1;
    }
    /**
     * <p>
     * Cette fonction retourne le dernier enfant d'un element.
     * </p>
     * @return le dernier enfant de l'element si il en a sinon retourne null 
     */
    public Node getLastChild() {
        if (hasChildNodes()){
          return childList.item(childList.getLength() - 1);
        }
        return null;
    }
    public final URL getDocumentUrl() { return documentUrl; }

    /**
     * Same result as getDocumentFile: the URL's file part, escapes not decoded.
     */
    public final String getFilePath() {
        return documentUrl.getFile();
    }

    /**
     * The document's file, with the escapes of its URL (a space is %20) decoded; a URL written
     * with a bare space is no URI, and its path is taken as it is.
     */
    public final File getLocalFile() {
        try {
            // A URL that is not a file: URL also makes File(URI) throw, and that case falls back
            // to the raw path. With no URL set, the fallback throws NullPointerException.
            return new File(documentUrl.toURI());
        } catch (Exception e) {
            return new File(documentUrl.getPath());
        }
    }

    public final int getMode() {
        return mode;
    }
    /**
     * <p>Non implemente</p>
     */
    public Node getNextSibling() { return null; }
    public String getNodeName() { return "#document"; }
    public short getNodeType() { return DOCUMENT_NODE; }
    public String getNodeValue() { return null; }
    /**
     * A document is its own owner document.
     */
    public Document getOwnerDocument(){ return this; }
    public Node getParentNode() { return null; }
    /**
     * <p>Non implemente</p>
     */
    public Node getPreviousSibling() { return null; }
    public boolean getSpecified() {
        // Only traces a message and reports false.
        ErrorDisplay.traceMessage(this, "setValue(String)", 0,
                    "Can't get specified attribute on kaomi element");
        return false;
    }
    
    public final XSLTransformToH2ml getXslTransform() { return xslTransform; }
   
    /**
     * <p>
     * Mis a true par endEditing et formatDocumentElement, a false par beginEditing
     * </p>
     * @return la valeur de l'indicateur d'edition
     */
    public final boolean isEditing() { return editing; }
   
    /**
     * <p>
     * Cette fonction indique si un noeud a été exclu ou non.
     * </p>
     * @param node l'element 
     * @return True si le noeud considere a ete exclu, sinon false.
     */
    public final boolean isExcluded(Node node) {
    	// Excluded means waiting in pendingNodes, or held by the document handler; either test
    	// alone is enough.
    	if (((pendingNodes != null) && pendingNodes.contains(node))
    			|| ((documentHandler != null) && documentHandler.containsNode(node)))
    		return true;
    	else
    		return false;
    }
    
    /**
     * <p>
     * Cette fonction indique si a un XSL transform
     * </p>
     * @return True si le document a un XSL transform, sinon false.
     */
    public final boolean hasXslTransform() {
    	if (xslTransform!=null)
    			return true;
    	else
    			return false;
    }
    
    public final boolean isModified() { return modified; }

    public BaseNode Extend() {
      // The copy shares this node's construction path through the copy constructor;
      // pushChildElement makes its copies this way.
      return (BaseNode)new XmlDocument(this);
    }
    
    public final void notifyDocumentHandler(){
      // Needs a non-null handler; the constructors set one, but setDocumentHandler can replace it.
      documentHandler.save(this);
    }
   
    /** 
	 * <p>
	 * Cette fonction indique le node pending.
	  * </p>
	  * @param node le node a marque 
	  */ 
   public final void addPendingNode(Node node) {
     // Duplicates are kept; removePendingNode removes only the first matching entry.
     if (pendingNodes == null) {
       pendingNodes = new ArrayList(10);
     }
     pendingNodes.add(node);
   }

    /**
     * <p>
     * Ajouter un nouveau node à la fin de la liste des nodes de son parent.
     * </p>
     * 
     * 
     * @param newChild
     *            le noeud ajoute
     */
   public Node appendChild(Node newChild) {
      // The check runs before anything is added, so a refused second element leaves the child list
      // unchanged; other node types have no limit.
      if (newChild.getNodeType() == Node.ELEMENT_NODE && documentElement != null) {
        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                   "Only one element allowed at document level");
      }

      childList.addReplacing(newChild);
      if (newChild.getNodeType() == Node.ELEMENT_NODE) {
        // A non-BaseElement element fails this cast after it is already in childList.
        documentElement = (BaseElement) newChild;
      }
      ((BaseNode)newChild).setParentNode(this);
      return newChild;
    }
    public Node cloneNode(boolean deep){
      ErrorDisplay.traceMessage(this,"cloneNode()",0,"NOT IMPLE");
      return null;
    }
    public Attr createAttribute(String name){
      BaseAttr attr = new BaseAttr(this, name);
      // Every attribute made by this document gets the shared static origin.
      attr.setOrigin(attributeOrigin);
      return attr;
    }
    public Attr createAttributeNS(String namespaceURI, String qualifiedName){
      BaseAttr attr = new BaseAttr(this, namespaceURI, qualifiedName);
      attr.setOrigin(attributeOrigin);
      return attr;
    }
    public CDATASection createCDATASection(String data){
      return new CDataSectionNode(this, data);
    }
    public Comment createComment(String data){
      return new CommentNode(this,data);
    }
    public DocumentFragment createDocumentFragment(){
      ErrorDisplay.traceMessage(this,"createDocumentFragment()",0,"NOT IMPLEMENTED");
      return null;
    }
    public Element createElement(String tagName) {
      return new BaseElement(this, tagName);
    }
    public Element newElement(String localName) {
      return createElement(localName);
    }
    public Element createXmlnsElement(Document doc, String namespaceURI, String qualifiedName){
      // Only the xmlns namespace gives an element, owned by doc rather than this document; any
      // other namespace gives null, and a null namespace throws NullPointerException.
      if(namespaceURI.equals("http://www.w3.org/2000/xmlns/"))
      return new BaseElement(doc, namespaceURI, qualifiedName);
      return null;
    }
    public Element createElementNS(String namespaceURI, String qualifiedName){
      // The registry picks the element class from the namespace and qualified name.
      return ElementRegistry.create(this, namespaceURI, qualifiedName);
    }
   
    public EntityReference createEntityReference(String name){
      return new EntityReferenceNode(this, name);
    }

   /**
    * <p>Permet de creer un evenement particulier.</p>
    * @param eventType le type d'evenement lance</p>
    * 
    * @return le même evenement apres avoir ete cree ajuster les attributs.
    */
   public Event createEvent(String eventType) {
        // A null type throws NOT_SUPPORTED_ERR, as does any name missing from the chain below.
        if (eventType == null) {
              throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                 eventType+" event type is null");
        }
        MutationEventImpl event = null;
        // Each supported name gets a fresh bubbling, non-cancelable event with no values.
        // attrChange is 2 for the two inserted types, 3 for the two removed types, and 1 for all
        // others.
        if (eventType.equals("DOMAttrModified")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        } else if (eventType.equals("DOMCharacterDataModified")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        } else if (eventType.equals("DOMNodeInserted")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)2);
        } else if (eventType.equals("DOMNodeInsertedIntoDocument")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)2);
        } else if (eventType.equals("DOMNodeRemoved")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)3);
        } else if (eventType.equals("DOMNodeRemovedFromDocument")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)3);
        } else if (eventType.equals("DOMSubtreeModified")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        } else if (eventType.equals("StartEditing")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        } else if (eventType.equals("EndEditing")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        }else if (eventType.equals("StartInsertLogicElement")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        }else if (eventType.equals("EndInsertLogicElement")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        }else if (eventType.equals("EndIntermediateEditing")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        }else if (eventType.equals("StartIntermediateEditing")) {
              event = new MutationEventImpl();
              event.initMutationEvent(eventType,true,false,null,null,null,null,(short)1);
        }else {
         throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                 eventType+" event type not supported");
       }
       return event;
   }

   public NodeIterator createNodeIterator(Node root, int whatToShow, NodeFilter filter,
                                           boolean entityReferenceExpansion){
     // Traces a message and returns null.
     ErrorDisplay.traceMessage(this,"createNodeIterator",0,"NOT IMPLEMENTED");

    return null;
   }

    public ProcessingInstruction createProcessingInstruction(String target, String data){
      return new ProcessingInstructionNode(this, target, data);
    }

   public Text createTextNode(String data) {
     return new TextNode(this, data);
   }
   public TreeWalker createTreeWalker(Node root, int whatToShow,
                                      NodeFilter filter, boolean expandEntityReferences){
     // Walkers from here drive indexOfChild and the synchronization walk.
     return new NodeTreeWalker(root, whatToShow, filter, expandEntityReferences);
   }

   public final void endEditing() {
      // The flag is set and the document element formatted before EndEditing is dispatched, so
      // listeners see the formatted tree.
      editing=true;
      formatDocumentElement();
      dispatchEvent(createEvent("EndEditing"));
   }

   public final void dispatchEndEditing(Node node) {
      // The node must implement EventTarget, or the cast throws ClassCastException.
      Event ev = createEvent("EndEditing");
      ((EventTarget)node).dispatchEvent(ev);
   }

  /**
   *<p>recupere l'element document racine et le format</p>
   */
  public final void formatDocumentElement() {
    // Without a document element, nothing is formatted and the editing flag is left as it was.
    if (documentElement!=null){
      documentElement.format();
      editing=true;
    }
  }
   
   
   /**
    * <p>
    * Cette fonction indique si le noeud courant a des attributes
    * </p>
    * @return True s'il en a des attributeset false si le noeud courant n'a pas d'attributes.
    */
    public boolean hasAttributes(){
      return false;
    }
    
    /**
     * <p>
     * Cette fonction indique s'il y a un noeud child.
     * </p>
     * @return True s'il y a un noeud child et false si le noeud courant n'a pas de noeud child.
     */
    public boolean hasChildNodes() {
      if(childList.getLength() > 0)
        return true;
      else
        return false;
    }
    public Node importNode(Node importedNode, boolean deep){
      // Reports an error and returns null; nothing is copied into this document.
      ErrorDisplay.reportError(2,2,
        new Object[]{this+".importNode()"});
      return null;
    }


    public Node insertBefore(Node newChild, Node refChild) {
      //pas implemente
      ErrorDisplay.traceMessage(this,"insertBefore()",0,"NOT IMPLE");
      return null;
    }
    
    

   /**
   * <p>Non implemente</p>
   */
    public void postVisit(Visitor v) {}

  /**
   * <p>Non implemente</p>
   */
    public void preVisit(Visitor v) {}

    public Node removeChild(Node oldChild) {
      // Removing any Element clears documentElement, which lets appendChild accept a new element
      // afterwards.
      childList.remove(oldChild);
      if(oldChild instanceof Element)
        documentElement = null;
      return oldChild;
    }
    public final void removePendingNode(Node node) {
    	if (pendingNodes != null) {
    		pendingNodes.remove(node);
    	}
    }

   /**
   *<p>Non impleme</p>
   */
    public Node replaceChild(Node newChild, Node oldChild) {
      //TO DO
      ErrorDisplay.traceMessage(this,"replaceChild()",0,"NOT IMPLE");
      return null;
    }

   public final void beginEditing() {
     // The flag is cleared before StartEditing is dispatched, so listeners already see isEditing
     // as false.
     editing=false;
     dispatchEvent(createEvent("StartEditing"));
   }

   public final void dispatchStartEditing(Node node) {
     Event ev = createEvent("StartEditing");
     ((EventTarget)node).dispatchEvent(ev);
   }
   
   public String toString(){
     return "XMLDocument";
   }


   protected DocumentHandler createDocumentHandler(){
     return new ActorDocumentManager(this);
   }

   protected NodeFilter createNodeFilter(){
     // Accept-all filter used by onSynchronized, so only whatToShow limits which host nodes are
     // copied.
     return new AcceptAllFilter(this);
   }

   protected void resetStack(){
     nodeStack = null;
   }
   protected void popNode(Node node){
     // Pops the top whatever node is passed in.
     nodeStack.pop();
   }
   protected void initStack(Node node){
     // The document is the bottom entry, so copies of first-level nodes are appended to this
     // document; the argument is unused.
     nodeStack = new Stack();
     nodeStack.push(this);
   }
   protected void pushChildElement(Node child){
     // Copies the child with Extend, appends the copy under the copy on top, then pushes it so the
     // child's own children go beneath it.
     Node parent = (Node)nodeStack.peek();
     BaseNode newChild = ((BaseNode)child).Extend();
     parent.appendChild(newChild);
     nodeStack.push(newChild);
   }
   protected void onSynchronized(BaseNode hostNode){
     // The host root is not copied itself; its visited children become this document's children.
     // For example, host R with child B, which has children D and E, gives B's copy under the
     // document and D's and E's copies under B's copy. More than one element among R's visited
     // children makes appendChild throw.
     walkTree(createTreeWalker(hostNode,
          whatToShow, createNodeFilter(),
          false));
     super.onSynchronized(hostNode);
   }
   protected final void walkTree(TreeWalker tw){
     // The walker's start node is restored afterwards, so the caller's walker is left where it
     // began.
     Node timeVirtualNodeStart = tw.getCurrentNode();
     initStack(timeVirtualNodeStart);
     walkChildren(tw);
     resetStack();
     tw.setCurrentNode(timeVirtualNodeStart);
   }
   protected final void walkChildren(TreeWalker tw){
     // Depth-first recursion: each child is pushed, its subtree walked, then popped. Recursion
     // depth equals tree depth.
     Node startRoot = tw.getCurrentNode();
     Node current = tw.firstChild();
     while (current != null) {
       pushChildElement(current);
       walkChildren(tw);
       popNode(current);
       // The recursive walk moved the walker into the child's subtree; resetting it here lets
       // nextSibling continue among this level's nodes.
       tw.setCurrentNode(current);
       current = tw.nextSibling();
     }
     // Restoring the start node lets the caller's loop take its own next sibling.
     tw.setCurrentNode(startRoot);
   }

  protected void unlinkReference(){
    // The document element must be a EmanNode, otherwise the cast throws.
    if(this.getDocumentElement() != null)
    ((EmanNode)this.getDocumentElement()).unSynchronize();
    // The document element is unsynchronized before the inherited unlinking runs.
    super.unlinkReference();
  }

  public final void setEditRecord(DocumentModel docHost){ editRecord = docHost; }
  /**
   * Empty hook for element events; subclasses can override it.
   */
  public void onElementEvent(EmanNode element, String action){
   
  }

  public final void setMode(int mode, boolean strictMode) {
    this.mode=mode;
    this.strictMode=strictMode;
  }



/**
 * The DOM Level 3 Document members from here on keep no state: getters return null or false, and
 * setters change nothing.
 */
@Override
public String getInputEncoding() {
	return null;
}

@Override
public boolean getXmlStandalone() {
	return false;
}

@Override
public void setXmlStandalone(boolean xmlStandalone) {
	
}

@Override
public String getXmlVersion() {
	return null;
}

@Override
public void setXmlVersion(String xmlVersion) {
	
}

@Override
public boolean getStrictErrorChecking() {
	return false;
}

@Override
public void setStrictErrorChecking(boolean strictErrorChecking) {
	
}

@Override
public String getDocumentURI() {
	return null;
}

@Override
public void setDocumentURI(String documentURI) {
	
}

@Override
public String getXmlEncoding() {
	return null;
}

@Override
public Node adoptNode(Node source) {
	return null;
}

@Override
public DOMConfiguration getDomConfig() {
	return null;
}

@Override
public void normalizeDocument() {
	
}

@Override
public Node renameNode(Node node, String namespaceURI, String qualifiedName) {
	return null;
}

public boolean getCount() {
	return false;
}

/**
 * fullName is not stored; getDocumentFile and getFilePath still come from the URL set by
 * setDocumentFile or setDocumentUrl.
 */
public void setDocumentName(String fullName) {
	
}


}
