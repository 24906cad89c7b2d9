package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeActionListener implements ActionListener {
	private AnimationEditorListener owner;

	DisposeActionListener(final AnimationEditorListener listener) {
		this.owner = listener;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt) {		
		// Changes are applied and the editing finished before the frame is hidden, disposed and
		// cleared.
		AnimationEditorListener.applyKeyFrames(owner);
		owner.owner.handler.onClose();
		owner.owner.frame.setVisible(false);
		owner.owner.frame.dispose();
		owner.owner.frame = null;
	}
}
