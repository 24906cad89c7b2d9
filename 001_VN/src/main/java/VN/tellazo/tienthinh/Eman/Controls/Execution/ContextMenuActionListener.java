/*
 * Context-menu action that steps the owning spatial element's execution document back by calling
 * goBack.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.spatial.SpatialElement;
import VN.tellazo.tienthinh.Eman.tools.log.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContextMenuActionListener implements ActionListener {
	private ExecutionSpatialElement owner;
	ContextMenuActionListener(ExecutionSpatialElement owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent evt) {
		ExecutionDocument doc;

		try {
			// A null owner document passes the cast and makes goBack throw NullPointerException.
			// That exception is reported below, naming the owner's reference by its ID, instead of
			// propagating.
			doc = (ExecutionDocument) owner.getOwnerDocument();
			doc.goBack();
		} catch(NullPointerException e) {
			ErrorReporter.report(this,
				"buildAndShowContextualMenu(Component pInvoker, int pX, int pY)",
				2,
				1,
				"A null pointer exception occurs on " + ((SpatialElement) owner.getReference()).getID(),
				true);
		}
	}
}
