/*
 * Wraps a JMF Player in a Swing panel that shows the video with a control bar below it. The
 * constructor builds the BorderLayout panel and sets the lightweight-renderer hint. `load` creates
 * a player, asks it to realize and blocks in `waitForState`. `controllerUpdate` turns
 * realize-complete into a prefetch, lays out the components once prefetch completes, and wakes the
 * waiting thread. `shutdown` steps the player down through its states before closing it. The
 * `lock` monitor and the `closed` flag are shared between the listener thread and the threads that
 * wait.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import com.sun.media.ui.MessageBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaTimeSetEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.swing.JPanel;

public final class MediaPlayerPanel implements ControllerListener {

    /**
     * Filled in on the first prefetch completion: the visual component goes in the centre and the
     * control component goes south.
     */
    JPanel panel = null;
    public Player player;
    Component visualComponent = null;
    /* Component for the constrol: start/stop/rewind */
    Component controlPanel = null;
    /**
     * Guards `closed` and is the monitor that `waitForState` waits on; `controllerUpdate` calls
     * `notifyAll` on it after prefetch completes and when the player closes.
     */
    protected Object lock = new Object();
    private boolean closed = false;

    static void showError(final String errMsg) {
        new MessageBox("JMF Error", errMsg);
    }

    public MediaPlayerPanel() {
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setVisible(true);
        // This is a static Manager hint, so it applies to the players that `load` creates
        // afterwards.
        Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
    }

    /**
     * Failures are reported through `showError` dialogs and not thrown. If `createPlayer` fails,
     * the `player` field keeps whatever value it had before.
     */
    public final void load(String Url) {

        URL u = null;
        try {
            u = new URL(Url);
            try {
                player = Manager.createPlayer(u);
                // Resets the flag so that a close seen on an earlier player does not end the new
                // wait at once.
                synchronized (lock) {
                    closed = false;
                }
                player.addControllerListener(this);
                player.realize();
                /* Wait until the media has been prefetched. */
                waitForState(Player.Prefetched);
            } catch (NoPlayerException err) {
                showError("Error: " + err);
                return;
            }
        } catch (MalformedURLException err) {
            showError("Error:" + err);
        } catch (IOException err) {
            showError("Error:" + err);
        }
    }

    public final JPanel getPanel() {
        return panel;
    }

    public final void controllerUpdate(ControllerEvent evt) {

        // Realize is chained into prefetch here, so that load's wait for Prefetched can end.
        if (evt instanceof RealizeCompleteEvent) {
            player.prefetch();
        } else if (evt instanceof PrefetchCompleteEvent) {
            // Once a visual component has been added, later prefetch completions return here, so
            // components are not added twice.
            if (visualComponent != null) {
                return;
            }
            // These defaults apply when a component is absent. With neither component, the panel
            // is sized 330 by 60.
            int videoWidth = 320;
            int controlHeight = 30;// default height for the control panel is 30
            int videoHeight = 0;
            /* Load the visual component */
            if ((visualComponent = player.getVisualComponent()) != null) {
                Dimension size = visualComponent.getPreferredSize();
                videoWidth = size.width;
                videoHeight = size.height;
                panel.add("Center", visualComponent);
            }

            if ((controlPanel = player.getControlPanelComponent()) != null) {
                controlHeight = controlPanel.getPreferredSize().height;
                panel.add("South", controlPanel);
            }

            // Adds a 10 px width margin and a 30 px height margin. For example, a 320×240 video
            // with a 30 px control bar gives 330×300.
            panel.setSize(videoWidth + 10, videoHeight + controlHeight + 30);
            panel.validate();
            synchronized (lock) {
                lock.notifyAll();
            }

        } /* Set media time */ else if (evt instanceof MediaTimeSetEvent) {
        } /* The player has been closed */ else if (evt instanceof ControllerClosedEvent) {
            synchronized (lock) {
                closed = true;
                lock.notifyAll();
            }
        }
    }

    public final void shutdown() {

        // The player is stepped down from Started to Prefetched to Realized before close, waiting for each
        // state in turn.
        if (player.getState() == Player.Started) {
            player.stop();
            waitForState(Player.Prefetched);
        }
        if (player.getState() == Player.Prefetched) {
            player.deallocate();
            waitForState(Player.Realized);
        }

        player.close();
    }

    /**
     * Loops until the player reaches `state` or `closed` is set, re-checking after every notify.
     * It returns true in every case, because any exception during the wait is caught and dropped.
     */
    boolean waitForState(int state) {

        synchronized (lock) {
            try {
                while (player.getState() != state && !closed) {
                    lock.wait();
                }
            } catch (Exception ex) {
            }
        }
        return true;
    }
}
