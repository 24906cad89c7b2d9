/*
 * Restricts a JMF player to a frame range read from the media node's First_Image and Last_Image
 * attributes, and offers a polling loop over frame marks. The constructor fetches the player's
 * frame-positioning and frame-rate controls. When both attributes are non-empty, it seeks to the
 * first frame and sets the player's stop time at the last. run() sleeps 80 ms between checks and
 * moves through frameTimes as the playing frame reaches each mark. Nothing in this class fills
 * frameTimes or sets active, so most sequencer methods here do nothing.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import javax.media.Time;
import javax.media.control.FramePositioningControl;
import javax.media.control.FrameRateControl;

public final
class FrameTimeline implements TemporalSequencer, Runnable
{
protected int		firstFrame	= 0,		lastFrame						= 0 ;
protected double[]	frameTimes	= new double [ 0 ] ;
protected boolean	active		= false ;
protected int		index		= 0;
protected FramePositioningControl	frameControl	;
protected float		frameRate;
VideoPlayerHost		host			;
public
FrameTimeline ( VideoPlayerHost pH )
{
  host			= pH ;
  frameControl  	= ( FramePositioningControl )
					  host.getJMFPlayer ( )
					  .getControl ( "javax.media.control.FramePositioningControl" ) ;
	// A missing positioning control is only reported; construction goes on, and setFrameRange then
	// derives times from the frame rate.
	if(this.frameControl == null)
	ErrorDisplay.reportErrorFor(this,
	        "Constructor TableFramesNotify",
	        8, 1,
	        " TableFramesNotify NULLL iFramePosControl",
	                        false );
  FrameRateControl rateControl = ( FrameRateControl ) host.getJMFPlayer ( )
					  .getControl ( "javax.media.control.FrameRateControl" ) ;
  // frameRate stays 0 without a rate control, which makes the fallback paths in setFrameRange
  // return early.
  if ( rateControl != null ) frameRate = rateControl.getFrameRate ( ) ;
   // Image Range
   if ( ( (EmanNode)host.getMedia() ).getAttribute ( "First_Image" ).equals("") == false )
   if ( ( (EmanNode)host.getMedia() ).getAttribute ( "Last_Image" ).equals("") == false )
   {
    // Non-numeric attribute values make parseInt throw out of the constructor.
    firstFrame = Integer.parseInt ( ( (EmanNode)host.getMedia() ).getAttribute ( "First_Image" )) ;
    lastFrame  = Integer.parseInt ( ( (EmanNode)host.getMedia() ).getAttribute ( "Last_Image"  ) ) ;
    setFrameRange ( firstFrame , lastFrame ) ;
   }
}
private
int nextFrame ( )
{
	// Hands back the current mark truncated to int and moves index on; Integer.MAX_VALUE is the
	// end sentinel that run() stops on.
	if ( !isFinished ( ) )
			return ( int ) frameTimes [ index ++ ] ;
    return Integer.MAX_VALUE;
}
  /*
   * returns the duration (in seconds) of video
   */
public final
double getDuration ( )
{
	// A zero first or last frame, the default when the attributes are absent, falls back to the
	// host's duration; otherwise, frames mapped to 1.0 s and 3.0 s give 2.0 s.
	if ( this.lastFrame != 0 && this.firstFrame != 0)
		if(this.frameControl != null)
		return this.frameControl.mapFrameToTime(this.lastFrame).getSeconds()
		       - this.frameControl.mapFrameToTime(this.firstFrame).getSeconds();
		else
		{
			ErrorDisplay.reportErrorFor(this,
			                            "getDuration()",
			                            8, 1,
			                            " iFramePosControl = null",
			                            false );
			return 0;
		}
	else
		return host.getRealDuration ( ) ; 
}
public final
double getFrameDuration(int pFirstFrmNum, int pLastFrmNum)
{
	if(this.frameControl != null)
		return this.frameControl.mapFrameToTime(pLastFrmNum).getSeconds()
			   - this.frameControl.mapFrameToTime(pFirstFrmNum).getSeconds();
	else
	{
	ErrorDisplay.reportErrorFor(this,
	                            "getDuration(int pFirstFrame, int pLastFrame)",
	                            8, 1,
	                            " iFramePosControl = null",
	                            false );
	return 0;
	}
}
public final
boolean hasNotifications ()
{
	return active ;
}
public final void fireNotifications ( )
{ }
/*
 * Does nothing here
 */
public final
void seekToMillis(long pMillis)
{
}
public final
void addNotification ( ExecInterval pClock )
{ }
private boolean isFinished()
{
	// No frame marks are added (addNotification does nothing), so frameTimes stays empty and
	// run() ends at once.
	if ( index >= frameTimes.length )
	{
		return true;
	}
	else
	{
		return false;
	}
}
public final
void loadSegment ( )
{ }
public final
void clearNotifications ( )
{ }
public final void rewind ( )
{
   // This restarts frame tracking from the first entry, where the index starts.
   index = 0 ;
}
public final
void run ( )
{
	       int next ;
		   next=nextFrame( ) ;
		   for ( ; next != Integer.MAX_VALUE ; )
		   {
		      // Advances only once the frame at the current media time reaches the pending mark;
		      // the loop ends when nextFrame returns the sentinel.
		      if(this.frameControl.mapTimeToFrame(host.getJMFPlayer ( ).getMediaTime ( )) >=  next)
			  next=nextFrame( );
			  try
				{
				 Thread.sleep(40*2) ;
				}
			 catch ( InterruptedException err )
				{
				// An interrupt is only printed, so polling continues.
				System.err.println ( err );
				}
		   }
}
public final
void onTimeUpdate(double pTime)
{
}
private
void setFrameRange(int pFirstFrame, int pLastFrame)
{
  Time stopTime;
  if ( frameControl != null )
  {
    frameControl.seek(pFirstFrame);
    stopTime = frameControl.mapFrameToTime(pLastFrame);
    // Without a mapped time the stop time comes from the rate, e.g. last frame 250 at 25 fps gives
    // 10.0 s.
    if (stopTime == FramePositioningControl.TIME_UNKNOWN || stopTime == null)
    { // we have to workaround it
      if ( frameRate <= 0 ) return ;
      stopTime = new Time( (double)pLastFrame / frameRate ) ;
    }
  }
  else
  {
    if ( frameRate <= 0 ) return ;
    // This path starts at (first - 1) / rate, e.g. first frame 26 at 25 fps gives 1.0 s.
    host.getJMFPlayer ( ).setMediaTime ( new Time( (double)(pFirstFrame-1) / frameRate ) ) ;
    stopTime = new Time( (double)pLastFrame / frameRate ) ;
  }
  host.getJMFPlayer ( ).setStopTime ( stopTime ) ;
}
/*
 * Does nothing here
 */
public final
void syncIndex ( )
{
}
}
