package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Writes the field text into its AttributeEntry when Enter is pressed, parsed by the editor.
 */
final class FieldActionListener implements ActionListener
{      
        private AttributeEntry value;
        private FloatFieldEditor editor;
        FieldActionListener( FloatFieldEditor editor, AttributeEntry value )
        {
            this.value = value;
            this.editor = editor;
        }
        public final void actionPerformed(ActionEvent event)
        {
            this.value.value = editor.parseValue( ( ( JTextField ) event.getSource() ).getText() );
            
        }
}
