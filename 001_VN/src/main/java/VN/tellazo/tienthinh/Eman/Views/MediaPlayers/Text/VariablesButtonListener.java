package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.VarListDialog;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An {@link ActionListener} for the button which shows up the
 * variables dialog.
 */
final class VariablesButtonListener implements ActionListener {
    private VariableEditorPanel panel;

    /**
     * Creates a new VariablesButtonListener and attaches it to a popup 
     * panel/dialog.
     * 
     * @param panel the panel/dialog on which the listener is added to a button
     */
    VariablesButtonListener(final VariableEditorPanel panel) { 
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // The owner document of the element must be an EmanDocument, and the panel must sit inside
        // a Window, or the casts fail.
        VarListDialog.showDialog((EmanDocument) panel.document.getOwnerDocument(),
		(Window) panel.getTopLevelAncestor());
    }
}
