/*
 * On a mouse press, switches the video controller's overlay into play mode; nothing else in the
 * controls changes.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * starts animating the paint panel
 */
final class ResetListener extends MouseAdapter {
    private VOEditorControls controls;
    ResetListener(VOEditorControls controls) {
        this.controls = controls;
    }

    /**
     * @see MouseListener
     */
    public final void mousePressed(MouseEvent ev) {
        controls.videoController.getOverlay().setPlayMode();
    }        

}
