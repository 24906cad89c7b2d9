/*
 * Timeline view for structured video that builds a StructuredTimeLineDocument, adds five menus,
 * seeks the first video view's player and drives playback through a PlaybackClock.
 * processTimeAction moves between stopped, playing and paused using the inherited flags of those
 * names.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.Execution.PlaybackClock;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoEditorView;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.common.actions.TimeAction;

import javax.media.Time;

public class VSTimeLineView extends TimeLineView {

    public VSTimeLineView(ViewManager pViewManager) {
        super(pViewManager);
    }

    @Override
    public DocumentView createDocumentView() {
        return new StructuredTimeLineDocument(this);
    }

    @Override
    public void playAtExecutionView(int pMilliseconds) {
        System.out.println("[StructuredAVTimeLineView] playAtExecutionView: " + pMilliseconds + " Not implement");
        // The first view in the panel's container must be a VideoEditorView. Player time is set in
        // seconds, so 1500 ms seeks to 1.5 s.
        VideoEditorView videoView = ((VideoEditorView) this.getKaomiPanel().getViewContainer().getViews().get(0));
        videoView.getPlayerControl().getPlayer().setMediaTime(new Time(pMilliseconds / 1000.0));
    }

    @Override
    protected void extendMenuBar() {
        this.getKaomiPanel().addMenu("file");
        this.getKaomiPanel().addMenu("edit");
        this.getKaomiPanel().addMenu("view");
        this.getKaomiPanel().addMenu("timeline");
        this.getKaomiPanel().addMenu("options");
    }

    @Override
    public boolean processTimeAction(int pAction) {
        try {
            // Actions 0 and 5 start or resume playback.
            if (pAction != 0 && pAction != 5) {
                // Stop takes effect only when playback is not already stopped, and it moves the
                // cursor back to savedPosition.
                if (pAction == TimeAction.STOP) {
                    if (stopped == false) {
                        playback.stop();
                        stopped = true;
                        playing = false;
                        paused = false;
                        setCursorPosition(savedPosition);
                    }
                } else if (pAction == TimeAction.PAUSE && playing == true) {
                    playback.pause();
                    paused = true;
                    playing = false;
                }
            } else {
                // The clock is created on the first play request and reused afterwards.
                if (playback == null) {
                    playback = new PlaybackClock(this);
                    playback.initTimer(1);
                }
                if (stopped == true) {
                    preparePlayback();
                    // Playback covers what remains after savedPosition: a maximum of 60000 with
                    // savedPosition 15000 gives 45000.
                    playback.setDuration(getMaxDuration() - savedPosition);
                    playback.start();
                    lastTickTime = System.currentTimeMillis();
                    playing = true;
                    stopped = false;
                } else if (paused == true) {
                    playback.resume();
                    lastTickTime = System.currentTimeMillis();
                    playing = true;
                    paused = false;
                }
            }
        } catch (NullPointerException ex) {
            // A NullPointerException is printed and swallowed, and true is returned in every case.
            ex.printStackTrace();
        }
        return true;
    }
}
