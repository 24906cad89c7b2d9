/*
 * Audio media element whose duration comes from a JMF player built on it, shortened by any
 * Start_Time attribute, with a fixed fallback when no player can be made; chooseFile stores the
 * picked path as the FileName attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ExtendedMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer;

import org.w3c.dom.Document;

/**
 * Audio media element.
 * 
 */
public class AudioElement extends MediaNode implements ExtendedMedia, DurationProvider
{

	public  AudioElement(Document ownerD)
	{
		super( ownerD, "Audio");
	}


	public AudioElement(Document ownerD, String subEltName, String owner)
	{
		super( ownerD, subEltName, owner);
	}


	public String getContentType()
	{
		return "audio/wav";
	}


	/**
	 * The result is the player's real duration truncated to int, minus Start_Time when that
	 * attribute is set: 30000 with Start_Time "5000" gives 25000. A NoClassDefFoundError while
	 * building the player reports an error and returns 10000.
	 */
	public double getDuration()
	{
		JMFAudioPlayer player;
		int duration;

		try
		{
			player = new JMFAudioPlayer(this);
		}
		catch( NoClassDefFoundError e)
		{
			player = null;
		}
		if( player != null)
		{
			duration = (int)player.getRealDuration();
			if( getAttribute( "Start_Time").equals( "") == true)
				return duration;
			else
				return duration - Double.parseDouble( getAttribute( "Start_Time"));
		}
		ErrorDisplay.reportErrorFor( this, "getIntrinsicDuration()", 8, 1,
																	"Can't create an player for Media " + getID(), false);

		return 10000.0;
	}


	public int getMediaType()
	{
		return 16;
	}


	/**
	 * Throws NullPointerException when chooseMediaFile returns no path, so callers must be ready
	 * for it.
	 */
	public void chooseFile()
	{
		String path;

		if( (path = chooseMediaFile("*.wav, *.mp3, *.mid")) != null)
			setAttributeNS( "http://www.eman.example/dtd/eman", "FileName", path, (short) 1);
		else
			throw new NullPointerException( "No audio file is chosen !!!");
	}


	public void postVisit( Visitor visitor)
	{
		((DocumentVisitorAdapter)visitor).visitSpatialRoot( this);
	}


	public void preVisit( Visitor visitor)
	{
		((DocumentVisitorAdapter)visitor).onSpatialRootLeave( this);
	}


	protected void initDefaults()
	{
		super.initDefaults();
	}

}
