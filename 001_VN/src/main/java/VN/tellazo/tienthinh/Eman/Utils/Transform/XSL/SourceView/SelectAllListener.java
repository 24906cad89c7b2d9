/*
 * Context-menu action that removes the step for the panel's selected node from the XPath step
 * tree.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
	
	private SourcePanel panel;
	
	SelectAllListener(SourcePanel panel) { this.panel = panel; }

	/**
	 * Method actionPerformed.
	 * @param e ActionEvent
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The panel offers this item, labelled "Select all <name>", only when that node has a
		// predicate.
		panel.getSelectedObjects().removeStep(panel.selectedNode);
		
	}
}
