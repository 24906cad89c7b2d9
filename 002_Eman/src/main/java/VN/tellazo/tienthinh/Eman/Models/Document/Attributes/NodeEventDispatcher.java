package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;

import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseArc;

/**
 * Node event dispatcher.
 *
 */
public final class NodeEventDispatcher extends Component implements Runnable{

	private int nodeListenerCount=0;
	/**
	 * No registration method exists in this class, so the count stays 0 and dispatch reaches no
	 * arc.
	 */
	private BaseArc [] nodeListeners=null;

		/**
		 * Dispatches node events to the registered arcs; other events
		 * are handled by the component.
		 *
		 * @param   evt   the node event
		 * @see     java.awt.AWTEvent
		 */
		@Override
		public final void processEvent (AWTEvent evt){
		  System.out.println("Recu, proceed");
		  // Ids 2000 and 2001 set the begin and end node; any other NodeEvent id calls
		  // reportModified.
		  if (evt instanceof NodeEvent) {
			  switch (evt.getID()){
				 case 2000:
					for (int i=0;i<nodeListenerCount;i++)
						if (nodeListeners[i]!=null) {
							nodeListeners[i].updateBegin((NodeEvent)evt);
						}
					break;
				case 2001:
					for (int i=0;i<nodeListenerCount;i++)
						if (nodeListeners[i]!=null) {
							nodeListeners[i].updateEnd((NodeEvent)evt);
						}
					break;
				default:
					for (int i=0;i<nodeListenerCount;i++)
						if (nodeListeners[i]!=null) {
							nodeListeners[i].reportModified();
							}
					break;
				}
		  } else {
			super.processEvent(evt);
		  }

		}

	/**
	 * Constructor
	 */
	public NodeEventDispatcher(){
		// Room for 20 arcs, but nodeListenerCount is the bound used when dispatching.
		nodeListeners=new BaseArc[20];
		nodeListenerCount=0;
		Toolkit tk = Toolkit.getDefaultToolkit();
		EventQueue queue = tk.getSystemEventQueue();
		enableEvents(0L);
	}
	public final void run() {
		// Sleeps forever and ignores interruption.
		while (true){
			try {
				Thread.sleep(200);
			} catch (InterruptedException ie) {
			}
		}
	}

}
