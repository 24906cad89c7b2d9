/*
 * Cell editor for the XML tree that hands the tree and its renderer to NodeCellEditor and adds no
 * behavior of its own.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class XmlTreeCellEditor extends NodeCellEditor
{
  public XmlTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer)
  {
    super(tree, renderer);
  }
}
