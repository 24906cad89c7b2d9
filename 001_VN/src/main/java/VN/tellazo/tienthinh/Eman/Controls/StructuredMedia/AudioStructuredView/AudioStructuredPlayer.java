/*
 * Shows a JMF player inside a Swing panel and plays one media file as a run of time segments read
 * from a GroupNode. attachMedia either reuses the current player when the file is unchanged,
 * rewinding it to the first segment, or releases it and builds a new one. createPlayer and
 * releasePlayer block in waitForState or on lock until controllerUpdate, running on the JMF event
 * thread, sets ready or closed and calls notifyAll. controllerUpdate also moves playback from each
 * segment to the next. handleEvent and applyAttribute take edits to the document's segment times
 * and write them into segmentTimes and the player.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaPlayerHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTable;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.media.GroupNode;
import VN.tellazo.tienthinh.Eman.common.diagnostics.ErrorReporter;
import VN.tellazo.tienthinh.Eman.common.timing.TimeAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.media.CachingControlEvent;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * One object serves as media host, controller listener and DOM listener, so the ready and closed
 * flags are the only handshake between callers that block and the JMF event thread.
 */
public final class AudioStructuredPlayer extends JPanel implements MediaPlayerHost, ControllerListener, EventListener {
    private Component controlPanel = null;	
    /**
     * Holds the file the current player was built for, and is empty when no player is loaded.
     * attachMedia compares the new element's file with it to decide whether the player can be
     * reused.
     */
    private String currentSource = "";
    
    private JTabbedPane tabbedPane = null;
    private GroupNode mediaSegment;
    
    /**
     * Row 0 holds segment start times and row 1 holds stop times, with one column per segment. For
     * example, segments 0–5 s and 8–12 s give [[0,8],[5,12]]. segmentIndex must stay within the
     * columns.
     */
    private Time[][] segmentTimes;
    /**
     * Points at the segment now playing. StopAtTimeEvent advances it, and end of media, prefetch
     * completion and a new element with the same file reset it to 0.
     */
    private int segmentIndex = 0;
    
    /**
     * Each entry is cast to VOEditorControls and sent code 3 when the first segment starts, 2
     * after the last segment or a stop request, and 1 at end of media.
     */
    private ArrayList editorControls = new ArrayList();

	private Player player = null;
	/**
	 * Error and unavailable-resource events clear it, and completion and stop events set it.
	 * waitForState stops waiting as soon as it is false, so a failed player cannot hold the caller
	 * forever.
	 */
	private boolean ready = true;
    /**
     * Monitor for ready and closed, on which waitForState and releasePlayer wait and which
     * controllerUpdate notifies.
     */
    private Object lock = new Object();
    /**
     * ControllerClosedEvent and ControllerErrorEvent set it. releasePlayer clears it before close
     * and waits until it turns true.
     */
    private boolean closed = false;
    
    private StructuredMediaHost host;

    // Set when playback is resumed so that the following StartEvent is ignored
    private boolean suppressStart = false;
    
    public AudioStructuredPlayer(StructuredMediaHost host) {
        this.host = host;
        // Manager hints are global, so every player created after this panel uses lightweight
        // renderers that mix with Swing components.
        Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
        this.setLayout(new BorderLayout());
    }
    
	// Stops the player and waits until it is prefetched again.
	@Override
	public final void detach() {
		if (player != null) stopPlayer();
		// Returns once the stop has brought the player back to Prefetched, or once an error has
		// cleared ready.
		waitForState(Controller.Prefetched);
	}

    @Override
    public final void attachTabbedPane(JTabbedPane c1) {
        tabbedPane = null;
        tabbedPane = c1;
    }
    
