package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * Groups the player controls, the editor controls and the building of attribute table tabs for one
 * media editor.
 */
public interface StructuredMediaEditor {
	/**
	 * Gets the player controls.
	 */

	public StructuredMediaPlayerControls getControls();


	/**
	 * Gets the editor controls.
	 */


	public VOEditorControls getEditorControls();


	/**
	 * Creates a JTabbedPane for a list of attribute tables.
	 *
	 * @param tableList the list of attribute tables
	 * @return the newly created JTabbedPane
	 */


	public JTabbedPane createTabs(
		ArrayList tableList);

}
