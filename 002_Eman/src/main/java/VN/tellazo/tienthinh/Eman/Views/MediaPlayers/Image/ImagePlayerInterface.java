/*
 * Marks image players as player components, adding no members of their own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;

public interface ImagePlayerInterface extends PlayerComponent
{

}
