/*
 * Animates a Color between key values by interpolating the red, green, blue and alpha channels
 * separately and building a new Color from them. The base player supplies the two bracketing key
 * times and values. Paced timing adds nothing here.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;

public class AnimateColorPlayer extends AnimatePlayer implements TimingListener {

    
    public AnimateColorPlayer(PlayerModel model) {
        super(model);
    }
    
    public AnimateColorPlayer(Media d) {
        super(d);
    }

    public Color linearColorFonction(double keyTimescale, double[] keyTimes, Object[] values) 
    {
        Color v0 = (Color) values[0];
        Color v1 = (Color) values[1];
        
        // Each channel is truncated to int: red going from 0 to 255, with keyTimescale midway
        // between the two key times, gives 127.5, stored as 127.
        int r = (int) linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0.getRed(), v1.getRed());
        int g = (int) linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0.getGreen(), v1.getGreen());
        int b = (int) linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0.getBlue(), v1.getBlue());
        int a = (int) linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0.getAlpha(), v1.getAlpha());
        
        return new Color(r, g, b, a);
    }
    
    protected final Object interpolate(int keyTimesIndice, double keyTimescale, 
                                       double[] keyTimes, Object[] values) 
    {
        // The returned color is non-null, so the base player's timingUpdate applies it to each
        // target, with additive sums if set.
        return linearColorFonction(keyTimescale, keyTimes, values);
    }
    
    protected final void computePacedTimes() 
    {
        // do nothing
    }
}
