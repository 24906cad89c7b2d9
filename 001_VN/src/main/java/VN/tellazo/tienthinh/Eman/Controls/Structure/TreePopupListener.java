/*
 * Popup menu action that starts in-place editing at the point where the popup was opened, by
 * passing a newly built mouse press at the original coordinates to XmlTreeUI.tryStartEditing.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

final class TreePopupListener implements ActionListener {
	/**
	 * Original press event; its coordinates locate both the tree path and the new event.
	 */
	private MouseEvent pressEvent;
	private StructureTreeView owner;

	TreePopupListener(StructureTreeView owner, MouseEvent mouseEvent) {
		this.owner = owner;
		this.pressEvent = mouseEvent;
	}

	public final void actionPerformed(ActionEvent pEvent) {
		MouseEvent innerEvent;
		MouseEvent event;
		// New event with the current time and the original press coordinates, handed to the tree
		// UI as the editing trigger.
		innerEvent = new MouseEvent((Component)this.pressEvent.getSource(), 501, System.currentTimeMillis(), 1170, this.pressEvent.getX(), this.pressEvent.getY(), 1, false, 1);
		event = (MouseEvent)innerEvent;
		((XmlTreeUI)this.owner.tree.getUI()).tryStartEditing(this.owner.tree.getPathForLocation(this.pressEvent.getX(), this.pressEvent.getY()), event);
	}
}
