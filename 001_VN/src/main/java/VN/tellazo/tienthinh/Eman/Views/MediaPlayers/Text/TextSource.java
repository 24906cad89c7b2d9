package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

/**
 * The interface which any source presenting text has to implement.
 */
public interface TextSource extends Media {
    /**
     * Returns the text of this text source.
     * 
     * @param resolveVariables flag given by the caller
     * @return the text of this text source
     */
    String getText(boolean resolveVariables);

    /**
     * Sets the text of this text source.
     * 
     * @param text the text to set
     */
    void setText(String text);

    /**
     * Sets the variablesString of this source.
     * 
     * @param variablesString the variablesString to set
     */
    void setVariables(String variablesString);
}
