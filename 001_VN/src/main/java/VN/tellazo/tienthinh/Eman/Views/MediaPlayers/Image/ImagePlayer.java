package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatedElement;

/**
 * This interface is used to identify classes that display image data.
 */
public interface ImagePlayer extends AnimatedElement
{

}
