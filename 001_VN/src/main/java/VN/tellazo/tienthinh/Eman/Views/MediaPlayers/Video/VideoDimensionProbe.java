/*
 * Finds a video's width and height by opening a JMF Processor on the media's URL, bringing it to
 * the Configured state and reading the size from the first track whose format is a VideoFormat.
 * The probe registers itself as the processor's controller listener. controllerUpdate sets the
 * ready flag and wakes waitForState, which blocks getDimension until the state is reached or a
 * resource error arrives. If the processor cannot be created or configured, or has no track
 * controls or no video track, the user is asked for a size through SizePicker instead.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Utils.dialogs.SizePicker;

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

/**
 * La classe VideoDimensionProbe
 * 
 * Missions = Donne la largeur et la hauteur de la video
 * 
 * Utilise le package JMF(Java Media Framework).
 */

final class VideoDimensionProbe implements ControllerListener 
{
  /**
   * A single probe serves all callers, so every call shares the same lock and ready flag.
   */
  private static VideoDimensionProbe instance = new VideoDimensionProbe();

  /**
   * Monitor guarding ready; controllerUpdate notifies on it and waitForState waits on it.
   */
  private Object lock = new Object();
  /**
   * This starts true and is reset before each configure. A ResourceUnavailableEvent makes the
   * current wait return false.
   */
  private boolean ready = true;
  
  public static VideoDimensionProbe getInstance()
  {
    return instance;
  }

  /**
   * Returns a Rectangle sized from the video format, or whatever SizePicker returns on any failure
   * path.
   */
  public final Shape getDimension(VideoMedia pVideoMedia) 
	{
  	System.err.println("getRealDimension2  iVideoMedia.getURL(): " + ((MediaElement)pVideoMedia).getAttribute("FileName"));
  	System.err.println("getRealDimension2  iVideoMedia.getURL(): " + pVideoMedia.getURL());
    Processor p;
    try 
    {
      MediaLocator mrl = new MediaLocator(pVideoMedia.getURL());
      p = Manager.createProcessor(mrl);
    } 
    catch (Exception e) 
    {
    	System.err.println("Failed to create a processor from the given url: " + e);
    	return SizePicker.askSize("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.", 
    		"Video Dimension Chooser");
    }

    // The listener is added before configure so that the ConfigureCompleteEvent reaches it.
    p.addControllerListener(this);

    // Put the Processor into configured state so we can set some
    // processing options on the processor.
    synchronized (lock) { ready = true; }
    p.configure();
    // configure returns at once in JMF, so this blocks until the processor is Configured or a
    // ResourceUnavailableEvent arrives.
    if (!waitForState(p, Processor.Configured)) 
    {
    	System.err.println("Failed to configure the processor.");
    	return SizePicker.askSize("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.", 
    		"Video Dimension Chooser");
    }

    // Set the output content descriptor to null.
    p.setContentDescriptor(null);
  
    // Query the processor for its track controls.
    TrackControl tracks[] = p.getTrackControls();
    
    if (tracks == null) 
    {
    	System.err.println("Failed to obtain track controls from the processor.");
    	return SizePicker.askSize("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.", 
    		"Video Dimension Chooser");
    }


    // Search for the track control for the video track.
    TrackControl videoTrack = null;
    // Only the first video track counts; audio and other tracks are skipped.
    for (int i = 0; i < tracks.length; i++) 
    {
      if (tracks[i].getFormat() instanceof VideoFormat) 
      {
        videoTrack = tracks[i];
        break;
      }
    }

    if (videoTrack == null) 
    {
    	System.err.println("The input media does not contain a video track.");
    	return SizePicker.askSize("Dimension of the video cannot be gotten automatically.\nYou can choose here a default dimension.", 
    		"Video Dimension Chooser");
    }

    System.out.println("Video format: " + videoTrack.getFormat());

    // Rectangle(Dimension) puts the size at origin 0,0.
    Rectangle rect = new Rectangle(((VideoFormat)videoTrack.getFormat()).getSize());
    
    // Close the Processor.
    p.close();
    
    return rect;
	}

  // Controller Listener.
  public final void controllerUpdate(ControllerEvent evt) 
  {
    // Any completion event wakes the waiter, which then checks the processor state itself.
    if (evt instanceof ConfigureCompleteEvent ||
        evt instanceof RealizeCompleteEvent ||
        evt instanceof PrefetchCompleteEvent) 
    {
      synchronized (lock) 
      {
        ready = true;
        lock.notifyAll();
      }
    }
    else if (evt instanceof ResourceUnavailableEvent) 
    {
      synchronized (lock) 
      {
        ready = false;
        lock.notifyAll();
      }
    }
  }

  private boolean waitForState(Processor p, int state) 
  {
    synchronized (lock) 
    {
      try 
      {
        // The loop rechecks after each wake, so events for other states or spurious wakeups do not
        // end the wait early.
        while (p.getState() != state && ready) 
           lock.wait();
      } 
      catch (Exception e) {}
    }
    // True once the state is reached, false after a ResourceUnavailableEvent.
    return ready;
  }
}
