/*
 * An AWT event for graph changes. It carries a node or arc item beside the dispatcher that is its
 * AWT source. paramString maps IDs 2000–2004 to a label with the item's name. The five-argument
 * form also carries lists of nodes and arcs.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;
import java.util.ArrayList;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

public final class GraphEvent extends AWTEvent
{

    /**
     * The dispatcher becomes the AWT source. The item goes into the private field source, which
     * hides the inherited one, so getSource() returns the dispatcher while getArc and getNode read
     * the item.
     */
    public GraphEvent(EventDispatcher dispatcher, Object item, int id)
    {
        super(dispatcher, id);
        source = null;
        source = item;
    }

    /**
     * The id argument is not used. The ID is always 2004, and the lists are kept as given.
     */
    public GraphEvent(EventDispatcher dispatcher, Object item, int ignoredId, ArrayList nodes, ArrayList arcs)
    {
        this(dispatcher, item, 2004);
        nodeList = nodes;
        arcList = arcs;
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

    /**
     * Returns null whenever the item is not a BaseNode.
     */
    public final BaseNode getNode()
    {
        if(source instanceof BaseNode)
            return (BaseNode)source;
        else
            return null;
    }

    /**
     * IDs 2000, 2002 and 2004 need a node item, and 2001 and 2003 need an arc item. Otherwise
     * getNode or getArc returns null and the name lookup throws a NullPointerException.
     */
    public final String paramString()
    {
        String text;
        switch(id)
        {
        case 2000:
            text = "GRAPH_NEW_NODE,Node: " + getNode().getName();
            break;

        case 2001:
            text = "GRAPH_NEW_ARC,Arc: " + getArc().getName();
            break;

        case 2002:
            text = "GRAPH_REMOVED_NODE,Node: " + getNode().getName();
            break;

        case 2003:
            text = "GRAPH_REMOVED_ARC,Arc: " + getArc().getName();
            break;

        case 2004:
            text = "GRAPH_DISFUSION_NODE, Node: " + getNode().getName();
            break;

        default:
            text = "UNKNOWN TYPE";
            break;
        }
        return text;
    }

    private Object source;
    /**
     * Both lists are set only by the five-argument constructor and are null otherwise.
     */
    public ArrayList nodeList;
    public ArrayList arcList;
}
