/*
 * Timeline view for structured video. It builds a VSTimeLineDocument, seeks the structured video
 * editor's player, and runs its own ExecClock playback through a stopped, playing and paused state
 * machine in processTimeAction.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecClock;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoContentEditor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredDocument;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;

import javax.media.Time;

public class VSTimeLineView extends TimeLineView
{
    public VSTimeLineView(ViewManager pManager)
    {
        super(pManager);
    }

    @Override
    public DocumentView createDocumentView()
    {
        // Each view gets its own VSTimeLineDocument bound to it.
        return new VSTimeLineDocument(this);
    }

    @Override
    public void playAtExecutionView(int pTime)
    {
        System.out.println("[StructuredAVTimeLineView] playAtExecutionView: " + pTime + " Not implement");
        // The editor is reached through the reference node's owner document, which must be a
        // VideoStructuredDocument whose editor is a VideoContentEditor.
        VideoContentEditor lEditor = (VideoContentEditor)((VideoStructuredDocument)getReferenceNode().getOwnerDocument()).getEditor();
        // Timeline positions are in milliseconds while the player's Time takes seconds, so 2500
        // becomes 2.5 s; the player moved is the one of the structured video editor showing this timeline.
        lEditor.getControls().getPlayer().setMediaTime(new Time(pTime / 1000.0));
    }
    
    @Override
    protected void extendMenuBar()
    {
        // Menu groups are added in this order, which fixes their order in the panel.
        getKaomiPanel().addGroup("file");
        getKaomiPanel().addGroup("edit");
        getKaomiPanel().addGroup("view");
        getKaomiPanel().addGroup("timeline");
        getKaomiPanel().addGroup("options");
    }

    @Override
	public boolean processTimeAction(int pAction) 
    {
        // MODE_NONE and action 5 both start or resume playback. The clock is created on first use,
        // in mode 1, and reused by later calls.
        if (pAction == TimeSelectEvent.MODE_NONE || pAction == 5)
        {
            if (playback == null)
            {
                playback = new ExecClock(this);
                playback.setMode(1);
            }
            // From a stop, playback restarts at the saved start position for the remaining length:
            // a maximum duration of 60000 with a start position of 15000 initialises the clock
            // with 45000.
            if (stopped)
            {
                saveStartPosition();
                playback.initDuration(getMaxDuration() - startPosition);
                playback.play();
                lastTickTime = System.currentTimeMillis();
                playing = true;
                stopped = false;
                return true;
            }
            // From a pause, the clock carries on where it was frozen; if already playing, nothing
            // changes.
            if (paused)
            {
                playback.unfreeze();
                lastTickTime = System.currentTimeMillis();
                playing = true;
                paused = false;
                return true;
            }
            return true;
        }
        
        // MODE_EXTEND stops playback: the clock is frozen, all flags return to stopped, and the
        // view scrolls back to where playback began. When already stopped it does nothing.
        if (pAction == TimeSelectEvent.MODE_EXTEND)
        {
            if (!stopped)
            {
                playback.freeze();
                stopped = true;
                playing = false;
                paused = false;
                scrollContent(startPosition);
            }
        }
        else if (pAction == TimeSelectEvent.MODE_POINT && playing)
        {
            // MODE_POINT pauses only while playing; the clock keeps its position for the later
            // unfreeze.
            playback.freeze();
            paused = true;
            playing = false;
        }
        // Every action is reported as handled, including ones no branch matches.
        return true;
    }        
}
