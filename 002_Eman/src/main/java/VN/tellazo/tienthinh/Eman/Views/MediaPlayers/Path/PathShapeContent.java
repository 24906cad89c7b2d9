/*
 * A path shape model that adds nothing to PathShapeModel.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

public interface PathShapeContent extends PathShapeModel {
}
