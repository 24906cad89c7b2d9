package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;

import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

/**
 * Arc event dispatcher.
 *
 */
public final class ArcEventDispatcher extends Component implements Runnable{


   public ArcEventDispatcher (){
       // The starting capacity of 10 must match listenerCapacity.
       listeners=new BaseNode[10];
       listenerCount=0;
       Toolkit tk = Toolkit.getDefaultToolkit();
       EventQueue queue = tk.getSystemEventQueue();
       enableEvents(0L);
   }

   private BaseNode [] listeners=null;
   private int listenerCount=0;
   private int listenerCapacity=10;
   /**
 * Adds a listener to the listener list, growing the list by ten
 * slots when it is full.
 *
 * @param   n   the listener to add
 */
    public final boolean addListener( BaseNode n){
            // Duplicates and nulls are accepted; it always returns true. Growth is linear, 10, 20,
            // 30 and so on.
            if (listenerCount<listenerCapacity)
                listeners[listenerCount++]=n;
            else{
                listenerCapacity+=10;
                BaseNode [] newList = new BaseNode[listenerCapacity];
                System.arraycopy(listeners,0,newList,0,listenerCount);
                newList[listenerCount++]=n;
                listeners=newList;
            }
            return true;
    }
  /**
   * Dispatches arc events to the registered nodes; other events
   * are handled by the component.
   *
   * @param   e   the arc event
   * @see     java.awt.AWTEvent
   */
    @Override
    public final void processEvent (AWTEvent e){
      // Only ArcEvent ids are routed: 2000 outgoing added, 2001 incoming added, 2002 outgoing
      // removed, 2003 incoming removed; any other ArcEvent id calls nodeModified.
      if (e instanceof ArcEvent) {
          switch (e.getID()){
             case 2000:
                // Listeners are called in the order they were added.
                for (int i=0;i<listenerCount;i++)
                    if (listeners[i]!=null) {
                        listeners[i].addOutgoing((ArcEvent)e);
                    }
                break;
            case 2001:
                for (int i=0;i<listenerCount;i++)
                    if (listeners[i]!=null) {
                        listeners[i].addIncoming((ArcEvent)e);
                    }
                break;
            case 2002:
                for (int i=0;i<listenerCount;i++)
                    if (listeners[i]!=null) {
                        listeners[i].removeOutgoing((ArcEvent)e);
                    }
                break;
            case 2003:
                for (int i=0;i<listenerCount;i++)
                    if (listeners[i]!=null) {
                        listeners[i].removeIncoming((ArcEvent)e);
                    }
                break;
            default:
                for (int i=0;i<listenerCount;i++)
                    if (listeners[i]!=null) {
                        listeners[i].nodeModified();
                        }
                break;
            }
      } else {
        super.processEvent(e);
      }

    }
  /**
     * Removes a listener from the listener list. If the listener
     * isn't in the list, the method removes nothing and returns false.
     *
     * @param   n   the listener to remove
     */
    public final boolean removeListener(BaseNode n) {
        int i=0;
        boolean removed=false;
        // Only the first identical entry is removed; i ends one past it.
        while (i<listenerCount && !removed){
            if (listeners[i]==n) removed=true;
            i++;
        }
        if (removed) {
            listenerCount--;
            // Shifts the later entries left to close the gap, keeping the order. The old last slot
            // still holds its reference.
            while (i<=listenerCount) {
                listeners[i-1]=listeners[i];
                i++;
            }
        }
        else System.out.println(" Error : Remove a listener which"+
            " is  not in the list :-) ");
        return removed;
    }
    public final void run() {
        // Sleeps forever, so a thread running this never ends; interruption is ignored.
        while (true){
            try {
                Thread.sleep(200);
                }
            catch (InterruptedException ie){}
        }
    }
   /**
    * Unregistration method of listeners
    */
    public final void stopDispatching(){
        disableEvents(0);
        // After this, adding or dispatching with listenerCount above 0 throws
        // NullPointerException.
        listeners=null;
    }

}
