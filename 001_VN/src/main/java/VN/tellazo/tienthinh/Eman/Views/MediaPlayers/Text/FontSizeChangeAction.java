package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.text.StyledEditorKit;

final class FontSizeChangeAction extends AbstractAction {
	private RichTextEditor owner = null;

	/**
	 * Contructs a new action instance with the given parameters.
	 * 
	 * @param c
	 *            a reference to the component for which the font
	 *            size of the selected text is to be changed.
	 * @param viewSwitchPanel
	 *            a reference to the application window adding the listener
	 */
	FontSizeChangeAction(final RichTextEditor c, final ViewSwitchPanel viewSwitchPanel) {
		super();
		this.owner = c;
	}

	/**
	 * The action method, changes the font size of the selected text.
	 * 
	 * @param event
	 *            the triggering {@link ActionEvent}.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
        // Nothing happens when no text is selected.
        if (owner.editor.getSelectedText() != null) {
            final JComboBox jcb = (JComboBox) event.getSource();
            final Object item = jcb.getSelectedItem();

			final String key = item.toString();
            // The selected item must be an Integer. Its toString form, for example "12", serves as
            // the action name, and its int value serves as the size.
            final int value = ((Integer) jcb.getSelectedItem()).intValue();

			final Action action = new StyledEditorKit.FontSizeAction(key, value);

			action.actionPerformed(event);
		}
	}
}
