package VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.PriorityContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Description of the LogicElement classes of the "types" DTD.
 * LogicElement are the elements of the logical structure of a document.
 * Review this class, so that its attributes and their default values suit the DOM3 specification.
 */
public class SceneContainer extends LogicElement
{
	/** tag of the element containing all the scenes of the document. */
	public static String scenesTag = "SCENEs";
	/**
	 * Tag of a container that, like scenesTag, makes updateTiming sync begin times and copy the
	 * parent size.
	 */
	private static String menuTag = "Menu";
	/** tag of the root element for slideshows. The root element contains alle the scenes of the slideshow. */
	public static String slideShowTag = "SlideShow";
	/** tag of all scenes of a slideshow. */
	public static String slideShowSceneTag = "SlideShowScene";

	/**
	 * Scene-level logic element; attribute changes here are pushed to the temporal and spatial
	 * elements of this node or its children.
	 */
	public SceneContainer (Document pOwnerDocument, String pName)
	{
		super(pOwnerDocument, pName);
	}

	/**
	 * Invoked when this node's attributes is modified either through an action of this node or this node's owner document.
	 * @pre~ BaseAttr passed in parameter is associated with this node
	 * @param pAttr - attribute that is modified;
	 * @param pOldValue - old value of the attribute to be modified.
	 * @post~ this node has been updated to reflect the new value of the modified attribute
	 */
	@Override
	public final void notifyAttrModified(BaseAttr pAttr, String pOldValue)
	{
		super.notifyAttrModified(pAttr, pOldValue);
		// Priority attributes go to every child's temporal element, and the method returns so none
		// of the later branches run.
		if (pAttr.getName().equals(PriorityContainer.PEERS_NAME)
		|| pAttr.getName().equals(PriorityContainer.LOWER_NAME)
		|| pAttr.getName().equals(PriorityContainer.HIGHER_NAME)
		|| pAttr.getName().equals(PriorityContainer.PAUSE_DISPLAY_NAME))
		{
			propagateAttribute(pAttr);
			return;
		}
		else if (pAttr.getName().equals("Navigation_Buttons"))
		{
			TemporalElement temporalElement;
			// The temporal element is looked up afresh, not cached, so a node with no "tref" or no
			// temporal structure is skipped.
			if ((temporalElement = findTemporalElement()) != null)
				temporalElement.setAttributeNS("http://www.eman.example/dtd/eman", "Navigation_Buttons", pAttr.getValue(), (short) 1);
			return;
		}
		else if (getName().equals("AbsMenuItem")
		&& ("#left#right#up#down#".contains(pAttr.getName())))
		{
			// Assumes the parent is a SceneContainer; any other parent type fails the cast before
			// the null check.
			SceneContainer parent = (SceneContainer) getParentNode();
			SpatialElement ownSpace = findSpaceElement();
			
			// With no parent or no spatial element there is nowhere to store the "_elem"
			// reference, so the change is dropped.
			if (parent == null || ownSpace == null)
				return;
			
			// recupere les nouvelles valeurs.
			String nextSceneLabel = pAttr.getValue().trim();
			// check si la valeur est valide
			if (!nextSceneLabel.equals(""))
			{
				// demande de trouver l'element.
				SceneContainer nextChild = (SceneContainer) parent.findElementByID(nextSceneLabel);
				// An unknown label, or one with no spatial element, clears the reference, so
				// "left_elem" for example never points at a stale spatial ID.
				if (nextChild == null || nextChild.findSpaceElement() == null)
					ownSpace.setAttribute(pAttr.getName() + "_elem", "", (short) 1);
				else
					ownSpace.setAttribute(pAttr.getName() + "_elem", nextChild.findSpaceElement().getID() , (short) 1);
			}
			else // valeur vide : la reference est effacee
				ownSpace.setAttribute(pAttr.getName() + "_elem", "", (short) 1);
			
			return;
		}
	}

	/**
	 * {@link LogicElement#isSceneRoot() See base implementation.}
	 */
	@Override
	public final boolean isSceneRoot()
	{
		// Every SceneContainer is a scene root, whatever its tag.
		return true;
	}
	
