package VN.tellazo.tienthinh.Eman.Models.Document.logic;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Đối tượng liên kết EMAN tổng thể
 * 
 */
public final class LogicLinkElement extends ReferenceElement {
	
	private ActorElement modelRef;
	private LinkElement linkedRef = null;
	private EmanNode elementRef;
	private MediaNode sceneRef;
	
	/**
	 * Constructor
	 * @param owner Document
	 * @param tagName Tên tag
	 */
	public LogicLinkElement(Document owner,String tagName) {
		super(owner,tagName);
	}
   
	/**
	 * Thiết lập Media Element tham chiếu
	 * @param referredElement Media Element tham chiếu
	 */
	public final void setSceneRef(Element referredElement) {
		this.sceneRef = (MediaNode) referredElement;
        if (this.sceneRef != null) {
            // Storing the id in "cref" lets getSceneRef resolve the reference again from the
            // registry after reload; the target's ID is marked with origin 1.
            setAttributeNS("http://www.eman.example/dtd/eman","cref",sceneRef.getID(),(short) 1);
            ((BaseAttr) sceneRef.getAttributeNode("ID")).setOrigin((short) 1);
        } // end if
	} // end get_Set

	/**
	 * Lấy Media Element tham chiếu
	 * @return MediaNode
	 */
    public final MediaNode getSceneRef() {
    	if (sceneRef == null) {
	        if (getAttributeNode("cref") != null) {
	            // Resolved lazily from the media registry; the result is cached only once it is
	            // found, so a missing id is looked up again on each call.
	            Element e = ((EmanDocument) getOwnerDocument()).getRegistries().getMediaRegistry().findElementByID(getAttributeNode("cref").getValue());
	            this.sceneRef = (MediaNode) e; // could be null!
	        } // end if
    	} // end if
    	return this.sceneRef;
    } // end get_Set

    /**
     * Thiết lập Actor Element tham chiếu
     * @param referredElement Actor Element tham chiếu
     */
    public final void setModelRef(Element referredElement) {
        this.modelRef = (ActorElement) referredElement;
        if (this.modelRef != null) {
        	// Origin 5 actors get no "mref"; the link points at their media through "cref"
        	// instead, unless the media also has origin 5.
        	if (this.modelRef.getOrigin() != 5) {
	            setAttributeNS("http://www.eman.example/dtd/eman","mref",modelRef.getID(),(short) 1);
	            ((BaseAttr) modelRef.getAttributeNode("ID")).setOrigin((short) 1);
        	} // end if
        	else {
        		// get the scene reference
        		if (this.modelRef.getMedia() != null) {
        			EmanNode media = (EmanNode) this.modelRef.getMedia();
        			if (media.getOrigin() != 5) {
        				setSceneRef((Element) media);
        			} // end if
        		} // end if
        	} // end if
        } // end if
    } // end get_Set

    /**
	 * Lấy Actor Element tham chiếu
	 * @return ActorElement
	 */
    @Override
    public final ActorElement getMedia() {
    	if (modelRef == null) {
	        if (getAttributeNode("mref") != null) {
	            Element e = ((EmanDocument) getOwnerDocument()).getRegistries().getElementRegistry().findElementByID(getAttributeNode("mref").getValue());
	            this.modelRef = (ActorElement) e; // could be null!
	        } // end if
    	} // end if
        return this.modelRef;
    } // end get_Set

    /**
	 * Lấy link element tham chiếu
	 * @return LinkElement
	 */
    @Override
    public final LinkElement getElementMeta() {
    	if (linkedRef == null) {
	        if (getAttributeNode("linkref") != null) {
	            Element element = ((EmanDocument) getOwnerDocument()).getRegistries().getElementRegistry().findElementByID(getAttributeNode("linkref").getValue());
	            // A resolved link element is told that this element owns it, the same as in
	            // setLinkedRef.
	            if ((this.linkedRef = (LinkElement) element) != null) {
	            	this.linkedRef.setOwnerLogicElement(this);
	            }
	        } // end if
    	} // end if
        return this.linkedRef;
    } // end get_Set
	
    /**
     * Định dạng tất cả reference
     */
    @Override
    public final void format() {
    	// Resolving all three references here fills the caches before the superclass formats the
    	// element.
    	getMedia();
    	getElementMeta();
    	getElementRef();
    	super.format();
    } // end format

	/**
	 * Thiết lập link element
	 * @param referredElement LinkElement
	 */
	public final void setLinkedRef(Element referredElement) {
		linkedRef = (LinkElement) referredElement;
	        if (linkedRef != null) {
	            setAttributeNS("http://www.eman.example/dtd/eman","linkref",linkedRef.getID(),(short) 1);
	            ((BaseAttr) linkedRef.getAttributeNode("ID")).setOrigin((short) 1);
	            linkedRef.setOwnerLogicElement(this);
	        } // end if
	} // end get_Set
	
	/**
	 * Đưa ra sự kiện AttrModified
	 * @param attr Base attribute
	 * @param origin origin
	 */
	@Override
	public final void notifyAttrModified(BaseAttr attr,String origin) {
		super.notifyAttrModified(attr,origin);
        // Editing "mref" directly re-resolves the actor at once, so the cache does not keep an
        // outdated actor; an unknown id sets it to null.
        if (attr.getName().equals("mref") && ((EmanDocument) getOwnerDocument()).getRegistries().getElementRegistry() != null) {
            Element e = ((EmanDocument) getOwnerDocument()).getRegistries().getElementRegistry().findElementByID(attr.getValue());
            modelRef = (ActorElement) e;
        } // end if
	} // end get_Set
    
    /**
     * Thiết lập reference đến element resolvable của logic element
     * @param referredElement EmanNode
     */
    public final void setElementRef(EmanNode referredElement) {
        this.elementRef = referredElement;
        if (this.elementRef != null) {
            // Marks the referenced ID with origin 1 in the same way as the other reference
            // setters.
            setAttributeNS("http://www.eman.example/dtd/eman","elementref",this.elementRef.getID(),(short) 1);
            ((BaseAttr) this.elementRef.getAttributeNode("ID")).setOrigin((short) 1);
        } // end if
    } // end setElementRef

    /**
     * Lấy reference element
     * @return EmanNode
     */
    public final EmanNode getElementRef() {
    	if (elementRef == null) {
	        if (getAttributeNode("elementref") != null) {
	            Element e = ((EmanDocument) getOwnerDocument()).getRegistries().getElementRegistry().findElementByID(getAttributeNode("elementref").getValue());
	            this.elementRef = (EmanNode) e; // could be null!
	        } // end if
    	} // end if
        return this.elementRef;
    } // end get_Set

    @Override
    public final boolean isAnimated() {
        return true;
    } // end isAnimated

} // end class
