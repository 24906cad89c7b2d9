/*
 * Empty interface that declares no methods and only tags implementing types.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

public interface Marker {
}