	/**
	 * Updates its temporal position according to its parent.
	 * @pre~ parent node implements the interface LogicElement - @see LogicElement.EventHandler
	 * @post~ temporal position is updated to reflect the parent container.
	 */
	@Override
	public void updateTiming()
	{
		LogicElement parent;
		
		// A parent that is not a SceneContainer throws ClassCastException here; a null parent
		// fails on the next line.
		parent = (SceneContainer) getParentNode();

//		si ce n'est ni une scene ni un menu qui le contient
		if (!parent.getNodeName().equals(scenesTag) && !parent.getNodeName().equals(menuTag))
		{
//			si c'est PriorityContainer, mettre le numero d'ordre dans son element temporel
			if (parent.getNodeName().equals(PriorityContainer.PRIORITY_CLASS_NAME))
			{
				int index;
				TemporalElement temporalElement;
				
				// The index is the position of the priority container among its own siblings, e.g.
				// 2 for the third child.
				index = ((EmanNode)parent.getParentNode()).getIndexOfChild(parent);
				if (index != -1)
				if ((temporalElement = findTemporalElement()) != null)
					temporalElement. setAttribute(PriorityContainer.CLASS_NAME, index, (short) 1);
			}
//			si c'est un premier fils d'un slideshow
			else if ((parent.getNodeName().equals(slideShowTag)
					|| parent.getNodeName().equals(slideShowSceneTag))
					&& parent.getFirstChild() == this)
			{
				TemporalElement temporalElement;
				if ((temporalElement = findTemporalElement()) != null)
					temporalElement.setNamespacedAttribute("http://www.eman.example/dtd/eman", "Begin", "pref:0ms");
			}
			// Nodes under any other container stop here and get no resizing from the parent.
			return;
			
		}
		TemporalElement parentTemporal;
		parentTemporal = parent.getTemporalElement();
		// In a repeating parent only the first child starts at 0 ms; the next one waits with
		// "indefinite".
		if (parentTemporal.isRepeating())
		{
			TemporalElement ownTemporal;
			ownTemporal = findTemporalElement();
//			Si c'est le 1er enfant, mettre son begin a 0 et le suivant a indefini
			if (parentTemporal.getFirstChild() == ownTemporal)
			{
				ownTemporal.setNamespacedAttribute("http://www.eman.example/dtd/eman", "Begin", "pref:0ms");
				TemporalElement siblingTemporal;
				// Counts logic children, but the sibling is taken from the temporal tree, so both
				// trees must have matching children.
				if (parent.getChildNodes().getLength() > 1)
				{
					siblingTemporal = (TemporalElement) ownTemporal.getNextDefSibling();
					siblingTemporal.setNamespacedAttribute("http://www.eman.example/dtd/eman", "Begin", "indefinite");
				}
			}
		}

		// si le parent est une scene
		if (parent.getNodeName().equals(scenesTag))
		{
			SpatialElement parentSpatial;
			SpatialElement ownSpatial;
//			recuperer la taille du parent et l'element spatial de ce noeud.
			parentSpatial = parent.getSpaceElement();
			ownSpatial = getSpaceElement();

//			redimensionner par ces valeurs recuperees.
			ownSpatial.unformatAttr(LayoutAttributeNames.floatAttributeNames[2], parentSpatial.getWidth(), (short) 1);
			// Indices 2 and 3 of floatAttributeNames are set to the parent's width and height, so
			// each scene fills its container.
			ownSpatial.unformatAttr(LayoutAttributeNames.floatAttributeNames[3], parentSpatial.getHeight(), (short) 1);
		}
	}// updateTiming
	
	/**
	 * Propagates the attribute to the temporal elements of the children of a priority class.
	 */
	private void propagateAttribute(BaseAttr pAttr)
	{
		NodeList children;
		int childrenNb;
		LogicElement anElement;
		TemporalElement aTemporal;
		// Only a priority container passes the attribute down; other nodes ignore the call.
		if (getNodeName().equals(PriorityContainer.PRIORITY_CLASS_NAME)) // toutes les scenes
		{
			children = this.getChildNodes();
			childrenNb = children.getLength();
			for (int i=0; i<childrenNb; i++)
			{
				// Every child must be a LogicElement or the cast fails.
				anElement = (LogicElement) children.item(i);
				if ((aTemporal=anElement.findTemporalElement()) != null)
					aTemporal.setAttribute(pAttr.getName(), pAttr.getValue(), (short) 1);
			}
		}
	}// propagateAttribute

	/**
	 * {@link LogicElement#getAttribute(String) See base implementation.}
	 * @see EmanNode#getAttribute(java.lang.String) EmanNode.getAttribute
	 */
	@Override
	public final String getAttribute(String pName)
	{
		if (pName.equals("Navigation_Buttons"))
		{
			String value;
			TemporalElement temporal;
			
			value = super.getAttribute(pName);
			// An empty local value falls back to the temporal element's value, so the attribute
			// seems inherited.
			if (value.equals("")
			&& (temporal = findTemporalElement()) != null)
				value = temporal.getAttribute(pName);
			
			return value;
		}
		else
			return super.getAttribute(pName);
	}// getAttribute

}
