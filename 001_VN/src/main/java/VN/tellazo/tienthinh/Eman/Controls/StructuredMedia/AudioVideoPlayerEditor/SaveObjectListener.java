/*
 * On a click, saves the overlay's key points into the controls' videoObject and returns the
 * overlay to idle mode. It then unregisters the controls and re-enables editing with editMode 1.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * saves the curve for a VideoObjectRegion
 */
final class SaveObjectListener extends MouseAdapter {
    private VOEditorControls controls;
    SaveObjectListener(VOEditorControls controls) {
        this.controls = controls;
    }

    /**
     * @see MouseListener
     */
    public final void mouseClicked(MouseEvent ev) {
        System.out.println("OK Save... Pressed");
        // videoObject is the segment stored by the create-object click.
        controls.videoController.getOverlay().saveKeyPoints(controls.videoObject);
        controls.videoController.getOverlay().setIdleMode();
        controls.unregister();
        controls.setEditingEnabled(true);
        controls.editMode = 1;                    
    }        

}
