package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

/**
 *	executable keypad time object
 *
 */

public final class KeyShortcuts extends ExecutionGroup implements KeyListener
{
	// these are the keys to be monitored
	private int[] keyCodes;
	
	// parse the key table
	public KeyShortcuts(EmanDocument parent, String parse)
	{
		super(parent);

		// parse the input for keys
		StringTokenizer stoke = new StringTokenizer(parse, ";");
		// The key list is ";"-separated integer codes; a non-numeric token throws
		// NumberFormatException.
		keyCodes = new int[stoke.countTokens()];
		
		int ind = 0;
		String token;
		while(stoke.hasMoreTokens())
		{
			token = stoke.nextToken(); // line the keys
			keyCodes[ind++] = Integer.parseInt(token);
		}
	}

	@Override
	public final void unregister()
	{
		super.unregister();
	}

	public final void keyPressed(KeyEvent e)
	{
        // only react while playing
		if(getExecDocument().getCurrentState() != 2)
			return;

		int keyCode = e.getKeyCode();	// the key code

		for (int i = 0; i < keyCodes.length; i++)
		{
			if (keyCode == keyCodes[i])
			{
                // Key i focuses child i, so the order of the codes must match the order of the
                // children.
                ExecutionSpatialElement ola = (ExecutionSpatialElement)getChildNodes().item(i);

                // send an event and focus it
                ola.dispatchPlayerEvent(new NodeFocusEvent(ola, view.getComponent(), 1004));
               
                ola.focusPlayer();

				break;
			}
		}
	}

	public final void keyReleased(KeyEvent e)
	{
	}

	public final void keyTyped (KeyEvent e)
	{
	}
}
