/*
 * Operations a video player drives on its sequencer: load, seek, resync, time updates, and
 * registering, firing or clearing ExecInterval notifications.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;

public
interface TemporalSequencer
{
 void loadSegment ( ) ;
 void seekToMillis ( long pMillis ) ;
 void syncIndex ( ) ;
 void onTimeUpdate ( double pTime ) ;
 void addNotification ( ExecInterval pClock ) ;
 void rewind ( ) ;
 boolean hasNotifications ( ) ;
 double getDuration ( ) ;
 double getFrameDuration(int pFirstFrmNum, int pLastFrmNum);
 void fireNotifications ( ) ;
 void clearNotifications ( ) ;
}
