package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that asks the AttributeCellEditor given at construction to stop the current cell
 * edit.
 */
final class StopEditingListener implements ActionListener {

    private AttributeCellEditor editor;

    StopEditingListener(AttributeCellEditor editor) {

        this.editor = editor;

    }

    public final void actionPerformed(ActionEvent e) {
        this.editor.stopCellEditing();

    }

}
