/*
 * Abstract base for media players that keeps a PlayerModel (media, style and spatial content), an
 * integer playback state and a list of Refreshable listeners, and also poses as a DOM Node.
 * Control calls such as Play, Pause, Stop and Map only change the state, while the updatePlayer
 * and refreshPlayer hooks are empty and left to subclasses. The player registers itself as a
 * listener on its media and, through DOMAttrModified, on external spatial content. DOM attribute
 * changes and TextEvents reach updatePlayer unless the state is 5. Most Node methods log an error
 * and return null, false or 0.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public abstract class BasePlayer
    implements PlayerControl, TextEventListener, EventListener,
		StyleProperties, Node {


	/**
	 * Holds the media, style and content; replace it through setModel so that media listener
	 * registration follows the swap.
	 */
	protected PlayerModel model;
	// 0 unmapped, 1 mapped, 2 playing, 3 stopped, 4 paused, 5 destroyed, 6 loaded/reset
	protected int state;
	/**
	 * Refreshable listeners added by addPlayerListener, with an initial capacity of 2; Destroy
	 * clears the list and sets it to null.
	 */
	protected List listeners=new ArrayList(2);
	/**
	 * Last Duration2 passed to Play or Select; it is kept until the next such call.
	 */
	protected Duration2 attributes;
    /**
     * Public and returned by getEditingLevel; nothing in this class writes it.
     */
    public int editingLevel;

	/**
	 * Starts with an empty DefaultPlayerModel, so setModel adds no media listener because null
	 * style and media make isModelShared true. It then runs the empty initPlayer hook, and the
	 * state stays 0.
	 */
	public BasePlayer() {
		setModel(new DefaultPlayerModel(null, null, null));
		initPlayer();
	}

  /**
   * With no model yet, setMedia builds DefaultPlayerModel(media, null, null); its null style makes
   * isModelShared true, so no media listener is added and updatePlayer is not reached.
   */
  protected BasePlayer(Media media) {
	  setMedia(media);
	   initPlayer();
  }

  /**
   * Takes the model as given and starts in state 5, so syncAttr and both handleEvent methods do
   * nothing and initPlayer does not run until Load.
   */
  protected BasePlayer(PlayerModel model) {
	  setModel(model);
	  state=5;
  }

  protected void initPlayer() {
	  updatePlayer(null);
  }

  /**
   * When no model exists, the new model is made and the method returns without calling
   * updatePlayer; otherwise the model must be a DefaultPlayerModel, since the media field is set
   * through a cast.
   */
  public void setMedia(Media media) {
		if(getModel()==null) {
			setModel(new DefaultPlayerModel(media, null, null));
			return;
		}

		if(getModel().getMedia()!=media) {
			if(!isModelShared())
				getModel().getMedia().removeMediaListener(this);
			((DefaultPlayerModel)getModel()).media=media;
			// Evaluated after the swap: if the new media is null or is this player, the model now
			// counts as shared and no listener is added.
			if(!isModelShared())
				getModel().getMedia().addMediaListener(this);

			updatePlayer(null);
		}
  }


  /**
   * Swaps the spatial content and moves the DOMAttrModified listener from the old external content
   * to the new one. Content that is null or this player is internal and gets no listener. Returns
   * early on unchanged content or a model that is not a DefaultPlayerModel, and skips updatePlayer
   * in state 5.
   */
  public void setSpatial(RegionView spatial) {

		if(getModel()==null) {
			setModel(new DefaultPlayerModel(null, null, spatial));

			if (this.state == 5)
				return;
		}
		else {
			if (getModel().getContent() == spatial)
				return;

			if(!(getModel() instanceof DefaultPlayerModel))
		         return;

			// Must run before the content is replaced, since isInternalSpatial reads the model's
			// current content.
			if (isInternalSpatial ()) {
			} else {
				// External content has to be a BaseNode for this cast to succeed.
				BaseNode regionView = (BaseNode) model.getContent ();
				regionView.removeEventListener ("DOMAttrModified", this,
												false);
			}

			((DefaultPlayerModel) getModel()).content = spatial;

			// Now tests the new content, so the listener goes to the node just set.
			if (isInternalSpatial ()) {
			} else {
				BaseNode regionView = (BaseNode) model.getContent ();
				regionView.addEventListener ("DOMAttrModified", this, false);
			}

			if (this.state == 5)
				return;
		}

		updatePlayer(null);
	}
    public double getRealDuration() {
      return 0;
	}


	public void WaitForLoaded() {}
   public void setFocusedState() {
   }

   public void lostFocusedState() {
   }

	public Media getMedia() {
					return model.getMedia();
	}

	public final int getState() {
		return state;
	}

	/**
	 * A null listener is logged and not stored; there is no duplicate check, so one listener can
	 * be added twice.
	 */
	public void addPlayerListener(Refreshable listener) {

		if (listener == null) {
			ErrorDisplay.logError ("BUG: Try to add a null listener in " +
								   this.toString () + " player.");

			return;
		}

		listeners.add(listener);
	}

	/**
	 * Guards against the null list left by Destroy, and removes a single occurrence.
	 */
	public void removePlayerListener(Refreshable listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Calls updatePlayer only when the player is not in state 5.
	 */
	public final void syncAttr(String attr) {
		if(getState()!=5) {
			updatePlayer(attr);
		}
	}

	/**
	 * Returns early for the same style or for a model that is not a DefaultPlayerModel. In state 5
	 * the style is stored but refreshPlayer is not called. Unlike the other setters, it triggers
	 * refreshPlayer, not updatePlayer.
	 */
	public void setStyle(StyleProperties style) {

		if (getModel().getStyle() == style)
			return;

		if(!(getModel() instanceof DefaultPlayerModel))
	         return;

		((DefaultPlayerModel)getModel()).style=style;

		if (this.state == 5)
			return;

		   refreshPlayer(null);
	}

	/**
	 * Receives null from initPlayer, setMedia, setSpatial and resetPlayer, and an attribute name
	 * or event text from syncAttr and handleEvent.
	 */
	public void updatePlayer(String attr) {

	}

	/**
	 * Called by setStyle with null.
	 */
	protected void refreshPlayer(String attr) {

	}

	/**
	 * True when the model has no style, no media, or media that is this player. Listeners are
	 * added or removed only when this is false, which also means getMedia() is non-null at those
	 * calls. Example: DefaultPlayerModel(media, null, null) counts as shared because its style is
	 * null.
	 */
	protected final boolean isModelShared() {
		return !(getModel().getStyle()!=null&&getModel().getMedia()!=null&&getModel().getMedia()!=this);
	}

	public boolean isAnimatingPlay() {
	  	 return false;
	}

	 public String getBaseURI() {
		return null;
	  }

	 public boolean isVisiblePlayer(){
		 return false;
	 }

	 public void editMediaContent() {}


	 /**
	  * These DOM Node methods return fixed defaults without logging; compareDocumentPosition gives
	  * 0, and isSameNode is false even for this same object.
	  */
	 public short compareDocumentPosition( Node other ) throws DOMException {
			return 0;
	 }


	 public String getTextContent() throws DOMException {
		return null;
	 }

	 public void setTextContent( String textContent ) throws DOMException {
	 }

	 public boolean isSameNode( Node other ) {
		return false;
	 }

	 public String lookupPrefix( String namespaceURI ) {
		return null;
	 }

	 public boolean isDefaultNamespace( String namespaceURI ) {
		return false;
	 }

	 public String lookupNamespaceURI( String prefix ) {
		return null;
	 }

	 public boolean isEqualNode( Node arg ) {
		return false;
	 }

	 public Object getFeature( String feature, String version ) {
		return null;
	 }

	 public Object setUserData( String key, Object data,
								UserDataHandler handler ) {
		return null;
	 }

	 public Object getUserData( String key ) {
		return null;
	 }

	 public void initAnimate(){
	 	System.out.println(" it should be implimented in player ");
	 	// always throws NumberFormatException
	 	Double.parseDouble("");
	 }

	 public void initOffAnimate(){
		 System.out.println(" it should be implimented in player ");
		 // always throws NumberFormatException
		 Double.parseDouble("");
	 }

	 /**
	  * Detaches from the media without the isModelShared test that setModel uses, and from
	  * BaseNode content. It then drops all Refreshable listeners and enters state 5, after which
	  * syncAttr and handleEvent ignore updates.
	  */
	 public void Destroy() {
		 	if(model!=null) {
			    // A model with null media has no media listener to remove.
			    if(model.getMedia()!=null)
			        model.getMedia().removeMediaListener(this);
      		    if (model.getContent() != null &&
				    model.getContent() instanceof BaseNode)
		              ((BaseNode)model.getContent()).removeEventListener("DOMAttrModified", this, false);
		 	}

			if(listeners!=null) {
						listeners.clear();
						// With the list now null, removePlayerListener depends on its null check.
						listeners=null;
			}

			state=5;
	 }


	 /**
	  * Runs the initPlayer hook and then sets state 6, which also lifts a player built from a
	  * PlayerModel out of state 5.
	  */
	 public void Load() {
		 initPlayer();
		 state=6;
	 }


	  public void Map() {
		 state=1;

	 }

	 /**
	  * The offset is ignored; only the state changes.
	  */
	 public void Map(long medialOffset) {
		 state=1;
	 }

	 public void unMap() {
		 state=0;
	 }


	 public void Pause() {
		 state=4;
	 }

	 /**
	  * Goes through Play(long) with offset 0, so an override of Play(long) also covers this call.
	  */
	 public void Play() {
		 Play(0L);
	 }


	 /**
	  * The attributes are stored before delegating, so an overriding Play(long) can read them.
	  */
	 public void Play(Duration2 attributes, long mediaOffset) {
		 this.attributes=attributes;
		 Play(mediaOffset);
	 }

	 /**
	  * Stores the attributes and leaves the player in state 4, the same state as Pause, without
	  * calling Play.
	  */
	 public void Select(Duration2 attributes, long mediaOffset) {
		 this.attributes=attributes;
		 state=4;
	 }


	 public void Select(long mediaOffset) {
		 state=4;
	 }

	 public void Play(Duration2 attributes) {
		 this.attributes=attributes;
		 Play(0);
	 }
	public void Play(long mediaOffset) {

	 state = 2;
	}



	 public void Resume() {
		 state=2;
	}

	public void Stop() {
	 state=3;
	}

	/**
	 * Calls updatePlayer(null) before setting state 6, and does so even in state 5 because it does
	 * not go through syncAttr.
	 */
	public void resetPlayer() {
		updatePlayer(null);

		state=6;
	}

	 public PlayerModel getModel() {
				return model;
	  }

	 /**
	  * isModelShared reads the current model, so the first test applies to the old model and the
	  * second, after assignment, to the new one. This order removes the listener from the old
	  * media before it is added to the new media.
	  */
	 public void setModel(PlayerModel model) {
		        if(this.model != null && !isModelShared())
					this.model.getMedia().removeMediaListener(this);

		        this.model = model;

		        if(this.model != null && !isModelShared())
					this.model.getMedia().addMediaListener(this);

	  }

	  /**
	   * Typed update hooks taking an id, an attribute and a value; all five overloads are empty
	   * here.
	   */
	  public void updatePlayer(String id,String attr,double value){

	  }

	  public void updatePlayer(String id,String attr,float value){

	  }

	  public void updatePlayer(String id,String attr,Object value){

	  }
	  public void updatePlayer(String id,String attr,int value){

	  }
	  public void updatePlayer(String id,String attr,String value){

	  }



  public void setClip(Shape shape) {
  }

  /**
   * The Node methods from here on log through ErrorDisplay and return null, false or 0 without
   * throwing; getChildPosition instead throws a DOMException.
   */
  public Node appendChild(Node newChild) {
		 ErrorDisplay.logError("Methode appendChild de la classe KaomiPlayer non implementee");
		 return null;
  }

  public Node cloneNode(boolean deep) {
		 ErrorDisplay.logError("Methode cloneNode de la classe KaomiPlayer non implementee");
		 return null;
  }

  /**
   * The event's text is passed as the attribute argument of updatePlayer unless the state is 5.
   */
  public void handleEvent(TextEvent event) {
	 if(state!=5) {
		  updatePlayer(event.getText());
	 }
   }

   /**
    * setSpatial registers this method for DOMAttrModified, and the event is cast to the Xerces
    * MutationEventImpl to read the changed attribute's name; any other event class fails the cast.
    */
   public void handleEvent(Event event) {
	   if(state!=5) {
			updatePlayer(((MutationEventImpl)event).getAttrName());
	   }
   }


	public Node getParentNode() {
		 ErrorDisplay.logError("Methode getParentNode de la classe KaomiPlayer non implementee");
		 return null;
	}

	public void setNodeValue(String nodeValue){
		 ErrorDisplay.logError("Methode setNodeValue de la classe KaomiPlayer non implementee");

	}

	public void setPrefix(String prefix) throws DOMException{
		 ErrorDisplay.logError("Methode setPrefix de la classe KaomiPlayer non implementee");

	}

	public String getNodeName() {
		 ErrorDisplay.logError("Methode getNodeName de la classe KaomiPlayer non implementee");
		 return null;
	}



	public String getNodeValue() {
		 ErrorDisplay.logError("Methode getNodeValue de la classe AbstractUIMLElem non implementee");
		 return null;
	}

  public NodeList getChildNodes() {
		 ErrorDisplay.logError("Methode getWidth de la classe KaomiPlayer non implementee");
		 return null;
  }


  public int getChildPosition(Node child) throws DOMException{
  		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, " this methode is implemented only in ElementImpl class");
	}

  public Node getLastChild() {
		 ErrorDisplay.logError("Methode getLastChild de la classe KaomiPlayer non implementee");
		 return null;
  }

  public short getNodeType() {
		 ErrorDisplay.logError("Methode getNodeType de la classe KaomiPlayer non implementee");
		 return 0;
  }


  public NamedNodeMap getAttributes() {
		 ErrorDisplay.logError("Methode getAttributes de la classe KaomiPlayer non implementee");
		 return null;
  }


  /**
   * Returns -1 for every property name; getProperty likewise returns null for all names.
   */
  public int getIntProperty(String propName) {
  	 return -1;
  }

  public String getProperty(String propName) {
  	 return null;
  }

  public Node getPreviousSibling() {
		 ErrorDisplay.logError("Methode getPreviousSibling de la classe KaomiPlayer non implementee");
		 return null;
  }

  public Document getOwnerDocument() {
		 ErrorDisplay.logError("Methode getOwnerDocument de la classe KaomiPlayer non implementee");
		 return null;
  }

  public Node insertBefore(Node newChild, Node refChild) {
		 ErrorDisplay.logError("Methode insertBefore de la classe KaomiPlayer non implementee");
		 return null;
  }


  public Node getNextSibling() {
		 ErrorDisplay.logError("Methode getNextSibling de la classe KaomiPlayer non implementee");
		 return null;
  }


  public Node getFirstChild() {
		 ErrorDisplay.logError("Methode getChildNodes de la classe KaomiPlayer non implementee");
		 return null;
  }


  public String getNamespaceURI() {
		 ErrorDisplay.logError("Methode getNamespaceURI de la classe KaomiPlayer non implementee");
		 return null;
  }


  public boolean hasAttributes() {
		 ErrorDisplay.logError("Methode hasAttributes de la classe KaomiPlayer non implementee");
		 return false;
  }

  public boolean hasChildNodes() {
		 ErrorDisplay.logError("Methode hasChildNodes de la classe KaomiPlayer non implementee");
		 return false;
  }


  public void normalize() {
		 ErrorDisplay.logError("Methode normalize de la classe KaomiPlayer non implementee");
  }

  public String getLocalName() {
		 ErrorDisplay.logError("Methode getLocalName de la classe KaomiPlayer non implementee");
		 return null;
  }

  public String getPrefix() {
		 ErrorDisplay.logError("Methode getPrefix de la classe KaomiPlayer non implementee");
		 return null;
  }


  public boolean isSupported(String feature, String version) {
		 ErrorDisplay.logError("Methode isSupported de la classe KaomiPlayer non implementee");
		 return false;
  }

  public Node removeChild(Node oldChild) {
		 ErrorDisplay.logError("Methode removeChild de la classe KaomiPlayer non implementee");
		 return null;
  }


  public Node replaceChild(Node newChild, Node oldChild) {
		 ErrorDisplay.logError("Methode replaceChild de la classe KaomiPlayer non implementee");
		 return null;
  }


  /**
   * Returns false in every state, including state 1 set by Map.
   */
  public boolean isMapped() {
	return false;
  }


  /**
   * Content that is null or this player counts as internal, and setSpatial adds no DOM listener
   * for it.
   */
  public boolean isInternalSpatial(){
		 if(getModel().getContent()==null||getModel().getContent()==this)
		 	return true;
		 return false;
  }

  /**
   * Same test for the style: null or this player counts as internal.
   */
  public boolean isInternalStyle(){
	if(getModel().getStyle()==null||getModel().getStyle()==this)
		 return true;
		 return false;
  }

  public boolean isSpatialRoot(){
		 ErrorDisplay.logError("Methode isSpatialRoot de la classe KaomiPlayer non implementee");
		 return false;
  }

  public int getEditingLevel() {
  	 return editingLevel;
  }

  public boolean isAudible(){
  	 return false;
  }

}
