package VN.tellazo.tienthinh.Eman.Controls.View;

/**
 * Marker interface for view listeners.
 */
public interface ViewListener {
}
