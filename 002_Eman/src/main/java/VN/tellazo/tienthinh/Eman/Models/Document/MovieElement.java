/*
 * Video media element. It lets the user pick a video file into FileName and defaults TypeRenderer
 * to LightWeight. It computes its duration by opening a JMF-based player and subtracting any
 * ClipBegin.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoMediaSource;

public class MovieElement extends AbstractMedia implements VideoMediaSource, DurationProvider {

  public MovieElement(org.w3c.dom.Document doc) {
    super(doc, "Movie") ;
  }

  public MovieElement(org.w3c.dom.Document doc, String name) {
    super(doc, name);
  }

  public MovieElement(org.w3c.dom.Document doc, String name, String value) {
    super(doc, name, value);
  }
  public String getContentType() {
    return "movie/mpg";
  }

  /**
   * A null file name from the chooser is raised as a NullPointerException with a message, so
   * callers must catch it to handle the no-file case.
   */
  public void chooseFile() throws NullPointerException {
    String fileHandle = chooseFileName("*.mov, *.mpg, *.mpeg, *.avi");
    if (fileHandle != null)
      setAttributeNS("http://www.eman.example/dtd/eman","FileName", fileHandle, (short) 1);
    else throw new NullPointerException("No video file is chosen !!!");
  }

  public int getMediaType() {
      return 21;
    }

  protected void initDefaults() {
    super.initDefaults();
    setAttributeNS("http://www.eman.example/dtd/eman","TypeRenderer", "LightWeight", (short) 7);
  }

  public void notifyAttrModified(BaseAttr attr, String oldValue) {
    if (attr.getName() == "TypeRenderer") {
      if (getAttribute("TypeRenderer").equals("LightWeight")) {
      }
    }
    super.notifyAttrModified(attr, oldValue);
  }

  public void postVisit(Visitor t) {
    ((DocumentVisitorAdapter)t).visitAttribute(this);
  }

  public void preVisit(Visitor t) {
   ((DocumentVisitorAdapter)t).onAttributeLeave(this);
  }

  public double getDuration() {
    JMFVideoMediaPlayer player = null;
    // The player is built here only to read the media length; catching NoClassDefFoundError sends
    // a missing JMF runtime to the error branch below.
    try {
      player = new JMFVideoMediaPlayer(this, true);
    }
    catch (NoClassDefFoundError err) {}
    if (player != null) {
      long duree = (long)player.getRealDuration();
      // The real duration is truncated to long before ClipBegin is subtracted, so 30000 with
      // ClipBegin "5000" gives 25000.0; a non-numeric ClipBegin throws NumberFormatException.
      if (getAttribute("ClipBegin").equals(""))
        return duree;
      else
        return duree - Double.parseDouble(getAttribute("ClipBegin"));
    } else  {
      // Without a player the error is reported, and a fixed 10000.0 is returned in place of a
      // measured duration.
      ErrorDisplay.reportErrorFor(this, "getIntrinsicDuration()",
                                  8, 1,
                                  "Can't create an player for Media " + getID(), false);
      return 10000.0;
    }
  }
}
