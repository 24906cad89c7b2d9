/*
 * Tree cell editor that lets the user rename a single node or attribute drawn inside a tree row. A
 * Ctrl+left click in the hit region asks the renderer which node lies under the click and
 * remembers the node whose text will change. prepareForEditing fills the text field from that
 * node. When editing stops, the editor, acting as its own listener, writes the text back and
 * invalidates the renderer's cached layout. BaseNode edits go through the document handler, and
 * any other node gets setNodeValue.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class NodeCellEditor extends DefaultTreeCellEditor implements CellEditorListener {

	/**
	 * Preview panel placed in the editing container beside the text field.
	 */
	private NodePreviewComponent preview;
	protected Node editingNode;
	/**
	 * Node whose text is actually renamed: the label attribute for a ReferenceElement, otherwise
	 * the edited node itself; set in canEditImmediately.
	 */
	private Node labelAttr;
	
	/**
	 * Fixed size given to the text field, since the editing container has no layout manager.
	 */
	static final Dimension EDITOR_SIZE = new Dimension(200, 20);
	

	public NodeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		preview = new NodePreviewComponent(this);
		// With a null layout, children keep only the bounds set explicitly, such as the text
		// field's EDITOR_SIZE bounds.
		editingContainer.setLayout(null);
		editingContainer.add(preview);
		editingContainer.add(editingComponent);
		addCellEditorListener(this);
	}

	public Component getTreeCellEditorComponent(JTree pTree, Object pNode,
			boolean pIsSelected, boolean pIsExpanded, boolean pIsLeaf, int pRow) {
		setTree(pTree);
		lastRow = pRow;
		determineOffset(pTree, pNode, pIsSelected, pIsExpanded, pIsLeaf, pRow);
		Object box;
		// Rows hold DefaultMutableTreeNode wrappers; only a DOM Node user object becomes the
		// editing node, and anything else clears it.
		if ((box = ((DefaultMutableTreeNode) pNode).getUserObject()) instanceof Node) {
			editingNode = (Node) box;
		} else {
			editingNode = null;
		}
		editingContainer.invalidate();
		return editingContainer;
	}

	final XmlTreeCellRenderer getRenderer() {
		return (XmlTreeCellRenderer) renderer;
	}

	public void cancelCellEditing() {
	}

	public void editingCanceled(ChangeEvent e) {

	}

	/**
	 * Blank or whitespace-only text is rejected with an error report, and no rename is attempted.
	 */
	public void editingStopped(ChangeEvent e) {
		if(editingNode instanceof BaseNode){
			if (!((JTextField) editingComponent).getText().trim().equals("")) {
				boolean success;
				// renameNode is given labelAttr, so for a ReferenceElement its label attribute
				// changes, not the element name.
				if (!(success = ((BaseNode)editingNode).getDocumentHandler().renameNode(labelAttr, ((JTextField) editingComponent).getText()))) {
					System.out.println(" editingStopped FAILL!");
				}
			} else {
				String str = "The name of node cannot be NULL!";
				ErrorDisplay.reportErrorFor(this, "editingStopped(ChangeEvent pEvent)", 16, 9, str, true);
			}
		}else{
			editingNode.setNodeValue(((JTextField) editingComponent)
					.getText());
		}
		// For an attribute (type 2), the owner element's layout is invalidated instead of the
		// attribute's own.
		if (editingNode.getNodeType() == 2) {
			((XmlTreeCellRenderer) renderer).invalidateLayout(((Attr) editingNode)
					.getOwnerElement());
		} else {
			((XmlTreeCellRenderer) renderer).invalidateLayout(editingNode);
		}
	}

	public boolean stopCellEditing() {
		return true;
	}

	/**
	 * Editing starts here only for a left click with Ctrl held inside the hit region; any other
	 * event returns false.
	 */
	protected boolean canEditImmediately(EventObject pEvent) {
		if ((pEvent instanceof MouseEvent)
				&& (SwingUtilities.isLeftMouseButton((MouseEvent) pEvent))) {
			MouseEvent mouseEvent;
			if ((((MouseEvent) (mouseEvent = (MouseEvent) pEvent)).getClickCount() < 1)
					|| (!mouseEvent.isControlDown())
					|| (!inHitRegion(mouseEvent.getX(), mouseEvent.getY()))) {
				return false;
			}
			MouseEvent realEvent = (MouseEvent) pEvent;
			
			TreePath path = tree.getPathForLocation(realEvent.getX(), realEvent
					.getY());
			Rectangle bounds = tree.getPathBounds(path);
			// Convert the click into coordinates relative to the row
			realEvent.translatePoint(-bounds.x, -bounds.y);
			// Makes the row's node current so findNodeAtX can resolve the part under the
			// row-relative click; a null result means nothing editable lies there.
			Node node = (Node) (((DefaultMutableTreeNode) path
					.getLastPathComponent())).getUserObject();
			((XmlTreeCellRenderer) renderer).setCurrentNode(node);
			editingNode = ((XmlTreeCellRenderer) renderer).findNodeAtX(node,
					realEvent.getX(), realEvent.getY());
			if (editingNode == null) {
				return false;
			}
			// A ReferenceElement is renamed through its label attribute, while attributes and
			// other nodes are renamed directly.
			if ((editingNode.getNodeType() != 2)
					&& (editingNode instanceof ReferenceElement)) {
				labelAttr = ((ReferenceElement) editingNode)
						.getAttributeNode("label");
			} else {
				labelAttr = editingNode;
			}
			// The field is placed at the container's origin, because the null layout would
			// otherwise leave it unsized.
			editingComponent.setBounds(0, 0, EDITOR_SIZE.width,
					EDITOR_SIZE.height);
			return true;
		}
		return false;
	}

	/**
	 * Editing container is a NodePreviewComponent rather than the default container.
	 */
	protected Container createContainer() {
		return new NodePreviewComponent(this);
	}

	/**
	 * Creates the JTextField and stores it as editingComponent; editing begins after one click,
	 * and other methods cast editingComponent to JTextField.
	 */
	protected TreeCellEditor createTreeCellEditor() {
		DefaultCellEditor editor;
		(editor = new DefaultCellEditor(
				(JTextField) (editingComponent = new JTextField())))
				.setClickCountToStart(1);
		return editor;
	}

	/**
	 * Seeds the field with the text to be renamed: an attribute's value, a ReferenceElement's
	 * label attribute, or else the node name.
	 */
	protected void prepareForEditing() {
		if (editingNode.getNodeType() == 2) {
			((JTextField) editingComponent).setText(editingNode.getNodeValue());
		} else if (editingNode instanceof ReferenceElement) {
			((JTextField) editingComponent)
					.setText(((ReferenceElement) editingNode)
							.getAttribute("label"));
		} else {
			((JTextField) editingComponent).setText(editingNode.getNodeName());
		}
	}
}
