/*
 * Wraps a javax.media (JMF) Player to play one audio media element inside the BasePlayer
 * framework, mapping lifecycle calls such as Map, Load, Select, Play, Pause, Resume, Stop, Kill
 * and Destroy onto JMF realize, prefetch, start, stop and close. Most blocking steps issue an
 * asynchronous JMF request and then call waitForState, which sleeps on readyLock until
 * controllerUpdate, driven by JMF's event delivery, signals a change or clears ready. The shared
 * playMode flag tells controllerUpdate whether a StartEvent is wanted, and end-of-media or
 * stop-at-time events are handed to the Swing event thread. ClipBegin and ClipEnd values, in
 * milliseconds, shift the start time and set the stop time, and updatePlayer rebuilds the player
 * or rewrites the element's timing when FileName or a clip attribute changes. MIDI files never get
 * a JMF player.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.intervals.IntervalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlaybackMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ExtendedPlayerControls;
import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;

import java.io.IOException;
import java.net.URL;

import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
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
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.swing.SwingUtilities;

public class JMFAudioPlayer extends BasePlayer implements ExtendedPlayerControls,
        ControllerListener {
    /**
     * Filled in by addPlayerListener with the reference element of the registered listener, so it
     * stays null until a listener is added.
     */
    public IntervalElement interval;
    /**
     * Null when creation failed, when the file is MIDI, or after closePlayer; every method that
     * drives playback checks it before use.
     */
    protected Player jmfPlayer;

    // 0 while playback is requested, 1 otherwise
    protected int playMode;

    /**
     * Only one listener is held: addPlayerListener replaces it and removePlayerListener clears it
     * whatever argument is passed.
     */
    protected PlayerListener playerListener;

    protected PlaybackMedia media;

    /**
     * Guard for every wait loop: a loop keeps waiting only while this is true, so setting it false
     * releases all waiters, and its value is what the wait methods return.
     */
    private boolean ready;

    /**
     * Monitor shared by the wait methods and controllerUpdate; each state-related event calls
     * notifyAll on it so waiting threads recheck the JMF state.
     */
    private final Object readyLock = new Object();

    /**
     * Set by finishPlayback when playback ends while the player is in state 4, and consumed by
     * Resume, which then completes the finish it deferred.
     */
    private boolean resumePending;

    /**
     * The player is built after super returns, so readyLock is already initialized here;
     * construction blocks until the JMF player is realized or creation fails.
     */
    public JMFAudioPlayer(PlayerModel pModel) {
        super(pModel);
        createPlayer();
    }

    public JMFAudioPlayer(Media pMedia) {
        super(pMedia);
        createPlayer();
    }

    /**
     * The model's media must be a PlaybackMedia or the cast throws; replacing the model does not
     * rebuild an existing JMF player.
     */
    public void setModel(PlayerModel pModel) {
        super.setModel(pModel);
        media = (PlaybackMedia) pModel.getMedia();
    }

    public Player getJMFPlayer() {
        return jmfPlayer;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Blocks until the player is realized, then converts the JMF duration from seconds to
     * milliseconds; an unknown or unbounded duration falls back to 1000 ms with a reported error.
     */
    public double getRealDuration() {
        if (jmfPlayer != null) {
            waitForRealized(jmfPlayer);
            Time i;
            if ((i = jmfPlayer.getDuration()) != Duration.DURATION_UNKNOWN
                    && i != Duration.DURATION_UNBOUNDED) {
                // For example a 2.5 s clip gives 2.5 * 1000 = 2500, truncated to a long and
                // returned as 2500.0.
                return (long) (i.getSeconds() * 1000.0);
            }
            ErrorReporter.reportError(this, "getRealDuration()", 8, 1, media
                            .getAbsoluteFileName()
                            + " : can't detect duration of Video. A duration of 1000ms will be returned."
                            + "If you want this Video will be played,"
                            + " you must determine a duration for this Video",
                    true);
            return 1000.0;
        }
        // With no player, the error is reported only for a null FileName or for a non-MIDI name
        // that lacks the "{$XPath:" marker, so MIDI and XPath-based names fall through silently to
        // the 1000 ms default.
        String iFileName;
        if ((iFileName = ((ResolvableElement) media)
                .getAttribute("FileName")) == null
                || (iFileName.indexOf("{$XPath:") == -1 && !iFileName
                .endsWith(".mid") && !iFileName.endsWith(".MID"))) {
            ErrorReporter.reportError(this, "getRealDuration()", 8, 1,
                    " no player is created, null player", true);
        }
        return 1000.0;
    }

    public boolean isAudible() {
        return true;
    }

    /**
     * The JMF player is stopped, deallocated and closed before the base class tears down, and the
     * references are dropped afterwards so nothing reaches the closed player.
     */
    public void Destroy() {
        closePlayer();
        super.Destroy();
        jmfPlayer = null;
        playerListener = null;
        media = null;
    }

    /**
     * Kill closes the JMF player through unMap and releasePlayer rather than only stopping it.
     */
    public void Kill() {
        unMap();
    }

    /**
     * Prefetch blocks until the player reaches Prefetched (or ready is cleared) before the state
     * becomes 6.
     */
    public void Load() {
        prefetchPlayer();
        setState(6);
    }

    /**
     * Creates the player if it does not exist, then prefetches and waits; super.Map runs only when
     * a player exists, so a failed or MIDI media is never mapped.
     */
    public void Map() {
        ensurePlayer();
        if (jmfPlayer != null) {
            jmfPlayer.prefetch();
            waitForState(jmfPlayer, Controller.Prefetched, true);
            super.Map();
        }
    }

    /**
     * Positions the media without starting it: playMode 1 makes controllerUpdate stop any
     * StartEvent that arrives, and nothing happens while the state is 4.
     */
    public void Select(Duration2 pDuration, long pStamp) {
        if (jmfPlayer != null) {
            if (getState() != 4) {
                playMode = 1;
                waitForState(jmfPlayer, Controller.Prefetched, false);
                int vClipBegin;
                if (((vClipBegin = getModel().getStyle().getIntProperty(
                        "ClipBegin")) != -1)
                        && vClipBegin != Integer.MAX_VALUE) {
                    // The stamp is shifted by ClipBegin, and -1 and Integer.MAX_VALUE both mean no
                    // shift; with pStamp 1500 and ClipBegin 2000 the media time becomes 3500 /
                    // 1000.0 = 3.5 s, and super.Select also receives 3500.
                    pStamp += vClipBegin;
                }
                jmfPlayer.setMediaTime(new Time(pStamp / 1000.0));
                int vClipEnd;
                if (((vClipEnd = getModel().getStyle().getIntProperty(
                        "ClipEnd")) != -1)
                        && vClipEnd != Integer.MAX_VALUE) {
                    // ClipEnd is an absolute media position, so the stop time is set without
                    // subtracting ClipBegin; reaching it raises a StopAtTimeEvent.
                    jmfPlayer.setStopTime(new Time(vClipEnd / 1000.0));
                }
                super.Select(pDuration, pStamp);
            }
        }
    }

    /**
     * Acts only in state 2; playMode is set before stopping so a late StartEvent is stopped by
     * controllerUpdate instead of restarting sound.
     */
    public void Pause() {
        if (getState() == 2) {
            playMode = 1;
            if (jmfPlayer != null)
                if (jmfPlayer.getState() == Controller.Started) {
                    jmfPlayer.stop();
                    waitForState(jmfPlayer, Controller.Prefetched, false);
                }

            super.Pause();
        }
    }

    public void Play() {
        Play(0);
    }

    /**
     * JMF's Time(double) takes seconds, so pTime is used as a position in seconds, while the
     * stamp-based methods divide milliseconds by 1000.
     */
    public void Play(int pTime) {
        playMode = 0;
        if (jmfPlayer != null) {
            jmfPlayer.setMediaTime(new Time((double) pTime));
            jmfPlayer.start();
            waitForState(jmfPlayer, Controller.Started, true);
        }
    }

    /**
     * Starts from whatever media time is currently set, so Select or an earlier Play must have
     * positioned the player first.
     */
    public void Play(Duration2 pDuration) {
        playMode = 0;
        if (jmfPlayer != null) {
            jmfPlayer.start();
            waitForState(jmfPlayer, Controller.Started, true);
        }
    }

    /**
     * Same ClipBegin offset and ClipEnd stop time as Select, but the player is then started and
     * the call blocks until JMF reports Started.
     */
    public void Play(Duration2 pDuration, long pStamp) {
        playMode = 0;
        if (jmfPlayer != null) {
            int vClipBegin;
            if (((vClipBegin = getModel().getStyle().getIntProperty(
                    "ClipBegin")) != -1)
                    && vClipBegin != Integer.MAX_VALUE) {
                pStamp += vClipBegin;
            }
            jmfPlayer.setMediaTime(new Time(pStamp / 1000.0));
            int vClipEnd;
            if (((vClipEnd = getModel().getStyle().getIntProperty("ClipEnd")) != -1)
                    && vClipEnd != Integer.MAX_VALUE) {
                double vEndDouble = vClipEnd / 1000.0;

                if (vClipEnd != jmfPlayer.getStopTime().getSeconds()) {
                    jmfPlayer.setStopTime(new Time(vEndDouble));
                } else {
                    System.out.println("*** DEV [JMFAUDIOPlayer] Play iJMFPlayer.getDuration="
                            + jmfPlayer.getStopTime().getSeconds()
                            + " vEndDouble=" + vEndDouble);
                }
            }
            jmfPlayer.start();
            waitForState(jmfPlayer, Controller.Started, true);
        }
        // The state becomes 2 even when no JMF player exists, so the framework treats silent media
        // as playing.
        setState(2);
    }

    /**
     * Restarts JMF only from state 4; afterwards any end of playback that was deferred while in
     * that state is delivered through finishPlayback.
     */
    public void Resume() {
        if (getState() == 4) {
            playMode = 0;
            if (jmfPlayer != null) {
                jmfPlayer.start();
                waitForState(jmfPlayer, Controller.Started, true);
            }
        }
        super.Resume();
        if (resumePending) {
            resumePending = false;
            finishPlayback();
        }
    }

    /**
     * playMode is set first so a StartEvent still in flight is stopped rather than honoured.
     */
    public void Stop() {
        playMode = 1;
        if (jmfPlayer != null) {
            try {
                if (jmfPlayer.getState() == Controller.Started) {
                    jmfPlayer.stop();
                    waitForState(jmfPlayer, Controller.Prefetched, false);
                }
            } catch (ClockStartedError e) {
                e.printStackTrace();
                ErrorReporter.log(this, " Stop()", 0,
                        "Warning:" + e);
                jmfPlayer.stop();
            } catch (NullPointerException e) {
                jmfPlayer.stop();
                e.printStackTrace();
            }
        }
        super.Stop();
    }

    /**
     * The listener must be an ExecInterval or the cast throws ClassCastException; its reference
     * element becomes the interval field.
     */
    public void addPlayerListener(PlayerListener pListener) {
        playerListener = pListener;
        interval = (IntervalElement) ((ExecInterval) this.playerListener)
                .getReferenceElement();
    }

    /**
     * Synchronized on this object and invoked by JMF for each controller transition; most branches
     * set ready and notify readyLock so wait loops recheck the player state.
     */
    public synchronized void controllerUpdate(ControllerEvent pEvent) {
        if (pEvent instanceof RealizeCompleteEvent) {
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof PrefetchCompleteEvent) {
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof EndOfMediaEvent) {
            // End of media is handed to AudioPlayerTask on the Swing event thread rather than
            // handled on the JMF thread, then waiters on this object and on readyLock are woken.
            SwingUtilities.invokeLater(new AudioPlayerTask(this));
            notify();
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof StopByRequestEvent) {
            // A requested stop leaves ready true only if the player really reached Prefetched, so
            // a wait for a lower state does not continue spinning on a player in another state.
            playMode = 1;
            synchronized (readyLock) {
                ready = (jmfPlayer != null)
                        && (jmfPlayer.getState() == Controller.Prefetched);
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof StopAtTimeEvent) {
            // Reaching the ClipEnd stop time is handed to AudioPlayerAltTask on the Swing event
            // thread.
            SwingUtilities.invokeLater(new AudioPlayerAltTask(this));
        } else if (pEvent instanceof ControllerClosedEvent) {
            synchronized (readyLock) {
                // A closing event whose text names ResourceUnavailableEvent clears ready, which
                // ends every wait loop with a false result; any other close releases waiters with
                // ready true.
                if (pEvent.toString().indexOf("ResourceUnavailableEvent") != -1) {
                    ready = false;
                } else {
                    ready = true;
                }
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof MediaTimeSetEvent) {
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof StopTimeChangeEvent) {
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
        } else if (pEvent instanceof StartEvent) {
            synchronized (readyLock) {
                ready = true;
                readyLock.notifyAll();
            }
            // A start that arrives after Pause, Stop or Select set playMode to 1 is stopped at
            // once, so only starts requested by a Play method keep sounding.
            if (playMode != 0) {
                pEvent.getSourceController().stop();
            }
        } else if (pEvent instanceof ResourceUnavailableEvent) {
            synchronized (readyLock) {
                ready = false;
                readyLock.notifyAll();
            }
        }
    }

    /**
     * These ExtendedPlayerControls hooks have empty bodies, so enable, fast-forward, rewind and
     * editing requests do nothing for this player.
     */
    public void enabledEvent() {
    }

    public void fastForward() {
    }

    public void fastReward() {
    }

    public void removePlayerListener(PlayerListener pListener) {
        playerListener = null;
    }

    /**
     * A started player is stopped, otherwise it is prefetched, and either way the call waits for
     * Prefetched; state is then written directly as 6 without going through setState.
     */
    public void resetPlayer() {
        if (jmfPlayer != null) {
            if (jmfPlayer.getState() == Controller.Started) {
                jmfPlayer.stop();
            } else {
                ErrorReporter.log(this,
                        "resetPlayer()", 0, " resetPlayer");
                jmfPlayer.prefetch();
            }
            waitForState(jmfPlayer, Controller.Prefetched, false);
        }
        state = 6;
    }

    public void startEditing(int pCurrentTime) {
    }

    public void stopEditing() {
    }

    public void unMap() {
        releasePlayer();
        super.unMap();
    }

    public boolean waitForRealized() {
        return waitForRealized(jmfPlayer);
    }

    /**
     * Waits until the player is at least Realized (Realized, Prefetched or Started); the loop also
     * ends once ready turns false, which is what the method returns.
     */
    public boolean waitForRealized(Player pJMFPlayer) {
        synchronized (readyLock) {
            try {
                while ((pJMFPlayer.getState() != Controller.Realized)
                        && (pJMFPlayer.getState() != Controller.Prefetched)
                        && (pJMFPlayer.getState() != Controller.Started)
                        && ready) {
                    readyLock.wait();
                }
            } catch (Exception ignored) {
            }
        }
        return ready;
    }

    /**
     * Nothing happens if the state is already 3; in state 4 completion is deferred until Resume,
     * otherwise the state becomes 3 and the listener is told, so a listener must be registered by
     * then.
     */
    protected void finishPlayback() {
        if (state != 3) {
            if (state == 4) {
                resumePending = true;
            } else {
                setState(3);
                playMode = 1;
                playerListener.onPlayerEvent();
            }
        }
    }

    /**
     * Builds the player before the base initialization runs.
     */
    protected void initPlayer() {
        createPlayer();
        super.initPlayer();
    }

    /**
     * Does nothing when a player already exists, so ensurePlayer and repeated calls are cheap;
     * ready is reset to true so earlier failures do not end the new waits early.
     */
    protected void createPlayer() {
        // readyLock is null only if this runs before this class's field initializers, as when
        // invoked while the superclass constructor is still running; the player is then built by
        // the constructor's own call instead.
        if (readyLock != null) {
            ready = true;
            playMode = 1;
            if (jmfPlayer == null) {
                URL url = media.getURL();
                String iFileName;
                // Names ending in .mid or .MID skip JMF entirely and leave jmfPlayer null.
                if ((!(iFileName = ((ResolvableElement) media)
                        .getAttribute("FileName")).endsWith(".mid"))
                        && (!iFileName.endsWith(".MID"))) {
                    try {
                        jmfPlayer = Manager.createPlayer(new MediaLocator(url));
                        jmfPlayer.addControllerListener(this);
                        jmfPlayer.realize();
                        waitForState(jmfPlayer,
                                Controller.Realized, true);
                    } catch (IOException e) {
                        // Each failure leaves jmfPlayer null; the error is reported unless the
                        // name contains the "{$XPath:" marker.
                        if ((iFileName == null)
                                || (iFileName.indexOf("{$XPath:") == -1)) {
                            ErrorReporter
                                    .reportError(
                                            this,
                                            "JMFAudioPlayer", 8, 1,
                                            media.getAbsoluteFileName()
                                                    + " : "
                                                    + e, true);
                        }
                        jmfPlayer = null;
                    } catch (NoPlayerException e) {
                        jmfPlayer = null;
                        if ((iFileName == null)
                                || (iFileName.indexOf("{$XPath:") == -1))
                            ErrorReporter
                                    .reportError(
                                            this,
                                            "JMFAudioPlayer", 8, 1,
                                            media.getAbsoluteFileName()
                                                    + " : "
                                                    + e, true);
                    } catch (NullPointerException e) {
                        jmfPlayer = null;
                        if ((iFileName == null)
                                || (iFileName.indexOf("{$XPath:") == -1))
                            ErrorReporter
                                    .reportError(
                                            this,
                                            "JMFAudioPlayer", 8, 1,
                                            media.getAbsoluteFileName()
                                                    + " : "
                                                    + e, true);
                    } catch (Exception e) {
                        jmfPlayer = null;
                        if ((iFileName != null)
                                && (iFileName.indexOf("{$XPath:") != -1)) {
                            // For names with the "{$XPath:" marker the generic failure returns
                            // quietly without a report.
                            return;
                        }
                        ErrorReporter.reportError(this,
                                "JMFAudioPlayer", 8, 1, media
                                        .getAbsoluteFileName()
                                        + " : " + e, true);
                    }
                }
            }
        }
    }

    /**
     * Prefetch failures are only printed, so a player that never reaches Prefetched leaves the
     * caller to continue anyway.
     */
    protected void prefetchPlayer() {
        if (jmfPlayer != null) {
            try {
                jmfPlayer.prefetch();
                waitForState(jmfPlayer, Controller.Prefetched, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JMF state constants increase from Unrealized to Started, so with pGreaterOrEqual true this
     * waits until the state is at or above pState and with false until it is at or below; for
     * example waiting for Prefetched with false after stop returns once Started drops to
     * Prefetched.
     */
    public boolean waitForState(Player pJMFPlayer, int pState,
                                boolean pGreaterOrEqual) {
        synchronized (readyLock) {
            try {
                while ((((pGreaterOrEqual) && (pJMFPlayer.getState() < pState))
                        || ((!pGreaterOrEqual) && (pJMFPlayer.getState() > pState)))
                        && ready) {
                    System.out
                            .println("      JMFAudioPlayer waitForState ... pState="
                                    + pState
                                    + " pJMFPlayer.getState()="
                                    + pJMFPlayer.getState() + ready);
                    readyLock.wait();
                }
            } catch (Exception ignored) {
            }
        }
        return ready;
    }

    /**
     * FileName rebuilds the JMF player and rewrites the element's filter duration; ClipBegin and
     * ClipEnd only recompute timing on the existing player, and any other attribute is ignored.
     */
    public void updatePlayer(String pMediaAttr) {
        if (pMediaAttr != null) {
            if (pMediaAttr.equals("FileName")) {
                // The old player is stepped down from Started to Prefetched to Realized and closed
                // before its listener is removed, so its late events do not affect the new player.
                if (jmfPlayer != null) {
                    if (jmfPlayer.getState() == Controller.Started) {
                        jmfPlayer.stop();
                        waitForState(jmfPlayer, Controller.Prefetched,
                                false);
                    }
                    if (jmfPlayer.getState() == Controller.Prefetched) {
                        jmfPlayer.deallocate();
                        waitForState(jmfPlayer, Controller.Realized, false);
                    }
                    jmfPlayer.close();
                    try {
                        readyLock.wait();
                    } catch (Exception ignored) {
                    }
                    jmfPlayer.removeControllerListener(this);
                }
                try {
                    String iMediaFileName;
                    URL url;
                    // The check uses the lower-cased file part of the URL, so any case of .mid
                    // leaves the player null and returns after a report unless the URL holds the
                    // "{$XPath:" marker.
                    if ((iMediaFileName = (url = media.getURL()).getFile()
                            .toLowerCase()).endsWith(".mid")) {
                        jmfPlayer = null;
                        if ((url != null)
                                && (url.toString().indexOf("{$XPath:") == -1)) {
                            ErrorReporter
                                    .reportError(
                                            this,
                                            "JMFAudioPlayer", 8, 1,
                                            media.getAbsoluteFileName()
                                                    + " can be playback on the editor!\n"
                                                    + "It will work well on the simulator and the real devices."
                                                    + " However you must manually specify the duration of the sound.\n"
                                                    + "This bug is registered and will be fixed soon. Sorry for the trouble!",
                                            true);
                        }
                        return;
                    }
                    jmfPlayer = Manager.createPlayer(new MediaLocator(media
                            .getURL()));
                    jmfPlayer.addControllerListener(this);
                    // ready is set true before realizing so that a false left by the previous
                    // player does not cut the new waits short.
                    synchronized (readyLock) {
                        ready = true;
                    }
                    jmfPlayer.realize();
                    waitForState(jmfPlayer, Controller.Realized, true);
                    jmfPlayer.prefetch();
                    waitForState(jmfPlayer, Controller.Prefetched, true);
                    ActorElement iAudio = (ActorElement) AppContext2
                            .getElement();
                    int iDuration = (int) (jmfPlayer.getDuration()
                            .getSeconds() * 1000.0);
                    int iClipBegin = iAudio
                            .getIntAttribute("ClipBegin");
                    int iClipEnd = iAudio
                            .getIntAttribute("ClipEnd");
                    // Integer.MAX_VALUE is treated like -1, meaning the clip bound is not applied.
                    if (iClipBegin == 2147483647) {
                        iClipBegin = -1;
                    }
                    if (iClipEnd == 2147483647) {
                        iClipEnd = -1;
                    }
                    // Durations of 3600000 ms or more are not applied; the user is shown an error
                    // and the filter duration is left unchanged.
                    if (iDuration < 3600000) {
                        if ((iClipBegin != -1) && (iClipEnd != -1)) {
                            if (iClipBegin >= iDuration) {
                                iClipBegin = 0;
                                iAudio.setAttribute("ClipBegin",
                                        String.valueOf(0));
                            }
                            if (iClipEnd >= iDuration) {
                                iClipEnd = iDuration;
                                iAudio.setAttribute("ClipEnd", String
                                        .valueOf(iDuration));
                            }
                            // Both bounds are clamped to the media first; with a 10000 ms file,
                            // ClipBegin 2000 and ClipEnd 12000, ClipEnd is rewritten as 10000 and
                            // the duration becomes 8000.
                            iAudio.getFilter().setDuration(iClipEnd - iClipBegin);
                        } else {
                            if (iClipBegin != -1) {
                                if (iClipBegin >= iDuration) {
                                    iClipBegin = 0;
                                    iAudio.setAttribute("ClipBegin",
                                            String.valueOf(0));
                                }
                                // Only a begin bound: the duration is what remains after it, for
                                // example 10000 - 3000 = 7000.
                                iAudio.getFilter().setDuration(iDuration - iClipBegin);
                            } else if (iClipEnd != -1) {
                                if (iClipEnd >= iDuration) {
                                    iClipEnd = iDuration;
                                    iAudio.setAttribute("ClipEnd", String
                                            .valueOf(iDuration));
                                }
                                // Only an end bound: playback runs from 0, so the duration equals
                                // ClipEnd.
                                iAudio.getFilter().setDuration(iClipEnd);
                            } else {
                                iAudio.getFilter().setDuration(iDuration);
                            }
                        }
                    } else {
                        ErrorReporter.showError(null,
                                "Get audio duration ", 1, 0,
                                "Can't find the audio duration!", true);
                    }
                } catch (IOException e) {
                    ErrorReporter.reportError(this,
                            "JMFAudioPlayer", 8, 1, media
                                    .getAbsoluteFileName()
                                    + " : " + e, true);
                    jmfPlayer = null;
                } catch (NoPlayerException e) {
                    jmfPlayer = null;
                    ErrorReporter.reportError(this,
                            "JMFAudioPlayer", 8, 1, media
                                    .getAbsoluteFileName()
                                    + " : " + e, true);
                } catch (Exception e) {
                    jmfPlayer = null;
                }
            } else if (pMediaAttr.equals("ClipBegin") && jmfPlayer != null) {
                // A ClipBegin edit keeps the filter's begin time and moves its end time so the
                // span equals the clipped length, then seeks the player to the new start.
                ActorElement iAudio = (ActorElement) AppContext2
                        .getElement();
                int iDuration = (int) (jmfPlayer.getDuration()
                        .getSeconds() * 1000.0);
                int iClipBegin = iAudio
                        .getIntAttribute("ClipBegin");
                if (iClipBegin == 2147483647) {
                    iClipBegin = -1;
                }
                if (iClipBegin != -1) {
                    // A begin at or past the media end is reported and treated as 0 for this
                    // calculation, but the stored attribute is not rewritten.
                    if (iClipBegin >= iDuration) {
                        ErrorReporter.reportError(
                                this,
                                "updatePlayer(String pMediaAttr)", 16, 9,
                                " ClipBegin " + iClipBegin
                                        + " >= duration of media " + iDuration,
                                true);
                        iClipBegin = 0;
                    }
                    int iClipEnd = iAudio
                            .getIntAttribute("ClipEnd");
                    if (iClipEnd == 2147483647) {
                        iClipEnd = -1;
                    }
                    if (iClipEnd != -1) {
                        if (iClipBegin >= iClipEnd) {
                            ErrorReporter
                                    .reportError(
                                            this,
                                            "updatePlayer(String pMediaAttr)", 16,
                                            9, " ClipBegin " + iClipBegin
                                                    + " >= ClipEnd " + iClipEnd,
                                            true);
                            iClipBegin = 0;
                        }
                        // With begin time 500, ClipBegin 2000 and ClipEnd 7000 the end time
                        // becomes 500 + 7000 - 2000 = 5500 and Duration is written as pref:5000ms.
                        int iTimeIn = iAudio.getFilter()
                                .getBeginTime().getIntValue();
                        iAudio.getFilter().getEndTime()
                                .setIntValue(iTimeIn + iClipEnd - iClipBegin);
                        iAudio.getFilter().getBeginTime().setIntValue(
                                iTimeIn);
                        iAudio.getFilter()
                                .setAttributeNS("http://www.authoring.example/dtd/media",
                                        "Duration",
                                        "pref:" + (iClipEnd - iClipBegin)
                                                + "ms");
                        // The media time is set in seconds, so ClipBegin 2000 becomes 2.0.
                        jmfPlayer.setMediaTime(new Time(iClipBegin / 1000.0));
                    } else {
                        int iTimeIn = iAudio.getFilter()
                                .getBeginTime().getIntValue();
                        iAudio.getFilter().getEndTime()
                                .setIntValue(iTimeIn + iDuration - iClipBegin);
                        iAudio.getFilter().getBeginTime().setIntValue(
                                iTimeIn);
                        iAudio.getFilter()
                                .setAttributeNS("http://www.authoring.example/dtd/media",
                                        "Duration",
                                        "pref:" + (iDuration - iClipBegin)
                                                + "ms");
                        jmfPlayer.setMediaTime(new Time(iClipBegin / 1000.0));
                    }
                }
            } else if (pMediaAttr.equals("ClipEnd") && jmfPlayer != null) {
                // A ClipEnd edit sets the filter's duration time rather than its end time, keeping
                // the begin time and writing the matching pref Duration attribute.
                ActorElement iAudio = (ActorElement) AppContext2
                        .getElement();
                int iDuration = (int) (jmfPlayer.getDuration()
                        .getSeconds() * 1000.0);
                int iClipEnd = iAudio
                        .getIntAttribute("ClipEnd");
                if (iClipEnd == 2147483647) {
                    iClipEnd = -1;
                }
                if (iClipEnd != -1) {
                    // Only a value strictly greater than the media duration is clamped; a ClipEnd
                    // equal to the duration is kept.
                    if (iClipEnd > iDuration) {
                        ErrorReporter.reportError(
                                this,
                                "updatePlayer(String pMediaAttr)", 16, 9,
                                " ClipEnd " + iClipEnd
                                        + " >= duration of media " + iDuration,
                                true);
                        iClipEnd = iDuration;
                    }
                    int iClipBegin = iAudio
                            .getIntAttribute("ClipBegin");
                    if (iClipBegin == 2147483647) {
                        iClipBegin = -1;
                    }
                    if (iClipBegin != -1) {
                        // An end at or before the begin is reported and the end falls back to the
                        // full media duration.
                        if (iClipBegin >= iClipEnd) {
                            ErrorReporter
                                    .reportError(
                                            this,
                                            "updatePlayer(String pMediaAttr)", 16,
                                            9, " ClipEnd " + iClipEnd
                                                    + " <= ClipBegin " + iClipBegin,
                                            true);
                            iClipEnd = iDuration;
                        }
                        int iTimeIn = iAudio.getFilter()
                                .getBeginTime().getIntValue();
                        // With ClipBegin 2000 and ClipEnd 6000 the duration time becomes 4000 and
                        // Duration is written as pref:4000ms.
                        iAudio.getFilter()
                                .getDurationTime()
                                .setIntValue(iClipEnd
                                        - iClipBegin);
                        iAudio.getFilter().getBeginTime().setIntValue(iTimeIn);
                        iAudio.getFilter()
                                .setAttributeNS("http://www.authoring.example/dtd/media",
                                        "Duration",
                                        "pref:" + (iClipEnd - iClipBegin)
                                                + "ms");
                    } else {
                        int iTimeIn = iAudio.getFilter()
                                .getBeginTime().getIntValue();
                        // Without a begin bound playback starts at 0, so the duration is ClipEnd
                        // itself.
                        iAudio.getFilter().getDurationTime()
                                .setIntValue(iClipEnd);
                        iAudio.getFilter().getBeginTime().setIntValue(iTimeIn);
                        iAudio.getFilter()
                                .setAttributeNS("http://www.authoring.example/dtd/media",
                                        "Duration", "pref:" + iClipEnd + "ms");
                    }
                }
            }
        }
    }

    /**
     * Returns the same JMF player as getJMFPlayer, or null when none exists.
     */
    public Player getNativePlayer() {
        return jmfPlayer;
    }

    /**
     * Steps the player down in order (stop, then deallocate, then close), waiting after each step
     * so the next call meets the expected state.
     */
    private void closePlayer() {
        if (jmfPlayer != null) {
            try {
                if (jmfPlayer.getState() == Controller.Started) {
                    jmfPlayer.stop();
                    waitForState(jmfPlayer, Controller.Prefetched, false);
                }
                if (jmfPlayer.getState() == Controller.Prefetched) {
                    jmfPlayer.deallocate();
                    waitForState(jmfPlayer, Controller.Realized, false);
                }
                if (jmfPlayer != null) {
                    jmfPlayer.addControllerListener(null);
                    ErrorReporter.log(this, "Destroy()",
                            0, "END BEginClose state="
                                    + jmfPlayer.getState());
                    jmfPlayer.close();
                }
            } catch (Exception ignored) {
            }
            // The reference is cleared even if a step threw, so later calls see no player and
            // createPlayer can build a new one.
            jmfPlayer = null;
        }
    }

    /**
     * Named hook used by Map; it only calls createPlayer, which does nothing when a player already
     * exists.
     */
    protected void ensurePlayer() {
        createPlayer();
    }

    /**
     * Named hook used by unMap; the player is closed, not just stopped, so the next Map must
     * create a new one.
     */
    protected void releasePlayer() {
        closePlayer();
    }

}
