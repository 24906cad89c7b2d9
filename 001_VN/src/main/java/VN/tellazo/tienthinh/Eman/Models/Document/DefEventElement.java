/*
 * A DOM element named DefEvent whose child events are the children of its last child node; when it
 * becomes unsynchronized it also gets an ID attribute made from its node name, an underscore and
 * getNbOfCreatedInstance().
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class DefEventElement extends EmanNode
{
    public DefEventElement(Document document)
    {
        super(document, "DefEvent");
    }

    public final NodeList getChildEvents()
    {
        return this.getLastChild().getChildNodes();
    }

    @Override
    protected final void onUnsynchronized()
    {
        super.onUnsynchronized();

        this.setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(), (short) 1);
    }
}
