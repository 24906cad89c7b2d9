/*
 * Video media element whose duration comes from its own attributes or, failing those, from a
 * player built on demand. It also keeps a readiness flag driven by the SynchronizationActivated
 * attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TimecodeParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMarker;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.PlayableVideoSource;

import org.w3c.dom.Document;

/**
 * Element Media d'un type video.
 *
 */
public class VideoElementMedia extends MovieElement
                          implements PlayableVideoSource,DurationProvider, PlayerMarker {

            /**
             * Starts false; notifyAttrModified sets it and isReady returns it.
             */
            protected boolean synchronizationActivated=false;


  public VideoElementMedia(Document dom) {
      // Delegates with the default node name VideoElementMedia.
      this (dom, "VideoElementMedia");
  }
  public VideoElementMedia(Document d, String nodeName){
      super(d,nodeName);
  }
  public VideoElementMedia(Document d, String nodeName, String media){
      super(d,nodeName,media);
  }

  /**
  * Video content node
  */
  public static VideoContentNode getVideoContent(){
    // Double.parseDouble throws NumberFormatException on this text, so the call ends with that
    // exception and the return below is never reached.
    Double.parseDouble("Removed");
    return null;
  }


  @Override
  public final double getDuration(){
    JMFStructuredVideoMediaPlayer jvmp = null;
    // TemporalDes picks the source. With 0 the attributes are tried first and the player is the
    // fallback; with 1 the player is used directly; any other value uses the attributes only and
    // returns 0 when none are set.
    switch (getIntAttribute("TemporalDes")){
        case 0 :
                // An empty Video_Duration counts as unset; a set one is parsed as a timecode and
                // scaled by 1000, like the start/stop branch.
                if (!getAttribute("Video_Duration").equals(""))
                    return TimecodeParser.parseTimecode(getAttribute("Video_Duration"))*1000.0;
                // Both Start_Time and Stop_Time must be set; otherwise the player is used.
                // Example: Start 2.5, Stop 10 gives 7500 ms.
                if (!getAttribute("Start_Time").equals("") && !getAttribute("Stop_Time").equals(""))
                    return (Double.parseDouble(getAttribute("Stop_Time"))-Double.parseDouble(getAttribute("Start_Time")))*1000;
                break;
        case 1 :
                break;
        default                   :
                // a set Video_Duration attribute wins, then the start/stop times
                if (!getAttribute("Video_Duration").equals(""))
                    return TimecodeParser.parseTimecode(getAttribute("Video_Duration"))*1000.0;
                else{
                    if (!getAttribute("Start_Time").equals("") && !getAttribute("Stop_Time").equals(""))
                        return (Double.parseDouble(getAttribute("Stop_Time"))-Double.parseDouble(getAttribute("Start_Time")))*1000;
                    else
                        return 0;
                }
    }
    // otherwise the duration is read from a player
    jvmp = new JMFStructuredVideoMediaPlayer(this,true);
    // The cast applies before the multiplication, so any fraction the player reports is dropped
    // first: 12.7 becomes 12000.
    long dur = (long)((JMFStructuredVideoMediaPlayer)jvmp).getDurationVideoElement()*1000;
    return dur;
  }

  /**
   * Duration as computed by the parent element
   */
  public final double getBaseDuration(){
    // Skips this class's override and returns the value the superclass computes.
    return super.getDuration();
  }


  //
  // Implements PlayableVideoSource interface
  //


  @Override
  public int getMediaType(){ return 25; };

  public boolean isReady(){
    return synchronizationActivated;
  }

  /**
   * Track attributes modifications
   */
  @Override
  public void notifyAttrModified(BaseAttr atrr, String prevValue){
    super.notifyAttrModified(atrr,prevValue);
    if (atrr.getName() == "Content"){
    }
    else if (atrr.getName() == "SynchronizationActivated"){
        // Only the text "true" sets the flag, and nothing here clears it, so once ready the
        // element stays ready even if the attribute changes later.
        if(this.getAttribute("SynchronizationActivated").equals("true"))
            synchronizationActivated = true;
    }
  }


  /**
   * Method for default attrs values initialization
   */
  @Override
  protected void initDefaults(){
      super.initDefaults();
      // Content starts empty once the superclass defaults have been applied.
      setAttribute("Content","");
  }

}
