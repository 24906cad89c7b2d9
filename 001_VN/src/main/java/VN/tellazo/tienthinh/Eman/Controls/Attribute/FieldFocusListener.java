/*
 * Tracks which float field has focus. When a field gains focus, its AttributeEntry and position
 * become the owner's current point, the path node is repainted, and the key times and values
 * buttons are enabled according to that position. One instance is bound to each field with a fixed
 * index and the list size at creation.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FieldFocusListener implements FocusListener
{      
        private AttributeEntry value;
        private int index;
        private int count;
        private FloatFieldEditor editor;

        FieldFocusListener( FloatFieldEditor editor, AttributeEntry value,int index, int count )
        {
            this.editor = editor;
            this.value = value;
            this.index = index;
            this.count = count;
        }

        public final void focusGained( FocusEvent e )
        {
            this.editor.owner.pointList = this.value;
            this.editor.owner.index = this.index;            
            this.editor.owner.pathNode.repaint();      
            // First point: key times off, values on. Last point (index count-1): both off. Any
            // point strictly between: both on. With count 1, index 0 takes the first branch.
            if( this.editor.owner.index == 0 )
            {
                this.editor.owner.keyTimesButton.setEnabled(false);
                this.editor.owner.valuesButton.setEnabled(true);
                return;
            }      
            else if(this.editor.owner.index == this.count - 1){
                this.editor.owner.keyTimesButton.setEnabled(false);
                this.editor.owner.valuesButton.setEnabled(false);
                return;
            }      
            else if(this.editor.owner.index < this.count - 1
                    && this.editor.owner.index > 0)
            {
                this.editor.owner.keyTimesButton.setEnabled(true);
                this.editor.owner.valuesButton.setEnabled(true);
                return;
            }
        }
    
        public final void focusLost( FocusEvent e )
        {
        }       
}
