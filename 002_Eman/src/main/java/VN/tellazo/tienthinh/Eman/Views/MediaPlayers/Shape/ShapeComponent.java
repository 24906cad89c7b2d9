package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

/**
 * Implemented by the items of a composite shape player.
 */
public interface ShapeComponent extends AnimatableMedia
{
}
