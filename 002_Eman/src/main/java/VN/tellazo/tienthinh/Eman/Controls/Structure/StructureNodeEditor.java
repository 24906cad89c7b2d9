/*
 * Edits a single DOM node inside a tree row that the renderer draws as several nodes. A Ctrl+left
 * click is hit-tested through the renderer to choose currentNode and labelNode, and
 * prepareForEditing fills a text field from that node. When editing stops, editingStopped runs
 * because the editor listens to itself; it writes the text back and has the renderer re-lay out
 * the owning element. The container has no layout manager, so bounds are set by hand.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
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

public class StructureNodeEditor extends DefaultTreeCellEditor implements CellEditorListener{
	
	final static Dimension defaultSize = new Dimension(200, 20);
	
	/**
	 * labelNode is where BaseNode edits are written: the "label" attribute node for a
	 * LogicElement, otherwise currentNode itself.
	 */
	protected Node currentNode, labelNode;

	/**
	 * Paints the row under the text field by pointing the shared renderer at the edited node, or
	 * at its owner element when an attribute is edited, so the whole element is drawn.
	 */
	protected JComponent sizingComponent = new JComponent() {

		@Override
		public final Dimension getPreferredSize() {
			if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				getRenderer().setNode(((Attr) currentNode).getOwnerElement());
			} else{
				getRenderer().setNode(currentNode);
			}
			return defaultSize;
		}

		@Override
		public final void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);
			if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				getRenderer().setNode(((Attr) currentNode).getOwnerElement());
			} else{
				getRenderer().setNode(currentNode);

			}
			getRenderer().paintComponent(graphics);
		}

	};

	public StructureNodeEditor(final JTree tree,
			DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		this.editingContainer.setLayout(null);
		this.editingContainer.add(this.sizingComponent);
		this.editingContainer.add(this.editingComponent);

		addCellEditorListener(this);
	}

	@Override
	public Component getTreeCellEditorComponent(final JTree tree,
			Object row,
			final boolean isSelected, final boolean expanded, final boolean leaf,
			final int lastRow) {
		
		this.setTree(tree);
		this.lastRow = lastRow;
		determineOffset(tree, row, isSelected, expanded, leaf, lastRow);
		Object userObject = ((DefaultMutableTreeNode) row).getUserObject();
		// A user object that is not a DOM Node leaves currentNode null.
		this.currentNode = (userObject instanceof Node) ? (Node) userObject : null;
		return editingContainer;
	}
	
	/**
	 * Requires the renderer given to the constructor to be an XmlNodeTreeCellRenderer; any other
	 * type fails with ClassCastException here.
	 */
	private XmlNodeTreeCellRenderer getRenderer() {
		return (XmlNodeTreeCellRenderer) this.renderer;
	}
	
	public void cancelCellEditing() {
	}

	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * For a BaseNode the text goes through its document handler onto labelNode, and blank or
	 * whitespace-only text is refused with an error report, so nothing is written. Any other node
	 * gets the raw text set directly.
	 */
	public void editingStopped(ChangeEvent e) {
		if (this.currentNode instanceof BaseNode){
			if(!(((JTextField) this.editingComponent).getText().trim().equals(""))){
				((BaseNode)(this.currentNode)).getDocumentHandler().setNodeValue(this.labelNode, ((JTextField) this.editingComponent).getText());
			}else{
				ErrorDisplay.reportErrorFor(this, "editingStopped(ChangeEvent pEvent)", 
												16, 9,
												"The name of node cannot be NULL!", true);
			}
		}else{
			this.currentNode.setNodeValue(((JTextField) this.editingComponent).getText());
		}
		if (this.currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			getRenderer().invalidateLayout(((Attr) this.currentNode).getOwnerElement());
		}else{
			getRenderer().invalidateLayout(this.currentNode);
		}
	}


	public boolean stopCellEditing() {
		return true;
	}
	
	
	protected final void sizeEditingComponent() {
		this.editingComponent.setBounds(0, 0, defaultSize.width, defaultSize.height);
	}
	
	/**
	 * Editing starts only on a left click with Ctrl held inside the hit region; every other event
	 * returns false.
	 */
	protected boolean canEditImmediately(EventObject pEvent) {
		if ((pEvent instanceof MouseEvent)
				&& SwingUtilities.isLeftMouseButton((MouseEvent) pEvent)) {
			MouseEvent mouseEvent;

			if (((mouseEvent = (MouseEvent) pEvent).getClickCount() >= 1) && mouseEvent.isControlDown()) {
				if (inHitRegion(mouseEvent.getX(), mouseEvent.getY())) {
					// mouseEvent2 is the same object as pEvent, so the translation shifts the
					// original event into row-relative coordinates; for example, a click at x=130
					// on a row whose bounds start at x=40 reaches the renderer as x=90.
					MouseEvent mouseEvent2 = (MouseEvent) pEvent;
					TreePath treePath = tree.getPathForLocation(mouseEvent2.getX(), mouseEvent2.getY());
					Rectangle bounds = tree.getPathBounds(treePath);
					mouseEvent2.translatePoint(-bounds.x, -bounds.y);
					Node node = (Node) ((DefaultMutableTreeNode) (treePath
							.getLastPathComponent())).getUserObject();
					// The renderer must be set to the row's node before getNodeAtLocation can
					// resolve which sub-node lies under the point.
					getRenderer().setNode(node);
					this.currentNode = getRenderer().getNodeAtLocation(node, mouseEvent2.getX(), mouseEvent2.getY());
					// logic elements are edited through their "label" attribute
					this.labelNode = (this.currentNode == null || this.currentNode.getNodeType()==Node.ATTRIBUTE_NODE || !(this.currentNode instanceof LogicElement)) ? 
										this.currentNode : ((LogicElement)this.currentNode).getAttributeNode("label");
					if (this.currentNode == null)
						return false;
					sizeEditingComponent();
					return true;
				} else
					return false;
			} else
				return false;
		} else
			return false;
	}

	/**
	 * DefaultTreeCellEditor's constructor calls this before this subclass's fields exist; the
	 * methods read currentNode and the renderer only when they are invoked later.
	 */
	protected Container createContainer() {

		return new JComponent() {

			public final Dimension getPreferredSize() {
				if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
					getRenderer().setNode(((Attr) currentNode).getOwnerElement());
				} else{
					getRenderer().setNode(currentNode);
				}				
				return defaultSize;
			}

			public final void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
					getRenderer().setNode(((Attr) currentNode).getOwnerElement());
				} else{
					getRenderer().setNode(currentNode);

				}
				getRenderer().paintComponent(graphics);
			}
		};
	}

	
	protected TreeCellEditor createTreeCellEditor() {
		// The text field is kept in editingComponent so the other methods can cast it back; a
		// single click is enough to start the wrapped editor.
		editingComponent = new JTextField();
		DefaultCellEditor defaultCellEditor = new DefaultCellEditor(
				(JTextField) editingComponent);
		defaultCellEditor.setClickCountToStart(1);
		return defaultCellEditor;
	}

	/**
	 * Initial text: an attribute shows its value, a LogicElement its "label" attribute, and any
	 * other node its name.
	 */
	protected void prepareForEditing() {
		if (currentNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			((JTextField) this.editingComponent).setText(currentNode
					.getNodeValue());
		} else if(currentNode instanceof LogicElement){
				((JTextField) this.editingComponent).setText(((LogicElement) this.currentNode).getAttribute("label"));

		} else{
			((JTextField) this.editingComponent).setText(currentNode
					.getNodeName());
		}
	}

	
}
