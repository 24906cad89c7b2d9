/*
 * Keeps the curve points field in step with the motion path type box. Choosing the first entry
 * clears and disables the field, and any other entry enables it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Callback in <code>java.awt.event.ItemListener</code> */
final class ComboSelectionListener2 implements ItemListener{

	private AnimationPropertiesPanel owner;

	ComboSelectionListener2(AnimationPropertiesPanel owner) {
		this.owner = owner;
	}

	/**
	 * Deselection events are ignored.
	 */
	public final void itemStateChanged(ItemEvent ev) {    
		if( this.owner.curvePointsField != null
		&& ev.getStateChange() == ItemEvent.SELECTED ) 
		{
			int j;
			// Only index 0 empties the field, so its old text is not kept for a later re-enable.
			if( ( j = owner.motionPathTypeBox.getSelectedIndex() ) == 0 )
			{
				this.owner.curvePointsField.setText("");
				this.owner.curvePointsField.setEnabled( false );
			}
			else
			{
				this.owner.curvePointsField.setEnabled( true );
			}
			
		}     
	}

}
