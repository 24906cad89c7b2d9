/*
 * Listener for MousePlayerEvent covering the seven standard mouse actions plus move and resize
 * notices, each receiving the wrapper event.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.util.EventListener;

public interface MousePlayerListener extends EventListener
{
    void moveEvent(MousePlayerEvent e);
    void resizeEvent(MousePlayerEvent e);

    void mouseClicked(MousePlayerEvent e);

    void mousePressed(MousePlayerEvent e);

    void mouseReleased(MousePlayerEvent e);

    void mouseEntered(MousePlayerEvent e);

    void mouseExited(MousePlayerEvent e);

    void mouseDragged(MousePlayerEvent e);

    void mouseMoved(MousePlayerEvent e);
}
