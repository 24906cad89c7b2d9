/*
 * Handles one attribute node from its string value and returns whether the value was accepted.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import org.w3c.dom.Node;

public interface AttributeHandler
{
 public boolean handle(Node attr, String value);
}
