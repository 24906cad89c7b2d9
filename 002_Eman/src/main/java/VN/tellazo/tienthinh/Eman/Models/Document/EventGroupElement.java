/*
 * Event group element ("E-Group"). Its findEvent walks the children depth-first in child order and
 * returns the first DefEvent that holds an event element of the given type matching the target,
 * descending into nested groups along the way.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.BaseEventElem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class EventGroupElement extends EmanNode
{
    public  EventGroupElement( Document ownerD)
    {
        super( ownerD, "E-Group");
    }


    public final DefaultEvent findEvent( int eventType, Node target)
    {
        // A target that is not a reference is swapped for its reference, and the search runs again
        // with that node.
        if( ((BaseNode)target).isReference() == false)
            return findEvent( eventType, ((BaseNode)target).getReference());

        DefaultEvent foundEvent = null;
        int childLength = getChildNodes().getLength();

        for( int i = 0; i < childLength; i++ )
        {
            Element elem = (Element)getChildNodes().item( i);
            if( elem.getNodeName().equals( "DefEvent") == true)
            {
                int defEventEltLength = elem.getChildNodes().getLength() - 1; // the last child is not checked

                for( int k = 0; k < defEventEltLength; k++ )
                {
                    BaseEventElem eventElem = (BaseEventElem)elem.getChildNodes().item( k);
                    if( (eventElem.getType() == eventType) && (eventElem.matchTarget( target) == true) )
                    {
                        foundEvent = (DefaultEvent)elem;
                        return foundEvent;
                    }
                }
            }
            else // Is another EventGroup
            {
                // Every child not named DefEvent is taken to be a nested EventGroupElement, and
                // the cast fails on any other element.
                EventGroupElement nextEGroup = (EventGroupElement)elem;

                foundEvent = nextEGroup.findEvent( eventType, target);
                if( foundEvent != null)
                    return foundEvent;
            }
        }

        // Null when no group at any depth has a match.
        return foundEvent;
    }
}
