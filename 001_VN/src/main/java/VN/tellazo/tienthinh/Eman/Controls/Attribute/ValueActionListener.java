package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Writes the field text into its AttributeEntry when Enter is pressed, parsed by the panel.
 */
final class ValueActionListener implements ActionListener
{      
        private AttributeEntry value;
        private TextValuePanel panel;
        ValueActionListener( TextValuePanel panel, AttributeEntry value )
        {
            this.value = value;
            this.panel = panel;
        }
        public final void actionPerformed(ActionEvent event)
        {
            this.value.value = panel.parseValue( ( ( JTextField ) event.getSource() ).getText() );
            
        }
}
