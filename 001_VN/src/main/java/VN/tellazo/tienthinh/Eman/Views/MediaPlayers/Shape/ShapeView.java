/*
 * Marks animated elements that are shape views; adds no members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatedElement;

public interface ShapeView extends AnimatedElement {
}
