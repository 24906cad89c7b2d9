/*
 * Wraps a JMF Player so that a video media element can be shown, laid out and timed by the
 * document engine. Construction through syncBounds and hasModelSource creates the JMF player from
 * the media URL, registers this object as its ControllerListener and realizes it. controllerUpdate
 * sets the shared realized flag and calls notifyAll on lock, which releases the threads blocked in
 * waitForState and waitForRealized, so every blocking step (realize, prefetch, stop, deallocate)
 * waits on JMF events. Load prefetches and builds the VideoLayerPane around the visual component,
 * then Play, Select, Pause, Resume and Stop move the clock and update playState and the inherited
 * state. End-of-media and stop-time events report back through the Refreshable listener, and
 * updatePlayer rebuilds the player or recomputes the document duration from ClipBegin and ClipEnd.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Shape;
import java.io.IOException;
import java.net.URL;

import javax.media.ClockStartedError;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Duration;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;

public class JMFVideoMediaPlayer extends VisibleMediaPlayer implements PlayerComponent,
        ControllerListener {

    /**
     *
     *    Use a VideoLayerPane to contain the visual Component.
     */
    protected VideoLayerPane videoSurface;

    /**
     * Creates the player for the given media.
     * @param pMediaElement
     */
    public JMFVideoMediaPlayer(Media pMediaElement){
        // Unlike the other constructors, this one creates neither the lock nor the JMF player, so
        // lock, jmfPlayer and realized keep their defaults (null, null, false) until syncBounds
        // runs.
        super(pMediaElement);
    }

    public JMFVideoMediaPlayer(PlayerModel playerModel) {
        super(playerModel);
        // Runs after super(playerModel), so the superclass setup is in place before the lock is
        // created and the JMF player is built from mediaSource.
        syncBounds();
    }

    public JMFVideoMediaPlayer(Media pMediaElement,boolean constructor){
        // When the flag is false, only the implicit super() runs and nothing else is initialized.
        // When it is true, the body repeats the work of syncBounds inline.
        if (constructor) {
            lock = new Object();
            realized = true;
            playState = 1;
            mediaSource = ( VideoMediaSource ) pMediaElement;
            hasModelSource();
            // hasModelSource has already waited for realization, so this second wait returns at
            // once unless the player is still below Realized and realized is still true.
            if ( jmfPlayer != null ){
                waitForRealized(jmfPlayer);
            }
        }
    }

    /**
     * Set the player's model.
     */
    @Override
    public void setModel(PlayerModel aPlayerModel){
        // Assigned before delegating so that mediaSource matches the new model. The cast throws
        // ClassCastException if the model's media is not a VideoMediaSource.
        mediaSource = ( VideoMediaSource ) aPlayerModel.getMedia();
        super.setModel(aPlayerModel);
    }

    /**
     * Creates or updates the video surface holding the player's visual component.
     */
    public void setViewComponent(Player pPlayer){
        // A null player leaves videoSurface as it was and only reports the error.
        if (pPlayer != null) {
            visualComponent = pPlayer.getVisualComponent();
            // The pane is created only once. Later calls swap the visual component into the
            // existing pane, which keeps its size.
            if (videoSurface == null) {
                RegionView lRegion = model.getContent();
                if (lRegion != null) {
                    if (visualComponent != null) {
                        videoSurface = new VideoLayerPane(lRegion.getWidth(), lRegion.getHeight(),
                                visualComponent);
                    } else {
                        // With a region but no visual component, the pane is still created at the
                        // region size, but it is empty.
                        ErrorDisplay.reportErrorFor(this,"setViewComponent()",8,1,"Can't set view, video component is NUL ",false);
                        videoSurface = new VideoLayerPane(lRegion.getWidth(),lRegion.getHeight());
                    }
                } else {
                    // Without a region, the pane gets a fixed default size of 100 by 64.
                    videoSurface = new VideoLayerPane(100, 64, visualComponent);
                }
            } else {
                videoSurface.setVideoComponent(visualComponent);
            }
        } else {
            ErrorDisplay.reportErrorFor(this,"setViewComponent()",8,1,"Can't create an player for Media ",false);
        }
    }

    public void closeViewComponent(){
        // Requires videoSurface to be non-null. Afterwards getComponent returns null, and the
        // geometry getters fall back to mediaSource.
        videoSurface.setVisible(false);
        visualComponent = null;
        videoSurface.removeAll();
        videoSurface = null;
    }

    /**
     *
     * @return the component of media to add to Visual Tree.
     */
    @Override
    public Component getComponent(){
        // Null until setViewComponent runs (through Load and prefetchView or through
        // updatePlayer), and null again after closeViewComponent or Destroy.
        return videoSurface;
    }

    @Override
    public int getHeight(){
        // Once the pane exists, the superclass geometry is used; before that, the value comes from
        // the media source's own attributes. getLeft, getTop and getWidth follow the same rule.
        if (videoSurface != null) {
            return super.getHeight();
        } else {
            return mediaSource.getHeight();
        }
    }

    @Override
    public Shape getIntrinsicDimension() {
        // Delegates to the shared probe instance, so the result does not depend on this instance's
        // JMF player or its state.
        return VideoDimensionProbe.getInstance().probeDimension(mediaSource);
    }

    public Player getJMFPlayer() {
        return jmfPlayer;
    }

    @Override
    public int getLeft(){
        if (videoSurface != null){
            return super.getLeft();
        } else {
            return mediaSource.getLeft();
        }
    }

    @Override
    public String getFit() {
        // The fit value is fixed and does not depend on the style.
        return "hidden";
    }

    @Override
    public Media getMedia(){
        return mediaSource;
    }

    /**
     * Reads the preferred size of the player's visual component and closes the player.
     * @param p the JMF player
     * @return the width and height, or null if no size can be read
     */
    public int[] getRealDimension(Player p) {
        int[] exture = new int[2];
        if (p != null) {
            // The component reference is taken before close, and its preferred size is read after
            // close. The passed player is closed in every branch where it is non-null.
            Component c = p.getVisualComponent();
            p.close();
            if (c != null) {
                // For example, a component preferring 320 by 240 yields the array {320, 240}.
                exture[0] = c.getPreferredSize().width;
                exture[1] = c.getPreferredSize().height;
                System.out.println("JMFVideoMediaPlayer.getRealDimension Height ou Width intrinsec " + exture[0] + "-" + exture[1]);
                return exture;
            } else {
                ErrorDisplay.reportErrorFor(this,"getRealDimension()",8,1,mediaSource.getAbsoluteFileName()
                                   +" : can't detect component view of Video. A null dimension will be returned.",false);
                return null;
            }
        } else {
            ErrorDisplay.reportErrorFor(this,"getRealDimension()",8,1,
                                        " no player is created, null player",false);
            return null;
        }
    }

    /*
     * Return the duration of the video in milliseconds.
     */
    @Override
    public double getRealDuration() {
        // Blocks until the player is realized, because JMF can only report a duration once the
        // player is realized.
        if (jmfPlayer != null) {
            waitForRealized(jmfPlayer);
            // Get the duration and convert it to milliseconds.
            Time t = jmfPlayer.getDuration();
            // The player is closed here, but the jmfPlayer field keeps its reference.
            jmfPlayer.close();
            if ((t != Duration.DURATION_UNKNOWN) && (t != Duration.DURATION_UNBOUNDED)) {
                // The duration in seconds becomes milliseconds truncated to a whole number. For
                // example, 12.3456 s gives 12345.6, which becomes 12345.
                return (long) (t.getSeconds() * 1000.0);
            } else {
                ErrorDisplay.reportErrorFor(this,"getRealDuration()",8,1,mediaSource.getAbsoluteFileName()
                +" : can't detect duration of Video. A 0 duration will be returned." + "If you want this Video will be played," +
                " you must determine a duration for this Video", true);
                // An unknown or unbounded duration is reported and replaced by 1000 ms.
                return 1 * 1000;
            }
        } else {
            ErrorDisplay.reportErrorFor(this,"getRealDuration()",8,1,
           " no player is created, null player",true);
            // Without a JMF player, the same 1000 ms fallback is returned after reporting.
            return 1 * 1000;
        }
    }

    @Override
    public final int getTop(){
        if (videoSurface != null){
            return super.getTop();
        } else {
            return mediaSource.getTop();
        }
    }

    @Override
    public int getWidth(){
        if (videoSurface != null) {
            return super.getWidth();
        } else {
            return mediaSource.getWidth();
        }
    }

    /**
     *    @return whether the internal play state is the started one.
     */
    public boolean isPlaying() {
        // playState is 0 only after Play, Play(int), Play(Duration2) and Resume. Stop, Pause,
        // Select, a stop request and endOfPlayer set it back to 1.
        if(this.playState == 0)
            return true;
        return false;
    }

    /**
     *    Destructor
     */
    @Override
    public void Destroy() {
        // The field is cleared after Destroy(p), which has already cleared the view, source, lock
        // and listener.
        Destroy(jmfPlayer);
        jmfPlayer = null;
    }

    public void Destroy(Player p) {
        if (p != null) {
            // The player is stepped down one state at a time (Started to Prefetched to Realized)
            // before close. Each step blocks on lock until controllerUpdate signals the matching
            // JMF event.
            if (p.getState() == Controller.Started) {
                p.stop();
                waitForState(p,Controller.Prefetched);
            }
            if (p.getState() == Controller.Prefetched){
                p.deallocate();
                waitForState(p,Controller.Realized);
            }
            //TODO : Use ControllerClosedEvent.
            p.close();
        }
        // Runs even for a null player. lock is cleared only here, after the last waitForState,
        // because those waits synchronize on it.
        super.Destroy();
        visualComponent = null;
        videoSurface = null;
        mediaSource = null;
        lock = null;
        listener = null;
    }

    public void Kill() {
        // Only unmaps. The JMF player stays open and can be mapped again.
        unMap();
    }

    @Override
    public void Load() {
        // Prefetches and builds the view for the current player, then marks the inherited state as
        // 6 through initPlayerWith.
        initPlayerWith(jmfPlayer);
    }

    @Override
    public void Map(Container pComponent) {
        Map(jmfPlayer,pComponent);
    }

    /**
     *
     * @param pPlayer
     * @param pComponent
     */
    public void Map(Player pPlayer, Container pComponent) {
        if (pPlayer != null) {
            // Blocks until prefetched, so the visual component is ready before the pane is added.
            // A null player skips both the wait and the mapping.
            waitForState(pPlayer,Controller.Prefetched);
           // add videoSurface component
            if (videoSurface != null) {
                // The pane is added to the container only when setViewComponent has already built
                // it.
                super.Map(pComponent);
            }
        }
    }

    @Override
    public void Map() {
        Map(jmfPlayer);
    }

    /**
     *  Wait until the player is prefetched.
     *
     */
    public void Map(Player pPlayer){
        // Only blocks until the player is prefetched. Nothing is added to any container.
        waitForState(pPlayer,Controller.Prefetched);
    }

    /**
     * Move the player relatively to original position
     */
    @Override
    public void Move(int x, int y) {
        // Moving has no effect until the pane exists, because the superclass geometry applies to
        // it.
        if (videoSurface != null) {
            super.Move(x, y);
        }
    }

    /**
     * Move the player to the absolute position x,y
     *
     */
    @Override
    public void MoveTo(int x, int y) {
        if (videoSurface != null) {
            super.MoveTo(x, y);
        }
    }

    @Override
    public void Select(Duration2 fixedDuration, long interval) {
        // The seek runs only when the inherited state is not already 4, so a second Select without
        // an intervening state change does not seek again.
        if ((jmfPlayer != null) && (getState() != 4)) {
            // media time for Player
            // Must add the clipBegin value
            int clipBegin;
            // A ClipBegin of -1 or Integer.MAX_VALUE means unset. Otherwise the clip start is
            // added to the requested offset. For example, an interval of 2000 with a ClipBegin of
            // 500 gives a media time of 2.5 s.
            if ((clipBegin = getModel().getStyle().getIntProperty("ClipBegin"))
                != -1 && clipBegin != Integer.MAX_VALUE) {
                interval = interval + clipBegin;
            }
            playState = 1;
            // The interval is in milliseconds and JMF Time takes seconds, hence the division by
            // 1000.0.
            jmfPlayer.setMediaTime(new Time(interval / 1000.0));
            int clipEnd;
            if ((clipEnd = getModel().getStyle().getIntProperty("ClipEnd")) != -1 &&
                clipEnd != Integer.MAX_VALUE) {
                // ClipEnd becomes the absolute stop time. Reaching it raises StopAtTimeEvent,
                // which controllerUpdate turns into endOfPlayer.
                jmfPlayer.setStopTime(new Time(clipEnd / 1000.0));
            }
            // The frame is shown without starting the clock, and playState stays 1.
            videoSurface.setVisible(true);
        }
        // State 4 is set even when the seek was skipped. Resume only restarts the clock from this
        // state.
        state = 4;
    }

    //------------------------------------------------------------//
    // state of player, Controller.Prefetched.
    //------------------------------------------------------------//
    @Override
    public void Pause() {
        Pause(jmfPlayer);
    }

    public void Pause(Player p){
        // Acts only in state 2, which Play(Duration2, long) sets. In any other state, Pause does
        // nothing, including the superclass call.
        if (getState() == 2){
            playState = 1;
            if (p != null ) {
                p.stop();  //TODO: Won't work if ClockStartedError.
                // Blocks until JMF reports that the player is back in Prefetched, so the clock is
                // known to be stopped when super.Pause runs.
                waitForState(p, Controller.Prefetched);
            }
            super.Pause();
        }
    }

    @Override
    public void Play() {
        // Starts from media time 0.
        Play(0);
    }

    /**
     * Play the video from the given media time in seconds.
     */
    public void Play(int pInterval) {
        playState = 0;
        if (jmfPlayer != null) {
            // Unlike the Duration2 variants, the value is taken as seconds and not milliseconds.
            // It requires videoSurface to be non-null when a player exists.
            jmfPlayer.setMediaTime(new Time((double) pInterval));
            videoSurface.setVisible(true);
            jmfPlayer.start();
        }
    }

    /**
     *  Start the player from its current media time.
     */
    @Override
    public void Play(Duration2 pDuration) {
        // The duration argument is not used, and the clock resumes from the current media time.
        playState = 0;
        if (jmfPlayer != null) {
            jmfPlayer.start();
        }
    }

    @Override
    public void Play(Duration2 fixedDuration, long interval) {
        if (jmfPlayer != null) {
            int clipBegin;
            // Same clip handling as Select. For example, an interval of 3000 with ClipBegin 1000
            // and ClipEnd 8000 seeks to 4.0 s and sets the stop time to 8.0 s before starting.
            if ((clipBegin = getModel().getStyle().getIntProperty("ClipBegin"))
                != -1 && clipBegin != Integer.MAX_VALUE) {
                interval = interval + clipBegin;
            }
            playState = 0;
            // media time for Player
            jmfPlayer.setMediaTime(new Time(interval / 1000.0));
            int clipEnd;
            if ((clipEnd = getModel().getStyle().getIntProperty("ClipEnd")) != -1 &&
                clipEnd != Integer.MAX_VALUE) {
                jmfPlayer.setStopTime(new Time(clipEnd / 1000.0));
            }
            videoSurface.setVisible(true);
            jmfPlayer.start();
        }
        // State 2 is set even without a JMF player. Pause checks for this value.
        state = 2;
    }

    @Override
    public void Resume() {
        Resume(jmfPlayer);
    }

    public void Resume(Player p){
        // The clock restarts only from state 4, which Select sets. super.Resume runs in every
        // case.
        if (getState() == 4){
            playState = 0;
            if (p != null)
                p.start();
        }
        super.Resume();
    }

    @Override
    public void Select() {
        // Selection and unselection apply only once the pane exists.
        if (videoSurface != null){
            super.Select();
        }
    }

    /**
     * Stop the player's clock.
     *
     */
    @Override
    public void Stop(){
        Stop(jmfPlayer);
    }

    public void Stop(Player p) {
       // playState is set before stopping, so it reads 1 even if the stop fails.
       playState = 1;
        if (p != null) {
            try {
                p.stop();
                // A ClockStartedError thrown during stop or the wait is traced as a warning, and
                // super.Stop still runs.
                waitForState(p,Controller.Prefetched);
            }
            catch (ClockStartedError e){
                ErrorDisplay.traceMessage(this," Stop()",0,"Warning:" + e);
            }
        }
        super.Stop();
    }

    @Override
    public void WaitForLoaded() {
        // Returns when the player reaches Prefetched, or when an error close clears realized.
        waitForState(jmfPlayer,Controller.Prefetched);
    }

    /**
     * Add x as the PlayerListener for this player.
     *
     */
    @Override
    public void addPlayerListener(Refreshable x){
        // The listener must be an ExecInterval whose temporal reference is a TemporalInterval, or
        // the casts throw. endOfPlayer later reads Fill from temporalModel.
        listener = x;
        temporalModel = (TemporalInterval) ((ExecInterval) listener).getTemporalReference();
    }

    /**
     * Every completion event sets realized, a close by an error clears it, and each wakes all
     * threads waiting on lock in waitForState or waitForRealized.
     */
    public synchronized void controllerUpdate(ControllerEvent event) {

        // The three completion events are handled alike. Any waiter re-checks the player state in
        // its loop, so waking it for an event it does not need is harmless.
        if (event instanceof ConfigureCompleteEvent) {
            synchronized (lock) {
                realized = true;
                lock.notifyAll();
            }
        }
        else if (event instanceof RealizeCompleteEvent) {
            synchronized (lock) {
                realized = true;
                lock.notifyAll();
            }
        }
        else if (event instanceof PrefetchCompleteEvent) {
            synchronized (lock) {
                realized = true;
                lock.notifyAll();
            }
        }
        else if (event instanceof EndOfMediaEvent) {
            // validate the engine state machine
            endOfPlayer();
            // The method is synchronized on this, so notify on this is allowed. It wakes one
            // thread waiting on this object's monitor, which is a different monitor from lock.
            this.notify();
        }
        else if (event instanceof StopByRequestEvent) {
            // A stop request only records the stopped play state. The listener is not refreshed.
            playState = 1;
        }
        else if (event instanceof StopAtTimeEvent) {
            synchronized (lock) {
                // Waiters on lock are released before endOfPlayer runs, because reaching the stop
                // time leaves the player at Prefetched.
                lock.notifyAll();
            }
            // Reaching ClipEnd is treated the same as reaching the end of the media.
            endOfPlayer();
        }
        else if (event instanceof ControllerClosedEvent) {
            synchronized (lock) {
                // A controller closed by an error (a media it cannot decode) never reaches the
                // awaited state: the waits end.
                if (event instanceof ControllerErrorEvent)
                    realized = false;
                lock.notifyAll();
            }
        }
        else if (event instanceof StopTimeChangeEvent) {
            // Wakes one thread waiting on this object after the stop time changes.
            this.notify();
        }
    }

    /**
     * Redo the Swing "enabled" flag.
     *
     */
    @Override
    public void enabledEvent() {
        // Enabling applies only once the pane exists.
        if (videoSurface != null)
            super.enabledEvent();
    }

    /**
     * Fast Forward the Media.
     */
    @Override
    public void fastForward() {

    }

    /**
     * Fast Reward the Media.
     *
     */
    @Override
    public void fastReward() {

    }

    /**
     * Remove x as the PlayerListener for this player.
     *
     */
    @Override
    public void removePlayerListener(Refreshable x){
        // The argument is not compared, so any call removes the current listener. temporalModel
        // keeps its value.
        listener = null;
    }

    @Override
    public void resetPlayer() {
        // Delegates with the current JMF player.
        resetPlayer(jmfPlayer);
    }

    public void resetPlayer(Player p) {
        if (p != null) {
            // The superclass reset runs first. A null player skips the whole reset.
            super.resetPlayer();
            // A started player is stopped, and any other player is prefetched. Both paths end by
            // blocking until the player reaches Prefetched.
            if (p.getState() == Controller.Started){
                p.stop();
            } else {
                p.prefetch();
            }
            waitForState(p,Controller.Prefetched);
        }
    }

    public void unMap(Player p) {
        // The player argument is not used, and unmapping is left to the superclass.
        super.unMap();
    }

    @Override
    public void unMap() {
        unMap(jmfPlayer);
    }

    /**
     * Unselect the player when it has a video surface.
     * */
    @Override
    public void unSelect() {
        if (videoSurface != null) {
            super.unSelect();
        }
    }

    /**
    *  Update the video when certain attributes change.
    *  FileName
    *  ClipBegin
    *  ClipEnd
    *
    */
   @Override
   public void updatePlayer(String pMediaAttr) {
           // A new FileName tears down the current player in the same order as Destroy(p) (stop,
           // deallocate, close), then builds a new one from mediaSource.
           if(pMediaAttr == "FileName") {
               if (jmfPlayer != null) {
                   if (jmfPlayer.getState() == Controller.Started){
                       jmfPlayer.stop();
                       waitForState(jmfPlayer,Controller.Prefetched);
                   }
                   if (jmfPlayer.getState() == Controller.Prefetched){
                       jmfPlayer.deallocate();
                       waitForState(jmfPlayer,Controller.Realized);
                   }
                   //TODO: Use ControllerClosedEvent( join it ).
                   jmfPlayer.close();
                   try {
                          lock.wait();
                   } catch (Exception e) {
                   }
                   // remove the controller listener.
                   jmfPlayer.removeControllerListener(this);
                   // The old pane is discarded, so setViewComponent later builds a fresh one sized
                   // to the region.
                   if (videoSurface != null)
                       closeViewComponent();
               }
               // The lightweight-renderer hint is set globally on Manager and stays set for later
               // players. MPEG URLs leave the hint unchanged.
               try {
                   // Create the new Player
                   // Use the lightweight renderer except for MPEG files
                   if (!mediaSource.getURL().toString().endsWith(".mpg") &&
                       !mediaSource.getURL().toString().endsWith(".mpeg")) {
                       Manager.setHint(Manager.LIGHTWEIGHT_RENDERER,
                                       new Boolean(true));
                   }
                   jmfPlayer = Manager.createPlayer(new MediaLocator(mediaSource.getURL()));
    // Add a controller listener to this Player to receive various events
                   jmfPlayer.addControllerListener(this);
                   // Realize and prefetch are each awaited, so the visual component and the
                   // duration read below are available.
                   jmfPlayer.realize();
                   waitForState(jmfPlayer,Controller.Realized);
                   jmfPlayer.prefetch();
                   waitForState(jmfPlayer,Controller.Prefetched);
                   // Change the duration of the temporal interval: Manage the case of ClipBegin and ClipEnd
                   ActorDefElement lStyle = (ActorDefElement) model.getStyle();
                   // Store the width & height of the video component
                   EmanDocument lOwner = (EmanDocument)lStyle.getOwnerDocument();
                   // The size and duration edits sit between beginUpdate and endUpdate of the
                   // owning document. endUpdate runs even if an exception occurs in between.
                   lOwner.beginEditing();
                   try {
                   // The visual component's preferred width and height are written into the
                   // style's space, so the stored size follows the new file.
                   lStyle.getSpace().unformatAttr(LayoutAttributeNames.floatAttributeNames[2],
                                                  jmfPlayer.getVisualComponent().getPreferredSize().width,
                                                  (short) 1);
                   lStyle.getSpace().unformatAttr(LayoutAttributeNames.floatAttributeNames[3],
                                                  jmfPlayer.getVisualComponent().getPreferredSize().height,
                                                  (short) 1);
                   // The duration is converted to milliseconds and truncated. For example, 12.34 s
                   // gives 12340.
                   int lDuration = (int) (jmfPlayer.getDuration().getSeconds() * 1000);

                   int clipBegin = lStyle.getIntAttribute("ClipBegin");
                   int clipEnd = lStyle.getIntAttribute("ClipEnd");
                   // Integer.MAX_VALUE and -1 both mean that the attribute is unset.
                   if (clipBegin == Integer.MAX_VALUE)
                       clipBegin = -1;
                   if (clipEnd == Integer.MAX_VALUE )
                       clipEnd = -1;
                   // With both set, each bound past the media length is clamped and written back.
                   // For example, a duration of 10000 with ClipBegin 2000 and ClipEnd 15000 gives
                   // ClipEnd 10000 and a duration of 8000.
                   if (clipBegin != -1 && clipEnd != -1) {
                       // Setting up Duration according to Clip Begin and Clip End
                       //Case where the clip is outside the default clip.
                        if (clipBegin >= lDuration){
                           clipBegin = 0;
                           lStyle.setAttribute("ClipBegin",String.valueOf(0));
                       }
                       if (clipEnd >= lDuration){
                           clipEnd = lDuration;
                           lStyle.setAttribute("ClipEnd",String.valueOf(lDuration));
                       }
                       lDuration = clipEnd - clipBegin;
                       lStyle.getTemporalModel().setDuration(lDuration);
                   } else if (clipBegin != -1) {
                       //Case where the clip is outside the default clip.
                       if (clipBegin >= lDuration){
                           clipBegin = 0;
                           lStyle.setAttribute("ClipBegin",String.valueOf(0));
                       }
                       // For example, a duration of 10000 with ClipBegin 3000 gives 7000. A
                       // ClipBegin of 12000 is reset to 0 first, which leaves 10000.
                       lDuration = lDuration - clipBegin;
                       lStyle.getTemporalModel().setDuration(lDuration);
                   } else if(clipEnd != -1 ){
                       if (clipEnd >= lDuration){
                           clipEnd = lDuration;
                           lStyle.setAttribute("ClipEnd",String.valueOf(lDuration));
                       }
                       // With only ClipEnd set, the clip runs from 0 to ClipEnd. For example, a
                       // ClipEnd of 4000 gives a duration of 4000.
                       lDuration = clipEnd;
                       lStyle.getTemporalModel().setDuration(lDuration);
                   } else {
                       // With neither bound set, the full media length is used.
                       lStyle.getTemporalModel().setDuration(lDuration);
                   }
                   } finally {
                       ((EmanDocument) lStyle.getOwnerDocument()).endEditing();
                   }
                   // Add the swing component
                   setViewComponent(jmfPlayer);
                   // The pane exists here because setViewComponent builds it whenever the player
                   // is non-null.
                   videoSurface.setVisible(true);
               } catch (IOException io) {
                   // On any of these failures the field is nulled. The document edit has already
                   // been closed by the finally block.
                   ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer",8,1,mediaSource.getAbsoluteFileName()+" : " + io,true);
                   jmfPlayer = null;
               } catch (NoPlayerException e) {
                     jmfPlayer = null;
                   ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer",8,1,mediaSource.getAbsoluteFileName()+" : " + e,true);
               } catch (NullPointerException ne){
                     jmfPlayer = null;
                     // A NullPointerException here also covers a player without a visual
                     // component, since the size lookup dereferences that component.
                     ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer",8,1,mediaSource.getAbsoluteFileName()+" : " + ne,true);
               }
           } else {
               if (pMediaAttr == "ClipBegin") {
                   // This branch needs a realized jmfPlayer to read the duration. Out-of-range
                   // values are corrected only locally, and the attribute is not rewritten.
                   ActorDefElement lStyle = (ActorDefElement) model.getStyle();
                   int lDuration = (int) (jmfPlayer.getDuration().getSeconds() * 1000);
                   int clipBegin = lStyle.getIntAttribute("ClipBegin");
                   if (clipBegin == Integer.MAX_VALUE)
                       clipBegin = -1;
                   if (clipBegin != -1) {
                       //Case where the clip is outside the default clip.
                       if (clipBegin >= lDuration){
                           ErrorDisplay.reportErrorFor(this,
                                                    "updatePlayer(String pMediaAttr)",
                                                    16, 9,
                                                    " ClipBegin " + clipBegin + " >= duration of media " + lDuration,true );
                           clipBegin = 0;
                       }
                       int clipEnd = lStyle.getIntAttribute("ClipEnd");
                       if (clipEnd == Integer.MAX_VALUE)
                           clipEnd = -1;
                       if (clipEnd != -1) {
                           // With both ClipBegin and ClipEnd set, update the duration attribute
                           if (clipBegin >= clipEnd){
                           // TODO : pop up a error box
                             ErrorDisplay.reportErrorFor(this,
                                                         "updatePlayer(String pMediaAttr)",
                                                         16, 9,
                                                         " ClipBegin " + clipBegin + " >= ClipEnd " + clipEnd,true );
                               clipBegin = 0;
                           }
                           // For example, a duration of 10000 with ClipBegin 3000 and ClipEnd 9000
                           // gives "pref:6000ms" and a seek to 3.0 s. A ClipBegin of 9000 with a
                           // ClipEnd of 6000 is reported, and begin 0 gives "pref:6000ms".
                           lStyle.getTemporalModel().setAttribute("Duration",
					"pref:"+ (clipEnd - clipBegin) + "ms",
					(short) 1);
                           // The seek moves the visible frame to the new clip start even when the
                           // player is not started.
                           jmfPlayer.setMediaTime(new Time(clipBegin / 1000.0));
                       } else {
                           // no clip end is specify ...
                           lStyle.getTemporalModel().setAttribute("Duration",
					"pref:"+(lDuration - clipBegin) + "ms",
					(short) 1);
                           jmfPlayer.setMediaTime(new Time(clipBegin / 1000.0));
                       }
                   }
               }
               else if (pMediaAttr == "ClipEnd") {
                   ActorDefElement lStyle = (ActorDefElement) model.getStyle();
                   // This branch also needs a realized jmfPlayer, and it changes only the Duration
                   // attribute without seeking.
                   int lDuration = (int) (jmfPlayer.getDuration().getSeconds() * 1000);
                   int clipEnd = lStyle.getIntAttribute("ClipEnd");
                   if (clipEnd == Integer.MAX_VALUE)
                       clipEnd = -1;
                   if (clipEnd != -1){
                    if (clipEnd >= lDuration){
                           ErrorDisplay.reportErrorFor(this,
                                                   "updatePlayer(String pMediaAttr)",
                                                   16, 9,
                                                   " ClipEnd " + clipEnd + " >= duration of media " + lDuration,true );
                           // A ClipEnd past the media length is reported and treated as the full
                           // length.
                           clipEnd = lDuration;
                    }
                    int clipBegin = lStyle.getIntAttribute("ClipBegin");
                    if (clipBegin == Integer.MAX_VALUE)
                        clipBegin = -1;
                    if (clipBegin != -1){
                      if (clipBegin >= clipEnd){
                            ErrorDisplay.reportErrorFor(this,
                                                       "updatePlayer(String pMediaAttr)",
                                                        16, 9,
                                                       " ClipEnd " + clipEnd + " <= ClipBegin " + clipBegin,true );
                           // A ClipBegin at or after ClipEnd resets the end to the full length.
                           // For example, a duration of 10000 with ClipEnd 2000 and ClipBegin 4000
                           // gives "pref:6000ms".
                           clipEnd = lDuration;
                      }
                      lStyle.getTemporalModel().setAttribute("Duration",
				"pref:"+(clipEnd - clipBegin) + "ms",
				(short) 1);
                   } else {
                    // no clip begin is specify
                     lStyle.getTemporalModel().setAttribute("Duration",
				"pref:"+clipEnd + "ms",
				(short) 1);
                   }
               }
               } else {
                   // Attributes other than FileName, ClipBegin and ClipEnd are handled by the
                   // superclass.
                   super.updatePlayer(pMediaAttr);
               }
           }
   }

    public boolean waitForRealized() {
        // Waits on the current JMF player, so jmfPlayer must be non-null.
        return waitForRealized(jmfPlayer);
    }

    public boolean waitForRealized(Player p) {
        synchronized (lock) {
            try {
                // Any state at or beyond Realized ends the loop, as does an error close that
                // clears realized. The loop re-checks after each wakeup, and an interrupt ends the
                // wait silently.
                while (p.getState() != Controller.Realized &&
                       p.getState() != Controller.Prefetched &&
                       p.getState() != Controller.Started &&
                       realized)
                    lock.wait();
            } catch (Exception e) {
            }
        }
        // False means that the controller was closed by an error before it was realized, and
        // hasModelSource treats that as no player.
        return realized;
    }

    /**
    * Is the player in the state set when the media has ended?
    *
    */
   protected final boolean isPausedState() {
       // State 3 is the value that endOfPlayer sets.
       if(getState()== 3)
          return true;
       return false;
   }

    protected final void initPlayerWith(Player p) {
        // The view must exist before the superclass initialization, and the state becomes 6 only
        // afterwards.
        prepareView(p);
        super.initPlayer();
        this.state = 6;
    }

    /**
     * Creates the JMF player for the media source and waits until it is realized.
     */
    protected void hasModelSource() {
        // Any failure leaves jmfPlayer null. IOException and NoPlayerException are reported, while
        // other exceptions are dropped without a report.
        try{
	        // Use the lightweight renderer except for MPEG files
	        URL url = mediaSource.getURL();
                String lURLString = url.toString();
                if (!lURLString.endsWith(".mpg") && !lURLString.endsWith(".mpeg")) {
                    Manager.setHint(Manager.LIGHTWEIGHT_RENDERER,
                                    new Boolean(true));
                }
                // A null URL fails on toString above and ends in the NullPointerException handler.
                jmfPlayer = Manager.createPlayer(new MediaLocator(url));

    // Add a controller listener to this Player to receive various events
                jmfPlayer.addControllerListener(this);
                jmfPlayer.realize();
                // A media JMF cannot decode closes the controller unrealized: it has no player.
                if (!waitForRealized(jmfPlayer))
                    throw new NoPlayerException("cannot be realized");
            }
            catch (IOException e){
                ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer",8,1,mediaSource.getAbsoluteFileName()+" : " + e,true);
                jmfPlayer = null;
            }
            catch (NoPlayerException e) {
                jmfPlayer = null;
                ErrorDisplay.reportErrorFor(this,"createJMFVideoPlayer",8,1,mediaSource.getAbsoluteFileName()+" : " + e,true);
            }
            catch(NullPointerException e){
                jmfPlayer = null;
            }
            catch(Exception e){
               jmfPlayer = null;
            }
    }

    protected void endOfPlayer() {
        // EndOfMediaEvent and StopAtTimeEvent both call this method. The guard makes only the
        // first call per run change the state and refresh the listener.
        if (state != 3) {
            state = 3;
            playState = 1;
            // Needs temporalModel and listener from addPlayerListener. When Fill is "freeze", the
            // listener is not refreshed.
            if (!temporalModel.getAttribute("Fill").equals("freeze")){
                // Refresh just an engine of state machine of SMIL.
                // "Update" ExecutionModel. --> Refresh
                listener.refresh();
            }
        }
    }

    @Override
    protected void initPlayer() {
        // Only delegates. Player-specific preparation happens in initPlayerWith.
        super.initPlayer();
    }

    /**
     * Initializes the lock and play state and creates the JMF player.
     */
    protected void syncBounds() {
        // The lock must exist before hasModelSource, because the JMF callbacks and the waits
        // synchronize on it. realized starts true, so waits block until the state is reached or an
        // error close clears the flag.
        lock = new Object();
        realized = true;
        playState = 1;
        hasModelSource();
    }

    protected void prepareView(Player p) {
        if (p != null) {
            // Waiting for Prefetched means that the player has passed Realized, which is when
            // getVisualComponent can return its component.
            p.prefetch();
            waitForState(p,Controller.Prefetched);
            setViewComponent(p);
        }
    }

    public boolean waitForState(Player p, int state) {
        synchronized (lock) {
            try {
                // The loop ends only on the exact requested state or when realized is cleared. It
                // re-checks after each wakeup, and an interrupt ends it silently.
                while (p.getState() != state && realized)
                    lock.wait();
            } catch (Exception e) {
            }
        }
        // False tells the caller that the controller closed with an error instead of reaching the
        // state.
        return realized;
    }

    // 0 while playing, 1 when stopped
    protected int playState;
    /**
     * The single listener that endOfPlayer refreshes. It is replaced on each add and cleared on
     * remove or Destroy.
     */
    protected Refreshable listener = null;
    /**
     * The temporal reference of the listener, read by endOfPlayer for its Fill attribute.
     */
    public TemporalInterval temporalModel;
    /**
     * Guarded by lock. It is cleared only by a ControllerErrorEvent close, which ends every wait.
     */
    protected boolean realized;

     /*
     * The reference of vcomponent.
     */
    protected Component visualComponent ;

    /**
     * The video source that provides the URL, file name and fallback geometry.
     */
    protected VideoMediaSource mediaSource;

    /**
     * The monitor shared by the JMF event thread and the threads blocked in waitForState and
     * waitForRealized.
     */
    protected Object lock;

    /*
     * The reference of JMF Player.
     */
    protected Player jmfPlayer ;
}
