package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;

/**
 * This interface identifies the possible fit modes for the graphic image media
 */
public interface ImageFitModes extends VisualPlayer
{
    /**
    * The possible fit modes for the graphics media.
    */
    public static final String fitValues[] = {"center", "repeating", "rescaling", "top-left", "rescaling center"};
}
