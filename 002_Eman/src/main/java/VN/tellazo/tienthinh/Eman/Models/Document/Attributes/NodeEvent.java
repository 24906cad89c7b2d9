/*
 * Event carrying a node; NodeEventDispatcher sends id 2000 to updateBegin and 2001 to updateEnd on
 * each registered arc.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import java.awt.AWTEvent;

import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

/**
 * Model node event code.
 *
 */
public final class NodeEvent extends AWTEvent {

    public BaseNode node;

    public NodeEvent(Object source, int id) {
        super(source, id);
    }

    /**
     * Model node events specialisations
     */
    @Override
    public final String paramString(){
                // Both known ids read node.getPosition(), so node must be set first; other ids
                // give UNKNOWN TYPE.
                String typeStr;
               switch (id) {
               case 2000:
                   typeStr = "ARC_NEW_BEGIN_NODE,Node: "+node.getPosition();
                   break;
               case 2001:
                   typeStr = "ARC_NEW_END_NODE,Node: "+node.getPosition();
                   break;
               default:
                   typeStr = "UNKNOWN TYPE";
               }
               return typeStr;
    }

}
