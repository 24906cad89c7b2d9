/*
 * Keeps a defmap node's child element mirrored in its parent's selectedarea attribute: appending a
 * child points that attribute at it, and removing the referenced child drops the attribute. The
 * node needs an EmanNode parent before its children change.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DefmapElement extends EmanNode {

    public DefmapElement(Document factory) {
        super(factory, "defmap");
    }

    /**
     * Overridden with an empty body, so no child detachment runs for this node.
     */
    @Override
    protected final void detachChildren() {
    }

    @Override
    protected final void onUnsynchronized(){
        super.onUnsynchronized();
        // Assigns a generated ID from the node name and creation count, for example "defmap_3".
        setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(), (short) 7);
    }

    @Override
    public final Node appendChild(Node node) {
        // The appended node must be an Element, and the last one appended wins the reference; the
        // argument itself is returned.
        super.appendChild(node);
        updateSelectedArea((Element) node);
        return node;
    }

    // update the selected area attribute of parent (actor element) after the child is changed
    protected final void updateSelectedArea(Element child) {
        ElementRefAttr selectedArea = (ElementRefAttr) ((EmanNode)getParentNode()).getAttributeNode("selectedarea");
        if (child != null) {
            // A missing attribute is created on the parent, which must then be an ActorElement.
            if (selectedArea == null) {
                selectedArea = new ElementRefAttr(getOwnerDocument(), "selectedarea");
                ((ActorElement)getParentNode()).setAttributeNode(selectedArea);
            }
            selectedArea.setValueFromElement(child);
        }
        else {
            if (selectedArea != null) {
                ((EmanNode) getParentNode()).removeAttribute("selectedarea");
            }
        }
    }

    // update the selected area attribute of parent (actor element) after the child is removed
    @Override
    protected final Node removeChildNode(Node child) {
        ElementRefAttr selectedArea = (ElementRefAttr) ((EmanNode)getParentNode()).getAttributeNode("selectedarea");
        // Cleared before delegating, and only when the attribute references this exact child.
        if (selectedArea != null && selectedArea.getElement() == child) {
            ((EmanNode)getParentNode()).removeAttribute("selectedarea");
        }
        return super.removeChildNode(child);
    }

}
