/*
 * Represents an audio media node. It reports its playable duration by probing a freshly created
 * player on every getDuration call, sets a default file name attribute, and dispatches visitor
 * callbacks to the view visitor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlaybackMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Durated;
import VN.tellazo.tienthinh.Eman.util.logging.ErrorReporter;

import org.w3c.dom.Document;

public class AudioElement extends MediaElement implements PlaybackMedia, Durated{


    @Override
    public double getDuration() {
        JMFAudioPlayer player;
        double intrinsicMediaDuration;
        try{
            player = new JMFAudioPlayer(this);
        }catch (NoClassDefFoundError noClassDefFoundError){
             player = null;
        }
        if (player != null){
            intrinsicMediaDuration = player.getRealDuration();
            // The intrinsic duration is truncated to int before any start offset is subtracted:
            // 12.9 with Start_Time "2.5" gives 9.5, and a non-numeric Start_Time throws
            // NumberFormatException.
            if(getAttribute("Start_Time").equals(""))
            {
                return (int)intrinsicMediaDuration;
            }
            else
            {
                return (int)intrinsicMediaDuration - Double.parseDouble(getAttribute("Start_Time"));
            }

        }
        else
        {
            // The failure is reported, and a fixed 10000 is returned in place of a measured
            // duration.
            ErrorReporter.report(this,"getIntrinsicDuration()", 8, 1,
                    "Can't create an player for Media " + getID(), false);
            return 10000;
        }
    }

    public AudioElement(Document factory) {
        super(factory, "Audio");
    }

    /**
     * Lets a caller choose the node name and media type instead of the fixed "Audio" name.
     */
    public AudioElement(Document factory, String nodeName,String mediaType){
        super(factory, nodeName,mediaType);
    }
    @Override
    public int getMediaType() {
        return 16;
    }

    @Override
    public void initDefaultAttributes() {
         setAttributeNS("http://www.tellazo.com/tienthinh/dtd/eman","FileName","defaultAudio.mp3",(short) 1);
    }

    /**
     * Both visitor hooks cast to ViewVisitor, so any other Visitor type raises ClassCastException.
     */
    @Override
    public void postVisit(Visitor visitor) {
        ((ViewVisitor)visitor).postVisit(this);

    }

    @Override
    public void preVisit(Visitor visitor) {
        ((ViewVisitor)visitor).preVisit(this);
    }

    @Override
    public String getContentType() {
        return "audio/wav";
    }

    @Override
    protected void onUnsynchronized(){
        super.onUnsynchronized();
    }
}
