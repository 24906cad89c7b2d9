/*
 * Plays a structured video through a JMF player and clips its visible surface to a moving region,
 * whose shape is looked up at the player's current media time. Construction blocks until the JMF
 * player is realized and then fetches its frame positioning control. initPlayer runs syncBounds,
 * which picks a temporal sequencer (SegmentSynchronizer, FrameTimeline or BaseSequencer) from the
 * media source's TemporalDes attribute. On each timingUpdate the player time is copied into
 * mediaTime, the video surface is reclipped and the elapsed time is passed to the sequencer. The
 * sequencer also holds the execution intervals registered in addPlayerListener and fires them when
 * playback ends. The capitalised commands (Load, Map, Play, Pause, Stop and the rest) are the
 * animation-facing actions and mostly delegate to the superclass forms that take the player.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.VideoElementMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.TemporalSequencer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.BaseSequencer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.SegmentSynchronizer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.FrameTimeline;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.PlayableVideoSource;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoLayerPane;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoPlayerHost;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.util.List;

import javax.media.Controller;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.Processor;
import javax.media.Time;
import javax.media.control.FramePositioningControl;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;

public class JMFStructuredVideoObjectMediaPlayer extends JMFVideoMediaPlayer
	implements Timeable,HyperlinkProvider,VideoPlayerHost {

	//---------------------------------------------------------------------------
	protected MovingRegionContent videoContent;
	//---------------------------------------------------------------------------
	protected FramePositioningControl framePositionControl = null;
	/**
	 * Seconds of media time as last recorded: timingUpdate and synchronizeTimeFrame copy it from
	 * the JMF player, while setMediaTime stores whatever value it is given, so between updates it
	 * can differ from the player's live time.
	 */
	protected double mediaTime = 0; //=jmfPlayer.getMediaTime().getSeconds()
	/**
	 * Frames per second, read from the video content's FrameRate attribute by setDefautFrameRate;
	 * it stays 0 until that method runs.
	 */
	protected double frameRate;
	//---------------------------------------------------------------------------
	protected TemporalSequencer temporalControl;

	//---------------------------------------------------------------------------
	public  JMFStructuredVideoObjectMediaPlayer(Media pVideoElementMedia,
	                                            boolean pDebugMode){
	//---------------------------------------------------------------------------
		super(pVideoElementMedia,pDebugMode);
		// The control lookup below is made only after this blocking wait, on a realized player;
		// getControl returns null when the player offers no frame positioning control.
		waitForRealized(this.jmfPlayer);
	    framePositionControl =
	      (FramePositioningControl)jmfPlayer.getControl("javax.media.control.FramePositioningControl");

		// Only this constructor assigns a default BaseSequencer up front; when initPlayer runs,
		// syncBounds replaces temporalControl with the sequencer that matches the media's
		// TemporalDes attribute.
		temporalControl=new BaseSequencer(this);
	}

	//---------------------------------------------------------------------------
	public  JMFStructuredVideoObjectMediaPlayer(Media pVideoElementMedia) {
	//---------------------------------------------------------------------------
		super(pVideoElementMedia);
		// Same realize-then-lookup order as the debug constructor; temporalControl keeps its
		// default null here until syncBounds assigns one.
		waitForRealized(this.jmfPlayer);

	    // Get the frame positioning control from the player
	    framePositionControl =
	      (FramePositioningControl)jmfPlayer.getControl("javax.media.control.FramePositioningControl");
	}

 	//---------------------------------------------------------------------------
	public  JMFStructuredVideoObjectMediaPlayer(PlayerModel pVideoElement)
	{
	//---------------------------------------------------------------------------
		super(pVideoElement);
		// As in the other constructors, the player must be realized before its frame positioning
		// control is requested.
		waitForRealized(this.jmfPlayer);

	    // Get the frame positioning control from the player
	    framePositionControl =
	      (FramePositioningControl)jmfPlayer.getControl("javax.media.control.FramePositioningControl");
	}

	//---------------------------------------------------------------------------
	public void setDefautFrameRate() {
	//---------------------------------------------------------------------------
		String lFrameRate;
		getMedia();
    // The value comes from the static video content's FrameRate attribute, not from videoContent;
    // Double.parseDouble throws NumberFormatException for a non-numeric value and
    // NullPointerException for null.
    lFrameRate=VideoElementMedia.getVideoContent().getAttribute("FrameRate");
		frameRate=Double.parseDouble(lFrameRate);
	}

	//---------------------------------------------------------------------------
	public double setMediaTime(double pMediaTime) {
	//---------------------------------------------------------------------------
		 this.mediaTime =pMediaTime;
		 // Only the field changes; the JMF player keeps its own time, and the next timingUpdate
		 // overwrites the stored value with the player's.
		 return this.mediaTime;
	}

	//---------------------------------------------------------------------------
	public void setModel(PlayerModel pModel) {
	//---------------------------------------------------------------------------
		videoContent=(MovingRegionContent) pModel.getMedia();
	    // videoContent must be in place before playback, since setViewComponent and timingUpdate
	    // take clip shapes from it; the cast throws ClassCastException if the model's media is not
	    // a MovingRegionContent.
	    super.setModel(pModel);
	}

 	//---------------------------------------------------------------------------
	public void setViewComponent(Player pJMFVideoPlayer)
	{
	//---------------------------------------------------------------------------
	try{
		super.setViewComponent(pJMFVideoPlayer);
		// The surface starts clipped to the region's shape at the content's start time, and
		// timingUpdate then moves the clip as media time advances.
		videoSurface.setClipShape(videoContent.getShapeAt(videoContent.getStartTime()));
    videoSurface.setTransparent(false);
  }
	catch (NoSuchMethodError e){
		// NoSuchMethodError means a method expected when the code was built is absent from the
		// media library loaded at run time; the trace is printed and the error is reported through
		// ErrorDisplay with its final flag true, instead of propagating.
		e.printStackTrace();
      ErrorDisplay.reportErrorFor(this, "setViewComponent(javax.media.Player pJMFVideoPlayer)",
      0,0," This bug because you don't use a good JMF version (JMF2.1.1a of Alex Morgan)",true);
  }
	}

	//---------------------------------------------------------------------------
	public double getDefautFrameRate() {
	//---------------------------------------------------------------------------
		return frameRate;
	}

	//---------------------------------------------------------------------------
	public double getDurationVideoElement() {
	//---------------------------------------------------------------------------
		return temporalControl.getDuration();
	}

	//---------------------------------------------------------------------------
	public double getDurationVideoElement(int fromz, int toz){
	//---------------------------------------------------------------------------
	  return temporalControl.getFrameDuration(fromz, toz);
	}

	//---------------------------------------------------------------------------
	public FramePositioningControl getFramePositionControl() {
	//---------------------------------------------------------------------------
		return framePositionControl;
	}

	//---------------------------------------------------------------------------
	public Shape getIntrinsicDimension(){
	//---------------------------------------------------------------------------
	  Rectangle w=null;
    // A Processor reports frame size through its track formats, so the first track whose format is
    // a VideoFormat decides the result; for a 320x240 track this returns a Rectangle at 0,0 sized
    // 320 by 240.
    if(jmfPlayer instanceof Processor){
      Processor p=(Processor)jmfPlayer;

      TrackControl[] tracks;
      // No track controls, or no video track among them, gives null; the Processor branch never
      // reaches the 700 by 520 default.
      if ((tracks = p.getTrackControls()) == null) return null;
      VideoFormat videoFormat = null;
      for (int i = 0; i < tracks.length; i++) {
        Format format = tracks[i].getFormat();
        if (format instanceof VideoFormat) {
          videoFormat = (VideoFormat)format;
          break;
        }
      }
      if (videoFormat != null) {
        // Prints the chosen format to standard output on every call that finds one.
        System.out.println("Video format: " + videoFormat);
        w = new Rectangle(videoFormat.getSize().width, videoFormat.getSize().height);
        return w;
      }
      return null;
    }else{
      // Other players use the visual component's bounds, but only when both width and height are
      // nonzero.
      Component c = jmfPlayer.getVisualComponent();
      if (c != null){
        int width = c.getBounds().width;
        int height = c.getBounds().height;
        if ((width != 0) && (height != 0)){
          w = c.getBounds();
          return w;
        }
      }
    }
    // Default size for a plain player whose visual component is missing or has a zero width or
    // height.
    w = new Rectangle(700, 520);
    return w;
	}

	//---------------------------------------------------------------------------
	public Player getJMFPlayer() {
	//---------------------------------------------------------------------------
	  return jmfPlayer;
	}

	//---------------------------------------------------------------------------
	public double getMediaTime() {
	//---------------------------------------------------------------------------
		return mediaTime;
	}

	//---------------------------------------------------------------------------
	public Time getMediaTimeObj() {
	//---------------------------------------------------------------------------
		return jmfPlayer.getMediaTime();
	}

	//---------------------------------------------------------------------------
	public VideoLayerPane getVSComponent(){
	//---------------------------------------------------------------------------
	  return videoSurface;
	}

