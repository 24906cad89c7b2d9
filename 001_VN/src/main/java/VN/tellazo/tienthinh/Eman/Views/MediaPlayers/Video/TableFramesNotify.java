package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.support.logging.ErrorReporter;

import javax.media.Time;
import javax.media.control.FramePositioningControl;
import javax.media.control.FrameRateControl;

/**
 * La classe TableFramesNotify
 *
 * Missions =
 * 
 * Gere un player utilisant les attributs "First_Image" et "Last_Image" du media
 */

// Ici, on a avance par image  
public final class TableFramesNotify implements NotifyTable,Runnable {
  
  private boolean finished = false;
  private double[] frameList = new double[0];
  /**
   * Frame numbers come from First_Image and Last_Image, and 0 means they are unset. No frame marks
   * are added (addNotify does nothing), so frameList stays empty and run() ends at once.
   */
  private int lastFrame = 0;
  private int firstFrame = 0;
  private int lastFrameIndex = 0;
  private MediaPlayerHost player;
  private FramePositioningControl framePosControl;
  
  
  public TableFramesNotify (MediaPlayerHost pPlayer) {
    player = pPlayer;
    // The control is optional for the player. Without it, the frame-to-time conversions below are
    // skipped and the duration methods return 0.
    framePosControl = (FramePositioningControl)player.getJMFPlayer().getControl("javax.media.control.FramePositioningControl");
    if(framePosControl == null) ErrorReporter.report(this,"Constructor TableFramesNotify",8,
                                                     1," TableFramesNotify NULLL iFramePosControl",false);
    
    if (!((ResolvableElement)player.getMedia()).getAttribute("First_Image").equals("") &&
               !((ResolvableElement)player.getMedia()).getAttribute("Last_Image").equals("") ) {
         
         firstFrame = Integer.parseInt(((ResolvableElement)player.getMedia()).getAttribute("First_Image"));
       lastFrame = Integer.parseInt(((ResolvableElement)player.getMedia()).getAttribute("Last_Image"));
          
          int pFrom = firstFrame;
          int pTo = lastFrame;
          if (framePosControl!=null) {
                  framePosControl.seek(pFrom);
                  Time frameTime = framePosControl.mapFrameToTime(pTo);
                  // If the last frame cannot be mapped to a time, the stop time falls back to a
                  // value computed from the player's frame rate, when that rate is known.
                  if (frameTime == FramePositioningControl.TIME_UNKNOWN || frameTime==null) {
                     double rate = frameRate();
                     if (rate > 0) player.getJMFPlayer().setStopTime(new Time(pTo/rate));
                  } else {
                    player.getJMFPlayer().setStopTime(frameTime);
                  }
          } else {
            double rate = frameRate();
            if (rate > 0) {
              player.getJMFPlayer().setMediaTime(new Time((pFrom-1)/rate));
              player.getJMFPlayer().setStopTime(new Time(pTo/rate));
            }
          
          }              
    }
  }
  
  private double frameRate() {
    FrameRateControl frc = (FrameRateControl)player.getJMFPlayer().getControl("javax.media.control.FrameRateControl");
    return (frc == null) ? 0 : frc.getFrameRate();
  }

  private int nextFrame() {
    // This returns the current entry and then advances. The Integer.MAX_VALUE return value is the
    // end marker that run() waits for.
    if (lastFrameIndex<frameList.length) return (int)frameList[lastFrameIndex++];
    else return Integer.MAX_VALUE;
  }
    
    public final double getTotalDuration() {
      // If either bound is unset (0), the whole media duration is used instead of the frame range.
      if ( lastFrame ==0 || firstFrame == 0 )
        return player.getRealDuration();
      
      if (framePosControl != null) {
        return framePosControl.mapFrameToTime(lastFrame).getSeconds() 
             - framePosControl.mapFrameToTime(firstFrame).getSeconds();
      } else {
        ErrorReporter.report(this,"getDuration()",8,1," iFramePosControl = null",false);
        return 0;
      }
    }//Fin getTotalDuration()
  
    public final double getFrameDuration (int pFirstFrame, int pLastFrame) {
        if (framePosControl != null) {
          return framePosControl.mapFrameToTime(pLastFrame).getSeconds() -  
                 framePosControl.mapFrameToTime(pFirstFrame).getSeconds();
        }
        else {    
            ErrorReporter.report(this,"getDuration(int pFirstFrame, int pLastFrame)",8,
                1," iFramePosControl = null",false);
    	      return 0;  
        }
    }//Fin getFrameDuration (int pFirstFrame, int pLastFrame)
  
    public final boolean hasNotifies() {
      return false;
    }

    public final void fireNotifies()
    {
    }//Fin fireNotifies()
    
    public final void onTick(double pTick) {
    }//Fin onTick(double pTick)

    public final void seekTo(long pTime) {
    
   }//Fin seekTo(long pTime)
   
  public final void addNotify (ExecInterval pNotify){
    
  }//Fin addNotify(ExecInterval pNotify)
  
   public final void playSegment() {
    
   
 	}//Fin playSegment()
 
   public final void stopSegment() {
  }//Fin stopSegment()
  
   /**
    * Remet l'index de la liste des frames a zero.
    */
   public final void resetPosition() {
  	   // frameList is read from the start again, where lastFrameIndex starts.
  	   lastFrameIndex = 0;
 	}//Fin resetPosition()
   
   public final void clearNotifies() {
  	  }//Fin clearNotifies()
 
     
    /**
     * This polls every 80 ms and moves to the next frame mark once the player's current frame
     * reaches it. It stops at the end marker. framePosControl must be non-null here.
     */
    public final void run() {
      
      int nextAlert = nextFrame();
      while(nextAlert != Integer.MAX_VALUE) {
        if (framePosControl.mapTimeToFrame(player.getJMFPlayer().getMediaTime()) >= nextAlert)
          {
            nextAlert = nextFrame();
          }
       try { 
         Thread.sleep(80); // 80 ms
        }
        catch (InterruptedException ex) { 
        System.err.println(ex);
      }
     }
     
    }  
}
