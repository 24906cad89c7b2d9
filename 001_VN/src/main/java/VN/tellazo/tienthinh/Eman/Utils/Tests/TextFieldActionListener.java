/*
 * Action listener that, on each event, reads its text field's current text, trims the surrounding
 * whitespace and passes it to StopAtTimeTask.process.
 */
package VN.tellazo.tienthinh.Eman.Utils.Tests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class TextFieldActionListener implements ActionListener
{
    private JTextField textField;

    TextFieldActionListener(JTextField field)
    {
        textField = field;
    }

    public final void actionPerformed(ActionEvent e)
    {
        String userInput;

        userInput = textField.getText().trim();
        StopAtTimeTask.process(userInput);
    }
}
