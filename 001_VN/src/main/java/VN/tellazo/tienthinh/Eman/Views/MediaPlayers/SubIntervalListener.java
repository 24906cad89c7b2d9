/*
 * Callback interface whose single method receives an ExecInterval when a sub-interval is added.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;

public interface SubIntervalListener {
    
    public void subIntervalAdded(ExecInterval interval);

}
