/*
 * Timer task that hands one event element back to its owning execution interval: when the timer
 * fires, run calls scheduleEvents with that element on the timer's thread.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.DefEventElement;

import java.util.TimerTask;

final class ExecutionTimerTask extends TimerTask
{
	private DefEventElement item;
	
	private ExecInterval owner;
	
	ExecutionTimerTask(ExecInterval parent,DefEventElement item)
	{
		owner = parent;
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		owner.scheduleEvents(item);
	}

}
