/*
 * Copies the tabbed pane's selected index into the owning panel's selectedTabIndex on every change
 * event, writing the panel's package-visible fields directly.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ComboIndexListener implements ChangeListener {
	private AttributePanel owner;

	ComboIndexListener(AttributePanel editorContext) {
		this.owner = editorContext;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		this.owner.selectedTabIndex = this.owner.tabbedPane.getSelectedIndex();
    }
}
