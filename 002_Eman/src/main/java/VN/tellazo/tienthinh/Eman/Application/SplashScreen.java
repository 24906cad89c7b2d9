/*
 * Shows the splash image in its own undecorated frame at the given screen position as soon as the
 * object is constructed. close hides that frame and disposes of it. Closing the frame through the
 * window system ends the whole process.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class SplashScreen extends JPanel {

    private ImageIcon splashIcon = new ImageIcon(this.getClass().getResource("jmmobileflash.png"));
    Frame frame;

    public SplashScreen(int left, int top) {
        frame = new Frame();
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public final void windowClosing(WindowEvent e) {
                System.exit(0);
            } // handle window closing
        });
        frame.add(this);
        frame.setUndecorated(true);
        // pack runs before the fixed size is set, so the frame ends at 400 by 300 whatever the
        // panel's preferred size is.
        frame.pack();
        frame.setLocation(left, top);
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);
    }

    public final void close() {
        frame.setVisible(false);
        frame.dispose();
    }

    @Override
    public final void paint(Graphics g) {
        // Scales the image to fill the 400 by 300 area, whatever its own size.
        g.drawImage(splashIcon.getImage(), 0, 0, 400, 300, this);
    }
}
