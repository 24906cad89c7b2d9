/*
 * Two callbacks, notifyTick and notifyEndOfTime, for implementers, with no arguments and no
 * results.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

public abstract interface TickListener {
	public abstract void notifyTick();
	
	public abstract void notifyEndOfTime();
}
