/*
 * Plugs a transform interpolation into the base timing loop through computeValue.
 * linearTransFonction returns null and timingUpdate forwards only non-null values, so linear and
 * paced updates reach no target.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

public class AnimateTransformPlayer extends AnimatePlayer
{
	/**
	 * Constructor for AnimateTransformPlayer.
	 */
	public AnimateTransformPlayer(Media media)
	{
		super(media);
	}

    /**
     * Redefinition
     */
    public Object linearTransFonction(double pT, double[] pTimePoints, Object[] pValues)
	{
        return(null);
    }

	@Override
	protected final Object computeValue(int curLevel, double pTime, double[] pTimePoints,Object[] pValues)
    {
		return(linearTransFonction(pTime,pTimePoints,pValues));
    }

}
