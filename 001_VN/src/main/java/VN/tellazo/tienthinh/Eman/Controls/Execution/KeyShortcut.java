/*
 * Binds keys to child nodes by position: the i-th integer in the semicolon list triggers the i-th
 * child. On a matching press, and only while the document's state is 2, it sends that child a
 * focus-gained event carrying the player's component, then asks the child to take player focus.
 * Only the first matching code acts.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeFocusEvent;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

public final class KeyShortcut extends ExecutionGroup implements KeyListener {

   private int[] keyCodes;

    /**
     * The tokens must be decimal key codes. "37;39" makes code 37 focus child 0 and code 39 focus
     * child 1, while a non-numeric token makes Integer.parseInt throw NumberFormatException.
     */
    public KeyShortcut(EmanDocument _ownerDocument, String key) {
        super(_ownerDocument);

        StringTokenizer tokens = new StringTokenizer(key, ";");
        keyCodes = new int[tokens.countTokens()];

        int _index = 0;
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            keyCodes[_index++] = Integer.parseInt(token);
        }
    }

    @Override
    public final void detachPlayer() {
        super.detachPlayer();
    }

    public final void keyPressed(KeyEvent e) {
    	KeyShortcut self = this;
        if (((ExecutionDocument)getOwnerDocument()).getState() != 2)
            return;

        int code = e.getKeyCode();

        for (int i=0; i<keyCodes.length; i++) {
            if (code == keyCodes[i]) {
                // The child at the index of the matched code must be an ExecutionSpatialElement
                // for this cast.
                ExecutionSpatialElement node = (ExecutionSpatialElement)self.getChildNodes().item(i);
                node.dispatchPlayerEvent(new NodeFocusEvent(node, self.player.getComponent(), FocusEvent.FOCUS_GAINED));
                node.requestPlayerFocus();
                return;
            }
        }
    }

    public final void keyTyped(KeyEvent e) {
    }


    public final void keyReleased(KeyEvent e) {
    }
}
