package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.CannotRedoException;

/**
 * Inner class for a "redo" action.
 */
final class RedoAction extends AbstractAction {
    /** The editor whose undo manager is used. */
    private RichTextEditor owner = null;

    /**
     * Creates a new RedoAction.
     * 
     * @param mediaEditor the mediaEditor to attach to
     */
    public RedoAction(final RichTextEditor mediaEditor) {
        super("REDO");
        this.owner = mediaEditor;
        // Redo starts disabled because a new undo manager has nothing to redo. The first edit or
        // undo refreshes this state.
        this.setEnabled(false);
    }

    /**
     * The action method, alters the state of the undoable system.
     * 
     * @param event the triggering {@link ActionEvent}.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        try {
            owner.undoManager.redo();
        } catch (CannotRedoException cre) {
            // A failed redo is logged and not rethrown, so both actions are still refreshed below.
            System.out.println("CannotRedoException: " + cre);
            cre.printStackTrace();
        }

        // Redoing changes what can be undone, so the undo action must be refreshed together with
        // this one.
        this.updateRedoState();
        owner.undoAction.updateUndoState();
    }

    /**
     * Updates the enabled state and description from the undo manager.
     */
    protected final void updateRedoState() {
        // The tooltip is updated only while redo is possible. When the action is disabled, the
        // last description stays in place.
        if (owner.undoManager.canRedo()) {
            this.setEnabled(true);
            this.putValue(Action.SHORT_DESCRIPTION,
                    owner.undoManager.getRedoPresentationName());
        } else {
            this.setEnabled(false);
        }
    }
}
