/*
 * Removes a key frame through AnimationEditorListener.removeKeyFrame, passing the owning listener,
 * each time its action fires.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondActionListener implements ActionListener {
	private AnimationEditorListener owner;

	SecondActionListener(final AnimationEditorListener listener) {
		owner = listener;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		AnimationEditorListener.removeKeyFrame(owner);
	}
}