//============================================================================
// Action Commands required by Animation
//============================================================================
	//---------------------------------------------------------------------------
	public void Destroy()
	{
    //------------------------------------------------------------------------
	Destroy(jmfPlayer);
	// From here the player field is null; Play(Duration2,long) checks for that and reports an
	// error instead of playing.
	jmfPlayer= null;
	}

	//---------------------------------------------------------------------------
	public void Load()
	{
	//---------------------------------------------------------------------------
	initPlayerWith(jmfPlayer);
	}

	//---------------------------------------------------------------------------
	public void Map(java.awt.Container pVisualPlace)
	{
	//---------------------------------------------------------------------------
		((ExecInterval)listener).getClock().setMode(1);
	// The ExecInterval listener's clock is switched to mode 1 before the superclass maps the
	// player into the given container; listener must be an ExecInterval or the cast throws.
	super.Map(jmfPlayer,pVisualPlace);
  }

	//---------------------------------------------------------------------------
	public void Map()
	{
	//---------------------------------------------------------------------------
		Map(jmfPlayer);
	}

	//---------------------------------------------------------------------------
	public void Pause()
	{
	//---------------------------------------------------------------------------
		Pause(jmfPlayer);
	}

    //---------------------------------------------------------------------------
	public void Play(Duration2 pInterVal,long pLocalPos) {
	//---------------------------------------------------------------------------
		if(playState!=0){
			// Acts only when playState is not 0; setting it to 0 makes repeated calls do nothing
			// until playState changes elsewhere, and a null player is reported instead of played.
			if(jmfPlayer!=null){
				playState=0;
        // The sequencer, not the JMF player, is moved to the local position through seekToMillis;
        // state 2 is then recorded.
        temporalControl.seekToMillis(pLocalPos);
        state= 2;
			}else
        ErrorDisplay.reportErrorFor(this,
        "Play(Duration pDuration, long pStartTime)",
        8,1,
        "Media "+((EmanNode)mediaSource).getID()+" Player is NULL",false);
		}
	}

	//---------------------------------------------------------------------------
	public void Play(BaseNode pMediaCoord)
	{
	//---------------------------------------------------------------------------
	// on essaie de jouer l'element si le media est paused
	// sinon on admet rien
		if(this.isPausedState() && playState==1)
		{
		  // Runs only when the player is paused and playState is 1; playState is cleared first so
		  // a second call does not restart it.
		  playState=0;
		  // Start_Time and Stop_Time are parsed as seconds for javax.media.Time, so Start_Time 2.5
		  // and Stop_Time 7 play the span from 2.5 s to 7 s; a missing or non-numeric attribute
		  // throws from parseDouble.
		  double startPos = Double.parseDouble(pMediaCoord.getAttribute("Start_Time"));
		  double endPos=Double.parseDouble(pMediaCoord.getAttribute("Stop_Time"));
		  jmfPlayer.setMediaTime(new Time(startPos));
		  jmfPlayer.setStopTime(new Time(endPos));
		  // Waits for the player to settle in the Prefetched state after the new start and stop
		  // times, before start is called.
		  waitForState(jmfPlayer, Controller.Prefetched);
		  jmfPlayer.start();
		}
	}

	//---------------------------------------------------------------------------
	public void PlayerToPosition(double pStarTime,double pStopTime)
	{
	//---------------------------------------------------------------------------
  	if(jmfPlayer.getState()==Controller.Realized || jmfPlayer.getState()==Controller.Prefetched){
	  // In the Realized and Prefetched states the times can be set directly.
	  jmfPlayer.setMediaTime(new Time(pStarTime));
	  // No start is issued here, so the new span plays only when a later command starts the
	  // player.
	  jmfPlayer.setStopTime(new Time(pStopTime));
	}else if (jmfPlayer.getState()==Controller.Started){
	  // JMF rejects setStopTime on a started player, so the player is stopped and allowed to
	  // settle first.
	  jmfPlayer.stop();
	  waitForState(jmfPlayer, Controller.Prefetched);
	  jmfPlayer.setMediaTime(new Time(pStarTime));
	  jmfPlayer.setStopTime(new Time(pStopTime));
	}else
        ErrorDisplay.reportErrorFor(this,
        "PlayerToPosition(double pStarTime, double pStopTime)",
        8,1," error : strange State ",false);

	}

	//---------------------------------------------------------------------------
	public void Resume()
	{
    //----------------------------------------------------------------------
	Resume(jmfPlayer);
	}

	//---------------------------------------------------------------------------
	public void Stop()
	{
    //---------------------------------------------------------------------------
	stopTemporalIfActive();
	// The sequencer is rewound first, and only if it holds notifications; the JMF player is then
	// stopped through the superclass.
	Stop(jmfPlayer);
	}

    //---------------------------------------------------------------------------
	public void addMousePlayerListener(MousePlayerListener pListener) {
    //---------------------------------------------------------------------------
	  super.addMousePlayerListener(pListener);
	}

	public void addPlayerListener(Refreshable pListener) {
	  super.addPlayerListener(pListener);
    // After the superclass registers the listener, each temporal sub-interval is matched to its
    // ExecInterval in the listener's group and handed to the sequencer, which fires them in
    // endOfPlayer; listener must be an ExecInterval for the cast.
    List lAttrViews;
    // A null sub-interval list adds no notifications, but the DOMAttrModified registration below
    // still happens.
    if((lAttrViews=temporalModel.getSubIntervalList())!=null)
      for(int i=0;i<temporalModel.getSubIntervalList().size();i++){
        TemporalElement lAttrView=(TemporalElement)lAttrViews.get(i);
        ExecInterval lInterval=((ExecInterval)listener).findInGroup(lAttrView);
        temporalControl.addNotification(lInterval);
      }
    // Registers this player for attribute-change events on the temporal model, outside the capture
    // phase since useCapture is false.
    temporalModel.addEventListener("DOMAttrModified",this,false);
	}

	public void disabledEvent(){
	  super.disabledEvent();
	}

	//---------------------------------------------------------------------------
	public void enabledEvent() {
	//---------------------------------------------------------------------------
	  super.enabledEvent();
	}

	//---------------------------------------------------------------------------
	public void removeMousePlayerListener(MousePlayerListener pListener) {
	//---------------------------------------------------------------------------
    temporalModel.removeEventListener("DOMAttrModified",this,false);
	  // The temporal model stops sending the DOMAttrModified events registered in
	  // addPlayerListener before the superclass drops the mouse listener.
	  super.removeMousePlayerListener(pListener);
	}

	public void removePlayerListener(Refreshable pListener){
    // Drops the notifications that addPlayerListener registered on the current sequencer before
    // the superclass removes the listener.
    temporalControl.clearNotifications();
	  super.removePlayerListener(pListener);
	}

	//---------------------------------------------------------------------------
	public void resetPlayer()
	{
    resetPlayer(jmfPlayer);
	}

  //---------------------------------------------------------------------------
 public void  synchronizeTimeFrame(double pInitialTime) {
   //---------------------------------------------------------------------------
   mediaTime = jmfPlayer.getMediaTime().getSeconds()+pInitialTime;
   // The frame index is frame rate times seconds, truncated by the int cast: with the player at
   // 3.2 s, pInitialTime 1.0 and a rate of 25, mediaTime becomes 4.2 and frame 105 is sought; if
   // setDefautFrameRate has not run, the rate is 0 and frame 0 is sought.
   getFramePositionControl().seek((int)(getDefautFrameRate()*mediaTime));
 }

 	//---------------------------------------------------------------------------
	public final void timingUpdate(double pElapsedTime){
	//---------------------------------------------------------------------------
	try{
	  // mediaTime is refreshed from the player before the clip is recomputed, so getMediaTime and
	  // the clip agree on the current time; the sequencer then receives the elapsed time.
	  mediaTime=jmfPlayer.getMediaTime().getSeconds();
	  videoSurface.setClipShape(videoContent.getShapeAt(mediaTime));
    temporalControl.onTimeUpdate(pElapsedTime);
  }
	catch (NoSuchMethodError e){
		e.printStackTrace();
        ErrorDisplay.reportErrorFor(this, "setViewComponent(javax.media.Player pJMFVideoPlayer)",
        0,0," This bug because you don't use a good JMF version (JMF2.1.1a of Alex Morgan)",true);
  }
	}

	//---------------------------------------------------------------------------
	public void unMap()
	{
	//---------------------------------------------------------------------------
	  temporalControl.loadSegment();
	  // The sequencer reloads its segment and prefetch is requested before the superclass unmaps
	  // the player; JMF prefetch returns without waiting for the Prefetched state.
	  jmfPlayer.prefetch();
	  unMap(jmfPlayer);
	}

	public boolean waitForRealized(){
		return waitForRealized(jmfPlayer);
	}

