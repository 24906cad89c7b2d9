/*
 * Swing action that redoes the next edit in the UndoManager it is given, so it shares its history
 * with any UndoAction built on the same manager. When nothing can be redone, the
 * CannotRedoException is caught and the system beeps instead.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public final class RedoAction extends AbstractAction {
    private UndoManager undoManager;

    public RedoAction(UndoExample2 undoExample2,UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            undoManager.redo();
        } catch (CannotRedoException redoE) {
            Toolkit.getDefaultToolkit().beep();
        }
   }
}
