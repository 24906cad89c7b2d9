/*
 * Mutable name/value pair held in the value column. The name decides how AttributeCellEditor edits
 * it, and the value is the text that is shown, returned by toString and written back.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription;

public class AttributeValue {
	
	protected String name=  "";
	protected String value= "";

	public AttributeValue(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public AttributeValue () {
		this("","");
	}
	
	/**
	 * Any other type, including null, leaves the value unchanged.
	 */
	public final void setValueFrom(Object source) {
		if (source instanceof String) {
			this.setValue((String) source);
		}else if (source instanceof AttributeValue){
			this.setValue(((AttributeValue)source).getValue());
		}
	}

	public final void setValue(String value) {
		this.value = value;
	}
	
	public final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
	
	public String toString() {
		return this.value;
	}
}
