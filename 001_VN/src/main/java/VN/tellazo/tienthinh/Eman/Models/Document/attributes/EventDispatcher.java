/*
 * Fans out graph events to registered Graph listeners through the AWT event queue. postEvent wraps
 * a sender and an ID in a GraphEvent and queues it, and processEvent later picks the listener
 * callback by that ID. Listeners sit in an array that grows in steps of five; a constructor must
 * run before postEvent, because it fills the shared static queue field.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;

public final class EventDispatcher extends Component implements Runnable{
	
	/**
	 * Static and reassigned by every constructor, so all instances post to the same system queue.
	 */
	private static EventQueue eventQueue = null;
	private Graph[] listeners = null;
	private int listenerCount = 0;
	private int capacity = 5 ;
	
	public EventDispatcher()
	{
		super();
		this.listeners = new Graph[ 5 ];
		this.listenerCount  = 0;
		this.eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		enableEvents ( 0L );
	}
	
	public final void dispose(){
		 
	
		disableEvents( 0L ) ;
		this.listeners = null ;
		
	}
	
	
	/**
	 * Returns right after queuing; listener callbacks run later on the AWT dispatch thread, not
	 * inside this call.
	 */
	public final void postEvent ( Object sender , int ID ){
		
		GraphEvent evt = null ;
		
		// The posted event carries the given ID, which selects the listener callback.
		evt = new GraphEvent( this , sender , ID ) ;
		
		eventQueue.postEvent( evt ) ;

	
	}
	
	public final boolean addListener( Graph listener ) {
		
		
		
		// With capacity 5, the sixth add grows the array to 10, copies the five entries and
		// appends; duplicates and null are accepted, and true is always returned.
		if ( this.listenerCount < this.capacity )
		{
			this.listeners[ this.listenerCount++] = listener ;

		}else{
			
			this.capacity+=5;
			Graph[] tmpListeners = null ;

			tmpListeners = new Graph[this.capacity] ;
			System.arraycopy( this.listeners , 0 , tmpListeners , 0 ,  
							 this.listenerCount);
			tmpListeners[this.listenerCount++] = listener ;
			this.listeners = tmpListeners ;
			
		}
		
		return true ;
	}
	
	
	public final void processEvent ( AWTEvent evt ) {
		
		int i = 0 ;
		if ( evt instanceof GraphEvent) {
			
			// 2003 calls onGraphAdded, 2004 onGraphRemoved, 2002 onGraphChanged and 2000
			// onGraphEvent on each non-null listener in order; IDs without a case are traced once
			// per listener.
			switch ( evt.getID() ){
				
				case 2003 :	
					  
					for ( i = 0 ; i < this.listenerCount ; i++ )
						if ( this.listeners[i] != null )
							this.listeners[i].onGraphAdded((GraphEvent)evt);
					
					break ;
						
				case 2004 :
					   
					for ( i = 0 ; i < this.listenerCount ; i++ )
						if ( this.listeners[i] != null )
							this.listeners[i].onGraphRemoved((GraphEvent)evt);
				
						
					break ;	
					
				case 2002 :
					for ( i = 0 ; i < this.listenerCount ; i++ )
						if ( this.listeners[i] != null )
							this.listeners[i].onGraphChanged((GraphEvent)evt);

					break ;
				
				case 2001 :
						
					
					for ( i = 0 ; i < this.listenerCount ; i++ )
						if ( this.listeners[i] != null);
					
					break ;
					
				case 2000 :
				
					
					for ( i = 0 ; i < this.listenerCount ; i++ )
						if ( this.listeners[i] != null ) {
							this.listeners[i].onGraphEvent((GraphEvent)evt);	}
							
					break ;	
			
				default :
					for ( i = 0 ; i < this.listenerCount ; i++ ) 
						if ( this.listeners[i] != null )
							 ErrorDisplay.traceMessage(this.listeners[i],"GraphModified",0 ,"Not yet implemented");
					break ;
				
			
			}
			
			
			
		}else{
			
			super.processEvent(evt );
			
		}
	
	
	}
	
	public final boolean removeListener( Graph listener ) {
		
		int i = 0 ;
		boolean success = false ;
		
		// i ends one past the removed listener's slot
		while ( i < this.listenerCount && !success )
		{
			if ( this.listeners[i] == listener ) success = true ;
			i++ ;
				
		}	

		if ( success ) {
				
			// Removing B from [A,B,C]: i is 2, the count drops to 2 and slot 1 takes C, leaving
			// [A,C] in use; only the first matching entry is removed.
			for ( this.listenerCount-- ; i <= this.listenerCount;i++ )
				this.listeners[i-1] = this.listeners[i] ;	
		}else{
			
			System.out.println(" Error : Remove a listener which is " + 
							   " not in the list :-) ");
			
		}	
			
		return success ; 
	}
	
	
	/**
	 * Never returns; it only sleeps in 200 ms steps and ignores interrupts.
	 */
	public final void run () {
			
			while (true){
	
				try {
						Thread.sleep( 200L) ;
					}
					catch ( InterruptedException e) {
					} 
			
			
			}
	
	
	
	}
	
	
}
