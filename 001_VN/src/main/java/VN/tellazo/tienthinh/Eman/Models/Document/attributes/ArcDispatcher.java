/*
 * Keeps a growable array of GraphNode listeners and fans NodeArcEvents out to them. processEvent
 * chooses the callback from the event ID. Any other kind of event goes to the normal Component
 * handling. Listeners are added and removed by identity, and run is an endless 200 ms sleep loop
 * for a thread.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;

import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;

public final class ArcDispatcher extends Component
    implements Runnable
{

    public ArcDispatcher()
    {
        listeners = null;
        // The array starts with 10 slots and grows by 10 whenever it is full. size counts the
        // filled slots, which are always the front of the array.
        capacity = 10;
        listeners = new GraphNode[10];
        size = 0;
        Toolkit.getDefaultToolkit().getSystemEventQueue();
        enableEvents(0L);
    }

    /**
     * When the array is full it is copied into a new one that is 10 slots larger before the node
     * is appended. For example, the 11th add grows the capacity from 10 to 20. Duplicates and null
     * are accepted, and the result is always true.
     */
    public final boolean addListener(GraphNode graphnode)
    {
        if(size < capacity)
        {
            listeners[size++] = graphnode;
        } else
        {
            capacity += 10;
            GraphNode agraphnode[] = new GraphNode[capacity];
            System.arraycopy((Object)listeners, 0, (Object)agraphnode, 0, size);
            agraphnode[size++] = graphnode;
            listeners = agraphnode;
        }
        return true;
    }

    /**
     * IDs 2000, 2001, 2002 and 2003 map to outgoing-added, incoming-added, outgoing-removed and
     * incoming-removed. Any other ID calls otherEventReceived. Null slots are skipped.
     */
    public final void processEvent(AWTEvent awtevent)
    {
        if(awtevent instanceof NodeArcEvent)
        {
            switch(awtevent.getID())
            {
            case 2000:
                for(int i = 0; i < size; i++)
                    if(listeners[i] != null)
                        listeners[i].outgoingArcAdded((NodeArcEvent)awtevent);

                break;

            case 2001:
                for(int j = 0; j < size; j++)
                    if(listeners[j] != null)
                        listeners[j].incomingArcAdded((NodeArcEvent)awtevent);

                break;

            case 2002:
                for(int k = 0; k < size; k++)
                    if(listeners[k] != null)
                        listeners[k].outgoingArcRemoved((NodeArcEvent)awtevent);

                break;

            case 2003:
                for(int l = 0; l < size; l++)
                    if(listeners[l] != null)
                        listeners[l].incomingArcRemoved((NodeArcEvent)awtevent);

                break;

            default:
                for(int i1 = 0; i1 < size; i1++)
                    if(listeners[i1] != null)
                        listeners[i1].otherEventReceived();

                break;
            }
        } else
        {
            super.processEvent(awtevent);
        }
    }

    /**
     * Only the first slot holding this same reference (==) is removed. The loop's increment leaves
     * i one past the match, so the shift starts there. Example: size 3 with a match at 0 exits
     * with i=1; size becomes 2, and slots 1 and 2 move down to 0 and 1.
     */
    public final boolean removeListener(GraphNode graphnode)
    {
        boolean flag = false;
        int i = 0;
        for(; !flag && i < size; i++)
            if(listeners[i] == graphnode)
                flag = true;

        if(flag)
        {
            size--;
            for(int j = i; j <= size; j++)
                listeners[j - 1] = listeners[j];

        } else
        {
            System.out.println(" Error : Remove a listener which is  not in the list :-) ");
        }
        return flag;
    }

    /**
     * Swallows interrupts, so a thread running this never ends on its own.
     */
    public final void run()
    {
        do
            try
            {
                Thread.sleep(200L);
            }
            catch(InterruptedException interruptedexception) { }
        while(true);
    }

    public final void dispose()
    {
        disableEvents(0L);
        listeners = null;
    }

    private GraphNode listeners[];
    private int size;
    private int capacity;
}
