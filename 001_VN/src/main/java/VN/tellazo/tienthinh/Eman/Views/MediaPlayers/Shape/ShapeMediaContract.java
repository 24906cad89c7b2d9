/*
 * Marker for shape player views; it adds nothing to PlayerView.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

public interface ShapeMediaContract extends VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerView {
	
}
