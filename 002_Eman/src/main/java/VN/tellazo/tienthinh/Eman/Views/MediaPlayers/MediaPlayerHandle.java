/*
 * Empty interface that extends AnimatableMedia and adds no members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

public interface MediaPlayerHandle extends AnimatableMedia {
}
