/*
 * Base that holds a Container, null until a subclass sets it, readable through getContainer.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.AttributesEdition;

import java.awt.Container;

public abstract class ContainerHolder {
	protected Container container;
	public ContainerHolder(){container = null;}
	public final Container getContainer() { return container;}
}
