/*
 * Wraps a JMF video player so that playback can be driven by a temporal controller chosen from the
 * media node's TemporalDes attribute. The player is created and realized in hasModelSource.
 * syncBounds, run by initPlayer, then installs a FrameTimeline, SegmentSynchronizer or
 * BaseSequencer as temporalController. Sub-intervals of the temporal model are looked up in the
 * ExecInterval listener's group and registered on that controller as notifications. Later playback
 * calls (Map, Select, Play, timingUpdate, Stop, endOfPlayer) forward to the controller so those
 * notifications stay in step with the player's media time.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.VideoElementMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SubIntervalListener;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.StopTimeSetError;
import javax.media.Time;
import javax.media.control.FramePositioningControl;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;

public class JMFStructuredVideoMediaPlayer extends JMFVideoMediaPlayer
	implements Timeable, HyperlinkProvider, VideoPlayerHost,SubIntervalListener {

    /**
     * Cached position in seconds, copied from the player's media time or set by setMediaTime; it
     * can lag behind the player between refreshes.
     */
    protected double mediaTime = 0;

    /**
     * Null when the realized player offers no FramePositioningControl and after Destroy; the
     * capture constructor never looks it up.
     */
    protected FramePositioningControl framePositionControl = null;
    
    /**
     * Frames per second used to turn seconds into a frame number in synchronizeTimeFrame; stays
     * 0.0 until setDefautFrameRate runs.
     */
    protected double defaultFrameRate;
    
    /**
     * Replaced by syncBounds, so the instance set in a constructor is only used until initPlayer
     * runs.
     */
    protected TemporalSequencer temporalController;
  

    
    public JMFStructuredVideoMediaPlayer(PlayerModel plmodel) {
    	super(plmodel);
    	// The player must be realized before getControl is asked for controls, so the wait comes
    	// before the lookup.
    	waitForRealized(jmfPlayer);
        framePositionControl = (FramePositioningControl)jmfPlayer.getControl("javax.media.control.FramePositioningControl");
    }
    
    public JMFStructuredVideoMediaPlayer(Media plSource) {
    	super(plSource);
    	waitForRealized(jmfPlayer);
    	framePositionControl = (FramePositioningControl)jmfPlayer.getControl("javax.media.control.FramePositioningControl");
    }
    

    /**
     * @param plSource
     * @param pCaptureRequired
     */
    public JMFStructuredVideoMediaPlayer(Media plSource, boolean pCaptureRequired){
    	super(plSource,pCaptureRequired);
    	waitForRealized(jmfPlayer);
    	// The capture path installs a BaseSequencer at once and leaves framePositionControl null.
    	this.temporalController = new BaseSequencer(this);

    }

    public void setDefautFrameRate(){
    	
    	// The return value is discarded; the rate is read from VideoElementMedia's static video
    	// content instead.
    	this.getMedia();
    	
    	String frameRate = VideoElementMedia.getVideoContent()
    	.getAttribute("FrameRate");
    	
    	// Throws NumberFormatException for a non-numeric FrameRate and NullPointerException when
    	// the attribute is null.
    	defaultFrameRate = Double.parseDouble(frameRate);
    } 
    
    public double setMediaTime(double pTime){
    	
    	// Only the cached value changes; the player is not moved.
    	mediaTime = pTime;
    	
    	return pTime;
    }
    
    public void setModel(PlayerModel plmodel){
    	    	
    	super.setModel(plmodel);
    	
    }

    public double getDefautFrameRate(){
    	return defaultFrameRate;
    }
    
    public double getDurationVideoElement() {
        return temporalController.getDuration();
    }

    public double getDurationVideoElement(int pStartIndex, int pStopIndex) {
        return temporalController.getFrameDuration(pStartIndex, pStopIndex);
    }

    public FramePositioningControl getFramePositionControl() {
        return framePositionControl;
    }

    public Shape getIntrinsicDimensionDel() {
        // A Processor reports its size through the format of its first video track; other players
        // report it through the bounds of their visual component.
        if (jmfPlayer instanceof Processor) {
        	
        	TrackControl[] trackControls;
        	
            if ((trackControls = ((Processor)jmfPlayer).getTrackControls()) != null) {
            	
                VideoFormat videoFormat = null;
                
                for (int i = 0; i < trackControls.length; i++) {
                    if (trackControls[i].getFormat() instanceof VideoFormat) {
                        videoFormat = (VideoFormat)trackControls[i].getFormat();
                        break;
                    }
                }

                if (videoFormat != null) {
                	
                    System.out.println("Video format: " + videoFormat);
                    
                    // Uses the first track whose format is a VideoFormat, because the loop breaks
                    // on the first match.
                    return new Rectangle(videoFormat.getSize().width, videoFormat.getSize().height);
                }
                
                else {
                	
                    return null;
                }
            }
            else {
            	
                return null;
            }
        }
      
        else {
        	
            if (jmfPlayer.getVisualComponent() != null) {
            	
                if (jmfPlayer.getVisualComponent().getBounds().width != 0
                    && jmfPlayer.getVisualComponent().getBounds().height != 0)
                	
                    return jmfPlayer.getVisualComponent().getBounds();
            }
            
            // Used when there is no visual component or its bounds have a zero width or height.
            return new Rectangle(700,520);
        }
    }

    public Player getJMFPlayer() {
    	
        return jmfPlayer;
    }

    public double getMediaTime() {
    	
        return mediaTime;
    }

    public Time getMediaTimeObj() {
    	
        // Live player time, unlike getMediaTime, which returns the cached field.
        return jmfPlayer.getMediaTime();
    }

    public VideoLayerPane getVSComponent() {
    	
        return videoSurface;
    }
    
    public void Destroy() {
    	
        Destroy(jmfPlayer);
        // After this, methods that dereference jmfPlayer must not be called.
        jmfPlayer = null;
        framePositionControl = null;
    }

    public void Load() {

    	initPlayerWith(jmfPlayer);
    }

    public void Map(java.awt.Container plScreen) {

    	// The listener must be an ExecInterval; its clock mode is switched only when temporal
    	// notifications are registered.
    	if (temporalController.hasNotifications()) {
    		((ExecInterval)listener).getClock().setMode(1);
    	}
    	
    	super.Map(jmfPlayer,plScreen);

    }
    
    public void Map() {

        Map(jmfPlayer);
    }

    
    public void Pause() {

        Pause(jmfPlayer);
    }

    /**
     * used when seeking an interval of a video
     */

    public void Select(Duration2 pDuration, long pStartTime) {
    	
        super.Select(pDuration,pStartTime);

        if (temporalController.hasNotifications()) {
        	// The cache is refreshed before syncIndex so the controller resynchronizes to the
        	// position the superclass seek produced.
        	mediaTime = jmfPlayer.getMediaTime().getSeconds();  
        	temporalController.syncIndex();
        }
        
    }

    public void Play(Duration2 pDuration, long pStartTime) {
    	
		// Acts only when playState is non-zero, and clears it first, so a repeated call does
		// nothing until playState is set again.
		if (playState != 0) {
			
			if (jmfPlayer != null) {
				playState = 0;
				
				// The start time is passed in milliseconds to the controller, which does the seek
				// instead of the player.
				temporalController.seekToMillis(pStartTime);
				state = 2;

				}
		else {

			ErrorDisplay.reportErrorFor(this,
					"Play(Duration pDuration, long pStartTime)",
					8, 1,
					"Media " + ((EmanNode)this.mediaSource).getID()
							+ " Player is NULL", false);
		}
    	}
    }
    
	public void Play(BaseNode pSource) {

		// Resumes only from a paused state with playState 1; the attributes are read as seconds,
		// so Start_Time "2.5" and Stop_Time "7" play from 2.5 s to 7 s.
		if (this.isPausedState() && playState == 1) {
			playState = 0;

			double tStart = Double.parseDouble(pSource
					.getAttribute("Start_Time"));

			double tStop = Double.parseDouble(pSource
					.getAttribute("Stop_Time"));

			jmfPlayer.setMediaTime(new Time(tStart));
			jmfPlayer.setStopTime(new Time(tStop));
			
			// The player must reach Prefetched before start is called.
			waitForState(jmfPlayer, Processor.Prefetched);
			jmfPlayer.start();
		}
	}
	
	public void PlayerToPosition(double pStarTime, double pStopTime) { 
		try {
	    	// In Realized or Prefetched the range can be set directly; a started player is stopped
	    	// and brought back to Prefetched first.
	    	if (jmfPlayer.getState() == Processor.Realized
					|| jmfPlayer.getState() == Processor.Prefetched) {
				jmfPlayer.setMediaTime(new Time(pStarTime));
				jmfPlayer.setStopTime(new Time(pStopTime));

			}

			else if (jmfPlayer.getState() == Processor.Started) {
				jmfPlayer.stop();

				waitForState(jmfPlayer, Processor.Prefetched);

				jmfPlayer.setMediaTime(new Time(pStarTime));
				jmfPlayer.setStopTime(new Time(pStopTime));

			}
	    	
	    	else {

				ErrorDisplay.reportErrorFor(this,
						"PlayerToPosition(double pStarTime, double pStopTime)",
						8, 1,
						" error : strange State ", false);

				// throws a NumberFormatException
				Double.parseDouble("");
			}
		} catch (StopTimeSetError e) {
			
			// A StopTimeSetError from setStopTime is printed and traced here instead of reaching
			// the caller.
			e.printStackTrace();
			
			ErrorDisplay.traceMessage(
					this, "PlayerToPosition(...)", 0,
					"This bug is know but not resolved yet");
    		
    	}
        
    }
    
    public void Resume() {

        Resume(jmfPlayer);
    }

    public void Stop() {

    	// The controller is rewound before the player stops, and only when it holds notifications.
    	stopTemporal();
        Stop(jmfPlayer);
    }


	public void addMousePlayerListener(MousePlayerListener plListener) {

		super.addMousePlayerListener(plListener);
	}
	
    /**
     * add as a subinterval listener in case of temporal notification.
     * @see Refreshable
     */

	public void addPlayerListener(Refreshable plListener) {

		// The inherited listener field must be an ExecInterval, and each sub-interval's matching
		// interval from its group is registered.
		super.addPlayerListener(plListener);

		List tL;
		// process use case with temporal anchors
		if ((tL = temporalModel.getSubIntervalList()) != null) {

			for (int i = 0; i < tL.size(); i++) {

				TemporalElement tel = (TemporalElement) tL.get(i);
				ExecInterval lInterval = ((ExecInterval) listener)
						.findInGroup(tel);

				temporalController.addNotification(lInterval);
		
			}
		}

	}
    
	public void disabledEvent() {
		super.disabledEvent();
	}

	public void enabledEvent() {
		super.enabledEvent();
	}

	public void removeMousePlayerListener(MousePlayerListener plListener) {
		
		// Stops this player receiving ObjListAdded events from the temporal model before the
		// superclass removes the mouse listener.
		temporalModel.removeEventListener("ObjListAdded", this, false);

		
		super.removeMousePlayerListener(plListener);
		
	}
	
	/**
	 * remove the current listener 
	 */

	public void removePlayerListener(Refreshable plListener) {

		if (temporalController != null) {
			
			temporalController.clearNotifications();
			
			// After removal the temporal controller keeps running without notifications.
			
		}
		super.removePlayerListener(plListener);
		
	}

	
    public void resetPlayer() {
    
        resetPlayer(jmfPlayer);
    }

    /**
     * used when want to select especially a frame in a video
     */
    
    public void synchronizeTimeFrame(double pDuration) {
    	
        // Example: player at 10 s, pDuration 0.5 and rate 25 give mediaTime 10.5 and a seek to
        // frame (int)262.5 = 262; with the rate left at 0.0 the seek goes to frame 0.
        mediaTime = jmfPlayer.getMediaTime().getSeconds() + pDuration;
        if (getFramePositionControl() != null) {
            getFramePositionControl().seek((int)(getDefautFrameRate()*mediaTime));
        } else {
            // Without frame positioning, the player is moved by time instead.
            jmfPlayer.setMediaTime(new Time(mediaTime));
        }
    
    }

    /** 
     *  handles a notification/play segment from the timer
     */
    
    public final void timingUpdate(double duration) {
    	
    	// Refreshed first so getMediaTime matches the player while the controller handles the
    	// update.
    	mediaTime = jmfPlayer.getMediaTime().getSeconds(); 
    	temporalController.onTimeUpdate(duration);
    	
    }
    
    public void unMap() {

    	// The segment is reloaded and the player prefetched before unmapping, which leaves it
    	// ready for the next play.
    	temporalController.loadSegment();
		jmfPlayer.prefetch();
        unMap(jmfPlayer);
    
    }
    
	public boolean waitForRealized() {

		return waitForRealized(jmfPlayer);

	}

	
 
    public final boolean isAnimatingPlay() {
    	
		return true;
	}

	protected final void hasModelSource() {

    	// Manager.setHint is global to JMF, so the lightweight renderer hint affects every player
    	// created after this call.
    	Manager.setHint(Manager.LIGHTWEIGHT_RENDERER,new Boolean(true));
    	
		try {
			URL url = mediaSource.getURL();
			
			MediaLocator jmfSouce = new MediaLocator(url);
	
			String turl = url.getFile(); 
			
			// MPEG files get no special handling here
			if(turl.endsWith(".mpg")){
				
			}
			
			jmfPlayer = javax.media.Manager.createPlayer(jmfSouce);

			// This object receives the player's controller events from here on, including those
			// fired during realization.
			jmfPlayer.addControllerListener(this);
			
			jmfPlayer.realize();

			waitForState(jmfPlayer, Processor.Realized);
			
			
		} catch (IOException e) {
			ErrorDisplay.reportErrorFor(
					this,
					"createJMFVideoPlayer",
					8,
					1,
					this.mediaSource.getAbsoluteFileName() 
					+ " : " + e,
					false);

			// On either failure jmfPlayer is left null and the error is reported rather than
			// thrown.
			jmfPlayer = null;

		} catch (NoPlayerException e) {
			jmfPlayer = null;

			ErrorDisplay.reportErrorFor(
					this,
					"createJMFVideoPlayer",
					8,
					1,
					this.mediaSource.getAbsoluteFileName() 
					+ " : " + e,
					false);

			return;

		} 

	}
	
	public void endOfPlayer(){

		// Notifications fire before the superclass handles the end of media.
		temporalController.fireNotifications();

		super.endOfPlayer();
		
	}
	

	protected void initPlayer(){
		// syncBounds runs first so the temporal controller is chosen before the superclass
		// initializes the player.
		syncBounds();
		super.initPlayer();
	}
    
	protected final void syncBounds() {

    	
		super.syncBounds();
		
		// the TemporalDes attribute selects the temporal controller
			switch (((EmanNode) mediaSource)
					.getIntAttribute("TemporalDes")) {

			// TemporalDes 1 selects a FrameTimeline.
			case 1:

				this.temporalController = new FrameTimeline(this);

				break;

			case 0:

				// Value 0 requires mediaSource to be a PlayableVideoSource; it uses a
				// SegmentSynchronizer only when the source is ready.
				PlayableVideoSource videoSource = (PlayableVideoSource) mediaSource;
				
				if (videoSource.isReady()) {

					this.temporalController = new SegmentSynchronizer(this);

				}

				else {
					temporalController = new BaseSequencer(this);
				}
				break;

			default:

				// Any other TemporalDes value falls back to a BaseSequencer.
				temporalController = new BaseSequencer(this);

				break;

			}
		

	}
	
	protected final void prepareView(Player pPlayer) {

    	// The superclass gets the jmfPlayer field whatever player is passed; the controller's
    	// segment is loaded after the view is prepared.
    	super.prepareView(jmfPlayer);
		temporalController.loadSegment();
		
	}
	
	/**
	 * rewinds the temporal controller when it has notifications
	 */

	private void stopTemporal() {

		   if(temporalController.hasNotifications()){
			temporalController.rewind();
		}
	}

	public LinkElement getLinkOfHyperlink(){

		// This player supplies no link.
		return null;   
	}


	public void subIntervalAdded(ExecInterval temporalInterval) {

		// Intervals added to the model after addPlayerListener are registered the same way as
		// those found there.
		temporalController.addNotification(temporalInterval);

	}
   
}