	// Displays or highlights the given media in the panel.
	@Override
	public final void attachMedia(MediaElement m1) {
		if (player != null) stopPlayer();
		
		waitForState(Controller.Prefetched);
    	// The cast requires a GroupNode, and any other MediaElement throws ClassCastException
    	// here.
    	mediaSegment = (GroupNode)m1;
    	
    	String mMediaFile = "";
        // The reuse path applies only when the element names a non-empty file equal to
        // currentSource. Any other case, including a different file, rebuilds or clears the
        // player.
        if (!(mMediaFile = mediaSegment.getMediaFile()).equals("") && mMediaFile.equals(currentSource)) {
        	// Refresh segment times, which might have changed, and rewind to the first segment
            updateSegmentTimes();
            segmentIndex = 0;
        	// Seeks to the first segment's start and sets its stop time without starting playback.
        	playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
    	} else {
    		// Release the old player
    		if (player != null)
    			releasePlayer();
    		else
    			removeControlPanel();
			
			// Load a new player, or show that no media file is set
    		if (mMediaFile.equals("")) {
    			this.host.getStatusPanel().showNoMedia();
    			this.host.validate();
    		} else {
        		// Recorded before createPlayer, which resets it to empty if creation fails, so a
        		// later call with the same file tries again.
        		currentSource = mMediaFile;
        		// Returns after prefetch. While it waits, the RealizeCompleteEvent handler loads
        		// segmentTimes and adds the control panel, and the PrefetchCompleteEvent handler
        		// positions the player on the first segment.
        		createPlayer();
    		}
    	}
	}
    
    @Override
    public final Player getPlayer() {
    	return this.player;
    }
    
    /**
     * Returns null when no tabbed pane is attached. A selected tab of any other type throws
     * ClassCastException.
     */
    private AttributeTable getSelectedSegmentPanel()
    {
        if (tabbedPane != null)
            return (AttributeTable)tabbedPane.getSelectedComponent();
        else
        	return null;
    }
    
	// Creates a new Player for the current media file.
    private boolean createPlayer()
    {
        try
        {
        	MediaLocator mLocator = new MediaLocator(this.mediaSegment.getURL());
	        try {
	            this.player = Manager.createPlayer(mLocator);
	            // Registered before realize so that the RealizeCompleteEvent, which loads segment
	            // times, reaches this listener.
	            this.player.addControllerListener(this);
	
	            // realize and prefetch are asynchronous in JMF, and the waits after each make
	            // createPlayer return only when the player is ready, or when an error clears
	            // ready.
	            this.player.realize();
	            // Wait until the player is realized
	            waitForState(Controller.Realized);

	            this.player.prefetch();
	            // Wait until the player is prefetched
	            waitForState(Controller.Prefetched);
	        }
	        catch (NoPlayerException e) {
	          System.err.println("Error:" + e);
	          this.currentSource = "";
	          return false;
	        }
        }
        catch (MalformedURLException ex) {
            System.err.println("Error:" + ex);
            this.currentSource = "";
            return false;
        }
        catch (IOException ex) {
  	      System.err.println("Error:" + ex);
  	      this.currentSource = "";
  	      return false;
        }
    	return true;
    }

	// Releases the player from memory.
    private void releasePlayer() {
        // Stop, deallocate and close run in that order, each waited on. JMF rejects deallocate on
        // a started player, and deallocate takes a prefetched player back to Realized.
        if (this.player != null)
        {
            this.player.stop();
            waitForState(Controller.Prefetched);
            this.player.deallocate();
            // Wait until the deallocation is done
            waitForState(Controller.Realized);
            synchronized (this.lock)
            {
                // Cleared before close so that only the ControllerClosedEvent for this close can
                // end the wait below.
                this.closed = false;
            }
            this.player.close();
            // Wait for the close to complete
            synchronized (this.lock) 
	        {
		        try 
		        {
		            // The loop rechecks closed after each wakeup. Any exception, including
		            // interruption, ends the wait silently.
		            while (!this.closed)
		    	    this.lock.wait();
		    		}
		    		catch (Exception localException) {}
	    		}
            this.player = null;
        }
        removeControlPanel();
        this.controlPanel = null;
	    this.currentSource = "";	    
    }

