/*
 * Attribute editor for a node's text file name. A titled box holds edit, save-as and choose
 * buttons above a text field bound to the FileName attribute. setNode picks the media node, which
 * is the ActorDefElement's media or else the node itself, and loads FileName into the field;
 * onAttributeChanged copies later changes back into the field. actionPerformed writes the text for
 * create, asks the synchronized actor's player to edit for edit, and otherwise stores the field
 * text as FileName. setNode must run before any action or attribute event, since both use
 * mediaNode.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class TextContentPanel
    extends JPanel
    implements AttributeEditor, ActionListener {
    /**
     * The node whose FileName is read and written; it differs from node when node is an
     * ActorDefElement.
     */
    private DocumentNode mediaNode;
    /**
     * The node passed to setNode; used for its owner document and its synchronized actor.
     */
    private EmanNode node;
    private JTextField textField;

    public TextContentPanel() {
        TextContentPanel parent = this;
        JPanel btnPanel = new javax.swing.JPanel();
        // One field serves as the chooser target, the place where Enter commits a file name, and
        // the display of FileName.
        textField = new JTextField();
        textField.setEnabled(true);

        this.setLayout(new java.awt.GridBagLayout());
        btnPanel.setLayout(new java.awt.GridBagLayout());
        btnPanel.setBorder(new javax.swing.border.TitledBorder(""));

        GridBagConstraints gridBagConstraints;
        JButton editBtn = new javax.swing.JButton(SystemResources.getIcon("stock_li.png"));
        editBtn.setBorder(BorderFactory.createTitledBorder(""));
        editBtn.setToolTipText("edit text content (you can also double click on the text)");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0;
        btnPanel.add(editBtn, gridBagConstraints);

        JButton saveBtn = new javax.swing.JButton(SystemResources.getIcon("saveas.gif"));
        saveBtn.setBorder(BorderFactory.createTitledBorder(""));
        saveBtn.setToolTipText("save the text content as");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.gridx = 1;
        btnPanel.add(saveBtn, gridBagConstraints);

        JButton chooseBtn = new javax.swing.JButton(SystemResources.getIcon("open.gif"));
        chooseBtn.setBorder(BorderFactory.createTitledBorder(""));
        chooseBtn.setToolTipText("choose a text file");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 0);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.gridx = 2;
        btnPanel.add(chooseBtn, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // REMAINDER lets the field span the whole second row under the buttons.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 0;
        btnPanel.add(textField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // btnPanel takes all the panel's space in both directions.
        this.add(btnPanel, gridBagConstraints);

        chooseBtn.addActionListener(new FileChooserAction(textField,"*.txt, *.rt",JFileChooser.OPEN_DIALOG,"Choose a text file",true));
        chooseBtn.setActionCommand("choose");

        saveBtn.addActionListener(new FileChooserAction(textField,"create_text_file",JFileChooser.SAVE_DIALOG,"Create a text file",true));
        saveBtn.setActionCommand("create");

        // This panel handles Enter in the text field and the edit button; the choose and save
        // buttons go to their FileChooserAction.
        textField.addActionListener(parent);
        editBtn.addActionListener(parent);
        editBtn.setActionCommand("edit");

        this.setName("textcntattrPanel");
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            if (e.getActionCommand().equals("create")) {
                // The create branch expects the event source to be the chosen file-type
                // description String, not a component.
                String type = (String) e.getSource();

                // Both formats currently call writeToFile with the same mode argument.
                if ( type.equals("Realtext file format (*.rt)")) {
                    mediaNode.writeToFile(textField.getText(),
                                                        2);
                } else if (type.equals("Plain text (*.txt)")) {
                    mediaNode.writeToFile(textField.getText(),
                                                        2);
                }
            } else if (e.getActionCommand().equals("edit")) {
                ExecActor an = (ExecActor) node
                    .getSynchronizedNode(null);

                // When the node has no synchronized actor, edit does nothing.
                if (an != null) {
                    an.getPlayer().editMediaContent();
                }
                // The return keeps edit from falling through to the FileName update.
                return;
            }

            // Reached for any other command, including Enter in the text field, since a
            // JTextField's default action command is its own text.
            EditionManager um;
            um = ((EmanDocument)node.getOwnerDocument()).getEditRecord().getDocumentState();

            Attr attr;
            // A missing FileName is created without an edit record. An existing one gets an edit
            // record with its old value only when the text differs, so pressing Enter again adds
            // no record.
            if ((attr = ((EmanNode) mediaNode).getAttributeNode("FileName")) == null) {
                ((EmanNode) mediaNode).setAttribute("FileName", textField.getText(), (short) 1); //$NON-NLS-1$
            } else {
                String old = attr.getNodeValue();

                if (!old.equals(textField.getText())) {
                    um.recordEdit(attr, old);
                    ((EmanNode) mediaNode).setAttribute("FileName", textField.getText(), (short) 1); //$NON-NLS-1$
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and swallowed, and the field keeps the text as typed.
            ex.printStackTrace();
        }
    }

    @Override
    public final void setNode(Node node) {
        this.node = (EmanNode) node;
        // For an ActorDefElement, FileName is read from its media node.
        if (this.node instanceof ActorDefElement) {
            this.mediaNode = (DocumentNode) ((ActorDefElement) this.node)
                .getMedia();
        } else {
            this.mediaNode = (DocumentNode) this.node;
        }

        // An absent FileName gives an empty field, since DOM getAttribute returns an empty string.
        textField.setText(((EmanNode) mediaNode).getAttribute("FileName")); //$NON-NLS-1$
    }

    @Override
    public final void onAttributeChanged(BaseAttr event) {
        String filename;
        // The field is rewritten only when the value differs, so an identical value leaves the
        // caret and selection alone.
        if (!(filename = ((EmanNode) mediaNode).getAttribute("FileName")).equals(textField.getText())) { //$NON-NLS-1$
            textField.setText(filename);
        }
    }
}
