package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.text.StyledEditorKit;

/**
 * Swing listener for changing the selected text font family.
 */
final class FontFamilyChangeAction extends AbstractAction {
	/** The editor whose selected text is changed. */
	private RichTextEditor owner = null;

	/**
	 * Contructs a new action instance with the given parameters.
	 * 
	 * @param c
	 *            a reference to the component for which the font
	 *            family of the selected text is to be changed.
	 * @param viewSwitchPanel
	 *            a reference to the application window adding the listener
	 */
	FontFamilyChangeAction(final RichTextEditor c, final ViewSwitchPanel viewSwitchPanel) {
		super();
		this.owner = c;
	}

	/**
	 * The action method, changes the font family of the selected text.
	 * 
	 * @param event
	 *            the triggering {@link ActionEvent}.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
        // Nothing changes when there is no selection. The chosen family then applies only to later
        // typing through the editor kit's input attributes.
        if (owner.editor.getSelectedText() != null) {
            // The event source must be a JComboBox whose items are String, or the casts fail.
            final JComboBox jcb = (JComboBox) event.getSource();
            final String item = (String) jcb.getSelectedItem();
            Action action = new StyledEditorKit.FontFamilyAction(item, item);

            action.actionPerformed(event);
		}
	}
}