    /**
     * Only positions the player: the clock goes to the start and the stop time to the end, and
     * nothing starts here. For example, 8 s and 12 s put the clock at 8, and JMF posts
     * StopAtTimeEvent at 12. Equal times are accepted, and a start after the stop is reported and
     * changes nothing.
     */
    private void playSegment(Time pStarTime, Time pStopTime)
    {        
    	if (pStarTime.getSeconds() <= pStopTime.getSeconds())
    	{
	        try
	        {
	            
	        this.player.setMediaTime(pStarTime);
	        // JMF throws StopTimeSetError when the stop time is set on a started clock, and it is
	        // logged here rather than passed on.
	        this.player.setStopTime(pStopTime);
	        }
	        catch (StopTimeSetError sts)
	        {
	        	ErrorReporter.log(this, "PlayerToPosition(Time pStarTime, Time pStopTime)", 
	        			0, "StopTimeSetError!!!: " + sts);        	
	        }
	        catch (Exception e)
	        {
	        	ErrorReporter.log(this, "PlayerToPosition(Time pStarTime, Time pStopTime)", 
	        			0, "Exception: " + e);        	
	        }	
    	}
    	else
    	{
	    	ErrorReporter.report(this, "PlayerToPosition(Time pStarTime, Time pStopTime)", 8, 1, 
	    		" : Start time is more than Stop time ", false);
    	}
    	
    }
    private void stopPlayer() {
        this.player.stop();
    }
    
