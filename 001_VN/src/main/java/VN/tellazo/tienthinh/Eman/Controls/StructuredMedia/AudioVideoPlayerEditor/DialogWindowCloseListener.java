/*
 * Closing the interpolation window has the same effect as pressing OK. The combo choices are
 * copied into calcMode and curveDegree, the dialog is disposed, a named segment starts at the
 * current media time, and the overlay switches to select mode with editing off and editMode 2.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * sets the data read and initializes the paint curve
 */
final class DialogWindowCloseListener extends WindowAdapter {
    private InterpolationDialog dialog;
    DialogWindowCloseListener(InterpolationDialog dlg) {
        this.dialog = dlg;
    }

    /**
     * @see WindowListener
     */
    public final void windowClosing(WindowEvent ev) {
        // Without a selection, the defaults set in the dialog stay in place.
        if (dialog.modeCombo.getSelectedIndex() != -1) {
            dialog.calcMode = dialog.modeCombo.getSelectedIndex();
        }
        if (dialog.degreeCombo.getSelectedIndex() != -1) {
            dialog.curveDegree = Integer.parseInt((String) dialog.degreeCombo.getSelectedItem());
        }
        dialog.dispose();
        // The dialog's fields remain readable after dispose, which only releases the window's
        // resources.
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
