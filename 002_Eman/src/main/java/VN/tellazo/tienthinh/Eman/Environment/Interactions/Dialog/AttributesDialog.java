package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog for editing the attributes of the last selected node, held in attributesEditor.
 */
public final class AttributesDialog extends GeneralDialog {

    //  PRIVATE VARIABLES -->

    /** The attributes editor holder. */
    AttributesEditor attributesEditor = null;

    /** The last node edited. */
    BaseNode editedNode = null;

    //  CLASS CONSTRUCTOR -->

    /**
     * Constructs the dialog.
     *
     */
    public AttributesDialog(DocumentManager adm) {
        super(adm);
        initialize();
    }

    //  PUBLIC METHODS -->

    /** release the editor and dispose the dialog. */
    public final void reset() {
        // Clearing the editor makes the next openFor rebuild the buttons, and makes refresh do
        // nothing until then.
        this.attributesEditor = null;
        this.editedNode = null;
        this.dispose();
    }

    /** open the dialog for the last selected node. */
    @Override
    public final void initialize() {
        List objects = document.getListeners();
        // The last selected node is the one edited; with an empty selection the dialog is not
        // opened.
        if (objects.size() > 0) {
            System.out.println("openDialog Select  ="+(BaseNode)objects.get(objects.size()-1));
            BaseNode doc = (BaseNode)objects.get(objects.size()-1);
            openFor(doc,doc);
        }
    }

    /**
     * Opens the dialog for the given nodes.
     *
     * @param carrier the attributes carrier.
     * @param lastEdited the node kept as the last edited one.
     */
    private void openFor(BaseNode carrier, BaseNode lastEdited) {
        this.editedNode = lastEdited;
        // When an editor already exists, the layout is kept and only the node is replaced before
        // the dialog is shown again.
        if (attributesEditor != null) {
            // the editor already exists
            Vector attrCarrierClasses = new Vector();
            attrCarrierClasses.addElement(this.editedNode.getDocumentHandler().getTypeName());
            attributesEditor.edit(this.editedNode);
        } else {
            // frameInit sets up a fresh root pane, so this branch starts from an empty content
            // pane.
            frameInit();
            getContentPane().setLayout(new BorderLayout());

            // the apply button
            JButton applyButton = new JButton(SystemResources.getValue("Menus", "button.apply"));
            applyButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent ae) {
                }
            });

            JPanel buttonsPanel = new JPanel();
            buttonsPanel.add(applyButton);

            // the cancel button
            JButton closeButton = new JButton(SystemResources.getValue("Menus", "button.cancel"));
            closeButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent ae) {
                }
            });

            buttonsPanel.add(closeButton);

            // exit button
            JButton exitButton = new JButton(SystemResources.getValue("Menus", "button.exit"));
            exitButton.addActionListener(new ActionListener() {
                /** close the dialog */
                public final void actionPerformed(ActionEvent ae) {
                    reset();
                }
            });
            buttonsPanel.add(exitButton);


            Vector attrCarrierClasses = new Vector();
            System.out.println("DocType = "+carrier.getDocumentHandler().getTypeName());
            attrCarrierClasses.addElement(carrier.getDocumentHandler().getTypeName());
            attributesEditor = new AttributesEditor();
            attributesEditor.edit(carrier);

            if (attributesEditor == null) {
                return;
            }
            Container cont = attributesEditor.getContainer();
            // The buttons are added only when the editor supplies a container, so they never
            // appear on their own.
            if (cont != null) {
                getContentPane().add(cont, BorderLayout.CENTER);
                getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
            }
        }
        pack();
        setVisible(true);
        setResizable(true);
    }

    /** refresh the dialog. */
    @Override
    public final void refresh() {
        // refresh only if it has been already initialized
        if (attributesEditor != null) {
            // initialize edits the last selected node again, so the dialog follows a changed
            // selection.
            initialize();
        }
    }


}
