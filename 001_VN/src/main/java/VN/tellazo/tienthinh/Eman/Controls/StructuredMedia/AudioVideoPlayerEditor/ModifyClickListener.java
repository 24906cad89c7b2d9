/*
 * Handles presses on the editor's Modify button by logging the press and putting the video overlay
 * into selection mode.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ModifyClickListener extends MouseAdapter {
    ModifyClickListener(VOEditorControls controls) {
        super();
        editor = controls;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        System.out.println("OK Modify ... Pressed");
        editor.videoController.getOverlay().setSelectMode();
    }

    private VOEditorControls editor;
}
