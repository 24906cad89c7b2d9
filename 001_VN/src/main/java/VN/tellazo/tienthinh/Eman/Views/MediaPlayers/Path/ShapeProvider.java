package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import java.awt.Dimension;
import java.awt.Shape;

/**
 * This interface contains definitions of the methods that have to be implemented
 * for vector shape media types.
 */
public interface ShapeProvider extends Media
{
    /**
     * Returns the real shape of the media.
     *
     * @param d the current media bounds
     * @return the real shape of the media
     */
    Shape getShape(Dimension d);
}
