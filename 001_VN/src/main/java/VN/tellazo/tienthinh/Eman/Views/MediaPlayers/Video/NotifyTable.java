package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;

/**
 * NotifyTable is an interface which must be been implemented by
 * some class for which we want notify(s) of ExecInterval objects.
 */

public interface NotifyTable{

  /* Properties of Table*/

  public abstract void resetPosition ();
  /**
   * Both implementations return times in seconds. Frames are 1-based in TableFramesNotify, where a
   * 0 frame means no frame range is set.
   */
  public abstract double getTotalDuration ();
  public abstract double getFrameDuration (int pFirstFrame, int pLastFrame);

  /* action on Table */
  public abstract boolean hasNotifies ();
  public abstract void fireNotifies ();
  /**
   * pTime is in milliseconds, counted from the segment start and not from the beginning of the
   * media.
   */
  public abstract void seekTo (long pTime);
  public abstract void addNotify (ExecInterval pNotify);
  public abstract void playSegment ();
  /**
   * pTick is clock time in milliseconds. It is called repeatedly to fire notifications whose time
   * has been reached.
   */
  public abstract void onTick (double pTick);
  public abstract void clearNotifies ();

public abstract void stopSegment();


}
