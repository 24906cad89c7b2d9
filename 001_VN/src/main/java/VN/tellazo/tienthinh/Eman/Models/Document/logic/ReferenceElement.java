/*
 * A logic-layer DOM node that links one spatial element through its sref attribute and one
 * temporal element through tref, and keeps a list of event nodes in an eventlist attribute. Both
 * references are resolved lazily: the getters return a cached field, otherwise look the ID up in
 * the document manager's spatial or temporal document, otherwise take the logic parent's
 * reference. Attribute changes on this node arrive in notifyAttrModified, which pushes label, ID
 * and Key_Value to the referenced elements, recomputes visibility when sref changes and maps
 * directional navigation ids. In the other direction, setTargetElement and setSourceElement
 * register this node as a DOMAttrModified listener, so handleEvent rewrites sref or tref when a
 * referenced element's ID changes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.logic;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.XmlMenuBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.TargetedEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DefEventElement;
import VN.tellazo.tienthinh.Eman.util.log.Logger;

import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.util.List;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * Logic element that refers to a spatial element (sref) and a temporal
 * element (tref)
 */
public class ReferenceElement extends EmanNode {

	/**
	 * Cached temporal target. It stays null until it is set or resolved from tref, and destroyNode
	 * destroys the referenced element as well as clearing this field.
	 */
	private TemporalElement targetElement;
	private SpatialElement sourceElement;
	private NodeListAttr eventList = null;
	public static String keyAccessName = "KeyAccess";
	/**
	 * sref changes recompute visible and isLogical together; setVisible can later change visible
	 * on its own.
	 */
	private boolean visible = false, isLogical;
	public static String eventListName = "eventlist";

	public ReferenceElement(Document pD, String pName) {
		super(pD, "http://www.tellazo.com/tienthinh/dtd/eman", pName);
		// The event list is created empty and attached at once, so it is in the attribute map from
		// construction.
		eventList = new NodeListAttr(this, "http://www.tellazo.com/tienthinh/dtd/eman", "eventlist", "",
				(short) 7);
		setAttributeNode(eventList);
		isLogical = false;
	}

	/**
	 * retourne le média qui référence cet élément
	 */
	public ActorElement getMedia() {
		return null;
	}

