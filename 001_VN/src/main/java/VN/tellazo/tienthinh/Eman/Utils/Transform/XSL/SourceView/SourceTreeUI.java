package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreeModel;
import VN.tellazo.tienthinh.Eman.Controls.Structure.XmlTreeCellRenderer;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/**
 * Tree UI that allows a single selection and can step into a part of a rendered row, such as an
 * attribute.
 */
public final class SourceTreeUI extends BasicTreeUI {
	
	/**
	 * Returns false.
	 * @param event the mouse event
	 * @return false
	 * @see BasicTreeUI#isMultiSelectEvent(MouseEvent)
	 */
    protected final boolean isMultiSelectEvent(MouseEvent event) {
        // Always false, so modifier clicks never extend the selection to a range.
        return false;
    }

	/**
	 * Returns true if the event is a selection change.
	 * @param event the mouse event
	 * @return true if the event is a selection change
	 * @see BasicTreeUI#isToggleSelectionEvent(MouseEvent)
	 */
    protected final boolean isToggleSelectionEvent(MouseEvent event) {       
        // Modifier clicks that would extend a selection toggle the clicked path instead.
        return super.isToggleSelectionEvent(event) ||
                super.isMultiSelectEvent(event);
    }

	/**
	 * Selects a path in the tree.
	 * @param path the tree path
     * @param event the mouse event
	 */
    protected final void selectPathForEvent(TreePath path, MouseEvent event) {

       // The tree's renderer must be an XmlTreeCellRenderer or this cast fails.
       XmlTreeCellRenderer renderer = (XmlTreeCellRenderer)tree.getCellRenderer();
       Node node;

    	Rectangle bounds = getPathBounds(tree, path);
    	
	    // Click coordinates are made relative to the row bounds before the renderer resolves which
	    // node sits under the mouse.
	    if ((node = renderer.getNodeForPath(path, event.getX()-bounds.x, event.getY()-bounds.y)) != 
	    		 ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject())

	        path = path.pathByAddingChild((DefaultMutableTreeNode)((StructureTreeModel)tree.getModel()).toTreeNode(node));
	    
	    path.getLastPathComponent();
	    
        if (SwingUtilities.isLeftMouseButton(event)) {
        	
            if (event.isShiftDown()) {

            }
        }
        // The path handed on may end in the child found under the click rather than the row
        // itself.
        super.selectPathForEvent(path, event);
    }
}
