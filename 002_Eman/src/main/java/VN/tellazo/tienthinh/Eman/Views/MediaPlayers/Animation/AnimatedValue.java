/*
 * Media exposing an animated attribute's name, its additive mode and its value at a given time.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

public interface AnimatedValue extends Media
{
	String getAttributeName();
	Object getValueAt(double time);
	String getAdditive();
}
