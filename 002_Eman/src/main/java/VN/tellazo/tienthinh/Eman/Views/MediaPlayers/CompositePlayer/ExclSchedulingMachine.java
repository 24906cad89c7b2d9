/*
 * Schedules the children of an exclusive time container so that a single child, activeNode, is
 * current at a time. Play, playNode, scheduleArc and the scheduleChildren walks follow the
 * outgoing arcs of graph nodes whose document is an ExecInterval. When a child is already running,
 * startElement settles the clash using the priority value and the priority attributes. Children
 * that lose are kept in deferredElements or pausedElements, and notifyEndOfObject takes them out
 * in queue order when an element ends. Pause, Resume, Stop, unMap and destroyNode act on
 * activeNode before handing over to SchedulingMachine.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecTimeContainer;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionTracker;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.PriorityContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

/**
 * Title:        ExclSchedulingMachine
 */

public class ExclSchedulingMachine extends SchedulingMachine {

  /**
   * The child this container treats as current; null when there is none.
   */
  private ExecInterval activeNode = null;
  /**
   * Children waiting to start, held first-in first-out.
   */
  private ArrayList deferredElements = new ArrayList( 2 );
  /**
   * Children stopped to make room for another; they are resumed before any deferred child is
   * played.
   */
  private ArrayList pausedElements = new ArrayList( 2 );

  public ExclSchedulingMachine( Media _media) {  super( _media );  }
  public ExclSchedulingMachine( PlayerModel _model) {  super( _model );  }


	//------------------------------------------------------------------------
	//---- Play
	//------------------------------------------------------------------------
	public void Play( long begin ) {
    // Cleared first so the fallback below can tell whether any child matched.
    activeNode = null;
    ExecInterval root = (ExecInterval)composition;
    NodeList childrenList = root.getChildNodes( );
		ExecutionController document = (ExecutionController)root.getOwnerDocument( );
    int listCount = childrenList.getLength( ), i;
    for( i = 0; i < listCount; i++ ) {
    	// Only the first child whose reference the document reports as an ancestor is started; the
    	// loop breaks there.
    	if( document.isAncestor( ((ExecInterval)childrenList.item( i )).getReference( )) ) {
    		activeNode = (ExecInterval)childrenList.item( i );
    		// The offset is made local to the child: a begin of 5000 with a child that begins at
    		// 2000 plays it from 3000.
    		activeNode.playFrom( (int)begin - activeNode.getTemporalReference().getBegin( ));
    		break;
    	}
    }

    if( activeNode == null ) {
    	// No child matched, so the parent class schedules from begin and sets the state itself.
    	super.Play( begin );
    	return;
    }

    // Reached only when a child was started here.
    state = 2;
  }
	//--------------------------------------------------------------------------------
  public void playNode( BaseNode _node ){
    ArrayList outArcs = _node.getOutgoing( );
    ExecInterval timeContainer = (ExecInterval)composition;
    int outSize  = outArcs.size( );
    // A node with no outgoing arcs ends the container's time.
    if( outSize == 0 ) { timeContainer.notifyEndOfTime( ); return; }
    for( int i = 0; i < outSize; i++ ){
      AbstractArc schArc = (AbstractArc)outArcs.get( i );
      ExecInterval elm = (ExecInterval)(schArc.document);

      if( elm != null ) {
				if( elm.isDefault( )) {
					// A default element is sought to 0 unless its state is already 2.
					if( elm.getState() != 2 )  seekElement( (ExecInterval)(schArc.document), 0 );
				} else if ( schArc.state != 1232 ) { 
	    			// Arcs in state 1232 are passed over. A zero or negative duration ends the
	    			// object at once; otherwise the element goes through the priority rules with
	    			// action 54, which plays it from 0.
	    			if( schArc.duration.getSeconds( ) <= 0 )       notifyEndOfObject( (ExecInterval)(schArc.document) );
	    			else  startElement( (ExecInterval)(schArc.document), 0 , 54);
				}
      } else { 
				((ExecInterval)composition).notifyEndOfTime( ); 
			}
    }
	}
  //---------------------------------------------------------------------------------
  protected final void showChildren( BaseNode node )
  {
    ArrayList outArcs   = node.getOutgoing( );
    int outSize      = outArcs.size( );
    if( outSize == 0 ) {
      ((ExecInterval)composition).notifyEndOfTime( );
      return;
    }

    for( int i = 0; i < outSize; i++ ){
      AbstractArc schArc = (AbstractArc)outArcs.get( i );
      ExecInterval elm = (ExecInterval)(schArc.document);
      if( elm != null ) {
	// This backward counterpart of playNode seeks default elements backward to 0.
	if( elm.isDefault( )) seekElementBackward( elm, 0 );
	else if ( schArc.state != 1232 ) {
	  if( schArc.duration.getSeconds( ) <= 0 )
	    notifyEndOfObject( (ExecInterval)(schArc.document) );
	  else {
	    // The previous child is reset, and the new one becomes active but is stopped, so it is
	    // shown without running.
	    if( activeNode != null ) activeNode.resetState( );
	    activeNode = elm;
	    elm.stop( );
	  }
	}
	else ((ExecutionTracker)schArc.end).markVisited( (Object)schArc );
      } else ((ExecInterval)composition).notifyEndOfTime( );
    }
  }

