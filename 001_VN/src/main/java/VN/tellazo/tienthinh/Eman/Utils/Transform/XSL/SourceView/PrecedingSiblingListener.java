/*
 * Context-menu action that asks the panel's XPath step tree to insert a preceding-sibling step at
 * the panel's selected node.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrecedingSiblingListener implements ActionListener {
	
	private SourcePanel panel;
	
	PrecedingSiblingListener(SourcePanel panel) { this.panel = panel; }

	/**
	 * Method actionPerformed.
	 * @param e ActionEvent
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The menu item says "previous" and appears only for non-attribute nodes when a node test
		// name exists.
		panel.getSelectedObjects().insertStep(panel.selectedNode, "preceding-sibling");		
	}
}
