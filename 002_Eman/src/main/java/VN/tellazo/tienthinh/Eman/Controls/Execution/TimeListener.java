package VN.tellazo.tienthinh.Eman.Controls.Execution;

/**
 *	The <code>TimeListener</code> interface is implemented by 
 * 	the Interval Engine so that it can receive 
 * 	the clock's event notifications.
 *
 */
public interface TimeListener {
	/** Called by the Clock when the Interval duration has elapsed. **/
	void notifyEndOfTime();
	/** Called by the Clock at the specified Tick Interval **/
	void notifyTick();
}
