/*
 * On a mouse click, stores the video controller's current content as a VideoSegment in the shared
 * controls, then opens the interpolation dialog, which shows itself from its constructor.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * opens dialog to choose the Interpolation
 */
final class CreateObjectListener extends MouseAdapter {
  private VOEditorControls controls;
  CreateObjectListener(VOEditorControls controls) {
    this.controls = controls;
  }

  public final void mouseClicked(MouseEvent ev) {
    System.out.println("OK Create Object... Pressed");
    // The cast throws if the content is not a VideoSegment.
    this.controls.videoObject =
      (VideoSegment) this.controls.videoController.getContent();
    new InterpolationDialog(controls);
  }
}