    /**
     * Runs on the JMF event thread. Being synchronized on the panel, it excludes applyAttribute
     * but not waitForState, which waits on lock. Each branch returns or falls through to the end,
     * and exceptions are caught so the event thread keeps running.
     */
    public final synchronized void controllerUpdate(ControllerEvent paramControllerEvent)
    {
    	try
    	{
	        if ((paramControllerEvent instanceof ResourceUnavailableEvent))
	        {
	        	synchronized (this.lock) 
	          {
	        	  this.ready = false;
	        	  this.lock.notifyAll();
	          }
	          return;
	        }
	        // suppressStart is consumed by exactly one StartEvent.
	        if ((paramControllerEvent instanceof StartEvent))
	        {
	        	if (!suppressStart) {
	        		// Restart the segment if the player started at or past its end
	        		if (this.player.getMediaTime().getSeconds() >= segmentTimes[1][segmentIndex].getSeconds()) {
	        			this.player.stop();
	        			waitForState(Controller.Prefetched);
	        			
	        			playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
	        			this.player.start();
	        			return;
	        		}
		        	
		        	// Trigger the time actions at the start of the first segment
		        	if (segmentIndex == 0) {
		          	for (int i = 0; i < editorControls.size(); i++)
		        	    ((VOEditorControls)editorControls.get(i)).onControlUpdate(3);
		          	
		          	
		  	        host.getStatusPanel().showPlaying();
		  	      	host.getEditor().getTimeActionProcessor().processTimeAction(0);
		        	}
	        	} else {
	        		suppressStart = false;
	        	}
	        	return;
	        }
	        else if ((paramControllerEvent instanceof StopAtTimeEvent))
	        {
	        	// With three segments, the stops at indices 0 and 1 move on to 1 and 2 and keep
	        	// playing. The stop at index 2 takes the else branch.
	        	if (segmentIndex < segmentTimes[0].length - 1) {
					segmentIndex++;
		        	
		        	// Begin at the next segment.
		          	playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
					this.player.start();
	        	}
	        	else {
	
	          	// After the last segment, the listeners get code 2, waiters are released, FINISHED
	          	// is processed and the player is put back at the first segment without starting.
	          	for (int i = 0; i < editorControls.size(); i++)
	        	    ((VOEditorControls)editorControls.get(i)).onControlUpdate(2);
	        	synchronized (this.lock) 
		        {
	        		this.ready = true;
		        	this.lock.notifyAll();
	        	}
		        
	        	host.getEditor().getTimeActionProcessor().processTimeAction(TimeAction.FINISHED);

	        	segmentIndex = 0;
	          	playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
	          	}	          	
	          return;
	        }
	        else if ((paramControllerEvent instanceof StopByRequestEvent))
	        {
	        	host.getEditor().getTimeActionProcessor().processTimeAction(TimeAction.STOPPED);
	        	
	          	for (int i = 0; i < editorControls.size(); i++)
	        	    ((VOEditorControls)editorControls.get(i)).onControlUpdate(2);
	        	synchronized (this.lock) 
		        {
	        		this.ready = true;
		        	this.lock.notifyAll();
	        	}
		        // When the request stopped the player at or past the current segment's end, the
		        // player is rewound to that segment's start so the next start replays it.
		        if (this.player.getMediaTime().getSeconds() >= segmentTimes[1][segmentIndex].getSeconds())
		        {
		        	// Rewind to the start of the current segment
		        	if (segmentIndex >= 0)
			        {
				          	playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
		        	}
			        else
			        {
		          	System.out.println(" ********************* AUSTR controllerUpdate StopByRequestEvent iExeIndex<0 ");
		          	this.player.setStopTime(this.player.getDuration());
			        }
		        }
	          return;
	        }
	        else if ((paramControllerEvent instanceof EndOfMediaEvent))
	        {
	        	// End of media gives code 1, releases waiters and positions on the first segment
	        	// without starting.
	        	for (int i = 0; i < editorControls.size(); i++)
	            ((VOEditorControls)editorControls.get(i)).onControlUpdate(1);
	        	synchronized (this.lock) 
		        {
	            this.ready = true;
	            this.lock.notifyAll();
	        	}
	        	
	        	// Rewind to the first segment
	        	segmentIndex = 0;
	        	playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
				return;
	        }
	        else if ((paramControllerEvent instanceof MediaTimeSetEvent))
	        {
		          // A seek made while the selected table edits a time cell records the new
		          // position in that cell.
		          if (this.getSelectedSegmentPanel() != null && this.getSelectedSegmentPanel().isEditingTime())
		          {
		        	  this.getSelectedSegmentPanel().logTimeCellEdit(player.getMediaTime().getSeconds());
		          }
		          return;
	        }
	        else if ((paramControllerEvent instanceof RealizeCompleteEvent))
	        {
	          	int controlPanelHeight = 0;
	          	int videoWidth = 0;
	
	          	// Loaded while createPlayer waits for Realized, so segmentTimes exists before the
	          	// PrefetchCompleteEvent handler indexes it.
	          	updateSegmentTimes();
		                
		          if (this.controlPanel == null)
		          {
		            // The control panel is added only once per player, because releasePlayer sets
		            // controlPanel back to null.
		            if ((this.controlPanel = this.player.getControlPanelComponent()) != null)
		            {
		              controlPanelHeight = this.controlPanel.getPreferredSize().height;
		              add(this.controlPanel, BorderLayout.SOUTH);
		            }
		          }
		
		          this.validate();
		          // videoWidth stays 0, so a control panel 25 pixels high gives a 320 by 35 panel,
		          // and no panel gives 320 by 10.
		          setSize(320, controlPanelHeight + videoWidth + 10);
		          
		          synchronized (this.lock) 
		          {
		        	  this.ready = true;
		        	  this.lock.notifyAll();
		          }
		          return;
	        }
	        else if ((paramControllerEvent instanceof CachingControlEvent))
	        {
	          // No action is taken on caching progress
	          if (this.player.getState() > Controller.Realizing)
	          {
	          }
	        }
	        else if ((paramControllerEvent instanceof ConfigureCompleteEvent))
	        {
	        	synchronized (this.lock) 
	          {
	        	  this.ready = true;
	        	  this.lock.notifyAll();
	          }
	          return;
	        }
	        else if ((paramControllerEvent instanceof PrefetchCompleteEvent))
	        {            	
	        	synchronized (this.lock) 
		          {
		        	  this.ready = true;
		        	  this.lock.notifyAll();
		          }
	          
		        segmentIndex = 0;
		        // This is the position from which the first start plays after a player is created.
		        playSegment(segmentTimes[0][segmentIndex], segmentTimes[1][segmentIndex]);
	          return;
	        }
	        else if ((paramControllerEvent instanceof ResourceUnavailableEvent))
	        {
	        	synchronized (this.lock) 
	          {
	        	  this.ready = false;
	        	  this.lock.notifyAll();
	          }
	          return;
	        }
	        else if ((paramControllerEvent instanceof ControllerErrorEvent))
	        {
	          // Setting closed as well ends any wait in releasePlayer, and the player is closed
	          // and dropped here.
	          synchronized (this.lock) 
	          {
	        	  this.ready = false;
	        	  this.closed = true;
	        	  this.lock.notifyAll();
	          }
	          this.player.close();
	          this.player = null;
	          System.err.println("Error:" + ((ControllerErrorEvent)paramControllerEvent).getMessage());
	          return;
	        }
	        else if ((paramControllerEvent instanceof ControllerClosedEvent))
	        {
	        	synchronized (this.lock) 
		          {
		        	  this.ready = true;
		        	  this.closed = true;
		        	  this.lock.notifyAll();
		          }
	          return;
	        }
    	}
    	catch(StopTimeSetError stse)
    	{
    		System.out.println("*** StopTimeSetError");
    		stse.printStackTrace();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Handles all mutation event notifications .
     * 
     * @param event the event that triggered the method call
     */
	@Override
	public final void handleEvent(Event event)
     {
         // Insertions and removals need no action.
         if (event.getType() == "DOMNodeInserted" || event.getType() == "DOMNodeRemoved") {
         }
         else if (event.getType() == "DOMCharacterDataModified") {
         	// The edited text node's parent name tells which field of the current segment changed.
         	BaseElement elem = (BaseElement)event.getTarget();
         	// React to edits of a segment's time point or duration
         	
         	try {
	            if (elem.getParentNode().getNodeName().equals("MediaTimePoint"))
	            {
		           	// Replaces only the current segment's start, and the player is not
		           	// repositioned in this branch.
		           	segmentTimes[0][segmentIndex] = new Time(Double.parseDouble(elem.getNodeValue()));
	            } else if (elem.getParentNode().getNodeName().equals("MediaDuration")) {
		            // The stop time is the start plus the duration. For example, a start of 8 and
		            // a duration of 4 give a stop of 12, and the player is sought to 8 with a stop
		            // time of 12.
		            segmentTimes[1][segmentIndex] = new Time(segmentTimes[0][segmentIndex].getSeconds() + Double.parseDouble(elem.getNodeValue()));
		                        
		            player.setMediaTime(segmentTimes[0][segmentIndex]);
	        		player.setStopTime(segmentTimes[1][segmentIndex]);
	            }
	        } catch (StopTimeSetError stse) {
	        	stse.printStackTrace();
	        } catch (Exception ex) { ex.printStackTrace(); }
         }
         else if (event.getType() == "DOMAttrModified") {
             	// Only nodes that report an audio segment are handled, and the event's related
             	// node is the changed attribute.
             	if (((BaseNode)event.getTarget()).isAudioSegment()) {
	         		BaseAttr attr = (BaseAttr)((MutationEventImpl)event).getRelatedNode();
	         		applyAttribute(attr);
	 			}
         } else if (event.getType() == "DOMSubtreeModified") {
             // currently not used
         }
     }
    
	/** Registers this player for attribute and text changes on the target. */
	@Override
	public final void attachEventTarget(EventTarget target) {
		// With capture set to false, the listener receives these events during bubbling from nodes
		// inside the target as well as at the target.
		target.addEventListener("DOMAttrModified", this, false);
		target.addEventListener("DOMCharacterDataModified", this, false);
	}
	
	/**
	 * Without stored times, one segment from 0 to the player's duration is used. Otherwise both
	 * rows are copied column by column, which needs a second row at least as long as the first and
	 * at least one column, because callers index column 0 right after.
	 */
	private void updateSegmentTimes()
	{
		double[][] segTimes;
        if ((segTimes = mediaSegment.getSegmentTimes()) == null)
        {
            segmentTimes = new Time[2][1];
            segmentTimes[0][0] = new Time(0);
            segmentTimes[1][0] = player.getDuration();
        }
        else
        {
        	segmentTimes = new Time[2][segTimes[0].length];
            for (int i = 0; i < segTimes[0].length; i++)
            {
                segmentTimes[0][i] = new Time(segTimes[0][i]);                    
                segmentTimes[1][i] = new Time(segTimes[1][i]);
            }
        }
	}
	
	private void removeControlPanel() {
		if (this.controlPanel != null) {
			remove(this.controlPanel);
			this.controlPanel = null;
		}
		// invalidate and repaint let the layout reflect the removal even when no panel was
		// present.
		invalidate();
		repaint();
	}
	
	/**
	 * Returns true when the state was reached and false when an error or unavailable resource
	 * ended the wait. If ready is already false, it returns at once without waiting. Exceptions
	 * end the wait and are swallowed.
	 */
	private boolean waitForState(int state)
	{
        synchronized (this.lock) 
        {
            try 
            {
	            while ((this.player.getState() != state) && this.ready) 
	            {
	            	lock.wait();
	            }
            }
            catch (Exception localException) {}
        }
        return this.ready;
	}
	
	/**
	 * A started player is stopped first, because setting a stop time on a started clock throws
	 * StopTimeSetError. Only the current segment's entry changes.
	 */
	private synchronized void applyAttribute(BaseAttr attr) {
	    try
	    {   
			if (player.getState() == Player.Started )
	        {
	    	    player.stop();
	        	waitForState(Controller.Prefetched);
	        }
			
        		if (attr.getName() == "Start_Time")
		        {
		    		double val = Double.parseDouble(attr.getValue());
			        	segmentTimes[0][segmentIndex] = new Time(val);
		        		// In playback modes 0 and 2, a new start at or after the current stop time
		        		// extends the stop to the media duration. For example, with a stop of 12
		        		// and a new start of 15, the stop becomes the duration and the clock goes
		        		// to 15.
		        		if (host.getPlaybackMode() == 0 || host.getPlaybackMode() == 2)
	        			{
				        	if (val >= player.getStopTime().getSeconds()) {
				        		player.setStopTime(this.player.getDuration());
				        	}
		        			player.setMediaTime(this.segmentTimes[0][this.segmentIndex]);
	        			}
		    } else if (attr.getName() == "Stop_Time") {
	        	segmentTimes[1][segmentIndex] = new Time(Double.parseDouble(attr.getValue()));
        		// In mode 0, the new stop is clamped to the duration and applied. In mode 1, a
        		// stop at or beyond the current one becomes the duration, and the clock is moved
        		// to the segment's end.
        		if (host.getPlaybackMode() == 0) {
	        		// Keep the stop time within the media
	        		if (segmentTimes[1][segmentIndex].getSeconds() > player.getDuration().getSeconds()) {
	        			segmentTimes[1][segmentIndex] = this.player.getDuration();
	        		}
	        		player.setStopTime(segmentTimes[1][segmentIndex]);
        		} else if (host.getPlaybackMode() == 1) {
        			// A stop time at or beyond the current one extends playback to the end of the media
        			if (segmentTimes[1][segmentIndex].getSeconds() >= player.getStopTime().getSeconds()) {
        				player.setStopTime(player.getDuration());
        				segmentTimes[1][segmentIndex] = this.player.getDuration();
        			}
        			player.setMediaTime(segmentTimes[1][segmentIndex]);
        		}
	        } 
	        
	    }
	    catch (StopTimeSetError stse) 
	    {
	    	stse.printStackTrace();
	    } 
	    catch (Exception ex) 
	    { 
	    	ex.printStackTrace(); 
	    }
	}
    
    
	protected final void dispose() {
		releasePlayer();
		// Removal works only if attachEventTarget was given this same owner document, because
		// listeners are matched by target, type and capture flag.
		EventTarget target = (EventTarget)host.getMediaNode().getReference().getOwnerDocument();
		target.removeEventListener("DOMAttrModified", this, false);
		target.removeEventListener("DOMCharacterDataModified", this, false);
	}
	
	/**
	 * Starts again from the current position without the StartEvent handler restarting the segment
	 * or repeating first-segment actions.
	 */
	protected final void resumePlayback() {
		try {
			if ((this.player != null) && (this.player.getState() == Player.Started)) {
				this.player.stop();
	        	waitForState(Controller.Prefetched);
			}
	        	// Past the segment end, play on to the end of the media
	        	if (this.player.getMediaTime().getSeconds() >= segmentTimes[1][segmentIndex].getSeconds()) {
	        		player.setStopTime(this.player.getDuration());
	        	}
	        	
	        	// Check to ensure that we haven't just finished replaying the segment
			    if (this.player.getMediaTime().getSeconds() + 0.005 < this.player.getStopTime().getSeconds()) {
			    	suppressStart = true;
			    	this.player.start();
			    } else {
			    	this.player.setMediaTime(new Time(0));
			    }
	    } catch (StopTimeSetError stse) {
	    	stse.printStackTrace();
	    } catch (Exception ex) { ex.printStackTrace(); }
	}
}
