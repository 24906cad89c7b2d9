/*
 * Structure tree panel for the XPath source view: it installs XPathTreeUI and
 * XPathTreeCellRenderer, adds a status toolbar showing the current expression, and extends the
 * right-click menu with XPath editing entries. Each entry calls an edit on the
 * XPathSelectionController taken from the source view; that edit rewrites the expression,
 * re-evaluates it, and writes the new text back through addToolbar and refreshTree. Dragging
 * exports the controller's xpathDocument as an XPathTransferable.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTree;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathTransferable;

import java.awt.Font;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreeCellRenderer;

import org.w3c.dom.Node;

public final class XPathTreeView extends StructureTree {
  protected JToolBar toolBar;
  protected JLabel statusLabel;

  @Override
  public final void dragGestureRecognized(final DragGestureEvent dragGestureEvent) {
    // A drag starts only with a selection and no cell being edited.
    if (!tree.isEditing() && tree.getSelectionCount() > 0) {
      dragSource.startDrag(dragGestureEvent , null , 
          new XPathTransferable(getController().xpathDocument) , this);
    }
  }
  protected final XPathSelectionController getController() {
    return getSourceView().getSourceDocumentView(); }
  private SourceView getSourceView() {
    return (SourceView) getView(); }
  
  public XPathTreeView(BasicView view) {
   super(view);
 }
  public final void setRootNode(final Node node) {
    ((XPathTreeCellRenderer) renderer).highlightNode = node;
    refreshTree();
  }
  @Override
  protected final void buildPopupMenu(final Node selectedNode,final MouseEvent event) {
    super.buildPopupMenu(selectedNode, event);
    // XPath entries appear only when an expression exists.
    if (getController().hasDocument() == true) {
      if (popupMenu.getComponentCount() > 0) 
        popupMenu.addSeparator();

      JLabel label;
      (label = new JLabel( "XPath Editing")).setFont(label.getFont().deriveFont(Font.BOLD));
      popupMenu.add(label);
      popupMenu.addSeparator();
      JMenuItem item = null;
      // Shown when the node's step has a predicate; the action removes it.
      if (getController().canSelectAll(selectedNode)) {
       (item = new JMenuItem("Select all "+ selectedNode.getNodeName())).addActionListener(
       new ActionListener() {
         public final void actionPerformed( ActionEvent actionEvent) {
           getController().selectAllNodes(selectedNode);
         }
       }
       );
       popupMenu.add(item);
      }
      // Attributes never get the wildcard, axis or sibling entries.
      if (selectedNode.getNodeType() != Node.ATTRIBUTE_NODE && getController().isWildcardStep(selectedNode)==false)
      {
        (item = new JMenuItem("Select any nodes")).addActionListener(
          new ActionListener(){
          public final void actionPerformed(final ActionEvent actionEvent){
          getController().selectAnyNodes(selectedNode);
          } 
        });
        popupMenu.add(item);
      }
      final String nodeTestName;
      // Also hidden for a node whose first matching step is the last one.
      if ((nodeTestName = getController().getNodeTestName()) != null
          && (selectedNode.getNodeType() != Node.ATTRIBUTE_NODE)
          && (getController().isLastStep(selectedNode) == false)
          )
      {   
        (item= new JMenuItem("Select all "+getController().getNodeTestName()+" (at any level) of "+selectedNode.getNodeName())).addActionListener(
        new ActionListener() {
          public final void actionPerformed(final ActionEvent actionEvent) {
            getController().setNodeAxis(selectedNode,"descendant");  
          } 
        }
        );
        popupMenu.add(item);
      }
      // When the last step names the same element, the label reads, for example, "Select previous
      // item"; otherwise it reads "Select title of previous item".
      if (nodeTestName != null && selectedNode.getNodeType() != Node.ATTRIBUTE_NODE){
        // getNodeTestName returns null when there is no expression; like the one above, this
        // entry needs one.
        if(getController().getNodeTestName().equals(selectedNode.getNodeName()))
        item = new JMenuItem("Select previous "+selectedNode.getNodeName());
        else item = new JMenuItem("Select "+getController().getNodeTestName()+" of previous "+selectedNode.getNodeName());
        popupMenu.add(item);
        item.addActionListener(
        new ActionListener() {
          public final void actionPerformed(final ActionEvent actionEvent) {
            getController().addSiblingStep(selectedNode,"preceding-sibling");
          } 
        }
        );
      }
      if (nodeTestName != null && selectedNode.getNodeType() != Node.ATTRIBUTE_NODE) {
        if(getController().getNodeTestName().equals(selectedNode.getNodeName()))  
        item = new JMenuItem("Select next "+selectedNode.getNodeName());
        else item = new JMenuItem("Select "+getController().getNodeTestName()+" of next "+selectedNode.getNodeName());
        popupMenu.add(item);
        item.addActionListener(new ActionListener(){
          public final void actionPerformed(final ActionEvent actionEvent) {
            getController().addSiblingStep(selectedNode,"following-sibling") ;
          }
          
        });
      }
      item = new JMenuItem("Filter...");
      popupMenu.add( item);
      item.addActionListener(new ActionListener(){
        public final void actionPerformed(final ActionEvent actionEvent){}
      }
      );
    }
  }
  @Override
  protected final void buildUI() {
    super.buildUI();
    toolBar = new JToolBar();
    toolBar.setFloatable(false);
    statusLabel = new JLabel();
    toolBar.add( statusLabel);
    // The status toolbar sits at the bottom of the panel.
    add (toolBar ,"South");
  }
  @Override
  protected final TreeCellRenderer createCellRenderer() {
    return new XPathTreeCellRenderer(this,tree);
  }
  @Override
  protected final TreeUI createTreeUI() {
    return new XPathTreeUI();
  }
  @Override
  protected final void refreshToolbars() {
    super.refreshToolbars();
    statusLabel.setText(getController().getSelectionText());
    // The tooltip repeats the text, so an expression cut off in the label can still be read.
    statusLabel.setToolTipText(getController().getSelectionText());
  }
  protected final void addToolbar(final String newText) {
    // Updates only the label text; the tooltip keeps its value until refreshToolbars runs.
    statusLabel.setText(newText);
  }
}
