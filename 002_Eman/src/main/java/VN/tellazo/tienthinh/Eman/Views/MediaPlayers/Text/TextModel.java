/*
 * Text access for media player handles, with one getter and two setters for the text.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerHandle;

public interface TextModel extends MediaPlayerHandle {

	void setTextValue(String text);

	String getText();

	void setText(String text);
}
