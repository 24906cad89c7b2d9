package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import java.awt.Component;

import javax.media.Player;

/**
 * MediaPlayerHost is an interface which must be been implemented by any class which want to host
 * a mediaplayer in order that the mediaplayer can operate .
 */
public interface MediaPlayerHost {
  /**
   * Implementations take start and stop positions as doubles; TimesNotifyTable passes its
   * Start_Time and Stop_Time values here, and only when start is below stop.
   */
  public abstract void PlayerToPosition(double pStarTime,double pStopTime);
  public abstract void synchronizeTimeFrame(double sec);
  public abstract void endOfPlayer();
  /**
   * TimesNotifyTable compares getMediaTime against its stored times and returns getRealDuration as
   * the total duration.
   */
  public abstract double getRealDuration();
  public abstract double getMediaTime();
  public abstract Player getJMFPlayer();
  public abstract Media getMedia();
  public abstract Component getComponent();
}
