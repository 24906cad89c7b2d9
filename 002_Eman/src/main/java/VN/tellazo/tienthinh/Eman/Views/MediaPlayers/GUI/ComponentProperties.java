package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import java.awt.Dimension;

/**
 * Manage missing style sheet properties for content components.
 */
public interface ComponentProperties extends ExtendedComponentStyle {
	/**
	 * Get alignment for player along x-axis.
	 * 
	 * @return the alignment for player along x-axis.
	 */
	public float getAlignmentX();

	/**
	 * Get alignment for player along y-axis.
	 * 
	 * @return the alignment for player along y-axis.
	 */
	public float getAlignmentY();

	/**
	 * Get the debug option for the player.
	 * 
	 * @return the debug option for the player.
	 */
	public int getDebugGraphicsOptions();

	/**
	 * Get the maximum size of the player.
	 * 
	 * @return maximumSize the maximum size of the player.
	 */
	public Dimension getMaximumSize();

	/**
	 * Get the minimum size of the player.
	 * 
	 * @return minimumSize the minimum size of the player.
	 */
	public Dimension getMinimumSize();

	/**
	 * Get the preferred size of the player.
	 * 
	 * @return preferredSize the preferred size of the player.
	 */
	public Dimension getPreferredSize();

	/**
	 * Get the tool tip text for the player.
	 * 
	 * @return the tool tip text for the player.
	 */
	public String getToolTipText();

	/**
	 * Get the double buffered for the player.
	 * 
	 * @return the double buffered for the player.
	 */
	public boolean isDoubleBuffered();

	/**
	 * Get the opaque for the player.
	 * 
	 * @return the opaque for the player.
	 */
	public boolean isOpaque();
}
