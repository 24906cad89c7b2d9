/*
 * Swing action that undoes the last edit in the UndoManager it is given, so it shares its history
 * with any RedoAction built on the same manager. When nothing can be undone, the
 * CannotUndoException is caught and the system beeps.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public final class UndoAction extends AbstractAction {
    private UndoManager undoManager;

    public UndoAction(UndoExample2 undoExample2,UndoManager undoManager) {
        this.undoManager = undoManager;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            undoManager.undo();
        } catch (CannotUndoException undoE) {
            Toolkit.getDefaultToolkit().beep();
        }
   }
}
