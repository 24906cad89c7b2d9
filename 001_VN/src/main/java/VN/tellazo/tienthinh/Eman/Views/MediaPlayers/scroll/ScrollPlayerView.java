/*
 * Combines the component style properties without adding any members of its own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

public interface ScrollPlayerView extends ComponentStyle {}
