/*
 * Tree UI that lets a click select either an element row or one of its attributes, and keeps mouse
 * clicks from starting edits. selectPathForEvent converts the click to cell-relative coordinates
 * and asks the renderer which DOM node was hit. A null result drops that row's cached layout and
 * fires nodeChanged, so the re-render performs any pending toggle. An attribute hit is selected as
 * a child path of the row; startEditing always refuses, while tryStartEditing calls BasicTreeUI's
 * editing directly.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public final class XmlTreeUI
  extends BasicTreeUI
{
  @Override
  protected final void selectPathForEvent(TreePath path, MouseEvent evt)
  {
    XmlTreeCellRenderer renderer = (XmlTreeCellRenderer)this.tree.getCellRenderer();
    
    Rectangle r = getPathBounds(this.tree, path);
    Node node = renderer.getNodeForPath(path, evt.getX() - r.x, evt.getY() - 
      r.y);
    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
    if (node == null)
    {
      renderer.invalidateLayout((Node)treeNode.getUserObject());
      ((DefaultTreeModel)this.tree.getModel()).nodeChanged(treeNode);
    }
    else
    {
      try
      {
        if (node != treeNode.getUserObject())
        {
          // The attribute's tree node comes from toTreeNode and is appended to the clicked row's
          // path, so selecting it also marks its owner row's path.
          DefaultMutableTreeNode mNode = (DefaultMutableTreeNode)((StructureTreeModel)this.tree.getModel()).toTreeNode(node);
          super.selectPathForEvent(path.pathByAddingChild(mNode), evt);
        }
        else
        {
          super.selectPathForEvent(path, evt);
        }
      }
      catch (NullPointerException ex)
      {
        ex.printStackTrace();
        System.out.println(" ERROR: XMLTreeUI.selectPathForEvent(TreePath path, MouseEvent event) -> to debug");
      }
    }
  }
  
  @Override
  protected final boolean startEditing(TreePath treePath, MouseEvent mouseEvent)
  {
    return false;
  }
  
  public final boolean tryStartEditing(TreePath path, MouseEvent evt)
  {
    try
    {
      return super.startEditing(path, evt);
    }
    catch (Exception ex) {}
    return false;
  }
}
