/*
 * On a mouse press, takes the current media time and makes it the model's current time. It then
 * writes that time into every control shape, at the model's current index shifted by the overlay's
 * timeOffset.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * adds point to the lists of point and time for the current paint curve
 */
final class PointPressListener extends MouseAdapter {
    private VOEditorControls controls;
    PointPressListener(VOEditorControls controls) {
        this.controls = controls;
    }
    public final void mousePressed(MouseEvent ev) {
        MovingRegionEditor paintPanel = controls.videoController.getOverlay();
        // get time
        double time = controls.videoController.getMediaSeconds();
        paintPanel.model.setCurrentTime(time);
        // Every shape receives the same time at the same index.
        for (int i = 0; i < paintPanel.controls.size(); i++) {
            ((ControlShape) paintPanel.controls.get(i)).setTime(time, paintPanel.model.indexOfCurrent()+paintPanel.timeOffset);
        }
    }        
}
