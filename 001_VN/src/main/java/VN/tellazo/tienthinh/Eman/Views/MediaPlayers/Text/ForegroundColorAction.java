package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.text.StyledEditorKit;

/**
 * Swing listener for changing the selected text foreground color.
 */
final class ForegroundColorAction extends AbstractAction {
	/** The editor whose selected text is changed. */
	private RichTextEditor owner = null;

	/**
	 * Constructs a new action instance with the given parameters.
	 * 
	 * @param c
	 *            a reference to the component for which the foreground
	 *            color of the selected text is to be changed.
	 * @param name
	 *            the name of the action command
	 * @param icon
	 *            the icon to use for the tool bar
	 * @param viewSwitchPanel
	 *            a reference to the application window adding the listener
	 */
	ForegroundColorAction(final RichTextEditor c, final String name, final Icon icon,
			final ViewSwitchPanel viewSwitchPanel) {
		super(null, icon);
		this.owner = c;
	}

	/**
	 * The action method, changes the color of the selected text.
	 * 
	 * @param event
	 *            the triggering {@link ActionEvent}.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		// The dialog opens with the colour used last. Cancelling returns null.
		Color color = JColorChooser.showDialog(null,
				"Select a foreground color", owner.textColor);

		// On cancel, the last colour is applied again. A chosen colour is remembered for the next
		// time the dialog opens.
		if (color == null) {
			color = owner.textColor;
		} else {
			owner.textColor = color;
		}

		final Action action = new StyledEditorKit.ForegroundAction("Color",
				color);

		action.actionPerformed(event);
	}
}
