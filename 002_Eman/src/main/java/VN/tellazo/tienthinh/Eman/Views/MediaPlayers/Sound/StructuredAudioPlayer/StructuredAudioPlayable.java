package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ExtendedMedia;

/**
 * Marker interface for structured audio media.
 */
public interface StructuredAudioPlayable extends ExtendedMedia {
}
