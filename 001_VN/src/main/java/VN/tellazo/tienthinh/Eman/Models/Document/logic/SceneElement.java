/*
 * Keeps scene elements in step with their linked temporal and spatial elements in the wider
 * document. When certain attributes change, notifyAttrModified passes the new value on to the
 * target timing element, to the linked element of the source area, or to the document name.
 * onFinish runs after the tree is built and sets start times, sizes or a priority index based on
 * the parent's tag name. getAttribute falls back to the target element for Navigation_Buttons.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.logic;

import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.PriorityRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 
 * Phần tử scene:
 * - GenericScene
 * - SlideShowScene
 * - PluginScene
 */
public class SceneElement extends ReferenceElement {   

    public SceneElement(Document owner, String tagName) {
        super(owner, tagName);
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String origin) {
        super.notifyAttrModified(attr, origin);
        String name = attr.getName();
        // A change to any of the four priority attributes is copied only when this element is
        // itself the priority class container. In that case it goes to the target timing element
        // of each child.
        if (name.equals(PriorityRelation.PEERS_ATTR) || name.equals(PriorityRelation.HIGHER_ATTR) ||
                name.equals(PriorityRelation.LOWER_ATTR) || name.equals(PriorityRelation.PAUSE_DISPLAY_ATTR)) {
            if (getNodeName().equals(PriorityRelation.PRIORITY_CLASS_TAG)) {
                // sync children
                NodeList list = getChildNodes();
                for (int i = 0, count = list.getLength(); i < count; i++) {
                    // Every child is cast to ReferenceElement, so the priority container must hold
                    // only such elements.
                    ReferenceElement elem = (ReferenceElement) list.item(i);
                    TemporalElement folio = elem.findTargetElement();
                    if (folio != null) {
                        folio.setAttribute(attr.getName(),attr.getValue(), (short) 1);
                    }
                } // end for
            } // end if
        }
        else if (name.equals("Navigation_Buttons")) {
        	// Navigation_Buttons is copied to the target timing element, and InitFocused to the
        	// element linked from the source area. If either of those is missing, the change stays
        	// only on this element.
        	TemporalElement target = findTargetElement();
        	if (target != null) {
                target.setAttributeNS("http://www.eman.example/dtd/eman", "Navigation_Buttons", attr.getValue(), (short) 1);
            }
        } // end else if
        else if (name.equals("InitFocused")) {
        	SpatialElement source = findSourceElement();
        	if (source != null) {
        		SpatialElement link = source.getLinkedElement();
        		if (link != null) {
        			link.setAttributeNS("http://www.eman.example/dtd/eman", "InitFocused", attr.getValue(), (short) 1);
        		} // end if
        	}
        } // end else if
        else if (name.equals("AppScreenSizeMode")) {
			// The attribute value becomes the owner document's name.
			ownerDocument.setDocumentName(attr.getValue());
        } // end else
    }

    @Override
    public final boolean isLinkable() {
        return true;
    }

    /**
     * True only when the tag name is one of the three scene tags.
     */
    public final boolean isScene() {
        if (getNodeName().equals("GenericScene") ||
            getNodeName().equals("SlideShowScene") ||
            getNodeName().equals("PluginScene")) {
            return true;
        }
        return false;
    }


    /**
     * Hiệu chỉnh lại một số thuộc tính nếu cần
     */
    @Override
    public void onFinish() {
        // The parent must be a SceneElement, because the cast fails for any other parent.
        SceneElement parent = (SceneElement) getParentNode();
        if (parent.getNodeName().equals("SCENEs") || parent.getNodeName().equals("Menu")) {
            TemporalElement parcel = parent.getTargetElement();
            // In a parallel parent, only the scene whose target is the parallel group's first
            // child starts immediately at pref:0ms. The next sibling of that target is set to
            // indefinite, but only when the parent has more than one child.
            if (parcel.isParallel()) {
                TemporalElement folio = findTargetElement();
                if (parcel.getFirstChild() == folio) {
                    folio.setEmanAttribute("http://www.eman.example/dtd/eman","Begin","pref:0ms");
                    if (parent.getChildNodes().getLength() > 1) {
                        ((TemporalElement) folio.getNextDefSibling()).setEmanAttribute("http://www.eman.example/dtd/eman","Begin","indefinite");
                    }
                }
            }
            if (parent.getNodeName().equals("SCENEs")) {
				// A scene directly under SCENEs takes the parent area's width and height into
				// attributes NAMES[2] and NAMES[3] of its own source area.
				SpatialElement parentArea = parent.getSourceElement();
				SpatialElement sp = getSourceElement();
				sp.unformatAttr(AttributeNames.NAMES[2],parentArea.getWidth(),(short)1);
				sp.unformatAttr(AttributeNames.NAMES[3],parentArea.getHeight(),(short)1);
            }
        }// end if
        else if (parent.getNodeName().equals(PriorityRelation.PRIORITY_CLASS_TAG)) {
            // The priority index is the position of the parent among its own siblings. For
            // example, a priority class that is the third child gives 2. When that position is -1,
            // nothing is written.
            int offset = ((EmanNode) parent.getParentNode()).getIndexOfChild(parent);
            if (offset != -1) {
                TemporalElement target = findTargetElement();
                if (target != null) {
                    target.setAttribute(PriorityRelation.PRIORITY_INDEX_ATTR,offset,(short) 1);
                }
            }
        } // end else
        else if (parent.getNodeName().equals("SlideShow") || parent.getNodeName().equals("SlideShowScene")) {
            // In a slide show, only the first child scene gets Begin pref:0ms.
            if (parent.getFirstChild() == this) {
                TemporalElement link = findTargetElement();
                if (link != null ) {
                    link.setEmanAttribute("http://www.eman.example/dtd/eman","Begin","pref:0ms");
                }
            }
        } // end else if
    }

    @Override
    public String getAttribute(String name) {
        // An empty local Navigation_Buttons value is replaced by the target timing element's
        // value, when a target exists.
        if (name.equals("Navigation_Buttons")) {
            String value = super.getAttribute(name);
            if (value.equals("")) {
                TemporalElement source = findTargetElement();
                if (source != null) {
                    value = source.getAttribute(name);
                }
            }
            return value;
        }
        return super.getAttribute(name);
    }

} // end class
