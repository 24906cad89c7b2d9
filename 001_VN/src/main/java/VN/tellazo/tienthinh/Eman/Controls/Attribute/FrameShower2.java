/*
 * Runnable that makes the given frame visible when run; VarAttributeEditor queues it through
 * SwingUtilities.invokeLater.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.JFrame;

final class FrameShower2 implements Runnable {
    private JFrame frame;

    FrameShower2(TextInputDialog parent, JFrame window) {
        this.frame = window;
    }

    public final void run() {
        frame.setVisible(true);
    }
}
