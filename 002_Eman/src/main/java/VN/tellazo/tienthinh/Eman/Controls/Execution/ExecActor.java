package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Component;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>ExecActor</code> class implements a node from the Execution document model.
 *
 */
public final class ExecActor extends BaseElement implements PlayerModel, AttributeHandler {
	
	/** (Player) The Player associated with this Actor at runtime */
	protected PlayerControl player = null;
	
	/**	(ExecutionSpatialElement) The graphical container in which this Actor is (or will be) presented at runtime */
	protected ExecutionSpatialElement listener;
	
	/** (ExecInterval) The Interval Engine responsible for the runtime playback of this Actor */ 
	protected ExecInterval engine;

	/**
	 * The Constructor for the <code>ExecActor</code> interface
	 * 
	 * @param iDocument			(Document) The owning Document object
	 */
	public ExecActor(Document iDocument) {
		// "ExecActor" is the element name handed to the base element for this node.
		super(iDocument,"ExecActor");
	}
	
	//**********************************************************************************************
	//************************************* 	Public API	****************************************
	//**********************************************************************************************
	/** Returns the <code>Media</code> object for the media associated with this Actor. */
 	public final Media getMedia() { return ((MediaElement)getReference()).getMedia(); }
 	
 	/** Returns the MIME type of the associated media. */
 	public final String getContentType() { return ((MediaElement)getReference()).getContentType(); }
 	
 	/** Returns the container in which this <code>Actor</code>'s media will be presented. */
	public final ExecutionSpatialElement getListener() { return listener; }
		
	/* Returns the engine responsible for the temporal playback of this ExecActor object */
	public final ExecInterval getEngine() { return engine; }

 	/** Returns the parent Document of this <code>Actor</code>. */
	public final ExecutionController getExecDocument() { return (ExecutionController)getOwnerDocument(); }
	
 	/** Returns the Document of this <code>Actor</code>. */
	public final LinkElement getDocument() { return this.getMediaReference().getLink(); }
	
 	/** Returns the player associated with this <code>Actor</code>. */
	public final PlayerControl getPlayer() { return player; }
 	
	/** 
	 * Gets the <code> ExecutionSpatialElement</code> linked with this <code>ExecActor</code> object
     * @return  (ExecutionSpatialElement) The <code> ExecutionSpatialElement</code> linked with this <code>ExecActor</code> object
     */
	public final RegionView getContent() {
		// Returns the listener itself, so a null listener gives null.
		if (listener!=null)
			return listener;
		else 
			return null;
	}

	/**
	 * Gets the state of the player linked with this <code>ExecActor</code> object.
     * @return  (int) The state of the player linked with this <code>ExecActor</code> object.
     */
	public final int getPlayerState() { return player.getState(); }
	
	/** 
	 * Returns the style properties of this ExecActor object
 	 * @return (StyleProperties) the medie style properties of this media object
	 */
	public final StyleProperties getStyle() {return (StyleProperties)getReference();} 
 	
	/**
	 * Returns the Temporal model of the media object.
	 * @return (TemporalElement) The temporal element of this ExecActor object
	 */
	public final TemporalElement getTemporalModel() { return engine.getTemporalReference(); }
	
 	/**
	 * Check if the <code>Actor</code> object is in running state.
 	 * @return (boolean) always false
	 */
	public final boolean isAvailable() {
		// Always false, whatever state the player is in.
		return false;
		}
	
	/**
	 * The <code>applyAttribute()</code> method for the <code>ExecActor</code>
	 * object implementation of the <code>AttributeHandler</code> Interface.
	 * 
	 * @param iAmendedAttribute (Attribute) The modified <code>Attribute</code> object
	 */
	public final void applyAttribute(Attr iAmendedAttribute) {
		// Attribute changes are ignored until a player exists, because players are created lazily.
		if (player!=null) {
			// Get the iAmendedAttribute's name
			String lAttributeName = iAmendedAttribute.getName();
			// Check if layout attribute
			if (lAttributeName.equals("Player")) {//Change Player
				// A visible player mapped into a container is detached through the listener; a
				// non-visible player unmaps itself.
				if (player.isVisiblePlayer() && listener !=null) {
					// A selected player must have its element hidden before it is unmapped.
					if ((((PlayerComponent)player).isSelected())) {
						getExecDocument().hideElement((BaseNode)getReference());
					}
					//then remove and destroy the previous player
					listener.unmapPlayer(this);
				}
				else {player.unMap();
				}
				// Order matters: the old player is destroyed and cleared first, because
				// createPlayer only builds a new one when player is null.
				player.Destroy();
				player = null;
				// If the player class cannot be found, createPlayer leaves player null and
				// nothing more is done.
				player = createPlayer();
				if (player == null)
					return;
				player.Load();
				// The new player is shown, started at offset 0 and then paused immediately, so it
				// appears on its first frame without playing.
				if (engine != null) {
					ExecInterval.showMedia(this,0);
					engine.playMedia(this,0);
				}
				else
					mapPlayer();
				player.Pause();
			}
			else {
				// Proxy the Attribute to the Actor for further 
				player.updatePlayer(iAmendedAttribute.getNodeName());
			} // end if-else
		} // end if
	} // end applyAttribute()

	/**
	 * Synchronize the <code>ExecActor</code> with an associated Node
	 * @param	iAssociatedNode	(Node) The associated generic Node object
	 */
	public final void synchronize(Node iAssociatedNode) {
		// Only the reference is stored here; the player is built on first use in mapPlayer or
		// createPlayer.
		setReference(iAssociatedNode);

		//does not create player now. wait until needed
	} // end synchronize()
	
