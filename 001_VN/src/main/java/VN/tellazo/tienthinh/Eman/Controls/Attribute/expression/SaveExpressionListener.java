/*
 * Saves the trimmed expression text into the edited element's expr attribute when it differs from
 * the stored value, and then closes the editor window.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveExpressionListener implements ActionListener {
    private LogicExpressionEditor editor;
    SaveExpressionListener(LogicExpressionEditor p) {
        editor = p;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        String expr = editor.expressionField.getText().trim();
        // update the element
        if (editor.currentDocument != null && !expr.equals(editor.currentDocument.getAttribute("expr"))) {
            editor.currentDocument.setAttributeNS("http://www.eman.example/dtd/eman", "expr", expr, (short)1);
        }
        editor.closeWindow();
    }
}
