/*
 * Closes the logic expression editor when its Cancel button fires, by calling closeWindow, which
 * also detaches the attribute handler.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
    private LogicExpressionEditor editor;

    CancelListener(LogicExpressionEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent event) {
        editor.closeWindow();
    }
}
