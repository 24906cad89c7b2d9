/*
 * Menu action that inserts a child, named by the clicked menu item's text, directly before the
 * view's selected node under that node's parent, through the view's controller.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;

final class InsertBeforeAction implements ActionListener {
	private StructureTreeView owner;
	
	InsertBeforeAction(StructureTreeView pView){
		owner = pView;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.controller.
			insertChild(
				(Element)owner.selectedNode.getParentNode(), 
				(Element)owner.selectedNode, 
				((JMenuItem)e.getSource()).getText());
	}
}
