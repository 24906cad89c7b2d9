/*
 * A "defmap" element that keeps its parent's "selectedarea" attribute pointing at one of its
 * children. Appending a child makes that child the selected area, and removing the selected child
 * drops the attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DefMapElement extends EmanNode {


    public DefMapElement(Document owner) {
        super(owner, "defmap");
    }

    /**
     * Origin 7 counts as specified in BaseNode.isSpecified. A creation count of 12 gives the ID
     * "defmap_12".
     */
    @Override
    protected final void initDefaults() {
        super.initDefaults();
        setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(), (short) 7);
    }

    /**
     * newChild must be an Element for the cast. The selected area is updated only after the
     * superclass has appended the child.
     */
    @Override
    public final Node appendChild(Node newChild) {
        super.appendChild(newChild);
        updateSelectedArea((Element) newChild);
        return newChild;
    }


    /**
     * Requires an EmanNode parent, and an ActorDefElement parent when the attribute has to be
     * created. A null area removes the attribute instead.
     */
    protected final void updateSelectedArea(Element newArea) {
        ElementRefAttr selArea = (ElementRefAttr) ((EmanNode) getParentNode()).getAttributeNode("selectedarea");

        if (newArea != null) {
            if (selArea == null) {
                selArea = new ElementRefAttr(getOwnerDocument(), "selectedarea");
                ((ActorDefElement) getParentNode()).setAttributeNode(selArea);
            }
            selArea.setValueFromElement(newArea);
        } else {
            if (selArea != null)
                ((EmanNode) getParentNode()).removeAttribute("selectedarea");
        }
    }


    /**
     * The attribute is cleared before the superclass removal runs, while it can still be compared
     * with oldChild.
     */
    @Override
    protected final Node removeNode(Node oldChild) {
        ElementRefAttr selArea = (ElementRefAttr) ((EmanNode) getParentNode()).getAttributeNode("selectedarea");

        if (selArea != null && selArea.getElement() == oldChild)
            ((EmanNode) getParentNode()).removeAttribute("selectedarea");

        return super.removeNode(oldChild);
    }


    @Override
    protected final void detachChildren()// ne fait rien
    {
    }
}
