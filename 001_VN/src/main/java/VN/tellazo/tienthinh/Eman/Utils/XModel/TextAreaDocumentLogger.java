/*
 * DocumentListener that appends one fixed line to a JTextArea for each document event. Attribute
 * changes, insertions and removals each get their own message, and no detail of the event itself
 * is recorded.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TextAreaDocumentLogger implements DocumentListener {
    private JTextArea area;

    TextAreaDocumentLogger(JTextArea area) {
        this.area = area;
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        area.append("Attribute change\n");
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        area.append("Text insertion\n");
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        area.append("Text removal\n");
    }

}
