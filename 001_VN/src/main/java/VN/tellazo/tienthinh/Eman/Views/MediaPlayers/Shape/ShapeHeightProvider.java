/*
 * Indentable media that reports the height of the shape at an index.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Indentable;

public interface ShapeHeightProvider extends Indentable {
	int heightOf(int pIndent);
}
