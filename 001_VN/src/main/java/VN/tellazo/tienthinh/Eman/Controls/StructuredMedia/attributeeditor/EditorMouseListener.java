/*
 * Handles presses on the cell editor's Edit button: for ListKeyPoint or ListKeyTime it opens a
 * VOEditorControls on the video with the editor and disables the button until the next edit of
 * such an attribute; for Start_Time or Stop_Time it ends editing.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EditorMouseListener extends MouseAdapter
{
	private AttributeCellEditor editor = null;

	EditorMouseListener (AttributeCellEditor editor)
	{
		super();
		this.editor = editor;
	}
    public final void mousePressed(MouseEvent e)
	{
        System.out.println("OK Edit ... Pressed");
        if (editor.attribute.getName().equals("ListKeyPoint") || editor.attribute.getName().equals("ListKeyTime"))
        {
            new VOEditorControls(editor.getVideo(), editor);
            editor.editButton.setEnabled(false);
        }
        else if (editor.attribute.getName().equals("Start_Time") ||  editor.attribute.getName().equals("Stop_Time"))
        {
           editor.fireEditingStopped();
        }
	}
}
