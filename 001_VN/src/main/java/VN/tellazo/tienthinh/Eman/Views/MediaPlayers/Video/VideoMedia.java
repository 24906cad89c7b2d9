package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatedElement;

/**
 * VideoMedia is an interface that indicates that the object is a kind of media which
 * contains vidéo attribute(s) as well as the necessary attributes for a media.
 */

public interface VideoMedia extends AnimatedElement {
}
