package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

/**
 * The <code>TimingListener</code> interface is implemented by classes that can
 * take advantage of a timeline animation
 * 
 */
public interface TimingListener
{
	/**
	 * @param updatePercent
	 *            the current timing value of the animation
	 */
	void timingUpdate(double updatePercent);
}
