/*
 * Tracks which integer field of a TextValuePanel has focus. Gaining focus stores the field's
 * AttributeEntry and position as the owner's current point, which onOpen uses to refocus that
 * field. It also repaints the path node and sets the key times and values buttons by position.
 * reset creates one instance per field with that entry's index and the list size.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ValueFocusListener implements FocusListener
{
        private AttributeEntry value;
        private int index;
        private int count;
        private TextValuePanel panel;

        ValueFocusListener( TextValuePanel panel, AttributeEntry value,int index, int count )
        {
            this.panel = panel;
            this.value = value;
            this.index = index;
            this.count = count;
        }

        public final void focusGained( FocusEvent e )
        {
            this.panel.owner.pointList = this.value;
            this.panel.owner.index = this.index;
            this.panel.owner.pathNode.repaint();      
            // Index 0 enables values only. Index count-1 enables neither button. Any index
            // strictly between enables both. A one-entry list takes the first branch.
            if(this.panel.owner.index == 0)
            {
                this.panel.owner.keyTimesButton.setEnabled(false);
                this.panel.owner.valuesButton.setEnabled(true);
                return;
            }      
            else if(this.panel.owner.index == this.count - 1)
            {                
                this.panel.owner.keyTimesButton.setEnabled(false);
                this.panel.owner.valuesButton.setEnabled(false);
                return;
            }      
            else if(this.panel.owner.index < this.count - 1 
                    && this.panel.owner.index > 0)
            {
                this.panel.owner.keyTimesButton.setEnabled(true);
                this.panel.owner.valuesButton.setEnabled(true);
                return;
            }
        }
    
        public final void focusLost( FocusEvent e )
        {
        }       
}
