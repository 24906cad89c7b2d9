package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SingleLineTextMediaPlayer;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import org.junit.Test;

/** A Text element with Player="singleline" is shown by SingleLineTextMediaPlayer, on one line in a label. */
public class SingleLineTextMediaPlayerTest {

    /** The loaded and mapped player of a text "Hello" in 14 points. */
    private static SingleLineTextMediaPlayer player() {
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        MediaNode element = (MediaNode) doc.createElement("Text");
        element.setAttribute("TextValue", "Hello");
        element.setAttribute("FontSize", "14");
        element.setAttribute("Player", "singleline");
        PlayerModel model = new DefaultPlayerModel(element, element.getStyle(), new PlayerFixtures.Region(0, 0, 120, 40, "fill"));
        SingleLineTextMediaPlayer player = (SingleLineTextMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, element.getAttribute("Player"));
        player.Load();
        player.Map(new JLayeredPane());
        return player;
    }

    @Test
    public void aTimingUpdateWhilePlayingKeepsTheText() {
        SingleLineTextMediaPlayer player = player();
        player.Play(new Duration2(4000), 0L);

        player.timingUpdate(1000); // as the interval does for its timed players
        assertEquals("Hello", ((JLabel) player.getComponent()).getText());
    }

    @Test
    public void aFontSizeAnimatedLinearlySetsTheLabelsFont() {
        SingleLineTextMediaPlayer player = player();
        Object between = AnimatePlayer.linearFonction(0.5, 0, 1, 10.0, 30.0); // as a linear animate of FontSize from 10 to 30 hands it on
        player.updatePlayer("FontSize", "replace", between);
        assertEquals(20, player.getComponent().getFont().getSize());
    }
}
