package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.ColorParser.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;

/**
 * The PlayerControls interface defines a set of common methods supported by media players for playing
 * media objects.
 */
public interface PlayerControls {
	void fastForward();

	/**
	 * Counterpart of fastForward.
	 */
	void fastReward();

	/**
	 * Plays the media, starting at the given time.
	 * @param presentationTime The time to start playing at.
	 */
	void Play( long presentationTime );
	
	/**
	 * Plays the media presentation with the given duration and offset.
	 * @param duration
	 * @param offset
	 */
	void Play(Duration2 duration, long offset);

   /**
    * Starts the player for purposes of selection only.
    *  @param duration the duration to use when selecting the player
    */
   void Select(Duration2 duration, long offset);
   
   /**
    * Starts the player for purposes of selection only.
    *  @param offset
    *  
    */
   void Select(long offset);

	/** Pauses the media. */
	void Pause();

	/** Resumes the media after a Pause. */
	void Resume();

	/** Stops the media. */
	void Stop();

	/**
	 * Releases the player; called after Stop when the player is no longer needed.
	 */
	void Destroy();

	/** Returns the model of the media being played by the player. */
	PlayerModel getModel();

	/** Returns the current state of the player. */
	int getState();

	/**
	 * Set the edit mode for this player.
	 * @param editMode The editing mode to enter.
	 */
	void startEditing( int editMode );

	/**
	 * The method stops the player from editing.
	 */
	void stopEditing();

	/**
	 * Returns the current editing level set through startEditing.
	 */
	int getEditingLevel();

	/** Returns true if the media type of this player can be heard. */
	boolean isAudible();

	/**
	 * Adds a PlayerListener to the player.
	 * @param listener The listener that will receive messages from the player.
	 */
	void addPlayerListener( PlayerListener listener );

	/**
	 * Removes a PlayerListener from the player (events will no longer be sent to the listener).
	 * @param listener The listener that will stop to receive messages from the player.
	 */
	void removePlayerListener( PlayerListener listener );

	/**
	 * Replaces the presentation attributes used by the player.
	 */
	void setStyle( AnchoredProperties info );

	boolean isMapped();

	/**
	 * Updates a single named attribute; attrName selects which one.
	 */
	void syncAttr( String attrName );

	/**
	 * Refreshes the player for a single named attribute.
	 */
	void updatePlayer( String attrName );

	void setFocusedState();

	void lostFocusedState();
	
	void Load();

   /**
     * Called when the player is being mapped.
     */
    void Map();
   
   /**
    * Reverses Map.
    */
   void unMap();
   
   /**
    * Returns the player to its initial state.
    */
   void resetPlayer();

   boolean isAnimatingPlay();
   
   boolean isVisiblePlayer();

   /** Call to start editing the actual media of the player. */
   void editMediaContent();
}
