package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;

/**
 * Implemented by players whose run depends on another player.
 */
public interface PlayerDependent {
	/**
	 * Sets the player this one depends on.
	 *
	 * @param producer the player depended on
	 */
	public void setPlayerDepended(ExecInterval producer);
}
