/*
 * Times one media interval for a TickListener owner. A one-shot Swing timer calls
 * owner.notifyEndOfTime once the duration has passed, and an optional repeating tick timer
 * notifies through a TickNotifyListener. start, pause, resume, rewind and stop shift startTime,
 * pauseTime and endTime so that paused time is not counted, and clockState records which of these
 * ran last. setDuration should come before start, and initTimer before setTimerDelay.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public final class PlaybackClock
  implements ActionListener
{
  /**
   * Milliseconds; stays -1 until set. Setting 0 discards the end timer instead of storing 0.
   */
  private int duration = -1;
  private long endTime = -1L;
  /**
   * Equals 1 only after initTimer; every tick-timer call is guarded by it, because the tick timer
   * is null until then.
   */
  private int hasTimer = 0;
  private long pauseTime = -1L;
  private long startTime = -1L;
  /**
   * Starts at 5; start and resume set 2, pause and rewind set 4, stop sets 3, and setDuration sets
   * 6.
   */
  private short clockState = 5;
  private int timerDelay = 66;
  private Timer timer = null;
  private Timer durationTimer = null;
  TickListener owner = null;
  
  public PlaybackClock(TickListener paramTickListener)
  {
    // Fires actionPerformed once, after its initial delay.
    this.durationTimer = new Timer(0, this);
    this.durationTimer.setRepeats(false);
    this.owner = paramTickListener;
  }
  
  public final void initTimer(int paramInt)
  {
    // The tick timer always uses the stored timerDelay (66 ms unless changed); the argument is not
    // read.
    this.hasTimer = 1;
    if (this.hasTimer == 1) {
      this.timer = new Timer(this.timerDelay, new TickNotifyListener(this));
    }
  }
  
  public final void setTimerDelay(int paramInt)
  {
    // The delay only changes once a tick timer exists.
    if (this.hasTimer == 1)
    {
      this.timerDelay = paramInt;
      this.timer.setDelay(this.timerDelay);
    }
  }
  
  public final int getTimerDelay()
  {
    return this.timerDelay;
  }
  
  public final void disableDurationTimer(boolean paramBoolean)
  {
    // Once discarded, this clock gives no end notice for a positive duration.
    if (paramBoolean) {
      this.durationTimer = null;
    }
  }
  
  /**
   * Live while in state 2 and frozen while in state 4; for example, started at 1000 and paused at
   * 1600, it stays 600 until resume. In any other state it returns 0.
   */
  public final long getElapsedTime()
  {
    switch (this.clockState)
    {
    case 2 : 
      return System.currentTimeMillis() - this.startTime;
    case 4: 
      return this.pauseTime - this.startTime;
    }
    return 0L;
  }
  
  public final void setDuration(int paramInt)
  {
    // Zero drops the end timer; a negative value is stored but only reported, and the timer keeps
    // its old delay.
    if (paramInt != 0)
    {
      this.duration = paramInt;
      if ((this.durationTimer != null) && (this.duration > 0)) {
        this.durationTimer.setInitialDelay(this.duration);
      } else if (this.duration < 0) {
        ErrorReporter.report(this.owner, "EndEventGenerator.Init(...)", 0, " Invalid duration " + this.duration);
      }
    }
    else
    {
      this.durationTimer = null;
    }
    this.clockState = 6;
  }
  
  public final void pause()
  {
    if (this.hasTimer == 1) {
      this.timer.stop();
    }
    if (this.durationTimer != null) {
      this.durationTimer.stop();
    }
    this.clockState = 4;
    this.pauseTime = System.currentTimeMillis();
  }
  
  public final void rewind()
  {
    if (this.hasTimer == 1) {
      this.timer.stop();
    }
    if (this.durationTimer != null)
    {
      this.durationTimer.stop();
    }
    else if (this.duration == 0)
    {
      // Casting the owner requires it to be an ExecInterval on this path. With no end timer and a
      // zero duration, the owner is told at once that time is over.
      ErrorReporter.report(this, "Play()", 0, " ERROR iTimer==null & iDuration ==0 TE=" + ((ExecInterval)this.owner).getTimeElement().getID() + " EXEELState=" + ((ExecInterval)this.owner).getExecState() + " ClockState  =" +
        this.clockState);
      this.owner.notifyEndOfTime();
    }
    this.clockState = 4;
    // Resetting start and pause to the same instant makes the elapsed time read 0 while paused.
    this.startTime = System.currentTimeMillis();
    this.pauseTime = this.startTime;
    this.endTime = (this.startTime + this.duration);
  }
  
  public final void start()
  {
    if (this.durationTimer != null)
    {
      // The delay is applied again before starting; a duration of 5000 ends 5 s after this call.
      if (this.duration > 0) {
        this.durationTimer.setInitialDelay(this.duration);
      }
      this.durationTimer.start();
    }
    else if (this.duration == 0)
    {
      ErrorReporter.report(this, "Play()", 0, " ERROR iTimer==null & iDuration ==0 TE=" + ((ExecInterval)this.owner).getTimeElement().getID() + " EXEELState=" + ((ExecInterval)this.owner).getExecState() + " ClockState  =" +
        this.clockState);
      this.owner.notifyEndOfTime();
    }
    this.clockState = 2;
    this.startTime = System.currentTimeMillis();
    this.endTime = (this.startTime + this.duration);
    if (this.hasTimer == 1) {
      this.timer.start();
    }
  }
  
  public final void resume()
  {
    this.clockState = 2;
    long l = System.currentTimeMillis();
    // Start and end move forward by the paused span. For example, start 1000, end 6000, paused at
    // 3000 and resumed at 4000 give start 2000 and end 7000, leaving 3000 ms for the end timer.
    this.endTime += l - this.pauseTime;
    this.startTime += l - this.pauseTime;
    this.pauseTime = -1L;
    if (this.endTime - l > 0L)
    {
      if (this.durationTimer != null)
      {
        this.durationTimer.setInitialDelay((int)(this.endTime - l));
        this.durationTimer.start();
      }
      if (this.hasTimer == 1) {
        this.timer.restart();
      }
    }
    else if (this.durationTimer != null)
    {
      // If no time is left, the end timer fires at once and the tick timer is not restarted.
      this.durationTimer.setInitialDelay(0);
      this.durationTimer.start();
    }
  }
  
  public final void stop()
  {
    this.endTime = System.currentTimeMillis();
    if (this.durationTimer != null) {
      this.durationTimer.stop();
    }
    if (this.hasTimer == 1) {
      this.timer.stop();
    }
    this.clockState = 3;
  }
  
  /**
   * Only the end timer registers this class as its listener.
   */
  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    this.owner.notifyEndOfTime();
  }
  
  public final void updateDuration(int paramInt)
  {
    // Ignored while running. In state 4 only endTime is recomputed, which resume later uses; state
    // 6 repeats setDuration without the negative check or a state change.
    if (this.clockState != 2) {
      if (this.clockState == 4)
      {
        this.duration = paramInt;
        this.endTime = (this.startTime + this.duration);
      }
      else if (this.clockState == 6)
      {
        if (paramInt != 0)
        {
          this.duration = paramInt;
          if (this.durationTimer != null) {
            this.durationTimer.setInitialDelay(this.duration);
          }
        }
        else
        {
          this.durationTimer = null;
        }
      }
    }
  }
}
