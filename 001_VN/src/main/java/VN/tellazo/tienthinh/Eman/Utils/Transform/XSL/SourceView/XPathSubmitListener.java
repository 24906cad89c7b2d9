/*
 * Action on the panel's path text field: pressing Enter sends the typed expression to applyFilter
 * on the XPath step tree.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class XPathSubmitListener implements ActionListener {
	
	private SourcePanel panel;
	
	XPathSubmitListener(SourcePanel panel) { this.panel = panel; }

	/**
	 * Method actionPerformed.
	 * @param e ActionEvent
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The field text is read when the event fires, so the filter uses the field's contents at
		// that moment.
		panel.getSelectedObjects().applyFilter(panel.pathField.getText());
		
	}
}
