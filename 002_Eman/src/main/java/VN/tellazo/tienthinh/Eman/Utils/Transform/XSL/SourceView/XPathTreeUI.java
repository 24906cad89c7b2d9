/*
 * Tree UI for the XPath view that turns modifier clicks into toggles and lets a click land on a
 * DOM node drawn inside a row. Clicks that would extend a range instead add or remove single
 * paths. selectPathForEvent asks the renderer which node lies under the mouse and extends the path
 * to that node's tree node when it is not the row's own node.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeModel;
import VN.tellazo.tienthinh.Eman.Controls.Structure.XmlNodeTreeCellRenderer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public final class XPathTreeUI extends BasicTreeUI {
  private DefaultMutableTreeNode findTreeNode(final Node node){
    return (DefaultMutableTreeNode)((XMLTreeModel) tree.getModel()).getTreeNode(node); 
  }
  @Override
  protected final boolean isMultiSelectEvent(final MouseEvent e)
  {
    // Range selection is switched off; the same gestures are handled as toggles below.
    return false;
  }
  @Override
  protected final boolean isToggleSelectionEvent(final MouseEvent e)
  {
    if ( (super.isToggleSelectionEvent(e)) || (super.isMultiSelectEvent(e)) )
      return true;
    else
      return false;
  }
  @Override
  protected final void selectPathForEvent(final TreePath lastPath, final MouseEvent event)
  {
    final XmlNodeTreeCellRenderer renderer = (XmlNodeTreeCellRenderer)(tree.getCellRenderer());
    final TreePath targetPath;
    final Rectangle pathBounds = getPathBounds(tree,lastPath);
    // The renderer may show several DOM nodes (e.g. attributes) on one row; pick the one under the mouse.
    final Node node = renderer.getNodeAtPath( lastPath,(event.getX()-pathBounds.x),(event.getY()-pathBounds.y));
    if (node != ((DefaultMutableTreeNode) lastPath.getLastPathComponent()).getUserObject()){
      // findTreeNode looks the node up in the XMLTreeModel, so the attribute's tree node becomes
      // the last element of the selected path.
      targetPath = lastPath.pathByAddingChild(findTreeNode(node));
    }else {
      targetPath = lastPath;
    }  
    targetPath.getLastPathComponent();
    if(SwingUtilities.isLeftMouseButton(event)==true)
      if ( event.isShiftDown() == true ) {
      }else {
      }
    super.selectPathForEvent(targetPath,event);
  }
}
