/*
 * Operations shared by all players: loading, mapping, playback and selection, teardown, editing
 * level, Refreshable listeners, style and attribute sync, and a few status queries.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

public interface PlayerControl {

	/**
	 * BasePlayer implements this interface but defines none of fastForward, fastReward,
	 * startEditing or stopEditing, so concrete players must supply them.
	 */
	void fastForward();
	void fastReward();

	void Load();
	void Map();
	void resetPlayer();
	void unMap();

	
	
	void Pause();

	void Play(Duration2 dur,long offset);
	void Select(Duration2 dur,long offset);
	void Play(long offset);
	
	void Select(long offset);
	
	void Resume();

	void Stop();
	
	void Destroy();
	
	PlayerModel getModel();
	
	int getState();
	
	void startEditing(int level);
	
	void stopEditing();
    
	int getEditingLevel();
	
	boolean isAudible();
	
	void addPlayerListener(Refreshable listener);
	
	void removePlayerListener(Refreshable listener);
	
	void setStyle(StyleProperties style);
	
	boolean isMapped();
	
	void syncAttr(String attr);
	
	void updatePlayer(String attr);
	
	  public void setFocusedState();
	
	 public boolean isAnimatingPlay();
	
	 
	 public boolean isVisiblePlayer();
	 
	 public void editMediaContent();

}
