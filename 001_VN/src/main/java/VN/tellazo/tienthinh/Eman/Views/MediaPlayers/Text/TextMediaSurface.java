/*
 * Marker type that extends VisualPlayer and adds no members of its own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;

public interface TextMediaSurface extends VisualPlayer {
}
