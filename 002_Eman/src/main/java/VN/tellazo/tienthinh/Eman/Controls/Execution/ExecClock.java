package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

/**
 * EndEventGenerator generates end presentation/Interval event
 * The EventGenerator can resume its event but it must be able to generate start 
 * event again 
 * The End-Event should have to 
 * - have a default behavior 
 * 
 * Each Endgenerator corresponds a /single/ Interval
 * 
 */
public final class ExecClock implements ActionListener {
	/** The internal Timer that clocks the MAXIMUM Execution Engine Interval LENGTH(initially set using the Call to Init(..)*/
	protected Timer 	endTimer;
	/** The internal Timer that clocks the  Execution Engine Interval Tick*/
	protected Timer		tickTimer;
	/** The current state of EndEventGenerator:
	 * 2 playing, 3 frozen, 4 paused, 5 unknown, 6 initialized */
	protected short  	state;
	/** Mode of Clock.
	 * 0 is without Tick Event, mode 1 is with Tick-Enabled
	 */
	protected int 		mode;
	/** initial Duration length for tick timer */
	protected int 		tickInterval;
	/** The Duration of the engine Interval */
	protected int       duration;
	/** The system clock time at the starting of timing */
	protected long startTime;
	/** The system clock time at the beginning of pausing */
	protected long pauseTime;
	/** The system clock time at the ending of timing */
	protected long endTime;

	/**  Layout Content associated to Interval Engine.*/
	TimeListener  listener;  
	
	/** Default Constructor */
	public ExecClock(TimeListener iListEvent) {
		// State codes: 2 playing, 3 frozen, 4 paused, 5 unknown, 6 initialized; -1 marks times and
		// duration that are not yet set.
		super();
		duration 			=	-1;
		endTime				= 	-1;
		mode					= 	0; // without tick
		pauseTime			= 	-1;
		startTime			= 	-1;
		state	   =	5; // unknown
		// The default tick is 66 ms, about 15 ticks per second.
		tickInterval	=	66;
		tickTimer		= 	null;
		endTimer		= 	null;

		// Create endTimer
		endTimer = new Timer(0,this);  // Immediate delay.
		// Execute timer only once.
		endTimer.setRepeats(false);  // Timer executes only once.

		// The end timer fires once, after its initial delay, which is the duration set later.
		listener= iListEvent;
	}


	
	/**
	 * Setup the ExecTime to Eclock to operate in tickMode,that means it must execute the tick every facket (tickInterval)
	 * 
	 * */
	public final void setMode(int iMode) {
		// Tick mode 1 creates a new tick timer on each call; other modes leave any existing timer
		// unused.
		mode = iMode;
		if (mode ==1) {
			tickTimer = new Timer(tickInterval, new ActionListener() {
				public final void actionPerformed(ActionEvent ae) {
					// Synchronizing on the listener keeps a tick from running at the same time as
					// other code that holds the listener's lock.
					synchronized(listener) { listener.notifyTick();} //To make sure the actionevent cannot destrouy the ExecInterval when it is operating 
				}
			});
		}
	}

	/**
	 * Set the clock's tick interval in milliseconds.
	 * @param iMilliSec	(int) The initial tick interval
	 */
	public final void setTickInterval(int iMilliSec) {
		// Outside tick mode the call is ignored and the interval keeps its value.
		if (mode == 1) {
			tickInterval = iMilliSec;
			tickTimer.setDelay(tickInterval);
		}
	}

	/**
	 * Return the clock's current delay interval in milliseconds.
	 * @return (int) The current tick interval
	 */
	public final int getTickInterval() { return tickInterval; }
	
	/**
	 * Used when you don't need the endtimer to response the notification
	 * 
	 * @param	isDisabled	(Boolean) If true endTimer is set to "null"
	 */
	public final void disableEndTimer(boolean isDisabled) { 
		if (isDisabled) {endTimer =null;} 
	}

	/**
	 * Returns the elapsed time as a <code>long</code>
	 * @return	(long) The elapsed time in milliseconds
	 */
	public final long getElapsedTime() { 
		// Example: started at 1000 and paused at 1400 gives 400; in any state other than playing
		// or paused the result is 0.
		switch (state) {
			case 2 : // playing
				return System.currentTimeMillis() - startTime;
			case 4 : // paused
				return  pauseTime - startTime;
		} // end switch
		return 0;
}

    /**
	 * Initialize the Clock and set the duration of the  <code> ExecInterval</code>
     * @param iDuration	(int) The Intended Duration of the  <code> ExecInterval</code>
     */
	public final void initDuration(int iDuration) {
		// A duration of 0 drops the end timer, so no end event fires from it; a negative duration
		// is only reported, and the timer keeps its immediate delay.
		if (iDuration !=0) {
			duration		= iDuration;
					if (endTimer!=null && duration >0) {
				endTimer.setInitialDelay	(duration);
					} 
			else
				if (duration <0) {
					ErrorDisplay.traceMessage(
					listener,
					"EndEventGenerator.Init(...)",
					0,
						" Invalid duration "+duration);
				}
			} 
			else {
			endTimer=null;
			}
		state = 6; // initialized
	}

