package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.Point;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;

/**
 * A subclass of <i>Media</i> which can be animated can implement this
 * interface to define its special behavior towards the <i>animate</i>
 * activity.
 * 
 */
public interface AnimatableMedia extends Media {
	/**
	 * Return the position of the left side of the media.
	 * @return the position of the left side of the media.
	 */
	public int getLeft();

	/**
	 * Return the position of the top of the media.
	 * @return the position of the top of the media.
	 */
	public int getTop();

	/**
	 * Width of the media, in the same units as getLeft.
	 */
	public int getWidth();

	/**
	 * Height of the media, in the same units as getTop.
	 */
	public int getHeight();

	/**
	 * Should return true if the keepRelation-Attribute is used
	 */
	public boolean isKeepRelationDuringAnimation();

	/**
	 * If this media is spatio-temporal like videoMedia,
	 * it should return <i>true</i> to prevent other temporal animation
	 * from animating this media.
	 * 
	 * @return <i>true</i>.
	 */
	public boolean isSpatialTemporal();

	/**
	 * Accumulate for a position animation. This function
	 * should be called only if the running thread of the animation
	 * has terminated.
	 * @param percentage the percentage of the duration of the current
	 * play-cycle.
	 */
	public Point getPositionAt(double percentage);

	/**
	 * Gives the additive setting for the given animation spec.
	 */
	public String getAdditive(AnimatedValue av);

	/**
	 * Query the value of the attribute being animated now.
	 * @param percentage the percentage of the duration of the current
	 * play-cycle.
	 * @return the value of the attribute being animated now.
	 */
	public Object getValueAt(AnimatedValue av, double percentage);

	/**
	 * Get the attribute value that should be changed by the animation
	 * when the duration is at the specified percentage.
	 * @param av is the spec of linear- or motion-animation.
     * @return the value of the property name that speicified in the <i>av</i> argument.
	 */
	public String getAttributeName(AnimatedValue av);
}
