/*
 * Marks image players as animatable media, adding no members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

public interface ImagePlayerContract extends AnimatableMedia{
}
