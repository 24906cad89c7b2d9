package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Action listener that opens a plain dialog holding a wide copy of a bound text field. When the
 * dialog closes with changed text, it copies the text back and passes the event to the bound
 * field's first action listener so the edit is handled there.
 */
public final class TextFieldEditorListener implements ActionListener {

    private JTextField textField;
    private boolean dirty;

    public TextFieldEditorListener(JTextField txf) {

        this.textField = txf;

        this.dirty = false;
    }

    public final void actionPerformed(ActionEvent evt) {

        try {

            String txValue = this.textField.getText();

            JTextField textField = new JTextField();

            textField.setPreferredSize(new Dimension(600, 30));
            textField.setText(txValue);

            JOptionPane dlg = new JOptionPane();

            dlg.setMessage(new Object[]{textField});
            // No icon is shown.
            dlg.setMessageType(JOptionPane.PLAIN_MESSAGE);
            // createDialog returns a modal dialog, so setVisible blocks until it closes; however
            // the dialog is closed, the text typed so far is kept.
            JDialog dialog = dlg.createDialog((Component)evt.getSource(), "Text Field Editor");

            dialog.setVisible(true);

            String txResult = textField.getText();

            // Unchanged text leaves the bound field and its listeners untouched.
            if (!txResult.equals(txValue)) {

                this.textField.setText(txResult);

                if (this.textField.getActionListeners().length > 0) {
                    ActionListener listener = this.textField.getActionListeners()[0];

                    if (listener != null) {

                        // The event source is redirected to the bound field, and only its first
                        // registered listener is called.
                        evt.setSource(this.textField);
                        listener.actionPerformed(evt);

                    }

                }

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

}