	/**
	 * Un-Synchronize this object from the associated Node	
	 */
	@Override
	public final void unSynchronize(){
		// The player is released while engine and listener are still set, because releasePlayer
		// uses both to detach it.
		releasePlayer();
		engine=null;
	    listener = null;
		super.unSynchronize();

	}

	
	//**********************************************************************************************
	//*************************************	Package API	****************************************
	//**********************************************************************************************

	/**
	 * Links this Element to the associated graphical container in which the
	 * media object associated to this <code>ExecActor</code> will be presented.
	 * 
	 * @param iPresentationView (ExecutionSpatialElement) the  <code>ExecutionSpatialElement</code> associated to the layout content of this Element
	 */
	public final void setListener(ExecutionSpatialElement iPresentationView) { listener = iPresentationView; }

	
	//**********************************************************************************************
	//************************************* Protected API	****************************************
	//**********************************************************************************************
	
	/** Return the <code>MediaElement</code> associated with this Actor. */
	protected final MediaElement getMediaReference() { return (MediaElement)getReference(); }

	/** 
 	 * Check if this <code>Actor</code> object contains the player specified by <code>iPlayer</code>
	 * @param iPlayer	(Component) The player object to be tested 
	 * @return true if this <code>Actor</code> contains the specified <code>iPlayer</code>
	 * False otherwise
	 * 
	 */	
	protected final boolean containsComponent(Component iPlayer) {
		// Only visible players can match a component; a scroll-pane player is matched on its view,
		// not its outer component.
		if (player!=null && player.isVisiblePlayer())	{
			if (((VisibleMediaPlayer)player).isScrollPane()) {
				if (iPlayer==(((VisibleMediaPlayer)player).getScrollPaneView()))
					return true;
				else 
					return false;
				}
				else {
					if (iPlayer==(((PlayerComponent)player).getComponent()))
						return true;
					else 
						return false;
		}
		}
		else
			return false;
		}

	/**
	 * Create the Player that should support the Basic Control functions required by the associated
	 * media content object. If it has not been created yet!
	 * 
	 * @return (PlayerControl) This method returns the <code>PlayerControl</code> associated with this 
 	 * <code>ExecActor</code> object.
	 */
	protected final PlayerControl createPlayer() {
		if (player		==	null) {
			// Diagnostic only; the cast just below still fails when the reference is null.
			if (getReference()==null) 
				{
				System.out.println("Player Local of "); 
				}
			// Load the player specified as an Attribute of this actor, i.e. from <Actor Player="..."/>
			// if not found a null String is returned
			// so, use the default player
			String lPlayerClass = ((Element)getReference()).getAttribute("Player"); 
			try {
				// Is an Interface Player Specified?
				player = lPlayerClass.length()>0 ? 
					MediaPlayerFactory.createPlayerNamed(this, lPlayerClass) :
					MediaPlayerFactory.createPlayer(this);
				// Completed linking Player
				if ((engine!=null)) player.addPlayerListener(engine);
				// Listeners are wired only when they exist; an engine or container attached later
				// is not registered here.
				if (player.isVisiblePlayer() && listener!=null)
					((PlayerComponent)player).addMousePlayerListener(listener);
	        } catch (NoClassDefFoundError e) {
	            // A missing player class leaves player null, and callers must handle that null.
	            player = null;  //has not been created yet
	        } // end try - catch 
		} // end if
		return player;
	} // end createPlayer()

	/**
	 * Release the player associated with this <code>Actor</code>
	 * This includes removal of the player - Interval Engine Listener, unmapping
	 * of the Player and its destruction
	 */
	private void releasePlayer() {
		// Engine detachment comes first, so the engine no longer drives a player that is about to
		// be destroyed.
		if (player!=null) {
			if (engine!=null) {
				engine.removeMedia(this); // removes this actor from the engine
				player.removePlayerListener(engine);
			}
			if (player.isVisiblePlayer() && listener !=null)
				((PlayerComponent)player).removeMousePlayerListener(listener);
			// This assumes a mapped player always has a non-null listener.
			if (player.isMapped())
				listener.unmapPlayer(this);
			player.Destroy();
			player = null;
			} // end if     
		} // end releasePlayer

	/**
	 * Display the Actor's player if it exists the engine is null, i.e. the media is not temporally specified 
	 * and the associated <code>ExecutionSpatialElement</code> is displayed on the Document  
	 * 
	 */
	protected final void mapPlayer() {
		try {
			// Only media with no engine, which have no temporal timing, are mapped here; timed
			// media are shown through their engine.
			if (engine==null) {
				if (player == null) {
					// Lets create the Player temporarily 
					createPlayer();
					// initialize the player only when we are actually about to use it!
					player.Load();
				} // end if
				// Display the player IFF it is not already mapped onto the layout

				if (listener !=null	&&
					!player.isMapped()	)
					listener.mapPlayer(this,0);
			}
			}
		catch (NullPointerException e)
				{
				// A NullPointerException here, for example from a player that could not be
				// created, is logged and reported rather than thrown.
				e.printStackTrace();
				ErrorDisplay.traceMessage(
					this,
					"mapATemporalActor()",
					0,
					" This Bug is Known ! but isn't resolved yet !");
				}
	} // end mapPlayer
		

	/**
	 * Hide the player associated with this <code>Actor</code> 
	 */
	protected final void unmapPlayer() {
		// Without an engine this does nothing.
		if (engine!=null) engine.unmapMedia(this);
	} // end unmapPlayer
	
	/**
	 * The <code>destroyNode</code> method implementation for the <code>ExecActor</code>
	 * class, i.e. releases Element's resources and remove the Element object from Memory
	 */
	@Override
	public final void destroyNode() {
		// Releasing the player needs engine and listener, so it must run before they are cleared.
		if (player !=null) releasePlayer();
		engine = null;
		listener = null;
		super.destroyNode();
	};

} // end class
