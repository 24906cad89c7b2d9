package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

/**
 * Extended style sheet properties for widget components.
 */
public interface ExtendedComponentStyle extends ComponentStyle {
}
