/*
 * Groups the event, condition and action attributes of a temporal relation into one attribute,
 * reachable either through the typed getters or by name through getAttributeNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalAttribute;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalAttributeBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalAttributeValue;

import org.w3c.dom.Attr;

/**
 * Holds the event, condition and action attributes of a temporal relation.
 */

public final class TemporalAttributes extends BaseAttr {


    protected TemporalAttribute action;


    protected TemporalAttributeBase condition;


    protected TemporalAttributeValue event;


    public final TemporalAttribute getAction() {
        return action;
    }

    /**
     * Matching is exact and case-sensitive, so any other name, such as "event", returns null; a
     * null pName throws NullPointerException.
     */
    public final Attr getAttributeNode(String pName) {
        if (pName.equals("Event"))
                return event;
        else if (pName.equals("Condition"))
                        return condition;
        else if (pName.equals("Action"))
                        return action;
        return null;
    }

    public final TemporalAttributeBase getCondition() {
        return condition;

    }

    public final TemporalAttributeValue getEvent() {
        return event;
    }
    /**
     * Returns this same instance rather than a new one, so changes made through the result also
     * change this object.
     */
    public final BaseNode Extend(){
        return this;
    }

}
