/*
 * Relays each action to the clock owner's notifyTick while holding the owner's monitor, so ticks
 * serialize with other code synchronized on it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TickNotifyListener implements ActionListener {
	private PlaybackClock ticker;

	TickNotifyListener(PlaybackClock ticker) {
		this.ticker = ticker;
	}

	public final void actionPerformed(ActionEvent evt) {
		synchronized(ticker.owner) {
			ticker.owner.notifyTick();
		}
	}
}
