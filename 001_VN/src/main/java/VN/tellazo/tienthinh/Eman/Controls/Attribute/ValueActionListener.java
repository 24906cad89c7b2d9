package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Writes the field text into its AttributeEntry when Enter is pressed, storing it as a String.
 */
final class ValueActionListener implements ActionListener
{      
        private AttributeEntry value;
        ValueActionListener( TextValuePanel panel, AttributeEntry value )
        {
            this.value = value;
        }
        public final void actionPerformed(ActionEvent event)
        {
            this.value.value = ( ( JTextField ) event.getSource() ).getText();
            
        }
}
