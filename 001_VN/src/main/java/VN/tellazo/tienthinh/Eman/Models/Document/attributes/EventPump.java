/*
 * A Component that prints a line for every event it processes. It ends ArcEvents there, whatever
 * their ID, and passes other events to Component. It also offers an endless 200 ms sleep loop for
 * a thread.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc;

public final class EventPump extends Component
    implements Runnable
{

    public EventPump()
    {
        items = null;
        count = 0;
        // items starts as a 20-slot Arc array, and count starts at 0.
        items = new Arc[20];
        count = 0;
        Toolkit.getDefaultToolkit().getSystemEventQueue();
        enableEvents(0L);
    }

    public final void processEvent(AWTEvent awtevent)
    {
        // Printed before the type check, so every event that reaches this method produces the
        // line.
        System.out.println("Recu, proceed");
        if(awtevent instanceof ArcEvent)
        {
            switch(awtevent.getID())
            {
            case 2000: 
                return;

            case 2001: 
                return;

            default:
                return;
            }
        } else
        {
            super.processEvent(awtevent);
            return;
        }
    }

    /**
     * Swallows interrupts and never returns.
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

    private int count;
    private Arc items[];
}
