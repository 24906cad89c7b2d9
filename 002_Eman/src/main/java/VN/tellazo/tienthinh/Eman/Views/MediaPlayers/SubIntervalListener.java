package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;

/**
 * A class can implement the <code>SubIntervalListener</code> interface 
 * when it wants to be informed of changes in a sub interval of a media item.
 */
public interface SubIntervalListener 
{
    /**
     * Called with the interval that was just added.
     */
    public void subIntervalAdded(ExecInterval newInterval);
}
