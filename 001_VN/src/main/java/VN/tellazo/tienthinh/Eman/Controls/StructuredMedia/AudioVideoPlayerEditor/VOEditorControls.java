/*
 * A Swing panel of six editing buttons in a three-by-two grid, attached to a StructuredVideoPanel
 * whose overlay does the actual region editing. applySegment reads a segment's type tag and
 * switches between timeline editing, curve editing and no editing, loading moving regions into the
 * overlay for curve edits. onControlUpdate takes player events and re-enables the buttons for
 * whichever mode applySegment last chose. Mouse listeners on the buttons call back into this panel
 * through its package-visible fields.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.StructuredVideoPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredDocument;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeCellEditor;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class VOEditorControls extends JPanel {
    protected int state = 0;
    // 0 = none, 1 = object / time line editing, 2 = curve editing
    protected int editMode = 0;

    private JButton cancelButton = null;
    private JButton createButton = null;
    private JButton modifyButton = null;
    /**
     * Package-visible so the button listeners can reach its overlay.
     */
    StructuredVideoPanel videoController = null;
    private JButton saveButton = null;
    private JButton setKeyTimeButton = null;
    private JButton trackingButton = null;
    VideoSegment videoObject = null;

    public VOEditorControls(StructuredVideoPanel videoController, AttributeCellEditor editor) {
        this.setLayout(new GridLayout(3, 2));
        this.setBorder(new TitledBorder("Video Object Editing Controls"));
        saveButton = new JButton("Save ...");
        createButton = new JButton("Create Object");
        setKeyTimeButton = new JButton("Set Key Time");
        trackingButton = new JButton("Tracking");
        modifyButton = new JButton("Modify");
        cancelButton = new JButton(" Cancel ");
        add(createButton);
        add(trackingButton);
        add(modifyButton);
        add(setKeyTimeButton);
        add(saveButton);
        add(cancelButton);
        this.videoController = videoController;
        // Registers this panel with the video panel; unregister removes it again.
        this.videoController.addControl(this);
        VOEditorControls controls = this;
        controls.saveButton.setVisible(true);

        // Every button starts off and stays off until applySegment or a player event enables some
        // of them.
        controls.disableButtons(false);
        controls.createButton.addMouseListener(new CreateObjectListener(controls));
        controls.saveButton.addMouseListener(new SaveObjectListener(controls));
        controls.setKeyTimeButton.addMouseListener(new PointPressListener(controls));
        controls.trackingButton.addMouseListener(new ResetListener(controls));
        controls.modifyButton.addMouseListener(new ModifyClickListener(controls));
        controls.cancelButton.addMouseListener(new EditModeListener(controls));
    }

    /**
     * Creates none of the buttons and leaves videoController null, so the button and segment
     * methods throw NullPointerException on such an instance.
     */
    public VOEditorControls() {
        setSize(300, 300);
        setVisible(true);
    }

    /**
     * Standalone preview that shows the bare panel with a combo box of curve type names in a
     * frame.
     */
    public static void main(String args[]) {
        VOEditorControls controls = new VOEditorControls();
        String types[] = {
                "Linear", "Spline",
                "BSpline"
        };

        controls.add(new JComboBox(types));
        JFrame frame = new JFrame("Video Object Editing Controls");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(controls);
        frame.setSize(controls.getSize());
        frame.setVisible(true);
    }

    public final void setEditingEnabled(boolean editing) {
        // Create is always the inverse of the other five: true enables only Create, false enables
        // every button but Create.
        saveButton.setEnabled(!editing);
        setKeyTimeButton.setEnabled(!editing);
        trackingButton.setEnabled(!editing);
        modifyButton.setEnabled(!editing);
        cancelButton.setEnabled(!editing);
        createButton.setEnabled(editing);
    }

    private void disableButtons(boolean editing) {
        // Turns off all six buttons.
        createButton.setEnabled(false);
        saveButton.setEnabled(false);
        setKeyTimeButton.setEnabled(false);
        trackingButton.setEnabled(false);
        modifyButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    public final void applySegment(VideoContentNode segment) {
        videoController.getOverlay().reset();
        // After the overlay reset, -1 leaves the buttons and editMode as they were.
        switch (VideoStructuredDocument.indexOfTag(segment.getAttribute("SegmentType"))) {
            case -1:
                return;
            case 15:
                // curve edit
                setEditingEnabled(false);
                editMode = 2;
                // Type 15 is assumed to be a MovingRegionContent; any other class here throws
                // ClassCastException.
                videoController.getOverlay().loadContent((MovingRegionContent) segment);
                return;
            case 9:
                // timeline edit
                setEditingEnabled(true);
                editMode = 1;
                return;
            default:
                disableButtons(false);
                editMode = 0;
        }
    }

    /**
     * Synchronized so events arriving from different threads update the buttons one at a time;
     * event 0 throws, 3 turns every button off, and 1 or 2 restore the buttons for the current
     * editMode.
     */
    public final synchronized void onControlUpdate(int event) {
        System.out.println(" VOEditorControls controlUpdate Event");
        switch (event) {
            case 0:
                String msg = "Error: VideoPlayerPanel Controls Error";
                System.err.println("FATAL ERROR: " + msg);
                // The Error propagates to whichever caller delivered the event.
                throw new Error(msg);
            case 3:
                System.out.println("   StartEvent Event");
                disableButtons(false);
                return;
            case 1:
                System.out.println("   EndOfMediaEvent");
                if (editMode == 1) {
                    setEditingEnabled(true);
                    return;
                }
                if (editMode == 2) {
                    setEditingEnabled(false); // curve editing
                    return;
                }
                // In mode 0 an end of media leaves the buttons untouched.
                break;
            case 2:
                System.out.println("   StopByRequestEvent");
                if (editMode == 1)
                    setEditingEnabled(true); // video edit / time line editing
                else {
                    if (editMode == 2) {
                        setEditingEnabled(false); // curve editing
                    }
                }
        }
    }

    protected final void unregister() {
        // Undoes the registration made in the main constructor so this panel gets no more events.
        videoController.removeControl(this);
    }
}
