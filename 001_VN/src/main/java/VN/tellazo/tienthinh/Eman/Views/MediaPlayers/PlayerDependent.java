package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;

/**
 * Implemented by objects that are told which execution interval the player depends on.
 */
public interface PlayerDependent {
    /**
     * Sets the execution interval the player depends on.
     * @param playerdependent  The execution interval.
     */
    void setPlayerDepended(ExecInterval playerdependent);
}
