package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;
import java.util.ArrayList;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

public final class GraphEvent extends AWTEvent
{

    public GraphEvent(EventDispatcher eventdispatcher, Object obj, int i)
    {
        super(eventdispatcher, i);
        source = null;
        source = obj;
    }

    /**
     * The id argument is not used. Events built this way always carry 2004.
     */
    public GraphEvent(EventDispatcher eventdispatcher, Object obj, int i, ArrayList arraylist, ArrayList arraylist1)
    {
        this(eventdispatcher, obj, 2004);
        nodeList = arraylist;
        arcList = arraylist1;
    }

    /**
     * Returns null whenever the source is not an AbstractArc.
     */
    public final AbstractArc getArc()
    {
        if(source instanceof AbstractArc)
            return (AbstractArc)source;
        else
            return null;
    }

    public final BaseNode getNode()
    {
        if(source instanceof BaseNode)
            return (BaseNode)source;
        else
            return null;
    }

    /**
     * Maps ids 2000 to 2004 to readable names. Any other id reads "UNKNOWN TYPE".
     */
    public final String paramString()
    {
        String s;
        switch(id)
        {
        case 2000:
            s = "GRAPH_NEW_NODE,Node: " + getNode().getName();
            break;

        case 2001:
            s = "GRAPH_NEW_ARC,Arc: " + getArc().getName();
            break;

        case 2002:
            s = "GRAPH_REMOVED_NODE,Node: " + getNode().getName();
            break;

        case 2003:
            s = "GRAPH_REMOVED_ARC,Arc: " + getArc().getName();
            break;

        case 2004:
            s = "GRAPH_DISFUSION_NODE, Node: " + getNode().getName();
            break;

        default:
            s = "UNKNOWN TYPE";
            break;
        }
        return s;
    }

    private Object source;
    public ArrayList nodeList;
    public ArrayList arcList;
}
