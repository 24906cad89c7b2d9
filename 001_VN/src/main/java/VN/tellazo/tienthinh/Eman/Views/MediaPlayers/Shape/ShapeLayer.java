/*
 * Marks visual players that act as shape layers; adds no members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;

public interface ShapeLayer extends VisualPlayer {
}
