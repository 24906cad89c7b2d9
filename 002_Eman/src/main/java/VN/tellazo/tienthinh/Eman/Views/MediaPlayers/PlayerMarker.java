/*
 * Empty interface with no members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

public interface PlayerMarker {}
