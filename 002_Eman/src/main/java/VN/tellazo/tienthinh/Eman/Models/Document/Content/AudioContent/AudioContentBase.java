/*
 * Base for audio elements in the document tree. It reports the content type "audio/str" and builds
 * its media URL from the FileName attribute. It also climbs the parent chain to find the ID of the
 * enclosing audio content element. Subclasses supply duration, media type and file choice, and
 * initDefaults seeds an empty Content attribute after the superclass defaults.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.AudioElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMarker;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;

import java.net.URL;

import org.w3c.dom.Document;

public class AudioContentBase extends AudioElement  implements
		VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer.StructuredAudioPlayable,
		DurationProvider, StructuredMediaMarker, PlayerMarker {


	public AudioContentBase(Document d,String ns, String name) {
		super(d,ns,name);
	}


	@Override
	public String getContentType() {
		return "audio/str";
	}


	// Media related
	// ////////////////

	public final String findAudioContentId() {
		// The name must match one of these two spellings exactly, case included. Every ancestor
		// reached before a match must be an AudioContentBase, or the cast fails. Reaching a node
		// with no parent yields the empty string.
		if (getName().equals("AudioContent") || getName().equals("audiocontent"))
			return getID();
		if (getParentNode() != null)
			return ((AudioContentBase) getParentNode()).findAudioContentId();
		return ""; 
	}

	@Override
	public URL getURL(){
		String url = getInheritedAttribute("FileName");
		return castToURL(url);
	}
	//================= Notification update =================================
	@Override
	public void notifyAttrModified(BaseAttr conAttr, String oldValue) {
		super.notifyAttrModified(conAttr, oldValue);
		if (conAttr.getName() == "Content") 
		{ 
			return;
		}
		conAttr.getName();

	}
	// //////////////////////////////////////////////////////////////
	// Initialise the attr and style list
	// /////////////////////////////////////////////////////////////
	/**
	 * Initialise the attribute and style list
	 */

	@Override
	protected void initDefaults() {
		super.initDefaults();

		setAttribute("Content", "");
	}
	public double[][] getSamples() {
		// Elements without sample data return null. AudioSegment overrides this with its start and
		// stop times.
		return null;
	}

}
