/*
 * Contract for a component that exposes its DOM node and reads and writes an attribute value
 * string.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import org.w3c.dom.Node;

public interface AttributeHost {

	public abstract Node getNode();

	public abstract void setValue(String value, boolean pushToElement);

	public abstract String getValue();

}
