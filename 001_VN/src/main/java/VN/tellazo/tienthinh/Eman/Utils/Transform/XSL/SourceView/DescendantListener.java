/*
 * Context-menu action that passes the panel's selected node, cast to a DOM Node, and the axis name
 * "descendant" to setAxis on the XPath step tree.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

final class DescendantListener implements ActionListener {
	
	private SourcePanel panel;
	
	DescendantListener(SourcePanel panel) { this.panel = panel; }

	/**
	 * Method actionPerformed.
	 * @param e ActionEvent
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The panel offers this item only for non-attribute nodes that are not the last step, when
		// a node test name exists.
		panel.getSelectedObjects().setAxis((Node)panel.selectedNode, "descendant");
		
	}
}
