/*
 * On a click, resets the overlay editor when it holds no video element, then enables editing, sets
 * editMode to 1 and unregisters the controls.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * resets the paint curve and enables change of it
 */
final class EditModeListener extends MouseAdapter {
    private VOEditorControls controls;
    EditModeListener(VOEditorControls controls) {
        this.controls = controls;
    }
    public final void mouseClicked(MouseEvent ev) {
        MovingRegionEditor paintPanel = controls.videoController.getOverlay();
        // An editor that already holds an element keeps its current curve.
        if (paintPanel.videoElement == null) {
            paintPanel.reset();
        }
        controls.setEditingEnabled(true);
        controls.editMode = 1;                    
        controls.unregister();
    }        

}
