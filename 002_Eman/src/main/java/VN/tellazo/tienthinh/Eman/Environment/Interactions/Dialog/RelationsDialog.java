package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class RelationsDialog extends GeneralDialog {
    /**
     * RelationListPane display list of relations
     */
    private RelationListPane relationsPanel = null;


    /**
     * Constructor for RelationsDialog.
     *
     * @param documentManager the manager whose listeners are shown
     */
    public RelationsDialog(DocumentManager documentManager) {
        super(documentManager);

        // The same list object is shared with the pane, which indexes it by the left selection.
        List listeners = documentManager.getListeners();

        relationsPanel = new RelationListPane(listeners);
        // contentPane comes from GeneralDialog; the string form of add places the pane by
        // BorderLayout region name.
        contentPane.add("Center", relationsPanel);

        JPanel buttonPanel = new JPanel();
        initButtons(buttonPanel);
        contentPane.add("South", buttonPanel);

        pack();
        // The dialog is shown before its data is filled, so the pane briefly shows the raw
        // listener objects.
        this.setVisible(true);
        showRelations(listeners);
    }


    /**
     * Protected constructor for subclassing.
     */
    protected RelationsDialog() {
        // This path creates no relationsPanel, so showRelations or refresh on such an instance
        // would fail on a null panel.
        super("Relations List");
    }

    // initialize the buttons of dialog
    private void initButtons(JPanel buttonPanel) {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        buttonPanel.setLayout(gridbag);
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(5, 5, 5, 5);

        JButton button = createButton("button", "exit");
        button.addActionListener(new ActionListener() {
            @Override
			public final void actionPerformed(ActionEvent evt) {
                JButton button = (JButton) evt.getSource();
                // The top-level ancestor of the button is this dialog, which is only hidden, not
                // disposed, so it can be shown again.
                RelationsDialog dialog = (RelationsDialog) button.getTopLevelAncestor();
                dialog.setVisible(false);
            }
        });
        addComponent(buttonPanel, button, c, 1, 2, 1, 1);
    }

    // ==========================================================
    // public override methods
    // ==========================================================

    /**
     * begin the Dialog initialization
     */
    @Override
	public final void initialize() {
        showRelations(document.getListeners());
    }


    /**
     * Private auxiliary method for displaying a list of relations.
     * <b>Post-condition:</b><br>
     * relationsPanel shows the IDs of the listeners.
     *
     * @param listeners a List
     */
    private void showRelations(List listeners) {
        if (listeners == null || listeners.isEmpty()) {
            System.out.println("No document selected for displaying relations");
            return;
        }
        // Only IDs are passed to the pane, but the pane casts its stored list elements to EmanNode
        // when a selection is made.
        List relations = new Vector();
        // we get the IDs
        for (int i = 0; i < listeners.size(); i++) {
            EmanNode listener = (EmanNode) listeners.get(i);
            relations.add(listener.getID());
        }
        // then we set them
        relationsPanel.setRelations(relations);
        // Clearing after setRelations is fine because setListData took an array copy; the pane
        // keeps no reference to this list.
        relations.clear();
    }


    /**
     * Method for refreshing the current list of relations..
     */
    @Override
	public final void refresh() {
        showRelations(document.getListeners());
    }
}
