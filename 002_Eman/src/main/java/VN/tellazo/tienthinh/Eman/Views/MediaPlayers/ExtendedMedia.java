/*
 * Marker subtype of Media that adds no methods of its own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

public interface ExtendedMedia extends Media {

}
