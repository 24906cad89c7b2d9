package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JTextField;

/**
 * This is used for integer value input.
 */
final class TextValuePanel extends TokenListPanel {
	private static final long serialVersionUID = 1L;
	final AnimationPropertiesPanel owner;

	public TextValuePanel(AnimationPropertiesPanel owner) {
		super(owner);
		this.owner=owner;
		this.setLayout(
			new BoxLayout(this, BoxLayout.Y_AXIS)
		); 
	}
		
	/**
	 * Any text that is not a valid integer, including an empty field, is read as 30 rather than
	 * rejected.
	 */
	protected final Object parseValue(String input) {
		Object value = null;
		try {
			value = new java.lang.Integer( input );
		}
		catch (NumberFormatException nfe) {
			value=new java.lang.Integer(30); 
		}
		return value;
	}

	/**
	 * Returns the integer midpoint of the value at owner.index and the next one, truncated toward
	 * zero; for 10 and 15 it gives 12. owner.index must be below the last index, or elementAt
	 * throws.
	 */
	public final Object getValue(){
	        Integer currentValue  = ( Integer )( ( AttributeEntry )( this.owner.curveList.elementAt(  owner.index ) ) ).value;
	        Integer nextValue  = ( Integer )( ( AttributeEntry )( this.owner.curveList.elementAt(  owner.index + 1 ) ) ).value;
	        return  ( currentValue.intValue() + nextValue.intValue() )/2  ;
	 }

	/**
	 * Moves focus to the field of the point last made current by a focus listener; does nothing if
	 * that point has no field.
	 */
	public final void onOpen(){
	        JTextField field = null;
	        if( ( field = (JTextField) valueMap.get( owner.pointList ) ) != null )
	            field.requestFocus();
	 }

	/**
	 * Rebuilds one text field per entry of owner.curveList, in list order, so component i always
	 * matches entry i. An empty or null list leaves the panel with no fields.
	 */
	protected final void reset(){
	        this.removeAll();
	        if( owner.curveList!= null && !owner.curveList.isEmpty() )
	        {
	            int max = owner.curveList.size();
	            this.valueMap = new  HashMap( max );
	            
	            for( int i = 0; i < max; i++) 
				    {
                    AttributeEntry p = ( AttributeEntry )owner.curveList.elementAt( i );
					JTextField floatField = new JTextField( new DimensionDocument(), null, 0 );
					floatField.setText(   p.value.toString() );
					// The map is keyed by the AttributeEntry itself, which is what onOpen looks up
					// through owner.pointList.
					valueMap.put(  p,floatField  );
					floatField.addActionListener(
						new ValueActionListener( this, p )
					);
					floatField.addFocusListener(
						new ValueFocusListener( this, p, i, max )
					);
					floatField.setMaximumSize( owner.preferredSize );
					this.add( floatField );
			    }

		   }
	        // Revalidates so the layout picks up the newly added or removed fields.
	        this.invalidate();
	        this.validate();
	 }

	/**
	 * Copies the text of each field back into its entry by position, which relies on the panel
	 * holding exactly one field per list entry in the same order as reset built them. Values are
	 * stored as Integer, as parsed by parseValue.
	 */
	protected final void onUpdate(){
	            int max = owner.curveList.size();
	            this.valueMap = new  HashMap( max );
	            for( int i = 0; i < max; i++)
				 {
                      AttributeEntry p = ( AttributeEntry ) 
					  owner.curveList.elementAt( i );
                      p.value = parseValue( ( ( JTextField ) this.getComponent( i ) ).getText() );
				 }  
	 }
}
