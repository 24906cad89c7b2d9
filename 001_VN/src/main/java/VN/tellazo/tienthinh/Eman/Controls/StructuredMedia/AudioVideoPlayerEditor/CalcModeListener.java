package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * listener of the calculation mode combo box; does nothing
 */
final class CalcModeListener implements ActionListener {
    private InterpolationDialog dialog;
    CalcModeListener(InterpolationDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see ActionListener
     */
    public final void actionPerformed(ActionEvent ev) {}        
}
