package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlaybackMedia;

/**
 * StructuredAudioPlayer interface.
 * This interface adds no methods to its ancestor.
 */

public interface StructuredSegmentPlayer extends PlaybackMedia {

   
};
