/*
 * When OK is pressed, copies the combo selections into the dialog's calcMode and curveDegree,
 * closes the dialog, and starts a new overlay segment at the current media time with those
 * settings. It then disables editing, puts the overlay in select mode and sets editMode to 2.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * sets the data read and initializes the paint curve
 */
final class DialogOkListener implements ActionListener {
    private InterpolationDialog dialog;
    DialogOkListener(InterpolationDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see ActionListener
     */
    public final void actionPerformed(ActionEvent ev) {
        // An index of -1 means no selection, so the field keeps its default of mode 0 or degree 2.
        if (dialog.modeCombo.getSelectedIndex() != -1) {
            dialog.calcMode = dialog.modeCombo.getSelectedIndex();
        }
        if (dialog.degreeCombo.getSelectedIndex() != -1) {
            dialog.curveDegree = Integer.parseInt((String) dialog.degreeCombo.getSelectedItem());
        }
        dialog.dispose();
        // The post-increment names the segment from the counter's current value; a state of 3
        // gives Object3 and leaves 4 for the next segment.
        dialog.controls.videoController.getOverlay().startNewSegment(
            "Object" + dialog.controls.state++,
            dialog.controls.videoController.getMediaSeconds(),
            dialog.calcMode,
            dialog.curveDegree
        );
        dialog.controls.setEditingEnabled(false);
        dialog.controls.videoController.getOverlay().setSelectMode();
        dialog.controls.editMode = 2;
        System.out.println("OK Create Object... Pressed iCalcMode="+dialog.calcMode+" ;iCurveDeeg="+dialog.curveDegree);                        
    }        
}
