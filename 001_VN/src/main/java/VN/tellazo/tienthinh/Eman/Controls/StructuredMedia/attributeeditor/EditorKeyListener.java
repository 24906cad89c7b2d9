/*
 * Key listener for the cell editor's text field: each press or release looks up the video panel
 * through the editor and calls VideoPaintPanel's static report methods.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VideoPaintPanel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyListener extends KeyAdapter
{
	private AttributeCellEditor editor = null;

	EditorKeyListener (AttributeCellEditor editor)
	{
		super();
		this.editor = editor;
	}
	public final void keyPressed(KeyEvent e)
	{
        System.out.println(" KeyReleased ");

        // getVideo needs the editor's stored table and a VideoPlayerPanel as player panel, or this
        // throws.
        editor.getVideo();
        VideoPaintPanel.reportKeyPressedRemoved();

        editor.getVideo();
        e.getKeyCode();
        VideoPaintPanel.reportKeyCodeRemoved();

		if (e.getKeyCode() ==  e.VK_ENTER || e.getKeyCode() ==  e.VK_ESCAPE)
		{
		}
		else if (e.getKeyCode()  == (int) ' ')
		{
		}
	}

    public final void keyReleased(KeyEvent e)
    {
        System.out.println(" KeyReleased ");
        editor.getVideo();
        VideoPaintPanel.reportKeyPressedRemoved();
    }

	public final void keyTyped(KeyEvent e)
	{
	}
}
