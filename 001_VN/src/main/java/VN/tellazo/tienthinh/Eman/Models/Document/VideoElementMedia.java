package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TimeParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.PlayableVideoSource;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Marker;

import org.w3c.dom.Document;

public class VideoElementMedia extends MovieElement implements PlayableVideoSource, DurationProvider, Marker {

  /**
  * Video content node
  */
  public static VideoContentNode getVideoContent(){
    // Always throws NumberFormatException, so the return is never reached.
    Double.parseDouble("Removed");
    return null;
  }


	private boolean synchronizationActivated = false;

	private VideoElementMedia(Document pOwnerDoc, String localName) {
		super(pOwnerDoc,localName);
	}

	public VideoElementMedia(Document pOwnerDoc,String pName, String modality){
		super(pOwnerDoc,pName,modality);
	}

	public VideoElementMedia(Document pOwnerDoc){
		this(pOwnerDoc,"VideoElementMedia");
	}



	/**
	 * Get the video duration. Duration attribute and start-stop times are used
	 * if available, else the duration given by a video player.
	 */
	@Override
	public final double getDuration() {
		JMFStructuredVideoMediaPlayer dlg;
		// TemporalDes 1 always asks the player; 0 asks the player only when neither Video_Duration
		// nor both Start_Time and Stop_Time are set; other values return 0 instead.
		switch(getIntAttribute("TemporalDes"))
		{
			case 0:
				if(!getAttribute("Video_Duration").equals(""))
					return TimeParser.parseTime(getAttribute("Video_Duration")) * 1000d;
					if(!getAttribute("Start_Time").equals("") && !getAttribute("Stop_Time").equals(""))
				{
					// Stop_Time minus Start_Time scaled by 1000; Start_Time 1 and Stop_Time 3.5
					// give 2500.
					return (Double.parseDouble(getAttribute("Stop_Time"))-Double.parseDouble(getAttribute("Start_Time"))) * 1000d;
				}
				break;
			case 1:
			  	break;
			default:
				if(!getAttribute("Video_Duration").equals(""))
					return TimeParser.parseTime(getAttribute("Video_Duration")) * 1000d;
				if(!getAttribute("Start_Time").equals("") && !getAttribute("Stop_Time").equals(""))
				{
					return (Double.parseDouble(getAttribute("Stop_Time"))-Double.parseDouble(getAttribute("Start_Time"))) * 1000d;
				}
				return 0;
		}
		// The player duration is cast to long before scaling, so fractional seconds are dropped:
		// 4.9 gives 4000.
		return (long) (dlg = new JMFStructuredVideoMediaPlayer(this,true)).getDurationVideoElement() * 1000L;
	}

	// Duration as computed by MovieElement
	public final double getBaseDuration() {
		return super.getDuration();
	}

	@Override
	public int getMediaType(){
		return 25;
	}

	@Override
	public boolean isReady(){
		return synchronizationActivated;
	}

	/**
	 * Handle modifying of Attr values of this node.
	 * @param attr	The Attr node which changes.
	 * @param newvalue	The new value.
	 */
	@Override
	public void notifyAttrModified(BaseAttr attr, String newvalue){
		super.notifyAttrModified(attr, newvalue);
		if(attr.getName().equals("Content")) return;

		if(attr.getName().equals("SynchronizationActivated") &&
			getAttribute("SynchronizationActivated").equals("true"))
			synchronizationActivated=true;
	}

	//--- Override onUnsynchronized
	@Override
	protected void onUnsynchronized(){
		super.onUnsynchronized();
		// An unsynchronized video has its Content attribute cleared.
		setAttribute("Content", "");
	}



}
