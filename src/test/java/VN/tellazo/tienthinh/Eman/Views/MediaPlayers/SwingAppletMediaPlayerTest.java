/*
 * Tests the AWT applet player that the factory gives for an Applet element. The element's code
 * attribute names the applet class, which the player instantiates on Load. One test checks that a
 * click on an applet with no mouse handling of its own is still passed to the player's listeners.
 * The other checks that the element's attributes reach the applet as parameters when it
 * initialises.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet.AppletMedia;

import java.applet.Applet;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.junit.Test;

/** An applet media element of a document, played by the player the factory gives for its type. */
public class SwingAppletMediaPlayerTest {

    @Test
    public void aClickOnAnAppletThatIsNoMouseListenerReachesThePlayersListeners() throws Exception {
        // Elements created by this document are its own node classes, so an Applet element can be
        // cast to AppletMedia.
        Element applet = new EmanDocument().createElement("Applet");
        applet.setAttribute("code", "java.applet.Applet"); // a plain applet, with no mouse handling of its own
        PlayerModel model = new DefaultPlayerModel((AppletMedia) applet,
                new PlayerFixtures.EmptyStyle(), new PlayerFixtures.Region(0, 0, 60, 40, "fill"));
        // The player is requested by the name awt, and Load creates the applet component.
        VisibleMediaPlayer player = (VisibleMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, "awt");
        player.Load();
        // Collects every click event delivered, so that the assertion can check for exactly one.
        final List clicks = new ArrayList();
        player.addMousePlayerListener(new MousePlayerListener() {
            public void moveEvent(MousePlayerEvent e) { }
            public void resizeEvent(MousePlayerEvent e) { }
            public void mouseClicked(MousePlayerEvent e) { clicks.add(e); }
            public void mousePressed(MousePlayerEvent e) { }
            public void mouseReleased(MousePlayerEvent e) { }
            public void mouseEntered(MousePlayerEvent e) { }
            public void mouseExited(MousePlayerEvent e) { }
            public void mouseDragged(MousePlayerEvent e) { }
            public void mouseMoved(MousePlayerEvent e) { }
        });

        // A single click at (10, 10) on the applet component, passed straight to the player's own
        // mouseClicked.
        player.mouseClicked(new MouseEvent(player.getComponent(), MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));

        // Exactly one event, so the click is forwarded once and not duplicated.
        assertEquals(1, clicks.size());
    }

    /** An applet that keeps the parameter it reads at its init. */
    public static class SortApplet extends Applet {
        /**
         * Set only by init, so the test below can see which parameter value the applet received.
         */
        String algorithm;
        /**
         * getParameter("alg") returns the value of the element's attribute with that name once the
         * player has set the applet up.
         */
        public void init() { algorithm = getParameter("alg"); }
    }

    @Test
    public void anAppletIsGivenTheParametersOfItsElement() throws Exception {
        Element applet = new EmanDocument().createElement("Applet");
        applet.setAttribute("code", SortApplet.class.getName());
        // Any attribute of the element other than code is expected to reach the applet as a
        // parameter.
        applet.setAttribute("alg", "BubbleSort");
        PlayerModel model = new DefaultPlayerModel((AppletMedia) applet,
                new PlayerFixtures.EmptyStyle(), new PlayerFixtures.Region(0, 0, 60, 40, "fill"));
        VisibleMediaPlayer player = (VisibleMediaPlayer) MediaPlayerFactory.createPlayerNamed(model, "awt");
        player.Load();

        // The player's component is the applet instance itself, and its init has already run by
        // the time Load returns.
        assertEquals("BubbleSort", ((SortApplet) player.getComponent()).algorithm);
    }
}
