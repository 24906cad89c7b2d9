/*
 * Raw ArrayList exposed as a DOM NodeList, starting with room for two nodes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NodeArrayList extends ArrayList implements NodeList
{
    public NodeArrayList() {
        super(2);
    }
    @Override
    public final int getLength() {
        return this.size();
    }
    /**
     * Removes an equal node first if present, so the node appears once, at the end; e.g. [a,b,c]
     * plus b gives [a,c,b].
     */
    public final void addReplacing(Node node) {

        int index;
        if((index=indexOf(node))!=-1)
        {
            remove(index);
        }
        add(node);
    }
    @Override
    public final Node item(int index)
    {
        if(index<0||index>=size())
            return null;
        return (Node)get(index);
    }
}