	/**
	 * Pause the end timer and tick timer
	 */
	public final void pause() {
		if (mode==1)
		tickTimer.stop();
		// The pause time is recorded so that unfreeze can shift the start and end times by the
		// length of the pause.
		if (endTimer!=null) endTimer.stop();
		state = 4; // paused
		pauseTime = System.currentTimeMillis();
	}

	/**
	 * Reset the clock times, keeping the timers stopped
	 */
	public final void start() {
		// If the timers are not running then this call does nothing.
		if (mode==1)
		tickTimer.stop();
		// With no end timer and a zero duration, the end is signalled at once.
		if (endTimer!=null)	endTimer.stop();
		else 
			if (duration==0) {
				ErrorDisplay.traceMessage(
					this,
					"Play()",
					0,
					" ERROR iTimer==null & iDuration ==0"+
					" TE="+((ExecInterval)listener).getTemporalReference().getID()+
					" EXEELState="+((ExecInterval)listener).getState()+
					" ClockState  ="+state);
				listener.notifyEndOfTime();
				}
		// start leaves the clock paused at zero elapsed time; play must be called to run it.
		state = 4; // paused
		startTime = System.currentTimeMillis();
		pauseTime = startTime;
		endTime = startTime + duration;
	}
	

	/**
	 * Play the end timer
	 */
	public final void play() {
		// If the timers are not running then this call does nothing.
		if (endTimer!=null)
			endTimer.start();
		else 
			if (duration==0) {
				ErrorDisplay.traceMessage(
					this,
					"Play()",
					0,
					" ERROR iTimer==null & iDuration ==0"+
					" TE="+((ExecInterval)listener).getTemporalReference().getID()+
					" EXEELState="+((ExecInterval)listener).getState()+
					" ClockState  ="+state);
			listener.notifyEndOfTime();
			}
		// Times restart from now on every play, so elapsed time counts from this call.
		state = 2; // playing
		startTime = System.currentTimeMillis();
		endTime = startTime + duration;
		if (mode==1) tickTimer.start();
	}

	/**
	 * Resume the endTimer with freezed delay
	 */
	public final void unfreeze() {
		state = 2; // playing
		// update the end time
		long cur = System.currentTimeMillis();
		// Example: endTime 5000, paused at 3000, resumed at 3500 gives endTime 5500 and 2000 ms
		// still to run.
		endTime += cur - pauseTime;
		startTime += cur - pauseTime;
		pauseTime = -1;
		// If no time remains, the end timer fires immediately and ticks are not restarted.
		if ((endTime - cur) > 0) {
			if (endTimer!=null) {
				endTimer.setInitialDelay((int)(endTime-cur));
					endTimer.start();
			}
			if (mode ==1)
				tickTimer.restart();
		}
		else {
			if (endTimer!=null) {
				endTimer.setInitialDelay(0);
				endTimer.start();
				}
			}
	}

	/**
	 * Advance the clock by the given number of milliseconds: the elapsed time grows by that much
	 * and the end comes that much sooner; a running end timer is re-armed for what is left.
	 * @param iMilliSec (int) The advance in milliseconds
	 */
	public final void increment(int iMilliSec) {
		startTime -= iMilliSec;
		endTime -= iMilliSec;
		if (state == 2 && endTimer != null) {
			long cur = System.currentTimeMillis();
			endTimer.setInitialDelay((int) Math.max(0, endTime - cur));
			endTimer.restart();
		}
	}

	/**
	 * Stop the endTimer
	 */
	public final void freeze() {
		// The end time is set to the moment of freezing, so a later unfreeze shifts it by the time
		// since the last pause.
		endTime = System.currentTimeMillis();
		if (endTimer!=null)
			endTimer.stop();
		if (mode==1) tickTimer.stop();
		state = 3; // frozen
	}

	/**
	 * Catch the event from endTimer
	 */

	public final void actionPerformed(ActionEvent ie) {
			// The listener may destroy this clock's engine, so nothing may follow this call.
			listener.notifyEndOfTime();
			// This may cause listeners to take action and possibly to
			// destroy this engine.
			// !!!WARNING!!! DO NOT ACCESS any member of the engine after the
			// call to notifyEndOfTime() those objects may have been destroyed.
	}

	/**
	 * Adjust the presentation duration upon an extension request
	 * @param	iDuration (int) the earliest end of the  <code> ExecInterval</code>
	 */
	public final void adjustDuration(int iDuration) {
		// Playing intervals keep their duration; frozen and unknown states are ignored too.
		if (state == 2) {
			// The interval has already started. If this presentation is being rendered
			//OR if it has already been expired then there is nothing we can do to extend it.
		} else
			if (state == 4) {
				// The interval has not started yet but is paused.
				duration = iDuration;
				// compute new endtime
				endTime = startTime + duration;
						} else if (state == 6) {
				// The interval has only been initialized.
				// There is definitely time to adjust its duration.
				if (iDuration != 0) {
					duration = iDuration;
					if (endTimer!=null)
						endTimer.setInitialDelay	(duration);
				} else
					endTimer = null;
			}
		}
} // end class
