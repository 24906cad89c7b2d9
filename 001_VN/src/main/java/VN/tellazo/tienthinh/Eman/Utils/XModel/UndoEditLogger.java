/*
 * Logs each undoable edit a document reports into a JTextArea. Each edit gets one line: its
 * presentation name followed by its toString text in parentheses.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import javax.swing.JTextArea;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

final class UndoEditLogger implements UndoableEditListener {
    private JTextArea area;

    UndoEditLogger(JTextArea area) {
        this.area = area;
    }
    @Override
    public final void undoableEditHappened(UndoableEditEvent e) {
        UndoableEdit undoable = e.getEdit();
        area.append(undoable.getPresentationName()+
                    "("+undoable.toString()+")"+"\n");
    }

}