//============================================================================
//  ----------------------- PROTECTED------------------------------------
//============================================================================
	//---------------------------------------------------------------------------
  	protected final void hasModelSource(){
	//---------------------------------------------------------------------------
	Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
	// Manager.setHint is global, so the lightweight-renderer hint applies to every player created
	// after this call, not only this one.
	try{
	  MediaLocator mediaLocator = new MediaLocator(mediaSource.getURL());
	  // Files ending in .mpg and all other files go through the same steps: create the player,
	  // register this object for controller events, start realizing and block until Realized.
	  if((mediaSource.getURL().toString()).endsWith(".mpg"))
      {
        jmfPlayer = Manager.createPlayer(mediaLocator);
        jmfPlayer.addControllerListener(this);
	    jmfPlayer.realize();
        // realize() returns at once in JMF, so waitForState blocks here until the Realized state
        // arrives.
        waitForState(jmfPlayer,Controller.Realized);
      }
      else
      { //create a player by passing a MediaLocator
		jmfPlayer = Manager.createPlayer(mediaLocator);
        jmfPlayer.addControllerListener(this);
	    jmfPlayer.realize();
        waitForState(jmfPlayer,Controller.Realized);
	  }
    }
    catch(java.io.IOException com){
	//------------------------------------------------------------------------
      ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer", 8,
       1,mediaSource.getAbsoluteFileName()+" : "+com,false);
      // On an I/O failure, or when no player exists for the media type, jmfPlayer is left null and
      // the failure is reported with the file name; nothing is thrown to the caller.
      jmfPlayer = null;
	//------------------------------------------------------------------------
    }
    catch(NoPlayerException error){
	//------------------------------------------------------------------------
      jmfPlayer = null;
      ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer", 8,
       1,mediaSource.getAbsoluteFileName()+" : "+error,false);
	}
	}

	//---------------------------------------------------------------------------
	public void endOfPlayer(){
	//---------------------------------------------------------------------------
	  temporalControl.fireNotifications();
	  // The sequencer fires its pending notifications before the superclass handles the end of playback.
	  super.endOfPlayer();
	}

	//---------------------------------------------------------------------------
	protected void initPlayer(){
	//---------------------------------------------------------------------------
    syncBounds();
    // syncBounds runs first, so temporalControl is replaced by the sequencer for this media before
    // the superclass initialisation.
    super.initPlayer();
	}

	//---------------------------------------------------------------------------
	protected final void syncBounds(){
	//---------------------------------------------------------------------------
    super.syncBounds();
	  // TemporalDes picks the sequencer: 0 uses SegmentSynchronizer when the source is ready and
	  // BaseSequencer otherwise, 1 uses FrameTimeline, and any other value uses BaseSequencer;
	  // mediaSource is cast to EmanNode, and to PlayableVideoSource when the value is 0.
	  int lTemporalDes=((EmanNode)mediaSource).getIntAttribute("TemporalDes");
        switch(lTemporalDes){
        case 0: if(((PlayableVideoSource)mediaSource).isReady())
                                       temporalControl=new SegmentSynchronizer(this);
                                    else temporalControl=new BaseSequencer(this);
                                    break;
        case 1: temporalControl=new FrameTimeline(this);
                                     break;
           default: temporalControl=new BaseSequencer(this);
        }
	}

	//---------------------------------------------------------------------------
	protected final void prepareView(Player pJmfplayer){
	//---------------------------------------------------------------------------
	  super.prepareView(jmfPlayer);
	  // After the superclass prepares the view, the sequencer loads its segment, so a sequencer
	  // must already have been assigned by a constructor or by syncBounds.
	  temporalControl.loadSegment();
    return;
	}

	//---------------------------------------------------------------------------
	private void stopTemporalIfActive()
	//---------------------------------------------------------------------------
	{
	  // Rewinding is skipped when the sequencer holds no notifications.
	  if(temporalControl.hasNotifications())
	  temporalControl.rewind();
	}

  public LinkElement getLinkOfHyperlink(){
    // This player supplies no link, so callers receive null.
    return null;
  }
  
  public final boolean isAnimatingPlay(){return true;}
}
