/*
 * Finds the pixel size of a video's first video track by configuring a JMF Processor for its URL
 * and reading that track's VideoFormat size. probeDimension registers the one shared instance as
 * the processor's listener. controllerUpdate wakes waitForState through the lock, and clears ready
 * on a ResourceUnavailableEvent. Any failure, from creating the processor to finding no video
 * track, falls back to a resolution dialog whose shape is returned instead.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Utils.SwingUtils.ResolutionDialog;

import java.awt.Rectangle;
import java.awt.Shape;

import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;

final
class VideoDimensionProbe implements ControllerListener
{

/**
 * Eagerly created single instance; its lock and ready flag are shared by every probe made through
 * it.
 */
static VideoDimensionProbe	instance	= new VideoDimensionProbe ( ) ;
public static VideoDimensionProbe getInstance ( )
{
	return instance ;
}
VideoDimensionProbe ( )
{
}

/*
 * Returns the video dimension using JMF API
 * it uses a processor to find the video track format
 */
public final
Shape probeDimension ( VideoMediaSource 	video)
{
	Processor processor;

	try { processor = Manager.createProcessor(new MediaLocator ( video.getURL ( ) )); }
	catch (Exception e) {
		System.err.println("Failed to create a processor from the given url: " + e);
		return ResolutionDialog.showResolutionDialog("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.",
				"Video Dimension Chooser") ;
	}

	processor.addControllerListener(this);
	// Resetting the flag keeps a failure left over from an earlier probe from ending this wait at
	// once.
	synchronized ( lock ) { ready = true ; }
	processor.configure();
	if (!waitForState(processor, Processor.Configured)) {
		System.err.println("Failed to configure the processor.");
		return ResolutionDialog.showResolutionDialog("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.",
				"Video Dimension Chooser") ;
	}

	processor.setContentDescriptor(null);

	// Track controls are read only after the Configured state is reached.
	TrackControl tc[] = processor.getTrackControls();
	if (tc == null) {
		System.err.println("Failed to obtain track controls from the processor.");
		return ResolutionDialog.showResolutionDialog("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.",
				"Video Dimension Chooser") ;
	}

	/* Search for the track control for the video track */
	TrackControl videoTrack = null;
	// Takes the first track whose format is a VideoFormat; others, such as audio, are skipped.
	for (int i = 0; i < tc.length; i++) {
		if (tc[i].getFormat() instanceof VideoFormat) {
			videoTrack = tc[i];
			break;
		}
	}

	if (videoTrack == null) {
		System.err.println("The input media does not contain a video track.");
		return ResolutionDialog.showResolutionDialog("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.",
				"Video Dimension Chooser") ;
	}
	System.out.println("Video format: " + videoTrack.getFormat());
	// The rectangle sits at origin 0,0 with the track's width and height.
	Rectangle r = new  Rectangle ( ((VideoFormat) videoTrack.getFormat ( )) .getSize ( )) ;
	processor.close ( ) ;
	return r ;
}

Object lock = new Object ( ) ;
/**
 * This flag starts true and is reset before each configure; a ResourceUnavailableEvent makes the
 * current wait return false.
 */
boolean ready = true ;
public final
void controllerUpdate (ControllerEvent 	gotEvent)
{
	// Each completion event wakes the waiter, which then rechecks the processor state against its
	// target.
	if (     gotEvent instanceof ConfigureCompleteEvent
	      || gotEvent instanceof RealizeCompleteEvent
	      || gotEvent instanceof PrefetchCompleteEvent
	      )
		synchronized ( lock )
		{
		ready = true ;
		lock.notifyAll ( ) ;
		}
	else if ( gotEvent instanceof ResourceUnavailableEvent )
		synchronized ( lock )
		{
		ready = false ;
		lock.notifyAll ( ) ;
		}
}
/*
 * Wait for a particular state.
 */
private boolean waitForState (Processor	processor,
                              int 		state)
{
	synchronized ( lock )
	{
	try
	{
	// Waits until the target state is reached or a ResourceUnavailableEvent clears ready; an
	// exception leaves the loop, and the current flag is returned.
	while ( processor.getState ( ) != state && ready )
		lock.wait ( ) ;
	}
	catch(Exception ex){}
	}
	return ready ;
}
}
