/*
 * Gives a player handle the Java2D shape that PathRenderer draws.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerHandle;

import java.awt.Shape;

public interface PathShapeModel extends MediaPlayerHandle {
    Shape getShape();
}
