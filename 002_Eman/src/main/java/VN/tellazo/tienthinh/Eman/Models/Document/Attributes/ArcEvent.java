/*
 * Event carrying an arc; ArcEventDispatcher sends ids 2000 to 2003 to the matching add or remove
 * method on each registered node.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import java.awt.AWTEvent;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;

/**
 * Arc event code.
 *
 */
public final class ArcEvent extends AWTEvent {

    public AbstractArc arc;

    public ArcEvent(Object source, int id) {
        super(source, id);
    }

    @Override
    public final String paramString(){
        // Ids 2000 to 2003 read arc.serial, so arc must be set first; other ids return UNKNOWN
        // TYPE without touching arc.
        String typeStr;
        switch (id) {
        case 2000:
            typeStr = "NODE_ADD_OUTGOING_ARC,Arc: "+arc.serial;
            break;
        case 2001:
            typeStr = "NODE_ADD_INCOMING_ARC,Arc: "+arc.serial;
            break;
        case 2002:
            typeStr = "NODE_REMOVE_OUTGOING_ARC,Arc: "+arc.serial;
            break;
        case 2003:
            typeStr = "NODE_REMOVE_INCOMING_ARC,Arc: "+arc.serial;
            break;
        default:
            typeStr = "UNKNOWN TYPE";
        }
        return typeStr;
    }

}
