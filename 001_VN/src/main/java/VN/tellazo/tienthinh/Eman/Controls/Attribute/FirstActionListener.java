/*
 * Adds a key frame through AnimationEditorListener.addKeyFrame, passing the owning listener, each
 * time its action fires.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstActionListener implements ActionListener {
	private AnimationEditorListener owner;

	FirstActionListener(final AnimationEditorListener listener) {
		owner = listener;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt) {
		AnimationEditorListener.addKeyFrame(owner);
	}
}
