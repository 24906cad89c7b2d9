/*
 * Checks that the player the factory makes under the name "speech" drives a javax.speech
 * synthesizer through a player's life. Load allocates and resumes it, Pause and Resume switch its
 * paused and resumed bits, and either Destroy or a reset followed by Stop deallocates it. Each
 * test reads the player's synthesizer field directly and compares its engine state, a bit set,
 * with the Engine constants. Calls come in life order: Load before Play, and Play before Pause.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextModel;

import java.awt.Point;
import java.net.URL;

import javax.speech.Engine;

import org.junit.Test;

/** A text element played by the "speech" player is spoken by a synthesizer that follows the player's controls. */
public class SpeechPlayerTest {

    /**
     * A TextModel holding a mutable string that starts as "Hello"; setTextValue and setText both
     * replace it, and the place and size getters all report 0.
     */
    static final class Text implements TextModel {
        String text = "Hello";
        public void setTextValue(String t) { text = t; }
        public String getText() { return text; }
        public void setText(String t) { text = t; }
        public int getLeft() { return 0; }
        public int getTop() { return 0; }
        public int getWidth() { return 0; }
        public int getHeight() { return 0; }
        public boolean isKeepRelationDuringAnimation() { return false; }
        public boolean isSpatialTemporal() { return false; }
        public Point getPositionAt(double percentage) { return null; }
        public String getAdditive(AnimatedValue av) { return null; }
        public Object getValueAt(AnimatedValue av, double percentage) { return null; }
        public String getAttributeName(AnimatedValue av) { return null; }
        public int getMediaType() { return 14; }
        public String getContentType() { return "text/plain"; }
        public void addMediaListener(TextEventListener listener) { }
        public void removeMediaListener(TextEventListener listener) { }
        public String getAbsoluteFileName() { return ""; }
        public String getURLFileName() { return ""; }
        public URL getURL() { return null; }
    }

    @Test
    public void theSynthesizerIsTakenOnLoadHeldOnPauseAndFreedOnDestroy() {
        // Style and region are both null; a speech player is still built from the model.
        PlayerControl control = MediaPlayerFactory.createPlayerNamed(new DefaultPlayerModel(new Text(), null, null), "speech");
        assertTrue(control instanceof SpeechPlayer);
        SpeechPlayer player = (SpeechPlayer) control;

        player.Load();
        // The engine state is a bit set, so each flag is tested with & rather than ==.
        long state = player.synthesizer.getEngineState();
        assertTrue((state & Engine.ALLOCATED) != 0 && (state & Engine.RESUMED) != 0);

        player.Play();
        player.Pause();
        assertTrue((player.synthesizer.getEngineState() & Engine.PAUSED) != 0);
        player.Resume();
        assertTrue((player.synthesizer.getEngineState() & Engine.RESUMED) != 0);

        player.Destroy();
        // Masking with DEALLOCATED and comparing the result with it checks that one bit only,
        // whatever else is set.
        assertEquals(Engine.DEALLOCATED, player.synthesizer.getEngineState() & Engine.DEALLOCATED);
    }

    @Test
    public void aPlayerResetByTheExecutionCanStillBeStopped() {
        SpeechPlayer player = (SpeechPlayer) MediaPlayerFactory.createPlayerNamed(new DefaultPlayerModel(new Text(), null, null), "speech");
        player.Load();
        player.Play();
        // what an interval does with its actors: reset them, then stop them
        player.resetPlayer();
        // Stop, coming after resetPlayer, must still reach the synthesizer and release it.
        player.Stop();
        // No mask here: the state must be exactly DEALLOCATED, with no other bit left set.
        assertEquals(Engine.DEALLOCATED, player.synthesizer.getEngineState());
    }
}
