package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

/**
 * ExtendedVideoMedia is an interface which extends the interface VideoMedia.
 * It defines one additional attribute 'flag'.
 */

public interface ExtendedVideoMedia extends VideoMedia{

  /* Tells whether this media is flagged
   */
  public abstract boolean isFlagged();
}
