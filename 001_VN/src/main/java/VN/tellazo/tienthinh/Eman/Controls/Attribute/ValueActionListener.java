package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Writes the field text into its AttributeValue when Enter is pressed, storing it as a String.
 */
final class ValueActionListener implements ActionListener
{      
        private AttributeValue value;
        ValueActionListener( TextValuePanel panel, AttributeValue value )
        {
            this.value = value;
        }
        public final void actionPerformed(ActionEvent event)
        {
            this.value.value = ( ( JTextField ) event.getSource() ).getText();
            
        }
}
