package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Editor of a "set focus menu item" action (InsertPanel): the target menu item, kept in the
 * dialog's text and filled from the structure selection like the other action editors, and the
 * string value to set, returned by getFieldValues.
 */
public final class StringVariableEditor extends TextInputDialog {
    private String initialValue = "";
    private JTextField valueField;

    public StringVariableEditor(String title, String message, AttributePanel host,
                                AttributeHost settings, int mode) {
        super(title, message, host, settings, mode);
    }

    /** The value shown when the editor opens (the action's "Value" attribute). */
    public final void setInitialValue(String value) {
        // null is stored as empty, so neither the text field nor getFieldValues ever gets null.
        initialValue = (value == null) ? "" : value;
    }

    /** Builds and shows the editor frame each time the browse button is pressed. */
    @Override
    public final void actionPerformed(ActionEvent event) {
        final JFrame frame = new JFrame(title);
        frame.setAlwaysOnTop(true);
        JTextField targetField = new JTextField(text);
        // The structure selection fills the target field of the frame built last.
        state.textComponent = targetField;
        // A new field for each frame; valueField always refers to the most recent frame.
        valueField = new JTextField(initialValue);

        JPanel fields = new JPanel(new GridLayout(2, 2, 10, 10));
        fields.add(new JLabel("Menu item:"));
        fields.add(targetField);
        fields.add(new JLabel("Value:"));
        fields.add(valueField);

        JPanel buttons = new JPanel();
        JButton okButton = new JButton("Ok");
        okButton.addActionListener(okFactory.bind(frame, targetField));
        JButton cancelButton = new JButton("Cancel");
        // The one cancel listener is pointed at the frame built last.
        cancelListener.frame = frame;
        cancelButton.addActionListener(cancelListener);
        buttons.add(okButton);
        buttons.add(cancelButton);

        frame.getContentPane().setLayout(new BorderLayout(10, 10));
        frame.getContentPane().add(fields, BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.pack();
        // Shown later on the event thread, after the frame has been packed.
        SwingUtilities.invokeLater(new ShowFrameTask(this, frame));
    }

    /** Index 0 is the value to set. */
    public final String[] getFieldValues() {
        // Before the editor is first opened, valueField is null and the initial value is returned.
        return new String[] { (valueField == null) ? initialValue : valueField.getText() };
    }
}
