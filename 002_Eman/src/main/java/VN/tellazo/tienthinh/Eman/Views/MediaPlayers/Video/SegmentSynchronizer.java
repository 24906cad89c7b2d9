package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

public final
class SegmentSynchronizer    extends BaseSequencer
                            implements		TemporalSequencer
{
public
SegmentSynchronizer ( VideoPlayerHost pH )
{
	super ( pH ) ;
	// This print to stdout runs on every construction.
	System.out.print ( " /// Hey TTT TableTimesNotifyActiveSyn ") ;
}
@Override
public final
void onTimeUpdate ( double pTime )
{
	// The time frame is corrected before the base class checks the stop time and due
	// notifications.
	adjustTimeFrame(pTime ) ;
	super.onTimeUpdate ( pTime ) ;
}
/*
 * Moves the frame time forward when the player lags behind the given time
 */  
private
void adjustTimeFrame ( double pDelta )
{
	// pDelta is given in millis
	double y = (pDelta / 1000)
			   - host.getMediaTime ( )
			   + startTime ;				
	// adjust the frame time according to the global pre-player time
	if (y > 0
	 && (host.getMediaTime() + y) < stopTime
	 )
		host.synchronizeTimeFrame(y);
}
}
