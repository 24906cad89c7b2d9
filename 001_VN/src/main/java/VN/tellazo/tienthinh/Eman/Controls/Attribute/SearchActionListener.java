/*
 * Applies the text typed into a bound field to the owner dialog's settings and then selects the
 * settings' node. Blank input leaves the value unchanged, but the dialog still closes and the
 * select event is still queued. bind must be called first to supply the frame and the field; it
 * returns this listener so the call can be chained.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class SearchActionListener implements ActionListener {
    JFrame frame;
	private JTextField field;
	final TextInputDialog owner;
	
	SearchActionListener(TextInputDialog actionEditorBase) {
		this.owner = actionEditorBase;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		String text = this.field.getText().trim();
		// Blank input keeps the current value; the event below selects the node settings edits.
		if (!text.equals("")) {
			this.owner.settings.setValue(text, false);
		}
		// Closing is deferred to a later turn of the event dispatch thread, so the select event
		// below is queued first.
		SwingUtilities.invokeLater(new CloseDialogTask(this));
		SelectEvent actorEvent = SelectEvent.obtainSelect(
				this.owner.host.getAttributeView().getEventManager(),
				this.owner.settings.getNode());
		this.owner.host.getAttributeView().getEventManager().enqueue(actorEvent, (short) 0);
	}
	
	protected final ActionListener bind(JFrame frame, JTextField field) {
		this.frame = frame;
		this.field = field;
		return this;
	}
}
