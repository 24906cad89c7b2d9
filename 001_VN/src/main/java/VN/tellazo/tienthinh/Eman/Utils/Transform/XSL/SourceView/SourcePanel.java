package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreeView;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Models.Document.Transfer.Dnd.DocumentTransferable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreeCellRenderer;

import org.w3c.dom.Node;

/**
 * Tree panel with an XPath field above it and a context menu for building steps.
 */
public final class SourcePanel extends StructureTreeView {
	
	protected JTextField 	pathField;
	private JPanel 			inputPanel;
	
	/**
	 * Constructor.
	 * @param viewPort the parent view
	 */
	public SourcePanel(BaseView viewPort) {
		super(viewPort);
	}

    /** 
     * Starts a drag and drop operation.
     * @param event the drag gesture event
     */
     public final void dragGestureRecognized(DragGestureEvent event) {

		// A drag starts only when the tree is not being edited and has a selection.
		if (!tree.isEditing() && tree.getSelectionCount() > 0)
			
			dragSource.startDrag(event,  null, 
					new DocumentTransferable(getSelectedObjects().getDocument2()),
					this);     		
     }	
     
     /**
      * Returns the XPath step tree.
      * @return the XPath step tree 
      */
     protected final XPathStepTree getSelectedObjects() {
    	 // The owning view must be a SourceView.
    	 return ((SourceView)getView()).getSourceDocument();
     }     
     
     /**
      * Sets the selected node.
      * @param node the selected node
      */
     public final void setSelectedNode(Node node) {
    	 ((SourceCellRenderer)cellRenderer).currentNode2 = node; 
    	 // The tree is revalidated so the renderer repaints with the new selected node.
    	 revalidateTree();
     }
    
	/** 
	 * Displays the context menu.	 
	 * @param node the node in question
	 * @param p the mouse event
	 */
	protected final void showContextMenu(Node node, MouseEvent p) {
		
		JLabel header;
		JMenuItem item = null;

		// blank menu
		popupMenu.removeAll();

		// ensure root exists
		if (getSelectedObjects().hasDocumentElement()) {
			
			// Right after removeAll the count is zero, so no separator is added here.
			if (popupMenu.getComponentCount() > 0) popupMenu.addSeparator();

			// header
			header = new JLabel("XPath Selection");
			header.setFont(header.getFont().deriveFont(Font.BOLD));
			popupMenu.add(header);
			popupMenu.addSeparator();
				
			// if selection can be cleared
			if (getSelectedObjects().hasPredicate(node)) {
					
				// add select all items
				popupMenu.add(item = new JMenuItem("Select all <" + node.getNodeName() + ">"));
				item.addActionListener(new SelectAllListener(this));
			}

			// wildcard step option
			if (node.getNodeType() != Node.ATTRIBUTE_NODE && ! getSelectedObjects().isWildcardStep(node)) {
					
				popupMenu.add(item = new JMenuItem("Select any nodes"));
				item.addActionListener(new SelectAnyListener(this));
			}

			// descendant option
			String name;
			
			// The descendant item is offered only when a node test name exists and the node is not
			// the last step.
			if ( ((name = getSelectedObjects().getNodeTestName()) != null) 
					&& node.getNodeType() != Node.ATTRIBUTE_NODE && ! getSelectedObjects().isLastStep(node)) {
					
				popupMenu.add(item = new JMenuItem("Select all <" + getSelectedObjects().getNodeTestName() + 
						"> (at any level) of <" + node.getNodeName() + ">"));				
				item.addActionListener(new DescendantListener(this));
			}
			// preceding option
			if (name != null && node.getNodeType() != Node.ATTRIBUTE_NODE) {
			
				// Like the descendant check, this option needs a node test name.
				if (getSelectedObjects().getNodeTestName().equals(node.getNodeName()))
					popupMenu.add(item = new JMenuItem("Select previous <" + node.getNodeName() + ">"));
				else	
					popupMenu.add(item = new JMenuItem("Select <" + getSelectedObjects().getNodeTestName() + "> of previous <" + node.getNodeName() + ">"));				
				
				item.addActionListener(new PrecedingSiblingListener(this));
			}
			// following option
			if (name != null && node.getNodeType() != Node.ATTRIBUTE_NODE) {
			
				if (getSelectedObjects().getNodeTestName().equals(node.getNodeName()))
					popupMenu.add(item = new JMenuItem("Select next <" + node.getNodeName() + ">"));				
				else	
					popupMenu.add(item = new JMenuItem("Select <" + getSelectedObjects().getNodeTestName() + "> of next <" + node.getNodeName() + ">"));
				
				item.addActionListener(new FollowingSiblingListener(this));
			}

		}
	}
	
	/**
	 * Builds the user interface.
	 */
	protected final void buildPanel() {	
		super.buildPanel();
		
		// The path field goes above the tree, in the NORTH region.
		inputPanel = new JPanel(new BorderLayout());
		pathField = new JTextField();
		pathField.addActionListener(new XPathSubmitListener(this));

		inputPanel.add(pathField, BorderLayout.CENTER);
		add(inputPanel, BorderLayout.NORTH);
	}	

	/**
	 * Creates the tree cell renderer.
	 * @return the specialized source cell renderer
	 */
	protected final TreeCellRenderer createCellRenderer() {
		return new SourceCellRenderer(this, tree);
	}
	
	/**
	 * Returns the extended tree UI.
	 * @return the custom UI source tree
	 * @see StructureTreeView#createTreeUI()
	 */
	protected final TreeUI createTreeUI() {
		return new SourceTreeUI();
	}
	
	/**
	 * Extends the menu item state.
	 * @see StructureTreeView#extendUserInterface()
	 */
	protected final void extendUserInterface() {
		super.extendUserInterface();
		
		// The field text and its tooltip both show the current expression.
		pathField.setText(getSelectedObjects().getExpressionText());
		pathField.setToolTipText(getSelectedObjects().getExpressionText());
	}
	
	/**
	 * Sets the text of the XPath field.
	 * @param xPath the XPath expression text
	 */
	protected final void createToolBar(String xPath) {
		pathField.setText(xPath);
	}
}
