package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

/**
 * Title:        TransitionMedia
 */

public interface TransitionMedia extends Media {
}
