/*
 * Video media element that returns fixed values for its content type and media type and works out
 * its playable duration by asking a JMFVideoMediaPlayer for the clip's real length. It also sets
 * default attribute values: a fixed file name in chooseFile and the LightWeight renderer once the
 * element is unsynchronized.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoMediaSource;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import org.w3c.dom.Document;

public class MovieElement extends AbstractMedia implements VideoMediaSource, DurationProvider {


    public MovieElement(Document document) {
        super(document, "Movie");
    }

    public MovieElement(Document document, String name) {
        super(document, name);
    }

    public MovieElement(Document document, String namespaceURI, String qualifiedName) {
        super(document, namespaceURI, qualifiedName);
    }

    @Override
    public String getContentType() {
        return "movie/mpg";
    }

    /**
     * Builds a new player on every call. If the player classes are missing, the error is reported
     * and 10000 is returned instead of a measured value.
     */
    @Override
    public double getDuration() {

       double intrinsicDuration;
       JMFVideoMediaPlayer player;

       try {
          player = new JMFVideoMediaPlayer(this, true);
       } catch (NoClassDefFoundError e) {
          player = null;
       } 
       
       if(player!=null) {
          // The long cast drops any fraction: 12345.7 becomes 12345, and with ClipBegin "2000" the
          // result is 10345.
          intrinsicDuration = (long)player.getRealDuration();
          // getAttribute returns an empty string when ClipBegin is absent; a non-numeric value
          // makes parseDouble throw NumberFormatException.
          if(getAttribute("ClipBegin").equals("")) return intrinsicDuration;
          return (intrinsicDuration - Double.parseDouble(getAttribute("ClipBegin")));
       } else {
          ErrorDisplay.reportErrorFor(this, "getIntrinsicDuration()", 8, 1, "Can't create an player for Media " + getID(), false);
          return 10000;                   
       }
    }

    @Override
    public int getMediaType()
    {
        return 21;
    }

    public void chooseFile() {
       setAttributeNS("http://www.eman.example/dtd/eman", "FileName", "videodefault.3gp", (short) 1);
    }


    @Override
    protected void onUnsynchronized() {
       super.onUnsynchronized();
       // Runs after the superclass handling, so this renderer value is the one that remains.
       setAttributeNS("http://www.eman.example/dtd/eman", "TypeRenderer", "LightWeight", (short) 7);
    }


    @Override
    public void notifyAttrModified(BaseAttr attr, String oldValue) {
       if(attr.getName().equals("TypeRenderer")) {
          getAttribute("TypeRenderer").equals("LightWeight");
       }
       super.notifyAttrModified(attr, oldValue);
    }


    @Override
    public void postVisit(Visitor visitor) {
      ((DocumentVisitorAdapter)visitor).visitAttribute(this);
    }

    @Override
    public void preVisit(Visitor visitor) {
      ((DocumentVisitorAdapter)visitor).onAttributeLeave(this);
    }
}
