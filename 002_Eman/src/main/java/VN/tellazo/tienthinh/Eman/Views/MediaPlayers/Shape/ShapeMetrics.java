/*
 * Animatable media that also exposes a count and an integer offset looked up by index n.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

public interface ShapeMetrics extends AnimatableMedia
{
   public int getOffset( int n );
   
   public int getCount();
}
