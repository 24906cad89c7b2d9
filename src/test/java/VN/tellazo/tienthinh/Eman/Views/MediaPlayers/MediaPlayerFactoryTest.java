package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.GifAnimationMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer;

import java.net.URL;

import org.junit.Test;

/** The execution view asks the factory for the player of each media element by its content type. */
public class MediaPlayerFactoryTest {

    @Test
    public void anImageGetsItsTypesFirstRegisteredPlayerOrTheNamedOne() throws Exception {
        URL url = PlayerFixtures.pngFile(4, 4, 0xff0000);
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/gif", url), null, null);

        assertTrue(MediaPlayerFactory.createPlayer(model) instanceof Java2DImageMediaPlayer);
        assertTrue(MediaPlayerFactory.createPlayerNamed(model, "swing") instanceof SwingImageMediaPlayer);
        assertTrue(MediaPlayerFactory.createPlayerNamed(model, "gifani") instanceof GifAnimationMediaPlayer);
    }

    @Test
    public void anUnknownPlayerNameFallsBackToTheDefaultPlayer() throws Exception {
        URL url = PlayerFixtures.pngFile(4, 4, 0xff0000);
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("image/jpeg", url), null, null);
        assertTrue(MediaPlayerFactory.createPlayerNamed(model, "no-such-player") instanceof Java2DImageMediaPlayer);
    }

    @Test
    public void aTypeWithoutPlayersGivesNoPlayer() throws Exception {
        URL url = PlayerFixtures.pngFile(1, 1, 0);
        PlayerModel model = new DefaultPlayerModel(new PlayerFixtures.FileMedia("application/x-none", url), null, null);
        assertNull(MediaPlayerFactory.createPlayer(model));
        assertNull(MediaPlayerFactory.createPlayerNamed(model, "swing"));
    }

    @Test
    public void aPlayerCanBeBuiltFromTheBareMedia() throws Exception {
        URL url = PlayerFixtures.pngFile(4, 4, 0xff0000);
        PlayerControl player = MediaPlayerFactory.createMediaPlayer(new PlayerFixtures.FileMedia("image/bmp", url));
        assertTrue(player instanceof Java2DImageMediaPlayer);
    }
}
