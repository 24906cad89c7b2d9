package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

import java.awt.Color;
import java.awt.Font;

/**
 * Manage style sheet properties for widget components.
 */
public interface ComponentStyle extends AnimatableMedia {
	/**
	 * Get background color of the component.
	 * 
	 * @return the background of the component.
	 */
	public Color getBackground();

	/**
	 * Get the font of the component.
	 * 
	 * @return the font of the component.
	 */
	public Font getFont();

	/**
	 * Get the foreground of the component.
	 * 
	 * @return the foreground of the component.
	 */
	public Color getForeground();

	/**
	 * Get the name of the component.
	 * 
	 * @return the name of the component.
	 */
	public String getName();

	/**
	 * Determine if the execution is enabled or not.
	 * 
	 * @return the execution is enabled or not.
	 */
	public boolean isEnabled();

	/**
	 * Determine if the execution is visible or not.
	 * 
	 * @return the execution is visible or not.
	 */
	public boolean isVisible();
}
