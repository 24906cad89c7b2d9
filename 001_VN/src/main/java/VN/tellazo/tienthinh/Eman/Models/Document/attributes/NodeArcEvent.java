/*
 * An AWT event that reports an arc added to or removed from a node. IDs 2000–2003 match the
 * dispatch in ArcDispatcher, and paramString includes the source's string form.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;

public final class NodeArcEvent extends AWTEvent
{

    public NodeArcEvent(Object source, int id)
    {
        super(source, id);
    }

    /**
     * IDs outside 2000–2003 read "UNKNOWN TYPE".
     */
    public final String paramString()
    {
        String s;
        switch(id)
        {
        case 2000:
            s = "NODE_ADD_OUTGOING_ARC,Arc: " + source;
            break;

        case 2001:
            s = "NODE_ADD_INCOMING_ARC,Arc: " + source;
            break;

        case 2002:
            s = "NODE_REMOVE_OUTGOING_ARC,Arc: " + source;
            break;

        case 2003:
            s = "NODE_REMOVE_INCOMING_ARC,Arc: " + source;
            break;

        default:
            s = "UNKNOWN TYPE";
            break;
        }
        return s;
    }
}
