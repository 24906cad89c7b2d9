/*
 * Receives the current play time; AnimatePlayer divides it by its duration.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

public interface Timeable {

	void timingUpdate(double time);

}
