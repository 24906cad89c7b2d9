/*
 * Holds one keyed value: a float time offset and the value stored at that offset.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

final class AttributeEntry {
	
	float offset;
	Object value; 		

    public AttributeEntry(AnimationPropertiesPanel model, float timepoint, Object valueobject) {
		
		offset = timepoint;
		value = valueobject;
	}

}
