package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Inner class for updating the undo/redo manager implementation.
 */
final class UndoableEditHandler
implements UndoableEditListener
{
	/** The editor whose undo manager receives the edits. */
	private RichTextEditor owner = null;

	/**
	 * Creates a new handler passing undoable edits on to the
	 * UndoManager of the given editor.
	 * 
	 * @param c
	 *            the RichTextEditor to attach listening to
	 */
	UndoableEditHandler(final RichTextEditor c, final ViewSwitchPanel viewSwitchPanel) {
		this.owner = c;
	}

	/**
	 * The undo event handler, notifying the UndoManager of a new undoable
	 * edit.
     * 
     * @param event the event carrying the new undoable edit
	 */
	@Override
	public final void undoableEditHappened(final UndoableEditEvent event) {
		// Every document edit goes into the shared undo manager. Adding an edit clears any redo
		// history, so both actions must be refreshed.
		owner.undoManager.addEdit(event.getEdit());
		owner.undoAction.updateUndoState();
		owner.redoAction.updateRedoState();
	}
}
