/*
 * Marker type for a player component that is editable as a shape; it declares no members of its
 * own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;

public interface ShapeEditable extends PlayerComponent
{
}
