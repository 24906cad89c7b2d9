package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition;

/**
 * Each different transition type must implement this interface.
 * 
 * <p>
 * Each implementation updates the target players based on the progress
 * passed to <code>update()</code>. Additionally each strategy must parse and
 * interpret any subtypes for the transition.
 * </p>
 */
interface TransitionStrategy
{
	/**
	 * Updates the target players for this transition effect
	 * 
	 * @param percent
	 *            the elapsed value, converted by the player into a fraction
	 *            of the duration.
	 */
	void update(double percent);
	
	/**
	 *  Resets the effect applied to the target players.
	 */
	void reset();
	
	/**
	 * Set the size of the area which will be affected by the transition.
	 */
	void setSize(int width, int height);
	
	/**
	 * Derived classes should implement this so that they ensure that the
	 * <code>subtype</code> is converted into an integer for faster lookup.
	 * 
	 * @param subtype the subtype attribute.
	 * @return the derived integer from the subtype attribute.
	 */
	int parseSubtype(String subtype);
}
