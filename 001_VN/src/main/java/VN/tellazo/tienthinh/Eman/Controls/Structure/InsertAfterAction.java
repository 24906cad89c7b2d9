/*
 * Menu action that adds a child named by the clicked menu item's text right after the view's
 * selected node. It inserts before the node's next sibling, or appends to the parent when the
 * selected node is the last child.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class InsertAfterAction implements ActionListener {
	
	private StructureTreeView owner;

	InsertAfterAction(StructureTreeView pView){
		owner = pView;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Node vNextSib;
		if( (vNextSib = owner.selectedNode.getNextSibling()) != null){
			owner.controller.
				insertChild(
					(Element)owner.selectedNode.getParentNode(), 
					(Element)vNextSib, 
					((JMenuItem)e.getSource()).getText());
		}
		else
			owner.controller.appendChild2(
					(Element)owner.selectedNode.getParentNode(), 
					((JMenuItem)e.getSource()).getText());
	}
}