	/**
	 * Specifie l'élément temporel cible de cet élément
	 */
	public final void setTargetElement(Element pElement) {
		// A non-null argument must be a TemporalElement or the cast fails. A null argument clears
		// the cache but leaves tref unchanged.
		targetElement = (TemporalElement) pElement;
		if (targetElement != null) {
			targetElement.onReferenced(this);
			try {
				// These steps write tref, mark the target's ID origin, copy this label and listen
				// on the target. Any NullPointerException among them is printed and swallowed,
				// which skips the remaining steps but keeps targetElement cached.
				setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "tref", targetElement.getID(), (short) 1);
				((BaseAttr) targetElement.getAttributeNode("ID")).setOrigin((short) 1);
				targetElement.setAttribute("label", this.getAttribute("label"));
				targetElement.addEventListener("DOMAttrModified", this, false);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	/**
	 * Retourner l'élément temporel relie avec cet intervale
	 */
	public final TemporalElement getTargetElement() {
		// The order is the cached field, then a tref lookup in the temporal document, then the
		// logic parent's target. Any exception, for example from a null owner document or parent,
		// returns null without caching anything.
		try {
			if (targetElement == null) {
				if (getAttributeNode("tref") != null) {
					targetElement = ((TemporalElement) ((EmanDocument) getOwnerDocument()).getDocumentManager()
							.getTemporalDocument().findElementByID(getAttributeNode("tref").getValue()));
					if (targetElement != null)
						targetElement.onReferenced(this);
				} else if (((BaseNode) getParentNode()).isLogicElement()) {
					// hérite de la cible du parent logique
					targetElement = ((ReferenceElement) getParentNode()).getTargetElement();
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return (TemporalElement) targetElement;
	}

	/**
	 * Uncached lookup that checks each link of the chain for null and never writes targetElement,
	 * so notifyAttrModified uses it as a presence check.
	 */
	public final TemporalElement findTargetElement() {
		if (getAttributeNode("tref") != null && getOwnerDocument() != null
				&& ((EmanDocument) getOwnerDocument()).getDocumentManager() != null
				&& ((EmanDocument) getOwnerDocument()).getDocumentManager().getTemporalDocument() != null)
			return (TemporalElement) ((EmanDocument) getOwnerDocument()).getDocumentManager().getTemporalDocument()
					.findElementByID(getAttributeNode("tref").getValue());
		return null;
	}

	public final void setSourceElement(Element pElement) {
		sourceElement = (SpatialElement) pElement;
		if (sourceElement != null) {
			sourceElement.onReferenced(this);
			try {
				setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "sref", sourceElement.getID(), (short) 1);
				sourceElement.setAttribute("label", getAttribute("label"));
				((BaseAttr) sourceElement.getAttributeNode("ID")).setOrigin((short) 1);
				sourceElement.addEventListener("DOMAttrModified", this, false);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	/**
	 * @return L'élément spatial linké (source) avec cet intervale
	 */
	public final SpatialElement getSourceElement() {
		// Same order as getTargetElement but with no exception guard, so failures propagate to the
		// caller. It also copies this label onto the source it resolves.
		if (sourceElement == null) {
			if (getAttributeNode("sref") != null) {
				sourceElement = (SpatialElement) ((EmanDocument) getOwnerDocument()).getDocumentManager()
						.getSpatialDocument().findElementByID(getAttributeNode("sref").getValue());
				if (sourceElement != null) {
					sourceElement.setAttribute("label", getAttribute("label"));
					sourceElement.onReferenced(this);
				}
			} else if (((BaseNode) getParentNode()).isLogicElement()) {
				// hérite de la source du parent logique
				sourceElement = ((ReferenceElement) getParentNode()).getSourceElement();
			}
		}
		return (SpatialElement) sourceElement;
	}

	public final SpatialElement findSourceElement() {
		if (getAttributeNode("sref") != null && getOwnerDocument() != null
				&& ((EmanDocument) getOwnerDocument()).getDocumentManager() != null
				&& ((EmanDocument) getOwnerDocument()).getDocumentManager().getSpatialDocument() != null)
			return (SpatialElement) ((EmanDocument) getOwnerDocument()).getDocumentManager().getSpatialDocument()
					.findElementByID(getAttributeNode("sref").getValue());
		return null;
	}

	@Override
	public void format() {
		// Resolving both references and the event list here fills the caches and calls
		// onReferenced before the base formatting runs.
		getTargetElement();
		getSourceElement();
		getEvents();
		super.format();
	}

	/**
	 * Clonage du noeud
	 */
	@Override
	public Node cloneNode(boolean pDeep) {
		// Example: a node named "ImageIcon" with an instance count of 12 gets the name "Image_12"
		// as both its ID and its label.
		EmanNode vNewNode = (EmanNode) super.cloneNode(pDeep);
		String vName = getName();

		if (vName.indexOf("Icon") != -1) // iconName devient Name (ImageIcon =>
											// Image)
			vName = vName.substring(0, vName.indexOf("Icon"));

		vName += "_" + BaseNode.getNbOfCreatedInstance();
		vNewNode.setAttribute("ID", vName);
		vNewNode.setAttribute("label", vName);
		return vNewNode;
	}

	@Override
	public void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
		super.notifyAttrModified(pAttr, pOldValue);

		// A label change renames the target: its label, its ID and this tref all take the new
		// value. The old label is passed to onIdChanged as the old ID.
		if (pAttr.getName().equals("label")) {
			if (findTargetElement() != null) {
				// findTargetElement is used only as a presence check; the update goes to the
				// cached target, resolved from tref if not cached yet.
				getTargetElement().setAttribute("label", pAttr.getValue());
				getTargetElement().setAttribute("ID", pAttr.getValue());
				setAttribute("tref", pAttr.getValue());
				((EmanDocHandler) getOwnerDocumentImpl().getDocumentHandler()).onIdChanged(pOldValue,
						pAttr.getValue());

			}
			if (findSourceElement() != null)
				getSourceElement().setAttribute("label", pAttr.getValue());
		} else if (pAttr.getName().equals("tref")) {
			// The cache is reloaded from the temporal document. When that document is absent, the
			// previous cached target remains.
			if (((EmanDocument) getOwnerDocument()).getDocumentManager().getTemporalDocument() != null) {
				targetElement = (TemporalElement) ((EmanDocument) getOwnerDocument()).getDocumentManager()
						.getTemporalDocument().findElementByID(pAttr.getValue());
				if (targetElement != null) {
					targetElement.setAttribute("label", getAttribute("label"));
					targetElement.onReferenced(this);
				}
			}
		} else if (pAttr.getName().equals("sref")) {
			// seuls certains types d'éléments sont visibles au niveau logique
			String nodeName = getNodeName();
			// The '#' delimiters force a match on whole names. "Button" is not in the list and
			// matches no prefix or suffix rule, so it becomes logical and visible; "MainScene"
			// ends with "Scene", so it does not.
			isLogical = "#XH2ML#SCENEs#GenericScene#HyperLink#AudioIcon#NonSmpteTransitionWipe#PageMenu#VARs#Var#"
					.indexOf("#" + nodeName + "#") == -1 && !nodeName.endsWith("Scene")
					&& !nodeName.endsWith("Animation") && !nodeName.endsWith("EventBehaviour")
					&& !nodeName.startsWith("Transition");
			visible = isLogical;
			// When the spatial document is absent, the previously cached source is kept and still
			// receives this label.
			if (((EmanDocument) getOwnerDocument()).getDocumentManager().getSpatialDocument() != null)
				sourceElement = (SpatialElement) ((EmanDocument) getOwnerDocument()).getDocumentManager()
						.getSpatialDocument().findElementByID(pAttr.getValue());
			if (sourceElement != null) {
				sourceElement.setAttribute("label", getAttribute("label"));
				sourceElement.onReferenced(this);
			}
		} else if (pAttr.getName().equals("Key_Value")) {
			// Key_Value is mirrored onto the resolved target with origin 7.
			TemporalElement element = getTargetElement();
			if (element != null)
				element.setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "Key_Value", pAttr.getValue(),
						(short) 7);
		} else if ((getName().equals("AbsMenuItem") || getName().equals("Button") || getName().equals("TextInputIcon"))
				&& "#left#right#up#down#".contains(pAttr.getName())) {
			// Changement des statut reference dans la zone
			StopAtTimeTask task = (StopAtTimeTask) getParentNode();
			// For AbsMenuItem, Button and TextInputIcon nodes, a left, right, up or down value
			// names a sibling element of the parent task by ID. Example: right="Button_3" stores
			// the source ID of Button_3's reference as right_elem on this node's spatial element.
			SpatialElement spatial = findSourceElement();
			if (task != null && spatial != null) {
				String id = pAttr.getValue().trim();
				if (!id.equals("")) {
					// A non-blank id is looked up among the parent task's elements; the matching
					// reference's source ID is stored on this spatial element as
					// "<direction>_elem", and an empty value clears it when the id is blank,
					// unknown or its reference has no source.
					ReferenceElement ref = (ReferenceElement) task.findElementByID(id);
					if (ref == null || ref.findSourceElement() == null) {
						spatial.setAttribute(pAttr.getName() + "_elem", "", (short) 1);
						return;
					}
					spatial.setAttribute(pAttr.getName() + "_elem", ref.findSourceElement().getID(), (short) 1);
				} else
					spatial.setAttribute(pAttr.getName() + "_elem", "", (short) 1);
			}
			return;
		} else if (getName().equals("TimerEventBehaviour")) {
			String attrName = pAttr.getName();
			// A startDelay or period value is copied, with the same origin, to the first child of
			// every listed event; that child must be a TargetedEvent.
			if (attrName != null && (attrName.equals("startDelay") || attrName.equals("period")) && hasEvents()) {
				List eventList = getEvents();
				if (eventList != null) {
					int lengthn = eventList.size();
					for (int p = 0; p < lengthn; p++) {
						DefEventElement currentEvent = (DefEventElement) eventList.get(p);
						TargetedEvent eventChild = (TargetedEvent) currentEvent.getFirstChild();
						eventChild.setAttribute(attrName, pAttr.getValue(), pAttr.getOrigin());
					}
				}
			}
		}
	}

	@Override
	protected final void onUnsynchronized() {
		super.onUnsynchronized();
		// Nom par defaut
		String vName = getNodeName() + "_" + getNbOfCreatedInstance();

		// Example: an "AudioIcon" node with a count of 5 gets the ID "AudioIcon_5", and its label
		// becomes "Audio_5" because the text from "Icon" onward is cut off and the count is
		// appended again.
		setAttribute("ID", vName, (short) 1);

		if (vName.indexOf("Icon") != -1) // iconName devient Name (ImageIcon =>
											// Image)
			vName = vName.substring(0, vName.indexOf("Icon")) + "_" + getNbOfCreatedInstance();

		setAttribute("label", vName, (short) 1);
	}

	public boolean isRootElement() {
		return (getNodeName().equals("XH2ML"));
	}

	@Override
	public void handleEvent(Event pEvent) {
		// When the ID of a listened element changes, sref and tref are rewritten from the cached
		// fields rather than the event target, while mref takes the ActorElement target's ID. Any
		// other event type is reported through Logger.ASSERT.
		if (pEvent.getType().equals("DOMAttrModified")) {
			Node target = (Node) pEvent.getTarget();
			Attr attr = (Attr) ((MutationEventImpl) pEvent).getRelatedNode();
			if (attr == null || target == null)
				return;
			if (attr.getNodeName().equals("ID")) { // suit le changement d'ID de
													// l'élément référencé
				if (target instanceof SpatialElement)
					setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "sref", sourceElement.getID(), (short) 1);
				else if (target instanceof TemporalElement)
					setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "tref", targetElement.getID(), (short) 1);
				else if (target instanceof ActorElement)
					setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "mref", ((ActorElement) target).getID(),
							(short) 1);
			}
		} else {
			Logger.ASSERT(this, "handleEvent", 0, "pEvent = DONT NKNOW ");
		}
	}

	public boolean isLinkable() {
		return false;
	}

	public final boolean hasEvents() {
		// If no nodes are available yet but the attribute holds text, the value is assigned to
		// itself and the nodes are read again. An empty or null list means there are no events.
		List nodes = eventList.getNodes();
		if (nodes == null && !"".equals(eventList.getValue())) {
			eventList.setValue(eventList.getValue());
			nodes = eventList.getNodes();
		}

		if (nodes == null || nodes.isEmpty())
			return false;
		else
			return true;
	}

	public final void addEvent(Node pEvent) {
		// The origin is set to 1 before the node is appended.
		eventList.setOrigin((short) 1);
		eventList.addNode(pEvent);

	}

	public final List getEvents() {
		List nodes = eventList.getNodes();
		if (nodes == null && !"".equals(eventList.getValue())) {
			eventList.setValue(eventList.getValue());
			nodes = eventList.getNodes();
		}

		return nodes;
	}

	/**
	 * tref, sref, mref and the event list are not copied
	 */
	@Override
	protected final boolean isCopyable(Node attr) {
		String name = attr.getNodeName();
		// The event list, being a NodeListAttr, and the three reference attributes are left out of
		// any copy.
		if (attr instanceof NodeListAttr || name.equals("tref") || name.equals("sref") || name.equals("mref"))
			return false;
		return true;
	}

	/**
	 * Return true if this is an icon animation
	 */
	public boolean isAnimated() {
		return false;
	}

	/**
	 * Return the media linked with this link
	 */
	public LinkElement getElementMeta() {
		return null;
	}

	public final int findLogicIndex(XmlDocument xmlDocument, String nameSpace) {
		// Returns XmlMenuBuilder's insert index within the "LogicStructure" schema model, or -2
		// when that model is absent.
		XSModel model = xmlDocument.getSchema().getModel("LogicStructure");
		if (model != null)
			return XmlMenuBuilder.findInsertIndex(model, this, nameSpace);
		return -2;

	}

	public void onFinish() {
	}

	@Override
	public boolean isLogicElement() {
		return true;
	}

	@Override
	public void destroyNode() {
		// This destroys the referenced spatial and temporal elements and the event list
		// themselves, not only the links to them, and it does not call super.destroyNode.
		if (sourceElement != null) {
			sourceElement.destroyNode();
			sourceElement = null;
		}
		if (targetElement != null) {
			targetElement.destroyNode();
			targetElement = null;
		}
		if (eventList != null) {
			eventList.destroyNode();
			eventList = null;
		}
	}

	@Override
	public void preVisit(Visitor pVisitor) {
	}

	/**
	 * This node is visited only after its children, through postVisit, and the visitor must be a
	 * DocumentVisitorAdapter.
	 */
	@Override
	public void postVisit(Visitor pVisitor) {
		((DocumentVisitorAdapter) pVisitor).visit(this);
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean vis) {
		visible = vis;
		// The local variable shadows the field. The uncached lookup finds the source, and visible
		// is written to it as "true" or "false" with origin 5.
		SpatialElement sourceElement = findSourceElement();
		if (sourceElement != null) {
			sourceElement.setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman", "visible",
					visible ? "true" : "false", (short) 5);
		}
	}

	public final boolean isLogical() {
		return isLogical;
	}

}
