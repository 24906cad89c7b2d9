/*
 * Context-menu action that asks the XPath step tree to set a wildcard name on the panel's selected
 * node.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAnyListener implements ActionListener {
	
	private SourcePanel panel;
	
	SelectAnyListener(SourcePanel panel) { this.panel = panel; }

	/**
	 * Method actionPerformed.
	 * @param e ActionEvent
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The panel offers this item only for non-attribute nodes whose step is not already a
		// wildcard step.
		panel.getSelectedObjects().setWildcardName(panel.selectedNode);
		
	}
}
