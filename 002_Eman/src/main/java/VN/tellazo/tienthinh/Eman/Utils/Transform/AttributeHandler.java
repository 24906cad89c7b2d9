/*
 * Callback contract for applying a string value to an attribute node and reporting whether it
 * succeeded.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import org.w3c.dom.Node;

public interface AttributeHandler {

    public boolean handle(Node attr, String value);
}
