package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

/**
 * Marker interface for path shape media sources.
 */
public interface PathShapeSource extends ShapeProvider
{

}
