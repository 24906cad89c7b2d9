package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

/**
 * The AnimationValues interface is implemented by players that can provide
 * animation values to the timer.
 */
public interface AnimationValues extends Media
{
	/**
	 * returns the <code>initial</code> value of the <code>Animation</code>.
	 * @return the <code>initial</code> value
	 */
	public abstract String getFromValue();

	/**
	 * Returns the object representing the interpolation based on the given percent
	 * passed in.
	 * 
	 * @param percent
	 *            the percent for which to interpolate a value.
	 * @return an appropriate object taking into account the <code>
	 * percent</code> parameter.
	 */
	public abstract Object interpolate(double percent);
	
	/**
	 * Returns the end/to value of the animation.
	 * @return a String representation of the end/to value of the Animation.
	 */
	public abstract String getToValue();
}
