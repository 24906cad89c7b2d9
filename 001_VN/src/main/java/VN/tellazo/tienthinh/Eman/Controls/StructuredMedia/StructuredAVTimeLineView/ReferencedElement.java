/*
 * A timeline element backed by a reference node, with an integer attribute setter and a finish
 * step.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface ReferencedElement extends Element, Node {
    Node getReference();

    void setAttribute(String str, int i);

    void finish();
}
