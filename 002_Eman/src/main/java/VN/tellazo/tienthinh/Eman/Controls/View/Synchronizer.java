/*
 * A contract for linking an object to a DOM node and later undoing that link.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import org.w3c.dom.Node;

public interface Synchronizer
{
	public void synchronize(Node node);
	public void unSynchronize();
}
