/*
 * Single-method interface for objects that report a duration as a double.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

public interface DurationProvider {
  double getDuration();
}
