/*
 * An AWT event whose paramString labels IDs 2000 and 2001, naming the node taken from the source.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;

import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

public final class ArcEvent extends AWTEvent
{

    public ArcEvent(Object source, int id)
    {
        super(source, id);
    }

    /**
     * For the two known IDs the source is cast to BaseNode, so such an event needs a node as its
     * source.
     */
    public final String paramString()
    {
        String s;
        switch(id)
        {
        case 2000:
            s = "ARC_NEW_BEGIN_NODE,Node: " + ((BaseNode) getSource()).getName();
            break;

        case 2001:
            s = "ARC_NEW_END_NODE,Node: " + ((BaseNode) getSource()).getName();
            break;

        default:
            s = "UNKNOWN TYPE";
            break;
        }
        return s;
    }
}
