package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SingleLineTextMediaPlayer;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import org.junit.Test;

/** A Text element with Player="singleline" is shown by SingleLineTextMediaPlayer, on one line in a label. */
public class SingleLineTextMediaPlayerTest {

    @Test
    public void aTimingUpdateWhilePlayingKeepsTheText() {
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
        player.Play(new Duration2(4000), 0L);

        player.timingUpdate(1000); // as the interval does for its timed players
        assertEquals("Hello", ((JLabel) player.getComponent()).getText());
    }
}
