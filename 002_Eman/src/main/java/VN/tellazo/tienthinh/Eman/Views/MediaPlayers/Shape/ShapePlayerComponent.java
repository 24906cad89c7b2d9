package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;

/**
 * Marker type for shape player components.
 */
public interface ShapePlayerComponent extends PlayerComponent
{
}