  /**
   * Returns activeNode only when the timeline of its temporal reference is the very same object as
   * media; otherwise it returns null.
   */
  public ExecInterval getActivatingExeElmFromMedia( MediaNode media ) {
    ExecInterval elm = null;
    if( activeNode != null )
      if( activeNode.getTemporalReference( ).getTimeline( ) == media )
				elm = activeNode;
    return elm;
  }

  //------------------------------------------------------------------------------
  public void Pause( ) {
    // The active child is stopped before the container pauses; Resume restarts it in the same
    // order.
    if( activeNode != null )  activeNode.stop( );
		super.Pause( );
  }

  public void Play( ExecInterval _elm ){
    ExecTimeContainer root = composition;
    ExecInterval elm = null;
		// With no element given, the child after the running one is chosen.
		if( _elm == null ) {
			NodeList childrenList = root.getChildNodes( );
			// Finds the first running child, then moves to the next one, wrapping to 0, skipping
			// fictive children; if every child is fictive nothing is played.
			int foundIndex = -1, nr = childrenList.getLength( ), tries = nr;
			for( int i = 0; i < nr; i++ ) 
				if(((ExecInterval)childrenList.item( i )).getState( )== 2 )
							if( i > -1 && i < nr ) { foundIndex = i; break; }

			// Example with three children where child 1 has state 2: index 1 moves to 2, and if
			// child 2 is fictive it wraps to 0. With no running child the index starts at -1 and
			// becomes 0. At most nr candidates are checked.
			do { 
				if(( foundIndex < nr - 1 ) && ( foundIndex != -1 )) foundIndex = foundIndex + 1;
				else foundIndex = 0;
	  		elm = (ExecInterval)childrenList.item( foundIndex ); 
			} while( elm.getTemporalReference( ).isFictive( ) && --tries > 0 );
			// tries reaches 0 only when the last candidate checked was fictive.
			if( tries == 0 ) return;

		} else  elm = _elm;

    // The chosen child plays only in state 2, or in state 4 when it is not the root interval;
    // otherwise nothing changes.
    if (state == 2 
			|| (state == 4  && ! elm.isRootInterval())) {
      if( activeNode != null ) activeNode.resetState( );
      activeNode = elm;
      elm.play( );
    }
  }
  //---- end of play method ----
  //----------------------------------------------------------------------------
  //---- notify method ----
	public final void notifyEndOfObject( ExecInterval _elm ) {
		// Paused children come before deferred ones, and each list gives up its oldest entry. A
		// paused child is resumed, while a deferred one is played.
		if( ! pausedElements.isEmpty( ))  {
			activeNode = (ExecInterval)pausedElements.remove( 0 );
			activeNode.resume( );
		} else if( ! deferredElements.isEmpty( ) ) {
			activeNode =  (ExecInterval)deferredElements.remove( 0 );
			activeNode.play( );
		}

    // The parent is told of the end only after the replacement has been started.
    super.notifyEndOfObject( _elm );
  }
  //----------------------------------------------------------------------------
  //---- select method ----
  public void Select( ExecInterval _elm ) {
    // Selection takes effect only in state 4; the selected child becomes active and is stopped.
    if( state == 4 ) {
      if( activeNode != null )      activeNode.resetState( );
      activeNode = _elm;
      _elm.stop( );
    }
  }
  //----------------------------------------------------------------------------
	//---- resume method ----
	public void Resume( ) {
    if( activeNode != null )  activeNode.resume( );
    super.Resume( );
  }
  //----------------------------------------------------------------------------
  //---- stop method ----
  public void Stop( ) {
    // The active child is ended, not just stopped, before the container stops.
    if( activeNode != null ) activeNode.end( );
    super.Stop( );
  }
  //----------------------------------------------------------------------------
  public String toString( ) {
    return "ExclSchedulingMachine [ExecElement = "+ activeNode+ "]";
  }
  //----------------------------------------------------------------------------
  public void unMap( ) {
    if( activeNode != null ){
      // The child is reset and its repeat count reparsed before the reference is dropped.
      activeNode.resetState( );
      activeNode.parseRepeatCount( );
      activeNode = null;
    }
    super.unMap();
  }
  //------------------------------------------------------------------------
	//Schedule Arc
	//------------------------------------------------------------------------
	protected final void scheduleArc(AbstractArc arc, long begin, int action) {
		ExecInterval e;
		// An arc without a document ends the current object, passing null.
		if ((e = (ExecInterval)arc.document)!= null) {
			if (e.isDefault()) seekElement( e, begin);
			else {
				// Arcs in state 1232 are not started; instead their end tracker records them as
				// visited.
				if (arc.state != 1232) {
					startElement( e, begin, action);
				} else  ((ExecutionTracker)arc.end).markVisited((Object)arc);
			}
		} else notifyEndOfObject(null);
	}
	//------------------------------------------------------------------------
	private void startElement( ExecInterval _elm, long begin, int action) {
		// A new child competes with the running one through the integer stored under
		// PriorityContainer.CLASS_NAME. In this branch the action is not consulted, and a newcomer
		// that wins always plays from begin.
		if( activeNode != null  ) {
			TemporalElement activeTE = activeNode.getTemporalReference();
			TemporalElement elmTE = _elm.getTemporalReference(); 
			int activePriority = activeTE.getIntValue( PriorityContainer.CLASS_NAME);
			int eventPriority = elmTE.getIntValue( PriorityContainer.CLASS_NAME);
			// Integer.MAX_VALUE on either side skips the priority rules, and the new child
			// replaces the running one.
			if( activePriority == Integer.MAX_VALUE || eventPriority == Integer.MAX_VALUE) {
				activeNode.resetState();
				activeNode = _elm;
				activeNode.playFrom( (int)begin );
			
			} else if( activePriority < eventPriority ) {
				String lowestValue;
				// If the incoming value is larger, the running child's lower attribute decides:
				// empty or "defer" queues the newcomer, and any other value drops it. The running
				// child is left untouched. Example: running 3, incoming 5 with an empty attribute,
				// so the newcomer is queued.
				if((lowestValue = activeTE.getAttribute( PriorityContainer.LOWER_NAME)).equals("")
					|| lowestValue.equals("defer")) deferredElements.add( _elm );
				return;
			
			} else if( activePriority > eventPriority ) {
				String higherValue;
				// If the incoming value is smaller, the running child's higher attribute decides:
				// empty or "pause" parks it in pausedElements, and any other value resets it.
				// Either way the newcomer then plays.
				if(((higherValue = activeTE.getAttribute( PriorityContainer.HIGHER_NAME)).equals( "") 
					|| (higherValue.equals( "pause")))) { 
						activeNode.stop();
						pausedElements.add(activeNode);
				} else activeNode.resetState();
				activeNode = _elm;
				activeNode.playFrom( (int)begin);
			
			} else {
				String peersValue;
				// For equal values the peers attribute is read from the incoming element, not the
				// running one. Empty or "stop" replaces the running child, "pause" parks it,
				// "defer" queues the newcomer, and "never" or any other value changes nothing.
				if((peersValue = elmTE.getAttribute( PriorityContainer.PEERS_NAME)).equals( "")
								|| peersValue.equals( "stop")) {
					activeNode.resetState();
					activeNode = _elm;
					activeNode.playFrom( (int)begin );
		
				} else if( peersValue.equals( "pause")) {
						activeNode.stop();
						pausedElements.add( activeNode);
						activeNode = _elm;
						activeNode.playFrom( (int)begin);
				
					} else if( peersValue.equals( "defer")) 
						deferredElements.add( _elm );
					else if( peersValue.equals( "never")) 
					return;
			} 
		
		} else { //activeNode
		// With no running child the new one becomes active at once.
		activeNode = _elm;
		// Only actions 54 and 513 do anything; any other action leaves the element active without
		// calling it.
		switch (action){
			case 54: _elm.playFrom( (int)begin ); break;
			case 513: _elm.seek( (int)begin ); return;
		}
	
		}
	}
	//------------------------------------------------------------------------
	//Schedule Arc
	//------------------------------------------------------------------------
	protected final void scheduleArcWithSelect( AbstractArc arc, long begin, int action) {
		ExecInterval e;
		if( (e = (ExecInterval)arc.document) != null ) {
			// Routed like scheduleArc, except that default elements are sought backward and the
			// element replaces the active child outright, with no priority check.
			if( e.isDefault( ) )	seekElementBackward( e, begin);
			else {
				if( arc.state != 1232 ) {
					if( activeNode != null ) activeNode.resetState( );
					activeNode = e;
					// Action 511 pauses the element at begin, and action 513 seeks it to begin.
					switch (action) {
						case 511: e.pauseAt( (int)begin );break;
						case 513: e.seek( (int)begin ); return;
					}
      	
				} else ((ExecutionTracker)arc.end).markVisited( (Object)arc);
			}
		} else notifyEndOfObject( null);
	}
	//------------------------------------------------------------------------
	//Select object
	//------------------------------------------------------------------------
	public void Select( long begin ) {
    ExecInterval root = (ExecInterval)composition;
    NodeList childrenList = root.getChildNodes( );
		ExecutionController document = (ExecutionController)root.getOwnerDocument( );
    int listCount = childrenList.getLength( ), i;
    // Unlike Play, the loop does not break, so the last matching child becomes active; it is not
    // started here.
    for( i = 0; i < listCount; i++ ) {
    	if( document.isAncestor( ((ExecInterval)childrenList.item( i )).getReference( ) ) ) {
    		activeNode = (ExecInterval)childrenList.item( i );
    	}
    }

		super.Select( begin );
  }
	//------------------------------------------------------------------------
  protected final void scheduleChildren( BaseNode destNode, long begin, int action) {
    ArrayList arcs =	destNode.getOutgoing();
    AbstractArc arc;
    int arcsNumber = 0, duration;
    if((arcsNumber = arcs.size( )) > 0 ) {
      for( int i = 0; i < arcsNumber; i++ ) {
				arc = (AbstractArc)arcs.get( i );
				// An arc is entered when begin falls inside its nonzero duration; while a child is
				// active, only the arc leading to that child qualifies.
				boolean nextObject = (arc.getDurationValue() != 0 && begin < arc.getDurationValue());
				if( nextObject && activeNode != null ) {
					ExecInterval elm = (ExecInterval) arc.document;
					if( elm != activeNode ) nextObject = false;
				} 

	    	// Entering an arc goes through scheduleArcWithSelect, which takes the active slot
	    	// without priority checks.
	    	if( nextObject ) scheduleArcWithSelect( arc, begin, action);
				else {
					ExecutionTracker tracker = (ExecutionTracker)arc.end;
					tracker.markVisited((Object)arc);
					finishArc( arc);
					// Once every arc into the tracker is visited, the walk continues from it with
					// begin reduced by the arc's duration: 8000 past an arc of 3000 continues at
					// 5000. Negative or Integer.MAX_VALUE durations count as 0.
					if( tracker.isAllVisited( )) {
						duration = arc.getDurationValue();
						if( duration < 0 || duration == Integer.MAX_VALUE ) duration = 0;
						scheduleChildren(tracker, begin -  duration, action);
					}
				}
			}
		}
  }
  //------------------------------------------------------------------------
  protected final void scheduleChildrenWithSelect( BaseNode destNode, long begin, int action) {
    ArrayList arcs = destNode.getOutgoing();
    AbstractArc arc;
    int arcsNumber = 0, duration;
    if((arcsNumber = arcs.size( )) == 0 ) return;
    for( int i = 0; i < arcsNumber; i++ ) {
			arc = (AbstractArc)arcs.get( i );
			// The same walk, but without the active-child filter, and it enters arcs through the
			// priority path of scheduleArc.
			if((duration = arc.getDurationValue( )) != 0 && begin < duration ) 
				scheduleArc( arc, begin, action);
			else {
				ExecutionTracker tracker = (ExecutionTracker)arc.end;
				tracker.markVisited( (Object)arc );
				finishArc( arc );
				// Here the duration is subtracted without clamping.
				if( tracker.isAllVisited( )  ) scheduleChildrenWithSelect( tracker, begin - duration, action );
			}
		}
  }

	public void RemoveFromActiveList( ExecInterval _elm ){
		// Clearing the active child ends the call here; the parent is consulted only for other
		// elements.
		if( activeNode == _elm )  {  activeNode = null; return; }
		super.RemoveFromActiveList( _elm );
	}
   //--------------------------------------------------------------------------------
	public void destroyNode() {
		// Afterwards both lists are null, so this machine must not schedule again.
		activeNode = null;
		if(deferredElements != null) {
			deferredElements.clear();
			deferredElements = null;
		}
		if(pausedElements != null) {
			pausedElements.clear();
			pausedElements = null;
		}
		super.destroyNode();
  }
}
