/*
 * Wraps a JMF Player so that a video element can be loaded, shown in a VideoLayeredPane and driven
 * by the document's play, pause, select, resume and stop calls. createPlayer builds and realizes
 * the player, and Load prefetches it and builds the pane. The control methods then seek, start and
 * stop it, taking clip bounds from the style's ClipBegin and ClipEnd. The blocking waits sleep on
 * a private lock until controllerUpdate records readiness and wakes them, and a false ready flag
 * ends them at once. updatePlayer rebuilds the player, or recomputes the element's duration, when
 * its file or clip attributes change.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.IntervalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;

import java.awt.Component;
import java.awt.Shape;
import java.io.IOException;
import java.net.URL;

import javax.media.ClockStartedError;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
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
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.swing.SwingUtilities;

/**
 * Implements ControllerListener itself, so each player it creates reports its events back to
 * controllerUpdate on this instance.
 */
public class JMFVideoMediaPlayer extends MediaPlayerBase implements
		VisualPlayer, ControllerListener {
	protected VideoLayeredPane videoPane;

	// 0 while playing, 1 otherwise
	protected int playState;

	protected PlayerListener playerListener = null;

	/**
	 * Readiness flag shared under lock by controllerUpdate and the wait methods; while it is
	 * false, waitForState and waitForRealized return at once. It starts false until a constructor
	 * or initFromModel sets it. It goes false on a StopByRequestEvent that leaves the player not
	 * Prefetched, or on a close caused by an unavailable resource.
	 */
	private boolean ready;

	private Component viewComponent;

	protected Player jmfPlayer;

	protected VideoMedia media;

	/**
	 * Monitor that waitForState and waitForRealized sleep on and that controllerUpdate notifies
	 * after each state event.
	 */
	private final Object lock = new Object();
	
	/**
	 * Set by addPlayerListener; endOfPlayer reads its Fill attribute.
	 */
	public IntervalElement intervalElement;

	/**
	 * Keeps the base setup only; no JMF player is created, so jmfPlayer stays null until
	 * createPlayer runs.
	 */
	public JMFVideoMediaPlayer(Media pMedia) {
		super(pMedia);
	}

	/**
	 * Creates and realizes the player at once through initFromModel, after the base constructor
	 * has run.
	 */
	public JMFVideoMediaPlayer(PlayerModel pPlayerModel) {
		super(pPlayerModel);
		this.initFromModel();
	}

	/**
	 * With BuildJMF true, marks ready, stores the media, creates the player and blocks until it is
	 * realized; with false, media and jmfPlayer stay null.
	 */
	public JMFVideoMediaPlayer(Media pMedia, boolean BuildJMF) {
		super();
		if (BuildJMF) {
			this.ready = true;
			this.playState = 1;
			this.media = (VideoMedia) pMedia;
			this.createPlayer();
			if (this.jmfPlayer != null)
				this.waitForRealized(jmfPlayer);
		}
	}

	/**
	 * The model's media must be a VideoMedia, or the cast throws ClassCastException.
	 */
	public void setModel(PlayerModel m) {
		this.media = (VideoMedia) m.getMedia();
		super.setModel(m);
	}

	/**
	 * Takes the player's visual component, which is null for a null player. On the first call it
	 * builds the pane, sized from the layout region when one is available or 100 by 64 otherwise;
	 * on later calls it swaps the component into the existing pane.
	 */
	public void setViewComponent(Player pJMFVideoPlayer) {
		if (pJMFVideoPlayer != null)
			viewComponent = pJMFVideoPlayer.getVisualComponent();
		else {
			ErrorReporter
					.reportError(
							this,
							"setViewComponent()",
							0x8,
							1,
							"Can't create an player for Media ",
							false);
			viewComponent = null;
		}
		if (videoPane == null) {
			LayoutRegion lRegion = AppContext2.h();
			if (lRegion != null) {
				if (viewComponent != null)
					videoPane = new VideoLayeredPane(lRegion.getWidth(),
							lRegion.getHeight(), viewComponent);
				else {
					ErrorReporter
							.reportError(
									this,
									"setViewComponent()",
									0x8,
									1,
									"Can't set view, video component is NUL ",
									false);
					// Without a video component the pane is still built, empty, at region size, so
					// the methods that check for a pane still act.
					videoPane = new VideoLayeredPane(lRegion.getWidth(),
							lRegion.getHeight());
				}
			} else
				videoPane = new VideoLayeredPane(100, 64, viewComponent);
		} else
			videoPane.setVideoComponent(viewComponent);
	}

	public Component getComponent() {
		return videoPane;
	}

	/**
	 * Uses the base geometry once the pane exists and the media's own value before that; getLeft,
	 * getTop and getWidth use the same fallback.
	 */
	public int getHeight() {
		if (videoPane != null)
			return super.getHeight();
		else
			return media.getHeight();
	}

	public Shape getIntrinsicDimension() {
		return VideoDimensionProbe.getInstance().getDimension(media);
	}

	public Player getJMFPlayer() {
		return jmfPlayer;
	}

	public int getLeft() {
		if (videoPane != null)
			return super.getLeft();
		else
			return media.getLeft();
	}

	public String getFit() {
		return "hidden";
	}

	public Media getMedia() {
		return media;
	}

	/**
	 * Takes the visual component and closes the player straight away, then returns {width, height}
	 * from the component's preferred size. Returns null when there is no player or no visual
	 * component. The no-player error is skipped when the file name contains "{$".
	 */
	public int[] getRealDimension(Player pJMFVideoPlayer) {

		int dim[] = new int[2];
		if (pJMFVideoPlayer != null) {
			Component vc = pJMFVideoPlayer.getVisualComponent();
			pJMFVideoPlayer.close();
			if (vc != null) {
				dim[0] = vc.getPreferredSize().width;
				dim[1] = vc.getPreferredSize().height;
				System.out
						.println("JMFVideoMediaPlayer.getRealDimension Height ou Width intrinsec "
								+ dim[0] + "-" + dim[1]);
				return dim;
			
			} else {
				ErrorReporter
						.reportError(
								this,
								"getRealDimension()",
								0x8,
								1,
								media.getAbsoluteFileName()
										+ " : can't detect component view of Video. A null dimension will be returned.",
								false);
				return null;
			}
		} else {
			if (media.getAbsoluteFileName().indexOf("{$") == -1)
				ErrorReporter
						.reportError(
								this,
								"getRealDimension()",
								0x8,
								1,
								" no player is created, null player",
								false);
			return null;
		}
	}

	/**
	 * Waits for realization, reads the duration and closes the player, then returns the duration
	 * in milliseconds; for example, 12.5 s gives 12500. An unknown or unbounded duration, or a
	 * missing player, gives 1000.0.
	 */
	public double getRealDuration() {
		if (jmfPlayer != null) {
			this.waitForRealized(jmfPlayer);
			Time dur = jmfPlayer.getDuration();
			jmfPlayer.close();
			if ((dur != Duration.DURATION_UNKNOWN)
					&& (dur != Duration.DURATION_UNBOUNDED)) {
				return (long) (dur.getSeconds() * 1000.0);
			}
			else {
				ErrorReporter
						.reportError(
								this,
								"getRealDuration()",
								0x8,
								1,
								media.getAbsoluteFileName()
										+ " : can't detect duration of Video. A 0 duration will be returned."
										+ "If you want this Video will be played,"
										+ " you must determine a duration for this Video",
								true);
				return 1000.0;
			}
		} else {
			// media must also be a MediaElement for this cast; the error is skipped when the
			// FileName attribute contains "{$".
			if (((MediaElement) media).getAttribute("FileName").indexOf("{$") == -1)
				ErrorReporter
						.reportError(
								this,
								"getRealDuration()",
								0x8,
								1,
								" no player is created, null player",
								true);
			return 1000.0;
		}
	}

	public final int getTop() {
		if (videoPane != null) {
			return super.getTop();
		}
		return media.getTop();
	}

	public int getWidth() {
		if (videoPane != null)
			return super.getWidth();
		else
			return media.getWidth();
	}

	public boolean isPlaying() {
		if (playState == 0)
			return true;
		else
			return false;
	}

	/**
	 * Drops the reference after teardown, so later calls see no player.
	 */
	public void Destroy() {
		Destroy(jmfPlayer);
		jmfPlayer = null;
	}

	/**
	 * Steps the player down one state at a time, waiting on each: stop takes Started to Prefetched
	 * and deallocate takes Prefetched to Realized, then it closes. Afterwards the base, view,
	 * media and listener references are cleared. jmfPlayer itself is only cleared by Destroy().
	 */
	public void Destroy(Player pJMFVideoPlayer) {
		if (pJMFVideoPlayer != null) {
			if (pJMFVideoPlayer.getState() == Controller.Started) {
				pJMFVideoPlayer.stop();
				this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
			}
			if (pJMFVideoPlayer.getState() == Controller.Prefetched) {
				pJMFVideoPlayer.deallocate();
				this.waitForState(pJMFVideoPlayer, Controller.Realized);
			}
			pJMFVideoPlayer.close();
		}
		super.Destroy();
		viewComponent = null;
		videoPane = null;
		media = null;
		playerListener = null;
	}

	/**
	 * Only unmaps; the player is neither stopped nor closed.
	 */
	public void Kill() {
		unMap();
	}

	/**
	 * Prefetches the player, builds the pane, runs the base init and sets state 6, through
	 * initPlayerWith.
	 */
	public void Load() {
		initPlayerWith(jmfPlayer);
	}

	public void Map(Component component) { 
		Map(jmfPlayer, component);
	}

	/**
	 * Blocks until the player is Prefetched before the base maps the pane; nothing is mapped while
	 * there is no pane.
	 */
	public void Map(Player pJMFVideoPlayer, Component component) {
		if (pJMFVideoPlayer != null)
			this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
		if (videoPane != null) {
			super.Map(component);
		}
	}

	public void Map() {
		Map(jmfPlayer);
	}

	/**
	 * Only waits. With a null player the state read throws inside waitForState, is swallowed
	 * there, and the current ready flag is returned.
	 */
	public void Map(Player pJMFVideoPlayer) {
		this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
	}

	public void Move(int arg1, int arg2) {
		if (videoPane != null)
			super.Move(arg1, arg2);
	}

	public void MoveTo(int arg1, int arg2) {
		if (videoPane != null)
			super.MoveTo(arg1, arg2);
	}

	/**
	 * Seeks without starting. lTime is a millisecond offset that is shifted by ClipBegin when set,
	 * so ClipBegin 2000 and lTime 500 seek to 2.5 s. When ClipEnd is set it becomes the stop time,
	 * which later raises StopAtTimeEvent. Both -1 and Integer.MAX_VALUE mean unset. The seek is
	 * skipped when already in state 4, the state Resume restarts from.
	 */
	public void Select(Duration2 rDur, long lTime) {
		if ((jmfPlayer != null) && (getState() != 4)) {
			int clipBegin;
			if ((clipBegin = this.getModel().getStyle().getIntProperty(
					"ClipBegin")) != -1
					&& clipBegin != Integer.MAX_VALUE)
				lTime += clipBegin;
			// playState 1 makes controllerUpdate stop the player if a StartEvent arrives before
			// Resume.
			playState = 1;
			jmfPlayer.setMediaTime(new Time(lTime / 1000.0));
			int clipEnd;
			if ((clipEnd = this.getModel().getStyle().getIntProperty(
					"ClipEnd")) != -1
					&& clipEnd != Integer.MAX_VALUE) {
				jmfPlayer.setStopTime(new Time(clipEnd / 1000.0));
			}
		}
		if (videoPane != null)
			videoPane.setVisible(true);
		setState(4);
	}

	public void Pause() {
		System.out.println("*** [JMFVideoMediaPlayer] Pause() state="
				+ this.getState());
		Pause(jmfPlayer);
	}

	/**
	 * Acts only in state 2, which Play(Duration2, long) sets; it stops the player and waits for
	 * Prefetched before the base pauses.
	 */
	public void Pause(Player pJMFVideoPlayer) {
		if (this.getState() == 2) {
			playState = 1;
			if (pJMFVideoPlayer != null) {
				System
						.println("*** TTT [JMFVideoMediaPlayer] Pause(javax.media.Player pJMFVideoPlayer) state "
								+ pJMFVideoPlayer.getState());
				pJMFVideoPlayer.stop();
				this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
				System.out.println("     pJMFVideoPlayer state "
						+ pJMFVideoPlayer.getState());
			}

			super.Pause();
		}
	}

	public void Play() {
		System.out.println("*** TTT [JMFVideoMediaPlayer] Play ()");
		Play(0);
	}

	/**
	 * Time(double) takes seconds, so pMediaTime is used as seconds here.
	 */
	public void Play(int pMediaTime) {
		System.out.println("*** TTT [JMFVideoMediaPlayer] Play (0)");
		// Set before start so that controllerUpdate does not stop the resulting StartEvent.
		playState = 0;
		if (jmfPlayer != null) {
			jmfPlayer.setMediaTime(new Time((double) pMediaTime));
			videoPane.setVisible(true);
			jmfPlayer.start();
		}

	}

	/**
	 * Starts from the current media time without seeking.
	 */
	public void Play(Duration2 arg1) {
		playState = 0;
		if (jmfPlayer != null)
			jmfPlayer.start();
	}

	/**
	 * Follows the seek and stop-time rules of Select(Duration2, long), but starts playback and
	 * sets state 2, which Pause checks. Example: ClipBegin 1000, ClipEnd 8000 and lTime 0 start at
	 * 1 s and stop at 8 s.
	 */
	public void Play(Duration2 rDur, long lTime) {
		if (jmfPlayer != null) {
			int clipBegin;
			if ((clipBegin = this.getModel().getStyle().getIntProperty(
					"ClipBegin")) != -1
					&& clipBegin != Integer.MAX_VALUE)
				lTime += clipBegin;
			playState = 0;
			jmfPlayer.setMediaTime(new Time(lTime / 1000.0));
			int clipEnd;
			if ((clipEnd = this.getModel().getStyle().getIntProperty(
					"ClipEnd")) != -1
					&& clipEnd != Integer.MAX_VALUE)
				jmfPlayer.setStopTime(new Time(clipEnd / 1000.0));
			videoPane.setVisible(true);
			jmfPlayer.start();
		}
		setState(2);
	}

	public void Resume() {
		Resume(jmfPlayer);
	}

	/**
	 * Restarts the player only from state 4, which Select(Duration2, long) sets; the base resume
	 * runs in every state.
	 */
	public void Resume(Player pJMFVideoPlayer) {
		if (getState() == 4) {
			playState = 0;
			if (pJMFVideoPlayer != null)
				pJMFVideoPlayer.start();
		}
		super.Resume();
	}

	public void Select() {
		if (videoPane != null)
			super.Select();
	}

	public void Stop() {
		Stop(jmfPlayer);
	}

	/**
	 * A ClockStartedError raised while stopping is logged as a warning instead of propagating, and
	 * the base stop still runs.
	 */
	public void Stop(Player pJMFVideoPlayer) {
		playState = 1;
		if (pJMFVideoPlayer != null) {
			try {
				pJMFVideoPlayer.stop();
				this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
			} catch (ClockStartedError e) {
				ErrorReporter.logMessage(this, " Stop()", 0x0, "Warning:" + e);
			}
		}
		super.Stop();
	}

	/**
	 * Blocks until the player is Prefetched or ready goes false.
	 */
	public void WaitForLoaded() {
		this.waitForState(jmfPlayer, Controller.Prefetched);
	}

	/**
	 * The listener must be an ExecInterval whose reference element is an IntervalElement, or the
	 * casts throw; that element's Fill attribute later decides whether endOfPlayer notifies.
	 */
	public void addPlayerListener(PlayerListener listener) {
		playerListener = listener;
		intervalElement=(IntervalElement)((ExecInterval) this.playerListener).getReferenceElement();
	}

	/**
	 * Called by the JMF player for each controller event. Each completion event sets ready and
	 * wakes the waiters on lock. The method is synchronized because this.notify() requires holding
	 * this object's monitor.
	 */
	public synchronized void controllerUpdate(ControllerEvent oEvent) {
		try {
			if (oEvent instanceof ConfigureCompleteEvent) {
				synchronized (lock) {
					ready = true;
					lock.notifyAll();
				}
			} else if (oEvent instanceof RealizeCompleteEvent) {
				synchronized (lock) {
					ready = true;
					lock.notifyAll();
				}
			} else if (oEvent instanceof PrefetchCompleteEvent) {

				synchronized (lock) {
					ready = true;
					lock.notifyAll();
				}
			} else if (oEvent instanceof EndOfMediaEvent) {
				// The end handling is posted to the Swing event thread instead of running on the
				// JMF event thread.
				SwingUtilities.invokeLater(new EndOfPlayerTask(this));
				this.notify();
				synchronized (lock) {
					ready = true;
					lock.notifyAll();
				}
			} else if (oEvent instanceof StopByRequestEvent) {
				// ready stays true only if the stop left the player Prefetched, so a waitForState
				// for Prefetched can finish.
				playState = 1;
				synchronized (lock) {
					ready = jmfPlayer != null
							&& jmfPlayer.getState() == Controller.Prefetched;
					lock.notifyAll();
				}
			} else if (oEvent instanceof StopAtTimeEvent) {
				// A stop at the ClipEnd time is handled like an end of media.
				SwingUtilities.invokeLater(new EndOfPlayerRunner(this));
				synchronized (lock) {
					ready = true;
					lock.notifyAll();
				}
				return;
			} else if (oEvent instanceof ControllerClosedEvent) {
				synchronized (lock) {
					// A close caused by an unavailable resource is detected from the event's text;
					// it clears ready, so all waits end with false.
					if (oEvent.toString().indexOf("ResourceUnavailableEvent") != -1)
						ready = false;
					else
						ready = true;
					lock.notifyAll();
				}
			} else if (oEvent instanceof StopTimeChangeEvent) {
				this.notify();
				return;
			} else if ((oEvent instanceof StartEvent)
					&& (playState != 0)) {
				oEvent.getSourceController().stop();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	public void enabledEvent() {
		if (videoPane != null)
			super.enabledEvent();
	}

	public void fastForward() {

	}

	public void fastReward() {

	}

	/**
	 * Clears the listener whatever argument is passed.
	 */
	public void removePlayerListener(PlayerListener arg1) {
		playerListener = null;
	}

	public void resetPlayer() {
		resetPlayer(jmfPlayer);
	}

	/**
	 * Brings the player to Prefetched from either side: a started player is stopped and any other
	 * is prefetched, then the call blocks. Nothing runs, not even the base reset, when the player
	 * is null.
	 */
	public void resetPlayer(Player pJMFVideoPlayer) {
		if (pJMFVideoPlayer != null) {
			super.resetPlayer();
			if (pJMFVideoPlayer.getState() == Controller.Started) {
				pJMFVideoPlayer.stop();
			} else
				pJMFVideoPlayer.prefetch();
			this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
		}
	}

	/**
	 * The player argument is not used; only the base unmap runs.
	 */
	public void unMap(Player pJMFVideoPlayer) {
		super.unMap();
	}

	public void unMap() {
		unMap(jmfPlayer);
	}

	public void unSelect() {
		if (videoPane != null)
			super.unSelect();
	}

	/**
	 * Handles three attributes itself and passes any other to the base. FileName rebuilds the
	 * player for the new URL and resets the element's size and duration. ClipBegin and ClipEnd
	 * recompute the element's duration from the current player, clamping bad values and reporting
	 * them.
	 */
	public void updatePlayer(String pMediaAttr) {
		if (pMediaAttr != null && pMediaAttr.equals("FileName")) {
			if (jmfPlayer != null) {
				// Winds the old player down from Started to Prefetched to Realized before closing,
				// as Destroy(Player) does.
				if (jmfPlayer.getState() == Controller.Started) {
					jmfPlayer.stop();
					this.waitForState(jmfPlayer, Controller.Prefetched);
				}
				if (jmfPlayer.getState() == Controller.Prefetched) {
					jmfPlayer.deallocate();
					this.waitForState(jmfPlayer, Controller.Realized);
				}
				jmfPlayer.close();
				try {
					lock.wait();
				} catch (Exception e) {
				}
				// Detached so that events from the closed player no longer reach controllerUpdate.
				jmfPlayer.removeControllerListener(this);
				JMFVideoMediaPlayer _this = this;
				if (videoPane != null) {
					videoPane.setVisible(false);
					_this.viewComponent = null;
					_this.videoPane.removeAll();
					_this.videoPane = null;
				}
			}
			try {
				String endWith = media.getURL().toString();
				// Non-MPEG URLs get the lightweight-renderer hint before creation; the hint is set
				// on Manager, so later players inherit it.
				if (!endWith.endsWith(".mpg") && !endWith.endsWith(".mpeg"))
					Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(
							true));
				jmfPlayer = Manager.createPlayer(new MediaLocator(media
						.getURL()));
				jmfPlayer.addControllerListener(this);
				// Realizes and then prefetches, waiting for each, so the visual component and
				// duration can be read below.
				jmfPlayer.realize();
				this.waitForState(jmfPlayer, Controller.Realized);
				jmfPlayer.prefetch();
				this.waitForState(jmfPlayer, Controller.Prefetched);
				ActorElement element = (ActorElement) AppContext2.j();
				// The region receives the video's preferred width and height; a player without a
				// visual component throws NullPointerException here, which is caught below.
				element.getRegion().unformatAttr(AttributeNames.regionAttributes[2],
						jmfPlayer.getVisualComponent().getPreferredSize().width, (short) 1);
				element.getRegion().unformatAttr(AttributeNames.regionAttributes[3],
						jmfPlayer.getVisualComponent().getPreferredSize().height, (short) 1);
				// Milliseconds truncated to int; for example, 42.75 s gives 42750.
				int iDur = (int) (jmfPlayer.getDuration().getSeconds() * 1000.0);
				int clipStart = element
						.getIntAttribute("ClipBegin");
				int clipEnd = element.getIntAttribute("ClipEnd");

				// Integer.MAX_VALUE from getIntAttribute is treated like -1, meaning unset.
				if (clipStart == Integer.MAX_VALUE)
					clipStart = -1;
				if (clipEnd == Integer.MAX_VALUE)
					clipEnd = -1;

				// media of one hour or more are treated as having no known duration
				if (iDur < 3600000) {
					// With both bounds set, a ClipBegin at or past the end resets to 0 and a
					// ClipEnd past the end is cut to the duration, both written back. Example:
					// duration 60000, ClipBegin 10000 and ClipEnd 70000 give ClipEnd 60000 and a
					// filter duration of 50000.
					if (clipStart != -1 && clipEnd != -1) {
						if (clipStart >= iDur) {
							clipStart = 0;
							element.setAttribute("ClipBegin", String.valueOf(0));
						}
						if (clipEnd >= iDur) {
							clipEnd = iDur;
							element.setAttribute("ClipEnd", String.valueOf(iDur));
						}
						element.getFilter().setDuration(clipEnd-clipStart);
					} else {
						// With only ClipBegin set, playback runs to the end, so the duration is
						// iDur minus ClipBegin.
						if (clipStart != -1) {
							if (clipStart >= iDur) {
								clipStart = 0;
								element.setAttribute("ClipBegin", String.valueOf(0));
							}
							element.getFilter().setDuration(iDur-clipStart);
						} else {
							// With only ClipEnd set, playback starts at 0, so the clamped ClipEnd
							// is the duration; with neither set, the full length is used.
							if (clipEnd != -1) {
								if (clipEnd >= iDur) {
									clipEnd = iDur;
									element.setAttribute("ClipEnd", String.valueOf(iDur));
								}
								element.getFilter().setDuration(clipEnd);
							} else {
								element.getFilter().setDuration(iDur);
							}
						}
					}
				} else {
					ErrorReporter
							.showError(
									null,
									"Get video duration ",
									1,
									0,
									"Can't find the video duration!",
									true);
				}
			} catch (IOException ioException) {
				ErrorReporter
						.reportError(
								this,
								"createJMFVideoPlayer",
								0x8,
								1,
								media.getAbsoluteFileName() + " : " + ioException,
								true);
				jmfPlayer = null;
			} catch (NoPlayerException noPlayerException) {
				jmfPlayer = null;
				ErrorReporter
						.reportError(
								this,
								"createJMFVideoPlayer",
								0x8,
								1,
								media.getAbsoluteFileName() + " : "
										+ noPlayerException, true);
			} catch (NullPointerException e) {
				jmfPlayer = null;
				ErrorReporter
						.reportError(
								this,
								"createJMFVideoPlayer",
								0x8,
								1,
								media.getAbsoluteFileName() + " : " + e, true);
			}
			// Runs even after a failure, when jmfPlayer is null; setViewComponent then reports it
			// and either builds an empty pane or clears the existing pane's component.
			this.setViewComponent(jmfPlayer);
			videoPane.setVisible(true);
		} else if (pMediaAttr != null
				&& pMediaAttr.equals("ClipBegin")) {
			// Uses the current player's duration, so jmfPlayer must exist. A ClipBegin at or past
			// the duration, or at or past ClipEnd, is reported and treated as 0. The filter then
			// gets a preferred duration and the player seeks to the clip start. Example: ClipBegin
			// 5000 and ClipEnd 20000 give "pref:15000ms" and a seek to 5 s.
			ActorElement element = (ActorElement) AppContext2.j();
			int iDur = (int) (jmfPlayer.getDuration().getSeconds() * 1000.0);
			int clipStart = element
					.getIntAttribute("ClipBegin");
			if (clipStart == Integer.MAX_VALUE)
				clipStart = -1;
			if (clipStart != -1) {
				if (clipStart >= iDur) {
					ErrorReporter
							.reportError(
									this,
									"updatePlayer(String pMediaAttr)",
									0x10,
									9,
									(" ClipBegin " + clipStart + " >= duration of media " + iDur),
									true);
					clipStart = 0;
				}
				int clipEnd = element
						.getIntAttribute("ClipEnd");
				if (clipEnd == Integer.MAX_VALUE)
					clipEnd = -1;
				if (clipEnd != -1) {
					if (clipStart >= clipEnd) {
						ErrorReporter
								.reportError(
										this,
										"updatePlayer(String pMediaAttr)",
										0x10,
										9,
										(" ClipBegin " + clipStart + " >= ClipEnd " + clipEnd),
										true);
						clipStart = 0;
					}
					element.getFilter().setAttribute("Duration", "pref:"+(clipEnd-clipStart)+"ms", (short) 1);
					jmfPlayer.setMediaTime(new Time(clipStart / 1000.0));
				} else {
					element.getFilter().setAttribute("Duration", "pref:"+(iDur-clipStart)+"ms", (short) 1);
					jmfPlayer.setMediaTime(new Time(clipStart / 1000.0));
				}
			}
		}else if (pMediaAttr != null
				&& pMediaAttr.equals("ClipEnd")) {
			// A ClipEnd past the duration is reported and cut to the duration. A ClipBegin at or
			// past ClipEnd is reported, and ClipEnd falls back to the full duration. No seek is
			// done. Example: duration 30000, ClipEnd 40000 and ClipBegin 10000 give
			// "pref:20000ms".
			ActorElement element = (ActorElement) AppContext2.j();
			int iDur = (int) (jmfPlayer.getDuration().getSeconds() * 1000.0);
			int clipEnd = element
					.getIntAttribute("ClipEnd");
			if (clipEnd == Integer.MAX_VALUE)
				clipEnd = -1;
			if (clipEnd != -1) {
				if (clipEnd >= iDur) {
					ErrorReporter
							.reportError(
									this,
									"updatePlayer(String pMediaAttr)",
									0x10,
									9,
									(" ClipEnd " + clipEnd + " >= duration of media " + iDur),
									true);
					clipEnd = iDur;
				}
				int clipStart = element
						.getIntAttribute("ClipBegin");
				if (clipStart == Integer.MAX_VALUE)
					clipStart = -1;
				if (clipStart != -1) {
					if (clipStart >= clipEnd) {
						ErrorReporter
								.reportError(
										this,
										"updatePlayer(String pMediaAttr)",
										0x10,
										9,
										(" ClipEnd " + clipEnd + " <= ClipBegin " + clipStart),
										true);
						clipEnd = iDur;
					}
					element.getFilter().setAttribute("Duration", "pref:"+(clipEnd-clipStart)+"ms", (short) 1);
				} else {
					element.getFilter().setAttribute("Duration", "pref:"+(clipEnd)+"ms", (short) 1);
				}
			}
		} else
			super.updatePlayer(pMediaAttr);
	}

	public boolean waitForRealized() {
		return waitForRealized(jmfPlayer);
	}

	/**
	 * Blocks until the player reaches at least Realized, or until ready is false, and returns
	 * ready; the Unrealized, Realizing and Prefetching states keep it waiting.
	 */
	public boolean waitForRealized(Player pJMFVideoPlayer) {
		synchronized (lock) {
			try {
				while (true) {
					if ((pJMFVideoPlayer.getState() == Controller.Realized)
							|| (pJMFVideoPlayer.getState() == Controller.Prefetched)
							|| (pJMFVideoPlayer.getState() == Controller.Started)
							|| (!ready))
						break;
					lock.wait();
				}
			} catch (Exception e) {
			}
		}
		return ready;
	}

	/**
	 * State 3 is the one endOfPlayer sets.
	 */
	protected final boolean isEnded() {
		if (getState() == 3)
			return true;
		return false;
	}

	/**
	 * The pane is built before the base init runs, and state 6 is set last.
	 */
	protected final void initPlayerWith(Player pJMFVideoPlayer) {
		prefetchAndSetView(pJMFVideoPlayer);
		super.initPlayer();
		this.setState(6);
	}

	/**
	 * Detaches and closes any previous player first, then creates one for the media URL and waits
	 * for realization. Any failure leaves jmfPlayer null, and only IO and no-player errors are
	 * reported.
	 */
	protected void createPlayer() {

		try {

			if (jmfPlayer != null) {
				try {
					jmfPlayer.removeControllerListener(this);
					jmfPlayer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			URL url = media.getURL();
			String endWith = url.toString();
			if (!endWith.endsWith(".mpg") && !endWith.endsWith(".mpeg"))
				Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
			jmfPlayer = Manager.createPlayer(new MediaLocator(url));
			jmfPlayer.addControllerListener(this);
			jmfPlayer.realize();
			this.waitForRealized(jmfPlayer);
		} catch (IOException ioException) {
			ErrorReporter.reportError(this, "createJMFVideoPlayer", 0x8, 1,
					media.getAbsoluteFileName() + " : " + ioException, true);
			jmfPlayer = null;
		} catch (NoPlayerException noPlayerException) {
			jmfPlayer = null;
			ErrorReporter.reportError(this, "createJMFVideoPlayer", 0x8, 1,
					media.getAbsoluteFileName() + " : " + noPlayerException,
					true);
		} catch (NullPointerException e) {
			jmfPlayer = null;
		} catch (Exception e) {
			jmfPlayer = null;
		}
	}

	/**
	 * State 3 blocks repeated calls. It needs addPlayerListener to have run, since intervalElement
	 * and playerListener are read here. The listener is notified unless Fill is "freeze".
	 */
	protected void endOfPlayer() {
		if (state != 3) {
			this.setState(3);
			playState = 1;
			if(!intervalElement.getAttribute("Fill").equals("freeze"))
				this.playerListener.onPlayerEvent();
		}
	}

	protected void initPlayer() {
		super.initPlayer();
	}

	/**
	 * ready is set true first because the wait in createPlayer returns at once while ready is
	 * false.
	 */
	protected void initFromModel() {
		if (lock != null) {
			this.ready = true;
			this.playState = 1;
			this.createPlayer();
		}
	}

	/**
	 * The view is set even for a null player, which yields an empty pane.
	 */
	protected void prefetchAndSetView(Player pJMFVideoPlayer) {
		if (pJMFVideoPlayer != null) {
			pJMFVideoPlayer.prefetch();
			this.waitForState(pJMFVideoPlayer, Controller.Prefetched);
		}
		this.setViewComponent(pJMFVideoPlayer);
	}

	/**
	 * Waits for an exact state, not a minimum, so asking for Prefetched on a Started player blocks
	 * until it stops or ready goes false. A null player throws inside the try and the wait is
	 * skipped; either way ready is returned.
	 */
	public boolean waitForState(Player pJMFVideoPlayer, int state) {
		synchronized (lock) {
			try {
				while (pJMFVideoPlayer.getState() != state && ready) {
					lock.wait();
				}
			} catch (Exception e) {
			}
		}
		return ready;
	}
}
