/*
 * Wraps a JMF Player so one audio actor can be loaded, started, paused, stopped and sought through
 * the player framework's calls. initState creates and realizes the controller, Load prefetches it,
 * and Select and Play seek to the requested offset shifted by the style's ClipBegin, with ClipEnd
 * as the stop time. Controller events arrive on controllerUpdate, which wakes threads blocked in
 * waitForState or waitForRealized through the shared lock and ready flag. End-of-media and
 * stop-at-time go to finishPlayback, which sets state 3 and refreshes the listener. updatePlayer
 * rebuilds the controller when the file changes and rewrites the actor's temporal attributes to
 * fit the clip.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ExtendedMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ControlledPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;

import java.io.IOException;
import java.net.URL;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Duration;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.MediaTimeSetEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;

public class JMFAudioPlayer extends BasePlayer implements ControlledPlayer, ControllerListener {


	/**
	 * Set from the listener's temporal reference in addPlayerListener and null until a listener is
	 * added.
	 */
	public TemporalInterval temporalModel;

	protected	Player		jmfPlayer;
	/**
	 * 0 after a start is requested, 1 after a stop, pause, select or finish.
	 */
	protected	int			playFlag;
	protected	Refreshable	listener;
	protected	ExtendedMedia media;

	/**
	 * ready and lock form the wait protocol: waiters block on lock while ready is true, and an
	 * error close sets ready false so every pending wait returns false.
	 */
	boolean		ready;
	Object		lock;
	/**
	 * Set when playback finishes in state 4, and consumed by Resume.
	 */
	private boolean resumePending;

	/**
	 * Only this constructor calls initState, so with the Media constructor lock and the controller
	 * stay unset until initPlayer runs.
	 */
	public JMFAudioPlayer(PlayerModel pModel){
		super(pModel);
		initState();
	}

	public JMFAudioPlayer(Media pMedia){
		super(pMedia);
	}

	@Override
	public void setModel(PlayerModel pModel){
		super.setModel(pModel);
		// The media must be an ExtendedMedia or the cast throws; createJmfPlayer and the error
		// messages read it.
		media = (ExtendedMedia) pModel.getMedia();
	}


	public Player getJMFPlayer(){
		return(jmfPlayer);
	}

	@Override
	public Media getMedia(){
		return(media);
	}


	@Override
	public double getRealDuration(){
		Time 	mediaDuration;
		double 	vDuration 	= 1000;

		// Blocks until the controller is realized, then converts seconds to milliseconds, so 2.5 s
		// gives 2500. An unknown or unbounded duration, or a missing controller, is reported and
		// the 1000 ms fallback is returned.
		if(jmfPlayer != null) {
			waitForRealized(jmfPlayer);
			if(
				((mediaDuration = jmfPlayer.getDuration()) != Duration.DURATION_UNKNOWN) &&
				(mediaDuration != Duration.DURATION_UNBOUNDED)
			)
				return (long) (mediaDuration.getSeconds() * 1000);

			ErrorDisplay.reportErrorFor(this, "getRealDuration()", 8,
				1, 
				media.getAbsoluteFileName() + " : can't detect duration of Video. A duration of 1000ms "
				+ "will be returned."
				+ "If you want this Video will be played,"
				+ " you must determine a duration for this Video"	, true);
		}
		else{
			ErrorDisplay.reportErrorFor(this, "getRealDuration()", 8,
				1, " no player is created, null player"	, true);
		}
	
		return vDuration;
	}

	@Override
	public boolean isAudible(){
		return(true);
	}

	@Override
	public void Destroy(){
		// Steps the controller down in JMF order: stop and wait for Prefetched, then deallocate
		// and wait for Realized, then close. Deallocating a started controller would raise
		// ClockStartedError.
		if(jmfPlayer != null) {
			if(jmfPlayer.getState() == Controller.Started){
				jmfPlayer.stop();
				ErrorDisplay.traceMessage(this, "Destroy()", 0, "WaitForStopedState");
				waitForState(jmfPlayer,Controller.Prefetched); 
			}
			
			if(jmfPlayer.getState() == Controller.Prefetched){
				jmfPlayer.deallocate();
				waitForState(jmfPlayer,Controller.Realized); 
			}

			jmfPlayer.close();
		}
		
		super.Destroy();

		// Once these are null, later calls find no controller and skip the JMF work.
		jmfPlayer = null;
		listener = null;
		media = null;
	}

	public void Kill(){
		unMap();
	}

	@Override
	public void Load(){
		// Blocks until Prefetched, then sets state 6 even when no controller exists.
		prefetchPlayer();
		state = 6;
	}

	@Override
	public void Map(){
		if(jmfPlayer != null) {
			// Waits for any pending prefetch before the superclass maps. Without a controller
			// nothing is mapped.
			waitForState(jmfPlayer, Controller.Prefetched); 
			super.Map();
		} 
	}

	@Override
	public void Select(Duration2 pDuration, long pOffset){
		
		int vBegin;
		int vEnd;
		
		// Skipped in state 4. The offset in ms is shifted by ClipBegin, so offset 500 with
		// ClipBegin 2000 seeks to 2.5 s, and ClipEnd 8000 sets the stop at 8 s. The values -1 and
		// Integer.MAX_VALUE mean the attribute is unset.
		if(
			(jmfPlayer!=null) &&
			(getState()!=4)
		) {
			playFlag = 1;
		
			waitForState(jmfPlayer, Controller.Prefetched); 

			if(
				((vBegin = this.getModel().getStyle().getIntProperty("ClipBegin")) != -1) &&
				(vBegin != Integer.MAX_VALUE)
			) {
				pOffset += vBegin;
			}

			jmfPlayer.setMediaTime(new Time((double) pOffset/1000));
			
			if(
				((vEnd = this.getModel().getStyle().getIntProperty("ClipEnd")) != -1) &&
				(vEnd != Integer.MAX_VALUE)
			) {
				jmfPlayer.setStopTime(new Time((double) vEnd / 1000));
			}
			
			// The superclass receives the shifted offset, not the caller's.
			super.Select(pDuration, pOffset);
		}
	}

	@Override
	public void Pause(){
		// Acts only in state 2; in any other state the call is ignored.
		if(getState() == 2){
			playFlag = 1;
			if(jmfPlayer!=null) {
				jmfPlayer.stop();
				waitForState(jmfPlayer, Controller.Prefetched); 
			}
			
			super.Pause();
		}
	}

	@Override
	public void Play(){
		 // Passes 0, which restarts from the start of the media.
		 Play(0);
	}

	public void Play(int pMediaTime){
		playFlag = 0;
		if(jmfPlayer!=null) {
			
			// The value goes to Time as seconds, whereas Select and Play(Duration2, long) divide
			// milliseconds by 1000.
			jmfPlayer.setMediaTime(new Time((double) pMediaTime));

			jmfPlayer.start();
		}
	}

	@Override
	public void Play(Duration2 pDuration){
		playFlag = 0;
		if(jmfPlayer!=null) {
			jmfPlayer.start();
		}
	}
 

	@Override
	public void Play(Duration2 pDuration, long pOffset){
		int vBegin;
		int vEnd;

		playFlag = 0;
		if(jmfPlayer!=null) {
			// Seeks the same way Select does. The stop time is set only when vEnd differs from the
			// controller's current stop time in seconds; otherwise a debug line is printed.
			if(
				((vBegin = this.getModel().getStyle().getIntProperty("ClipBegin")) != -1) &&
				(vBegin != Integer.MAX_VALUE)
			) {
				pOffset += vBegin;
			}

			jmfPlayer.setMediaTime(new Time((double) pOffset/1000));

			if(
				((vEnd = this.getModel().getStyle().getIntProperty("ClipEnd")) != -1) &&
				(vEnd != Integer.MAX_VALUE)
			) {
				double vEndDouble = (double) vEnd / 1000;

				if(vEnd != jmfPlayer.getStopTime().getSeconds()) {
					jmfPlayer.setStopTime(new Time(vEndDouble));
				}
				else {
					System.out.println("*** DBG [JMFAUDIOPlayer] Play" +
										" iJMFPlayer.getDuration=" + jmfPlayer.getStopTime().getSeconds() +
										" vEndDouble=" + vEndDouble);
				}
			}

			jmfPlayer.start();
		}

		// The state becomes 2 even when no controller exists.
		state = 2;
	}
 
	@Override
	public void Resume(){
		// Only state 4 restarts the controller. A finish that finishPlayback deferred is delivered
		// only after super.Resume has run.
		if(getState() == 4){
			playFlag = 0;
			if(jmfPlayer!=null) {
				jmfPlayer.start();
			}
		}
		super.Resume();
		
		if (resumePending) {
			resumePending = false;
			finishPlayback();
		}
	}

	@Override
	public void Stop(){
		playFlag = 1;
		
		 if(jmfPlayer != null) {
		    // A ClockStartedError or NullPointerException during the state check or the wait is
		    // printed, and stop is sent again.
		    try {
				if ( jmfPlayer.getState()== Controller.Started){
					jmfPlayer.stop();
					waitForState(jmfPlayer, Controller.Prefetched); 
				}
			} catch (ClockStartedError e) {
				e.printStackTrace();
				ErrorDisplay.traceMessage(this, " Stop()", 0, "Warning:" + e);
				jmfPlayer.stop();
			} catch (NullPointerException e){
				jmfPlayer.stop();
				e.printStackTrace();
			}		
		}

		super.Stop();
	}

	@Override
	public void addPlayerListener(Refreshable pListener){
		listener 		= pListener;
		// The listener must be an ExecInterval whose temporal reference is a TemporalInterval, or
		// the casts throw.
		temporalModel 	= (TemporalInterval) ((ExecInterval) listener).getTemporalReference();
	}

	// this is a method plugged from ControllerListener
	public synchronized void controllerUpdate(ControllerEvent event){
        // Called on JMF's event thread. Realize and prefetch completion set ready and wake all
        // waiters, and each waiter re-checks the controller state itself.
        if (event instanceof RealizeCompleteEvent){
			synchronized(lock){
				ready = true;
				lock.notifyAll();
			}
        }
        else if (event instanceof PrefetchCompleteEvent){
			synchronized(lock){
				ready = true;
				lock.notifyAll();
			}
		}
        else if (event instanceof EndOfMediaEvent){
			finishPlayback();
			// notify is legal here because the method is synchronized on this.
			this.notify();
			return;
		}
		else if (event instanceof StopByRequestEvent){
			// A requested stop only updates playFlag; it is not a finish, so the listener is not
			// refreshed.
			playFlag = 1;
			return;
		}
		else if (event instanceof StopAtTimeEvent){
			finishPlayback();
			return;
		}
		else if (event instanceof ControllerClosedEvent){
			synchronized(lock){
				// A controller closed by an error (a media it cannot read) never reaches the
				// awaited state: the waits end.
				if (event instanceof ControllerErrorEvent)
					ready = false;
				lock.notifyAll();
			}
		}
		else if (event instanceof MediaTimeSetEvent){
			synchronized(lock){
				// A time set after an error leaves ready false: a player that cannot prefetch
				// would otherwise keep a later wait (Pause, Stop) waiting for good.
				lock.notifyAll();
			}
		}
		else if (event instanceof StopTimeChangeEvent){
			// Wakes the waiters so each one re-checks the controller state.
			synchronized(lock){
				lock.notifyAll();
			}
		}
    }

	public void enabledEvent(){
	}

	public void fastForward(){
	}

	public void fastReward(){
	}

	@Override
	public void removePlayerListener(Refreshable pListener){
		// Clears the listener whichever listener is passed.
		listener = null;
	}

	@Override
	public void resetPlayer(){
		// A started controller is stopped and any other is prefetched; both paths wait for
		// Prefetched before setting state 6.
		if(jmfPlayer != null) {
			if(jmfPlayer.getState() == Controller.Started){
				jmfPlayer.stop();  
			}
			else{
				jmfPlayer.prefetch();
			}

			waitForState(jmfPlayer, Controller.Prefetched); 
		}
		state = 6;

	}

	public void startEditing(int pEditingState){
	}

	public void stopEditing(){
	}

	@Override
	public void unMap(){
		super.unMap();
	}

	public boolean waitForRealized(){
		return(
			waitForRealized(jmfPlayer)
		);  
	}

	public boolean waitForRealized(Player pPlayer){
		// Realized, Prefetched and Started all end the wait, since the last two come after
		// Realized. Returns false when an error close has cleared ready.
		synchronized(lock){
			try{
				while(
					(pPlayer.getState() != Controller.Realized) &&
					(pPlayer.getState() != Controller.Prefetched) &&
					(pPlayer.getState() != Controller.Started) &&
				    (ready)
				){
					lock.wait();
				}
			}
			catch(Exception e){
			}
		}
		return(ready);
	}

	protected final boolean isPrefetched(){
		// True only in state 3, which is the state finishPlayback sets.
		if (getState() == 3){
			return(true);
		}
		else {
			return(false);
		}
	}

	// a finish arriving while selected is deferred until Resume
	protected void finishPlayback(){
		// A repeat finish in state 3 is ignored, so end-of-media and stop-at-time arriving
		// together refresh the listener once. A listener must be set when a finish arrives.
		if (state!=3){
			if (state == 4) {
				resumePending = true;
				return;
			}
			state = 3;
			playFlag = 1;
			listener.refresh();
		}
	}

	@Override
	protected void initPlayer(){
		// initState runs before super.initPlayer so the controller exists when the superclass
		// initialises.
		initState();
		super.initPlayer();
	}

	protected void initState(){
		// lock must exist before createJmfPlayer, whose waitForState synchronizes on it. ready
		// starts true so the first wait can block.
		lock		=  new Object();
		ready 		= true;
		playFlag	= 1;
		
		createJmfPlayer();
	}

	protected void prefetchPlayer(){
		if(jmfPlayer != null) {
			// Blocks until the controller reports Prefetched or an error close clears ready.
			jmfPlayer.prefetch();
			waitForState(jmfPlayer,Controller.Prefetched);
		}
	}


	/**
	 * Blocks on lock until the player reports pState or is closed by an error (ready false).
	 * Each event calls notifyAll and the loop re-checks the state. Exceptions end the wait silently.
	 */
	public boolean waitForState(Player pPlayer,int pState){
		synchronized(lock){
			try{
				while(
					(pPlayer.getState() != pState) &&
				    (ready)
				){
					lock.wait();
				}
			}
			catch(Exception e){
			}
		}
		return(ready);
   }

	@Override
	public void updatePlayer(String pMediaAttr){
		if(pMediaAttr == "FileName") {
			// The old controller is stepped down and closed, and this player is removed as its
			// listener so the old controller's later events no longer arrive here.
			if(jmfPlayer!=null){
				if(jmfPlayer.getState() == Controller.Started){
					jmfPlayer.stop();
					waitForState(jmfPlayer,Controller.Prefetched); 
				}
				if(jmfPlayer.getState() == Controller.Prefetched){
					jmfPlayer.deallocate();
					waitForState(jmfPlayer,Controller.Realized); 
				}

				jmfPlayer.close();

				try {
					lock.wait();
				} catch (Exception e) {}    

				jmfPlayer.removeControllerListener(this); 
			}	

			try {
				URL furl = null;
				furl = media.getURL();
				jmfPlayer = Manager.createPlayer(new MediaLocator(furl));
				jmfPlayer.addControllerListener(this);
				// ready is reset under lock because an error close of the earlier controller may
				// have left it false, which would make every wait return at once.
				synchronized(lock){
					ready = true;
				}

				jmfPlayer.realize();
				waitForState(jmfPlayer, Controller.Realized);

				jmfPlayer.prefetch();
				waitForState(jmfPlayer,Controller.Prefetched);

				ActorDefElement vActorDef 	= (ActorDefElement) model.getStyle();
				EmanDocument vDoc 			= (EmanDocument) vActorDef.getOwnerDocument();
				// The attribute writes below are bracketed by beginEditing and endEditing on the
				// owning document.
				vDoc.beginEditing();

				int vDuration 		= (int) (jmfPlayer.getDuration().getSeconds() * 1000); 
				int vBegment 		= vActorDef.getIntAttribute("ClipBegin");
				int vEndTime 		= vActorDef.getIntAttribute("ClipEnd");
				
				if(vBegment==Integer.MAX_VALUE) {
					vBegment 		= -1;
				}

				if(vEndTime==Integer.MAX_VALUE) {
					vEndTime 		= -1;
				}

				// With a 10000 ms media, ClipBegin 3000 and ClipEnd 12000, ClipEnd is rewritten to
				// 10000 and the duration becomes 7000. ClipBegin alone gives the media duration
				// minus ClipBegin, ClipEnd alone gives ClipEnd, and a ClipBegin at or past the
				// duration is rewritten to 0.
				if(
					(vBegment!=-1) &&
					(vEndTime!=-1)
				) {
					if(vBegment>=vDuration) {
						vBegment = 0;
						vActorDef.setAttribute("ClipBegin", String.valueOf(0));
					}
					
					if(vEndTime>=vDuration) {
						vEndTime = vDuration;
						vActorDef.setAttribute("ClipEnd", String.valueOf(vDuration));
					}
					vActorDef.getTemporalModel().setDuration(vEndTime - vBegment);
				}
				else if(vBegment!=-1) {
					if(vBegment>=vDuration) {
						vBegment = 0;
						vActorDef.setAttribute("ClipBegin", String.valueOf(0));
					}
					
					vActorDef.getTemporalModel().setDuration(vDuration - vBegment);
				}
				else if(vEndTime!=-1) {
					if(vEndTime>=vDuration) {
						vEndTime = vDuration;
						vActorDef.setAttribute("ClipEnd", String.valueOf(vDuration));
					}

					vActorDef.getTemporalModel().setDuration(vEndTime);
				}
				else {
					vActorDef.getTemporalModel().setDuration(vDuration);
				}
				vDoc.endEditing();
			}	
			catch (IOException e)
			{
				// On failure the controller is dropped, so later calls skip the JMF work.
				jmfPlayer = null;
				ErrorDisplay.reportErrorFor(this, "JMFAudioPlayer", 8,
					1,  media.getAbsoluteFileName() + " : " + e	, true);
			}
			catch (NoPlayerException e)
			{
				jmfPlayer = null;
				ErrorDisplay.reportErrorFor(this, "JMFAudioPlayer", 8,
					1,  media.getAbsoluteFileName() + " : " + e	, true);
			}
			catch(NullPointerException e) {
				// ignored
			}
		}
		else if(pMediaAttr == "ClipBegin" && jmfPlayer != null) {
			// A ClipBegin at or past the duration or ClipEnd is reported and treated as 0, but the
			// attribute is not rewritten. With begin attribute 1000, ClipBegin 2000 and ClipEnd
			// 6000, the end attribute becomes 5000, Duration becomes pref:4000ms and the media
			// time becomes 2 s.
			ActorDefElement vActorDef 	= (ActorDefElement) model.getStyle();
			int vDuration 		= (int) (jmfPlayer.getDuration().getSeconds() * 1000); 
			int vBegment 		= vActorDef.getIntAttribute("ClipBegin");
			
			if(vBegment==Integer.MAX_VALUE) {
				vBegment = -1;
			}

			if(vBegment!=-1) {
				if(vBegment>=vDuration) {
					ErrorDisplay.reportErrorFor(this, "updatePlayer(String pMediaAttr)", 16,
					9,
					 " ClipBegin " + vBegment + " >= duration of media " + vDuration, true);
					vBegment = 0;
				}
				
				int vEndTime 		= vActorDef.getIntAttribute("ClipEnd");

				if(vEndTime==Integer.MAX_VALUE) {
					vEndTime = -1;
				}

				if(vEndTime!=-1) {
					if(vBegment>=vEndTime) {
						ErrorDisplay.reportErrorFor(this, "updatePlayer(String pMediaAttr)", 16,
						9,
						" ClipBegin " + vBegment + " >= ClipEnd " + vEndTime, true);
						vBegment = 0;
					}

					int vOldBegment = vActorDef.getTemporalModel().getBeginAttr().getIntValue();
					
					vActorDef.getTemporalModel().getEndAttr().setIntValue(vOldBegment + vEndTime - vBegment);
					vActorDef.getTemporalModel().getBeginAttr().setIntValue(vOldBegment);
					vActorDef.getTemporalModel().setNamespacedAttribute("http://www.eman.example/dtd/eman", "Duration",
																 "pref:" + (vEndTime - vBegment) + "ms");
					jmfPlayer.setMediaTime(new Time((double) vBegment/1000));
				}
				else {
					int vOldBegment = vActorDef.getTemporalModel().getBeginAttr().getIntValue();
					
					vActorDef.getTemporalModel().getEndAttr().setIntValue(vOldBegment + vDuration - vBegment);
					vActorDef.getTemporalModel().getBeginAttr().setIntValue(vOldBegment);
					vActorDef.getTemporalModel().setNamespacedAttribute("http://www.eman.example/dtd/eman", "Duration",
																 "pref:" + (vDuration - vBegment) + "ms");
					jmfPlayer.setMediaTime(new Time((double) vBegment/1000));
				}
			}
		}
		else if(pMediaAttr == "ClipEnd" && jmfPlayer != null) {
			// A ClipEnd past the duration is clamped to it (equal is accepted), and a ClipEnd at
			// or before ClipBegin falls back to the full duration. With a 10000 ms media, ClipEnd
			// 12000 and ClipBegin 3000, the Duration becomes 7000 ms.
			ActorDefElement vActorDef 	= (ActorDefElement) model.getStyle();
			int vDuration 		= (int) (jmfPlayer.getDuration().getSeconds() * 1000); 
			int vEndTime 		= vActorDef.getIntAttribute("ClipEnd");
			
			if(vEndTime==Integer.MAX_VALUE) {
				vEndTime = -1;
			}

			if(vEndTime!=-1) {
				if(vEndTime>vDuration) {
					ErrorDisplay.reportErrorFor(this, "updatePlayer(String pMediaAttr)", 16,
					9,
					 " ClipEnd " + vEndTime + " >= duration of media " + vDuration, true);
					vEndTime = vDuration;
				}
				

				int vBegin 		= vActorDef.getIntAttribute("ClipBegin");

				if(vBegin==Integer.MAX_VALUE) {
					vBegin = -1;
				}

				if(vBegin!=-1) {
					if(vEndTime<=vBegin) {
						ErrorDisplay.reportErrorFor(this, "updatePlayer(String pMediaAttr)", 16,
						9,
						 " ClipEnd " + vEndTime + " <= ClipBegin " + vBegin, true);
						vEndTime = vDuration;
					}

					int vOldBegment = vActorDef.getTemporalModel().getBeginAttr().getIntValue();
					
					vActorDef.getTemporalModel().getDurationAttr().setIntValue(vEndTime - vBegin);
					vActorDef.getTemporalModel().getBeginAttr().setIntValue(vOldBegment);
					vActorDef.getTemporalModel().setNamespacedAttribute("http://www.eman.example/dtd/eman", "Duration",
																 "pref:" + (vEndTime - vBegin) + "ms");
				}
				else {
					int vOldBegment = vActorDef.getTemporalModel().getBeginAttr().getIntValue();
					
					vActorDef.getTemporalModel().getDurationAttr().setIntValue(vEndTime);
					vActorDef.getTemporalModel().getBeginAttr().setIntValue(vOldBegment);
					vActorDef.getTemporalModel().setNamespacedAttribute("http://www.eman.example/dtd/eman", "Duration",
																 "pref:" + vEndTime + "ms");
				}
			}
		}
	}


	private void createJmfPlayer() {
		// Does nothing when a controller already exists. Each failure leaves jmfPlayer null and
		// reports the file name. media must be non-null, because its URL is read before the try.
		if(jmfPlayer == null){
			URL furl = null;
			furl = media.getURL();
			try {
				jmfPlayer = Manager.createPlayer(new MediaLocator(furl));
				jmfPlayer.addControllerListener(this);
				jmfPlayer.realize();

				// A media JMF cannot decode closes the controller unrealized: it has no player.
				if (!waitForState(jmfPlayer, Controller.Realized))
					throw new NoPlayerException("cannot be realized");
					
			} catch (IOException e) {
				jmfPlayer = null;
				ErrorDisplay.reportErrorFor(this, "JMFAudioPlayer", 8,
					1,  media.getAbsoluteFileName() + " : " + e	, true);
			} catch (NoPlayerException e) {
				jmfPlayer = null;
				ErrorDisplay.reportErrorFor(this, "JMFAudioPlayer", 8,
					1,  media.getAbsoluteFileName() + " : " + e	, true);
			} catch(NullPointerException e) {
				jmfPlayer = null;
				ErrorDisplay.reportErrorFor(this, "JMFAudioPlayer", 8,
					1,  media.getAbsoluteFileName() + " : " + e	, true);
			}
		}
	}
}
