package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotUndoException;

/**
 * Inner class for an "undo" action.
 */
final class UndoAction extends AbstractAction {
	/** The editor whose undo manager is used. */
	private RichTextEditor owner = null;

	/**
	 * Creates a new UndoAction.
	 * 
	 * @param mediaEditor
	 *            the mediaEditor to attach to
	 */
	public UndoAction(final RichTextEditor mediaEditor) {
		super("UNDO");
		this.owner = mediaEditor;
		// Undo starts disabled until the first undoable edit arrives through UndoableEditHandler.
		this.setEnabled(false);
	}

	/**
	 * The action method, alters the state of the undoable system.
	 * 
	 * @param event
	 *            the triggering {@link ActionEvent}.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		try {
			owner.undoManager.undo();
		} catch (CannotUndoException cre) {
			// A failed undo is logged and not rethrown, so both actions are still refreshed below.
			System.out.println("CannotUndoException: " + cre);
			cre.printStackTrace();
		}

		this.updateUndoState();
		// Undoing makes redo possible, so the redo state is refreshed after the undo state.
		owner.redoAction.updateRedoState();
	}

	/**
	 * Updates the enabled state and description from the undo manager.
	 */
	protected final void updateUndoState() {
		if (owner.undoManager.canUndo()) {
			this.setEnabled(true);

			this.putValue(Action.SHORT_DESCRIPTION,
					owner.undoManager.getUndoPresentationName());
		} else {
			this.setEnabled(false);
		}
	}
}
