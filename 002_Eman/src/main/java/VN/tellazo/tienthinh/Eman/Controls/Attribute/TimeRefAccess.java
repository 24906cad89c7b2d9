/*
 * Gives a timeref dialog action access to a panel's node and its timeref value.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import org.w3c.dom.Node;

public abstract interface TimeRefAccess {
	public abstract Node getNode();

	public abstract String getTimeRef();

	public abstract void setTimeRef(String value, boolean bool);
}
