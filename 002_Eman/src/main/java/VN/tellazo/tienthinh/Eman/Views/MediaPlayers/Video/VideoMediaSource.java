/*
 * Names video media as a kind of AnimatableMedia, adding nothing.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

public
interface VideoMediaSource	extends	AnimatableMedia
{
}
