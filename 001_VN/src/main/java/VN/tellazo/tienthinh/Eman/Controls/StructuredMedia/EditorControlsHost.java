/*
 * Host exposing the media player host, the editor controls, and a showProperties call that returns
 * a JTabbedPane.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

public interface EditorControlsHost
{
	public MediaPlayerHost getPlayerHost();
	public VOEditorControls getEditorControls();
	JTabbedPane showProperties( ArrayList inPropertiesList);
}
