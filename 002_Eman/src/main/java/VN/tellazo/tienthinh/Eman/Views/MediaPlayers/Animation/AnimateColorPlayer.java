/*
 * Turns a pair of keyframe colors into the in-between color for linear and paced animation. It
 * overrides computeValue so that the base class's timing loop gets a Color to push to its targets.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;

public class AnimateColorPlayer extends AnimatePlayer implements Timeable{

	/**
	 * Constructor for AnimateColorPlayer.
	 */
	public AnimateColorPlayer(Media media) {
		super(media);
	}

	public AnimateColorPlayer(PlayerModel model) {
		super(model);
	}

    public Color linearColorFonction(double pTime, double[] pTimePoints,Object[] pValues)
	{
        Color c1=(Color)pValues[0];
        Color c2=(Color)pValues[1];
        
        // Each channel, alpha included, is interpolated on its own and truncated to int; e.g.
        // halfway between red 0 and red 255 gives 127.5, stored as 127.
        int r=(int)AnimatePlayer.linearFonction(pTime,pTimePoints[0],pTimePoints[1], c1.getRed(), c2.getRed());
        int g=(int)AnimatePlayer.linearFonction(pTime,pTimePoints[0],pTimePoints[1], c1.getGreen(), c2.getGreen());
        int b=(int)AnimatePlayer.linearFonction(pTime,pTimePoints[0],pTimePoints[1], c1.getBlue(), c2.getBlue());
        int a=(int)AnimatePlayer.linearFonction(pTime,pTimePoints[0],pTimePoints[1], c1.getAlpha(), c2.getAlpha());
        return(new Color(r, g, b, a));
	}
    
    @Override
    protected final Object computeValue(int curLevel, double pTime, double[] pTimePoints,Object[] pValues)
    {       
        return(linearColorFonction(pTime,pTimePoints,pValues));
    }
    

}
