/*
 * Lets a view bind a DOM node, then release it before rebinding or closing.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import org.w3c.dom.Node;

public interface DocumentView
{
  void bindDocument(Node node);
  void unSynchronize();
}
