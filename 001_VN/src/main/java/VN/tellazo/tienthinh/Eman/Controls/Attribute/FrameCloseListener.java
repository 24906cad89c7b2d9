/*
 * On an action, detaches the owner's attribute-document text handler, then hides and disposes the
 * frame field, which must be set before any action fires.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class FrameCloseListener implements ActionListener {

	JFrame frame;

	private TextInputDialog owner;

	FrameCloseListener(TextInputDialog aer) {
		this.owner = aer;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		this.owner.host.getAttributeView().getAttributeDocument().setHandler((NodeTextUpdater)null);

		this.frame.setVisible(false);
		this.frame.dispose();
	}
}
