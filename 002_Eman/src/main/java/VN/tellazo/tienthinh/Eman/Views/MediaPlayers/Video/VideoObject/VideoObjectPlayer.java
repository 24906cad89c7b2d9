/*
 * Drives one video object. initPlayer records the region's start time and parses the style's
 * Actions list into behaviour codes. Map fetches the JMFStructuredVideoMediaPlayer from the
 * dependent execution interval, and Play and unMap add this object to and remove it from that
 * player's overlay, so setPlayerDepended must come before Map, and Map before Play or
 * getCurrShape. getCurrShape samples the region shape at the media player's time and caches it.
 * timingUpdate uses that cached shape to push its screen position to the actor's listener. A click
 * routed through the overlay reaches followHRef, which pauses the controller and opens the linked
 * document.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.Mpeg7TagTables;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;

import java.awt.Shape;
import java.util.StringTokenizer;

/**
 * Player for a video object: a moving region of a structured video whose
 * shape follows the media time of the video player it depends on.
 */
public class VideoObjectPlayer extends BasePlayer
	implements PlayerDependent, Timeable, Mpeg7TagTables {

	/**
	 * Indices into actionNames, one slot per Actions token; an unmatched token leaves a trailing
	 * slot at 0, so Actions with three tokens where only the last two match indices 3 and 4 yields
	 * {3, 4, 0}.
	 */
	protected int [] behavior;
	/**
	 * Execution interval whose player is the video this object lies on.
	 */
	protected ExecInterval playerDependent;
	/**
	 * Region start time, read by getIntrinsicDimension.
	 */
	protected double startPrincipalTime;
	/**
	 * Set only in Map, and read by getCurrShape, Play and unMap.
	 */
	protected JMFStructuredVideoMediaPlayer	mediaPlayer;
  protected MovingRegionContent content;
	protected StyleProperties voStyle;
	/**
	 * Last shape returned by getCurrShape; the overlay's painting and mouse handling call
	 * getCurrShape, so timingUpdate uses the shape from the latest such call.
	 */
	Shape currShape;

	public VideoObjectPlayer(Media pVOElementMedia) {
		super(pVOElementMedia);
	}

	//---------------------------------------------------------------------------
	public VideoObjectPlayer(PlayerModel pVOElement) {
	//---------------------------------------------------------------------------
		super(pVOElement);
	}

    public void setBehavior(){
      // With no style, behavior keeps its previous value.
      if(voStyle!=null){
        String act = voStyle.getProperty("Actions");
        // StringTokenizer skips empty tokens, so a doubled semicolon adds no slot.
        StringTokenizer tokens=new StringTokenizer(act,";");
        behavior = new int[tokens.countTokens()];
        int i=0;
        String token;
        while(tokens.hasMoreTokens()) {
          token=tokens.nextToken();
          for(int j=0;j<actionNames.length;j++){
            // The first matching name wins; its index becomes the behaviour code.
            if(actionNames[j].equals(token)){
              behavior[i++]=j;
              break;
            }
          }
         }
        }
    }

    public void setEditingLevel(int pNbreAction){}
    public void setListValues(){}

	//---------------------------------------------------------------------------
	public void setMedia(Media pMediaSource) {
	//---------------------------------------------------------------------------
		content=(MovingRegionContent)pMediaSource;
	}

	//---------------------------------------------------------------------------
	public void setModel(PlayerModel pPlayerModel){
	//---------------------------------------------------------------------------
		voStyle=pPlayerModel.getStyle();
    // The style and content are stored before the superclass sees the model; the cast needs media
    // that is a MovingRegionContent.
    content=(MovingRegionContent)pPlayerModel.getMedia();
    super.setModel(pPlayerModel);
	}

	//---------------------------------------------------------------------------
	public void setPlayerDepended(ExecInterval pInterval){
	//---------------------------------------------------------------------------
		playerDependent=pInterval;
	}

    //---------------------------------------------------------------------------
	public void setSpatialDependentEE(ExecInterval pSpatialEffect){
	//---------------------------------------------------------------------------
		pSpatialEffect.getPlayer();
	}

  //---------------------------------------------------------------------------
  public void setStartPrincipalTime(){
  //---------------------------------------------------------------------------
    startPrincipalTime = content.getStartTime();
  }

  //---------------------------------------------------------------------------
  public int [] getBehavior(){
  //---------------------------------------------------------------------------
    return behavior;
  }
  
  public Shape getCurrShape(){
    // Samples the region at the video's recorded media time, so Map must have set mediaPlayer.
    currShape = content.getShapeAt(mediaPlayer.getMediaTime());
    return currShape;
  }

	//---------------------------------------------------------------------------
	public Shape getIntrinsicDimension()
	//---------------------------------------------------------------------------
	{
		// Shape at the start time recorded by initPlayer, independent of playback position.
		return content.getShapeAt(startPrincipalTime);
	}

	//---------------------------------------------------------------------------
	public StyleProperties getVOStyle()
	//---------------------------------------------------------------------------
	{
		return voStyle;
	}

	public boolean isBehavior(int pBehaviour){
	  // Linear scan over the parsed codes; any match returns true.
	  for(int i=0;i<behavior.length;i++){
	    if(behavior[i]==pBehaviour){
	      return true;
	    }
	  }
	  return false;
	}

//============================================================================
// Action Commands required by Animation
//============================================================================
    //---------------------------------------------------------------------------
	public void Kill()
      //---------------------------------------------------------------------------
    {
      // Kill has no separate teardown and only stops.
      Stop();
    }

    //---------------------------------------------------------------------------
	public void Map(){
	//---------------------------------------------------------------------------
		mediaPlayer=(JMFStructuredVideoMediaPlayer)playerDependent.getPlayer();
		// The dependent interval's player must be a JMFStructuredVideoMediaPlayer, or the cast
		// throws before the superclass maps.
		super.Map();
	}

	//---------------------------------------------------------------------------
	public void NotifyPrincipePlayerCreated(){
	//---------------------------------------------------------------------------
	}

	//---------------------------------------------------------------------------
	public void Pause(){
	//---------------------------------------------------------------------------
		super.Pause();
	}

	//---------------------------------------------------------------------------
	public void Play(){
	//---------------------------------------------------------------------------
		super.Play();
	}

  //---------------------------------------------------------------------------
  public void Play(Duration2 pDuration){
  //---------------------------------------------------------------------------
		super.Play(pDuration);
	}

    //---------------------------------------------------------------------------
	public void Play(Duration2 pInterVal,long pLocalStart){
	//---------------------------------------------------------------------------
		mediaPlayer.getVSComponent().getOverlay().addPlayer(this);
    // The overlay stores players in a Vector, which keeps duplicates, so each call adds an entry
    // and each unMap removes one.
    super.Play(pInterVal,pLocalStart);
	}

    //---------------------------------------------------------------------------
	public void Resume(){
	//---------------------------------------------------------------------------
		super.Resume();
	}

    //---------------------------------------------------------------------------
	public void Stop(){
	//---------------------------------------------------------------------------
		super.Stop();
	}

	//---------------------------------------------------------------------------
	public void fastForward(){
	//---------------------------------------------------------------------------
	}

	//---------------------------------------------------------------------------
	public void fastReward(){
	//---------------------------------------------------------------------------
	}

	//---------------------------------------------------------------------------
	public void resetPlayer(){
	//---------------------------------------------------------------------------
		state=6;
	}

	//---------------------------------------------------------------------------
	public void startEditing(int pLevel){
	//---------------------------------------------------------------------------
	}

	//---------------------------------------------------------------------------
	public void stopEditing(){
	//---------------------------------------------------------------------------
	}

	//---------------------------------------------------------------------------
	public final void timingUpdate(double pElapsedTime){
	//---------------------------------------------------------------------------
	  if(currShape!=null){
  	((ExecActor)model).getListener().updateScale(0,(float)(mediaPlayer.getComponent().getBounds().x+currShape.getBounds().x));
  	((ExecActor)model).getListener().updateScale(1,(float)(mediaPlayer.getComponent().getBounds().y+currShape.getBounds().y));
    }
	}

	//---------------------------------------------------------------------------
	public void unMap(){
	//---------------------------------------------------------------------------
    mediaPlayer.getVSComponent().getOverlay().removePlayer(this);
		// Leaves the overlay first, so it no longer paints or hovers this object.
		super.unMap();
	}

	//---------------------------------------------------------------------------
	protected  void initPlayer()
	//---------------------------------------------------------------------------
	{
		// The start time is taken before behaviours are parsed; both need content and the style
		// from setModel.
		setStartPrincipalTime();
		setBehavior();
	}

	//---------------------------------------------------------------------------
	protected final void followHRef()
	//---------------------------------------------------------------------------
	{
		// A non-empty HRef is opened as a new document; when HRef is empty, the timeref property
		// is read instead.
		String attributeHREF=voStyle.getProperty("HRef");
		if(!attributeHREF.equals("")){
		  	ExecutionController controller;
		  	// The dependent interval's owner document must be an ExecutionController, and the
		  	// view's document context an ApplicationManager.
		  	controller=(ExecutionController)playerDependent.getOwnerDocument();
		  	ApplicationManager appViewManager=(ApplicationManager)controller.getView()
		  	                                  .getViewManager().getDocument().getContext();
		  	// The controller steps forward and the current execution is paused (as the 001 copy's
		  	// reset() did) before the new document opens.
		  	controller.stepForward();
		  	controller.pause();
		  	// The style is cast to ActorDefElement to turn the HRef text into a URL.
		  	appViewManager.openDocument(((ActorDefElement)voStyle).castToURL(attributeHREF));
		}else{
		  attributeHREF=voStyle.getProperty("timeref");
		  if(!attributeHREF.equals("")){
		  }
		}
	}
	
  public final boolean isAnimatingPlay(){return true;}

}
