/*
 * Key listener that prints a line to standard output whenever a key is pressed or released and
 * otherwise takes no action; the editor passed to the constructor is not stored.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class AttributeKeyHandler extends KeyAdapter {

    AttributeKeyHandler(AttributeCellEditor attributeCellEditor) {
    }
    public final void keyPressed(KeyEvent evt) {
        System.out.println(" KeyReleased ");
        if (evt.getKeyCode() != KeyEvent.VK_ENTER && evt.getKeyCode() != KeyEvent.VK_ESCAPE) {
            evt.getKeyCode();
        }

    }

    public final void keyReleased(KeyEvent evt) {
        System.out.println(" KeyReleased ");
    }

    public final void keyTyped(KeyEvent evt) {
    }
}
