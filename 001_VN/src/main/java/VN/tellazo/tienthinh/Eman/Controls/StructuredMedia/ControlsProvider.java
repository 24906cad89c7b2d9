/*
 * Anything that can hand out its EditorControlsHost.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

public interface ControlsProvider
{
	public EditorControlsHost getControls();
}
