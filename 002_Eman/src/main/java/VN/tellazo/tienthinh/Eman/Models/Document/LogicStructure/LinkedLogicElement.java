package VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Description of the LogicLeaf classes of the "types" DTD.
 * A LogicLeaf, the elements of the logical structure of a document that have no child nodes.
 * Review this class, so that its attributes and their default values suit the DOM3 specification.
 */
public final class LinkedLogicElement extends LogicElement
{
	/**
	 * Resolved from "mref" in the content structure on first use.
	 */
	ActorDefElement contentRef;	// Link to its content.
	private LinkElement linkRef = null;	// Link to a content element aspect (a virtual element reference).
	private EmanNode elementRef;	// Link to an isolated resource.
	private MediaNode sceneRef;	// Link to a media content element ("cref").

	/**
	 * EmanDocument default constructor.
	 */
	public LinkedLogicElement (Document pOwnerDocument, String pName)
	{
		super(pOwnerDocument, pName);
	}

	/**
	 * Sets the media content element this node refers to ("cref").
	 */
	public final void setSceneRef(Element referredElement) {
		this.sceneRef = (MediaNode) referredElement;
		if (this.sceneRef != null) {
			// Storing the id in "cref" lets getSceneRef resolve the reference again after reload;
			// the target's ID is marked with origin 1.
			setAttributeNS("http://www.eman.example/dtd/eman", "cref", sceneRef.getID(), (short) 1);
			((BaseAttr) sceneRef.getAttributeNode("ID")).setOrigin((short) 1);
		}
	}

	/**
	 * Returns the media content element this node refers to ("cref").
	 */
	public final MediaNode getSceneRef() {
		if (sceneRef == null && getAttributeNode("cref") != null) {
			// Resolved lazily in the content structure; the result is cached only once it is
			// found, so a missing id is looked up again on each call.
			this.sceneRef = (MediaNode) ((EmanDocument) getOwnerDocument()).getDocumentModel().getContentGroup().findElementByID(getAttributeNode("cref").getValue());
		}
		return this.sceneRef;
	}

	/**
	 * Set the "content element" associated with this node.
	 *
	 */
	public final void setContentElement (Element pContentElem)
	{
		contentRef = (ActorDefElement) pContentElem;
		
		if (contentRef != null)
		{
			// A null argument clears the cache but leaves "mref" as it was.
			setAttributeNS ("http://www.eman.example/dtd/eman", "mref", contentRef.getID(), (short) 1);

			((BaseAttr) contentRef.getAttributeNode("ID")).setOrigin((short) 1);
		}
	}// setContentElement

	/**
	 * Return the associated content element.
	 * @return null if no reference to an existing ActorDefElement
	 */
	@Override
	public final ActorDefElement getContentElement ()
	{
		// Cached once found; a later "mref" change is picked up by notifyAttrModified.
		if (contentRef == null && getAttributeNode("mref") != null)
			contentRef = (ActorDefElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getActorGroup().findElementByID(getAttributeNode("mref").getValue());

		return contentRef;
	}// getContentElement

	/**
	 * Return the associated link element.
	 * @return null if no reference to an existing LinkElement
	 */
	@Override
	public final LinkElement getLinkElement ()
	{
		if (linkRef == null && getAttributeNode("linkref") != null)
		{
			// Takes ownership of the link so the link element can reach this node.
			linkRef = (LinkElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getContentGroup().findElementByID(getAttributeNode("linkref").getValue());
			if (linkRef != null)
				linkRef.setOwnerLogicElement(this);
		}

		return linkRef;
	}// getLinkElement

	/**
	 * The implementation calls the getContentElement, getLinkElement and getElementRef methods before the base implementation.
	 * @see EmanNode#format EmanNode.format()
	 */
	@Override
	public final void format()
	{
		getContentElement();
		getLinkElement();
		getElementRef();
		super.format();
	}// format

	/**
	 * Set the associated link element pLinkElem.
	 */
	public final void setLinkElement(Element pLinkElem)
	{
		linkRef = (LinkElement) pLinkElem;
		
		if (linkRef != null)
		{
			setAttributeNS ("http://www.eman.example/dtd/eman", "linkref", linkRef.getID(), (short) 1);
			((BaseAttr) linkRef.getAttributeNode("ID")).setOrigin((short) 1);
			linkRef.setOwnerLogicElement(this);
		}
	}// setLinkElement

	/**
	 * Invoked when the value of this node's attributes is modified either through an action of this node or this node's owner document.
	 * @pre~ BaseAttr passed in parameter is associated with this node
	 * @param pAttr - attribute that is modified;
	 * @param pOldValue - old value of the attribute to be modified.
	 * @post~ this node has been updated to reflect the new value of the modified attribute
	 */
	@Override
	public final void notifyAttrModified(BaseAttr pAttr, String pOldValue)
	{
		super.notifyAttrModified(pAttr, pOldValue);
		
		// A null actor group leaves the old contentRef in place.
		if (pAttr.getName().equals("mref"))
			if (((EmanDocument) getOwnerDocument()).getDocumentModel().getActorGroup() != null)
				this.contentRef = (ActorDefElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getActorGroup().findElementByID(pAttr.getValue());
	}// notifyAttrModified

	/**
	 * Set the isolated resource this node refers to.
	 * @param pElementRef
	 */
	public final void setElementRef(EmanNode pElementRef)
	{
		elementRef = pElementRef;
		
		if (elementRef != null)
		{
			setAttributeNS("http://www.eman.example/dtd/eman", "elementref", elementRef.getID(), (short) 1);
			((BaseAttr) elementRef.getAttributeNode("ID")).setOrigin((short) 1);
		}
	}// setElementRef


	/**
	 * Return the associated isolated resource.
	 */
	public final EmanNode getElementRef ()
	{
		// Resolved in the content structure, like "mref" and "linkref".
		if (elementRef == null && getAttributeNode("elementref") != null)
			elementRef = (EmanNode) ((EmanDocument) getOwnerDocument()).getDocumentModel().getContentGroup().findElementByID(getAttributeNode("elementref").getValue());

		return elementRef;
	}// getElementRef

	/**
	 * Return true if this node is a basic logic element i.e. it cannot have children.
	 * @return - always return true for this node
	 */
	@Override
	public final boolean isLeafElement()
	{
		return true;
	}
}
