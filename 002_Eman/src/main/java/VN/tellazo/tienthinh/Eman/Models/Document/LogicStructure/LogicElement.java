package VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MenuBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.util.List;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * Description of the LogicElement classes of the "types" DTD.
 * LogicElement are the elements of the logical structure of a document.
 * Review this class, so that its attributes and their default values suit the DOM3 specification.
 */
public class LogicElement extends EmanNode
{
	/**
	 * Cached links to the spatial and temporal elements; the "sref" and "tref" attributes hold
	 * their IDs in the document.
	 */
	TemporalElement temporalRef;
	SpatialElement spaceRef;
	NodeListAttr eventList;

	/**
	 * EmanDocument LogicElement instances default constructor.
	 * Default layout attributes values can also e set here.
	 *
	 * @param pOwnerDocument - owner document that creates this node;
	 * @param pName - name of this node.
	 */
	public LogicElement (Document pOwnerDocument, String pName)
	{
		super(pOwnerDocument, "http://www.eman.example/dtd/eman", pName);

		eventList = null;
		// Each node starts with an empty event list attribute, which hasEventList and getEventList
		// rely on being non-null.
		eventList = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "eventlist", "", (short) 7);
		setAttributeNode(eventList);
	}

	/**
	 * {@link #getSpaceElement See base implementation.}.
	 * @set the associated spatial element pSpaceElem
	 * @postcondition spatial reference is set to the new element.
	 */
	public final void bindSpaceElement(Element pSpaceElem)
	{
		// A null argument clears the cache but leaves "sref" and the listener as they were.
		spaceRef = (SpatialElement) pSpaceElem;
		
		if (spaceRef != null)
		{
			spaceRef.setOwner(this);
			try
			{
				// Affecte au noeud le reference de l'element spatial
				setAttributeNS("http://www.eman.example/dtd/eman", "sref", spaceRef.getID(), (short) 1);
				// Affecte au nouvel element spatial la valeur du label du noeud associe.
				spaceRef.setAttribute("label", getAttribute("label"));
				((BaseAttr)spaceRef.getAttributeNode("ID")).setOrigin((short) 1);
				// Faire de ce noeud un ecouteur d'evenement.
				spaceRef.addEventListener("DOMAttrModified", this, false);
			}
			catch (NullPointerException e){e.printStackTrace();}
		}
	}// bindSpaceElement


	/**
	 * Plain logic elements have no content; LinkedLogicElement overrides this.
	 */
	public ActorDefElement getContentElement()
	{
		return null;
	}

	/**
	 * {@link #getTemporalElement See base implementation.}.
	 * @set the associated temoral element pTempElem
	 * @postcondition temporal reference is set to the new element.
	 */
	public final void bindTemporalElement(Element pTempElem)
	{
		temporalRef = (TemporalElement) pTempElem;
		
		if (temporalRef != null)
		{
			temporalRef.setOwner(this);
			try
			{
				// Affecte au noeud le reference de l'element temporel
				setAttributeNS("http://www.eman.example/dtd/eman", "tref", temporalRef.getID(), (short) 1);
				((BaseAttr) temporalRef.getAttributeNode("ID")).setOrigin((short) 1);
				// Affecte au nouvel element temporel la valeur du label du noeud associe.
				temporalRef.setAttribute("label", getAttribute("label"));
				// Faire de ce noeud un ecouteur d'evenement.
				temporalRef.addEventListener("DOMAttrModified", this, false);
			}
			catch (NullPointerException e){e.printStackTrace();}
		}
	}// bindTemporalElement

	/**
	 * Return the associated temporal element.
	 *
	 * @return null if no reference to an existing temporalElement
	 */
	public final TemporalElement getTemporalElement()
	{
		// Any exception during lookup, such as a missing structure, yields null rather than
		// propagating.
		try
		{
			if (temporalRef == null)
			{
				if (getAttributeNode("tref") != null)
				{
					temporalRef = (TemporalElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement().findElementByID(getAttributeNode("tref").getValue());
					if (temporalRef != null)
						temporalRef.setOwner(this);
				}
				else if (((BaseNode)getParentNode()).isLogicElement())
					temporalRef = ((LogicElement) this.getParentNode()).getTemporalElement();
				// With neither (the L-Group of a new document), the document's T-Group is the context.
				else if ((temporalRef = ((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement()) != null)
					temporalRef.setOwner(this);
			}

			return temporalRef;
		}
		catch (Exception e){}

		return null;
	}// getTemporalElement

	/**
	 * Looks up the associated temporal element by its reference, without caching it.
	 */
	public final TemporalElement findTemporalElement()
	{
		// Unlike getTemporalElement, this never caches, never sets the owner and never inherits
		// from the parent.
		if (getAttributeNode("tref") != null
		&& getOwnerDocument() != null
		&& ((EmanDocument) getOwnerDocument()).getDocumentModel() != null
		&& ((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement() != null)
			return (TemporalElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement().findElementByID(getAttributeNode("tref").getValue());
		else
			return null;
	}// findTemporalElement


	/** Return the associated spatial element to this logic element else null.
	 */
	public final SpatialElement getSpaceElement()
	{
		if (spaceRef == null)
		{
			if (getAttributeNode("sref") != null)
			{
				spaceRef = (SpatialElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getSpatialElement().findElementByID(getAttributeNode("sref").getValue());
				if (spaceRef != null)
				{
					spaceRef.setAttribute("label", getAttribute("label"));
					spaceRef.setOwner(this);
				}
			}
			else if (((BaseNode)getParentNode()).isLogicElement())
				spaceRef = ((LogicElement) this.getParentNode()).getSpaceElement();
			// With neither (the L-Group of a new document), the document's S-Group is the context.
			else if ((spaceRef = ((EmanDocument) getOwnerDocument()).getDocumentModel().getSpatialElement()) != null)
				spaceRef.setOwner(this);
		}

		return spaceRef;
	}// getSpaceElement
	
	/**
	 * Return the associated spatial element to this logic element if it exists else null.
	 */
	public final SpatialElement findSpaceElement()
	{
		if (getAttributeNode("sref") != null
		&& getOwnerDocument() != null
		&& ((EmanDocument) getOwnerDocument()).getDocumentModel() != null
		&& ((EmanDocument) getOwnerDocument()).getDocumentModel().getSpatialElement() != null)
			return (SpatialElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getSpatialElement().findElementByID(getAttributeNode("sref").getValue());
		else
			return null;
	}// findSpaceElement

	/**
	 * The default implementation calls the getSpaceElement getTemporalElement methods.
	 * @see EmanNode#format EmanNode.format()
	 */
	@Override
	public void format()
	{
		// Resolves and caches the references before the base formatting runs.
		getTemporalElement();
		getSpaceElement ();
		getEventList();
		super.format();
	}// format

	/**
	 * Invoked when the value of this node's attributes is modified either through an action of this node or this node's owner document.
	 * @pre~ BaseAttr passed in parameter is associated with this node
	 * @param pAttr - attribute that is modified;
	 * @param pOldValue - old value of the attribute to be modified.
	 * @post~ this node has been updated to reflect the new value of the modified attribute
	 */
	@Override
	public void notifyAttrModified(BaseAttr pAttr, String pOldValue)
	{
		super.notifyAttrModified(pAttr, pOldValue);
		
		if (pAttr.getName().equals("label"))
		{
			// Keeps the label of the linked elements equal to this node's label.
			if (temporalRef != null && getAttributeNode("tref") != null)
				temporalRef.setAttribute("label", pAttr.getValue());
			if (spaceRef != null && getAttributeNode("sref") != null)
				spaceRef.setAttribute("label", pAttr.getValue());
		}
		else if (pAttr.getName().equals("tref"))
		{
			// A null structure list throws here; only a null temporal structure is guarded.
			if (((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement() != null)
			{
				temporalRef = (TemporalElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement().findElementByID(pAttr.getValue());
				if (temporalRef != null)
				{
					temporalRef.setAttribute("label", getAttribute("label"));
					temporalRef.setOwner(this);
				}
			}
		}
		else if (pAttr.getName().equals("sref"))
		{
			if (((EmanDocument) getOwnerDocument()).getDocumentModel().getSpatialElement() != null)
				spaceRef = (SpatialElement) ((EmanDocument) getOwnerDocument()).getDocumentModel().getSpatialElement().findElementByID(pAttr.getValue());
			// If the structure is null, the old spaceRef stays and still gets the label and owner.
			if (spaceRef != null)
			{
				spaceRef.setAttribute("label", getAttribute("label"));
				spaceRef.setOwner(this);
			}
		}
		else if (pAttr.getName().equals("Key_Value"))
		{
			TemporalElement temporal;
			if ((temporal = getTemporalElement()) != null)
				temporal.setAttributeNS("http://www.eman.example/dtd/eman", "Key_Value", pAttr.getValue(), (short) 1);
		}
	}// notifyAttrModified

	/**
	 * Initializes the node instance by setting the layout and timing attribute values to their default values.
	 */
	@Override
	protected final void initDefaults()
	{
		String label;

		super.initDefaults();
		// The ID is "<nodeName>_<count>"; for a name holding "Icon", the label drops from "Icon"
		// on, e.g. "XIcon_3" gives label "X_3".
		label = getNodeName() + "_" + getNbOfCreatedInstance();
		setAttribute("ID", label, (short) 1);
		if (label.indexOf("Icon") != -1)
			label = label.substring(0, label.indexOf("Icon")) + "_" + getNbOfCreatedInstance();
		setAttribute("label", label, (short) 1);
	}// initDefaults

	/**
	 * Returns true if this node is an XH2ML element.
	 * @return - true if the node name is "XH2ML"
	 */
	public boolean isXH2MLNode()
	{
		return getNodeName().equals("XH2ML");
	}// isXH2MLNode

	/**
	 * This method is a component of the GENERIC EVENT HANDLING interface.
	 * It invoked by the Event Dispatcher when the pEvent is dispatched to this listener.
	 * Typical user implementations of this method will be designed to perform some action based on receipt of the pEvent.
	 * @param pEvent - the dispatched pEvent.
	 */
	@Override
	public void handleEvent(Event pEvent)
	{
		Node node;
		Attr relatedNode;
		
		if (pEvent.getType().equals("DOMAttrModified"))
		{
			node = (Node) pEvent.getTarget();
			// Only changes to the "ID" of a linked element are synced back into "sref", "tref" or
			// "mref".
			if (((relatedNode = (Attr) ((MutationEventImpl) pEvent).getRelatedNode()) != null)
			&& (node != null)
			&& relatedNode.getNodeName().equals("ID")
			)
			{
				// Uses the cached field, not the event target, so the cache must point at the
				// element that sent the event.
				if (node instanceof SpatialElement)
					setAttributeNS("http://www.eman.example/dtd/eman", "sref", spaceRef.getID(), (short) 1);
				else if (node instanceof TemporalElement)
					setAttributeNS("http://www.eman.example/dtd/eman", "tref", temporalRef.getID(), (short) 1);
				else if (node instanceof ActorDefElement)
					setAttributeNS("http://www.eman.example/dtd/eman", "mref", ((ActorDefElement)node).getID(), (short) 1);
			}
		}
		else ErrorDisplay.traceMessage(this, "handleEvent", 0, "pEvent = DONT NKNOW ");
	}// handleEvent

	/**
	 * Return true if this node is the root of a Logic Element scene.
	 *
	 * @return always false for this node
	 */
	public boolean isSceneRoot()
	{
		return false;
	}// isSceneRoot

	/**
	 * hasEventList
	 * renvoie si l'element possede une liste d'event
	 * @return true si la liste associee n'est pas vide
	 */
	public final boolean hasEventList()
	{
		// A null node list with a non-empty value means the nodes were not parsed yet; setting the
		// value again rebuilds them.
		List children = eventList.getNodes();
		if (children == null && !"".equals(eventList.getValue()))
		{
			eventList.setValue(eventList.getValue());
			children = eventList.getNodes();
		}

		if (children == null || children.isEmpty())
			return false;
		else
			return true;
	}// hasEventList


	/**
	 * addEventNode
	 **/
	public final void addEventNode(Node pEventNode)
	{
		// Marks the list as changed by this node before it grows.
		eventList.setOrigin((short) 1);
		eventList.addNode(pEventNode);
	}// addEventNode

	/**
	 * getEventList
	 **/
	public final List getEventList()
	{
		List children = eventList.getNodes();

		// On refait appel a la valeur pour reconstruire les noeuds de l'attribut.
		if (children == null && !"".equals(eventList.getValue()))
		{
			eventList.setValue(eventList.getValue());
			children = eventList.getNodes();
		}
		
		return children;
	}// getEventList

	/**
	 * redefinition de la copie des attributs a recopier
	 */
	@Override
	protected final boolean isCopyable(Node pAttr)
	{
		String name = pAttr.getNodeName();
		
		// Reference and list attributes are not copied, so a copy never shares linked elements
		// with its source.
		if (pAttr instanceof NodeListAttr
		|| name.equals("tref")
		|| name.equals("sref")
		|| name.equals("mref")
		)
			return false;
		else
			return true;
	}// isCopyable

	/**
	 * Return true if this node is a basic logic element i.e. it cannot have children.
	 * @return - always return false for this node
	 */
	public boolean isLeafElement()
	{
		return false;
	}

	public LinkElement getLinkElement() {return null;}

	/**
	 * Check is a Node can be a child node of this node accordingly to logic schemes.
	 * @param xmlDocument - document providing the logic schema;
	 * @param pNewName - name of the new node to graft into this tree.
	 * @return One of the INDEXOFFSET constants, -2 if no schema is available.
	 */
	public final int validateAgainstSchema(XmlDocument xmlDocument, String pNewName)
	{
		// Tester avec les schemas.
		int result = -2;
		XSModel schemaModel;

		// Stays at -2 when no "LogicStructure" schema is loaded.
		if ((schemaModel = xmlDocument.getSchema().getModel("LogicStructure")) != null)
			result = MenuBuilder.indexOfAllowedChild(schemaModel, this, pNewName);
		
		return result;
	}// validateAgainstSchema

	/**
	 * If this element has spatial and/or temporal element
	 * FOR example Reset the behaviors and layouts according to their parent.
	 */
	public void updateTiming() {}

	/**
	 * {@link #isLogicElement See base implementation.}.
	 */
	@Override
	public boolean isLogicElement() {return true;}

	/**
	 * Releases the associated spatial and temporal elements and the event list.
	 */
	@Override
	public void destroyNode()
	{
		// Destroys its own linked elements as well, not just the references; the fields are cleared so
		// they are not used afterwards.
		if (spaceRef != null)
		{
			if (getAttributeNode("sref") != null)
				spaceRef.destroyNode();
			spaceRef = null;
		}
		if (temporalRef != null)
		{
			if (getAttributeNode("tref") != null)
				temporalRef.destroyNode();
			temporalRef = null;
		}
		if (eventList != null)
		{
			eventList.destroyNode();
			eventList = null;
		}
	}// destroyNode
	
	/**
	 * Defines the behaviour of the Document traversal when visiting this node.
	 *
	 * @param pVisitor visitor that is visiting this node;
	 */
	@Override
	public void preVisit(Visitor pVisitor) {}

	/**
	 * Defines the behaviour of the Document traversal when visiting this node after this node's children have been traversed.
	 *
	 * @param pVisitor visitor that is visiting this node;
	 */
	@Override
	public void postVisit(Visitor pVisitor)
	{
		((DocumentVisitorAdapter) pVisitor).visitLogicStructure(this);
	}

}
