/*
 * Holds DoubleAttr objects in a list and, on any processed event, copies each source amount into
 * its dependent attribute. The static block fetches the system event queue and discards it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;

public final class CancelListener extends Component
{

    public CancelListener()
    {
        listeners = null;
        // The initial capacity is 20, and the ArrayList grows beyond that as needed.
        listeners = new ArrayList(20);
        enableEvents(0L);
    }

    /**
     * There is no duplicate check, so an attribute added twice is updated twice. The result is
     * always true.
     */
    public final boolean addListener(DoubleAttr attr)
    {
        listeners.add(attr);
        return true;
    }

    // Every event resets each registered attribute that still has a source to its source's amount.
    public final void processEvent(AWTEvent event)
    {
        for(int i=0;i<listeners.size();i++ ) {
        	DoubleAttr attr = (DoubleAttr)listeners.get(i);
        	DoubleAttr source;
            if((source = attr.source) != null)
                attr.amount = source.amount;
        }
        
    }

    /**
     * Holds DoubleAttr entries, cast back on read.
     */
    private ArrayList listeners;

    static 
    {
        Toolkit toolkit;
        (toolkit = Toolkit.getDefaultToolkit()).getSystemEventQueue();
    }
}
