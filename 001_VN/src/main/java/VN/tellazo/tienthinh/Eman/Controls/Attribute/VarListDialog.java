package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.SystemVariables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lists the variables a document can use: its own Variable elements (first combo, shown with
 * their value) and the system variables of SystemVariables.VARIABLE_DOCS (second combo, shown
 * with their help text).
 */
public final class VarListDialog extends JDialog {
    /** The document's Variable elements, read by VarNameListModel. */
    List variables;
    private JComboBox firstCombo;
    private JComboBox secondCombo;
    private JTextArea infoArea;

    /**
     * Opens the dialog for the given document, over the window that holds the parent component.
     */
    public static void showDialog(EmanDocument document, Component parent) {
        VarListDialog dialog = new VarListDialog(
                (parent == null) ? null : SwingUtilities.getWindowAncestor(parent), document);
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    public VarListDialog(Window owner, EmanDocument document) {
        super(owner, "Variables");
        variables = new ArrayList();
        // A null document leaves the list empty, so the first combo has no entries.
        if (document != null) {
            NodeList list = document.getElementsByTagName("Variable");
            for (int i = 0; i < list.getLength(); i++)
                variables.add(list.item(i));
        }
        // ComboModel copies its list model once, here, so variables must be filled before this
        // line. Later changes to variables do not reach the combo.
        firstCombo = new JComboBox(new ComboModel(new VarNameListModel(this)));
        firstCombo.addActionListener(new VarListDialogActionListener(this));
        secondCombo = new JComboBox(new ComboModel(new AttributeNameListModel(this)));
        secondCombo.addActionListener(new VarListDialogSecondActionListener(this));
        infoArea = new JTextArea(6, 30);
        infoArea.setEditable(false);
        infoArea.setLineWrap(true);
        infoArea.setWrapStyleWord(true);

        JPanel combos = new JPanel(new GridLayout(2, 1));
        combos.add(firstCombo);
        combos.add(secondCombo);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> close());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(combos, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(infoArea), BorderLayout.CENTER);
        getContentPane().add(closeButton, BorderLayout.SOUTH);
        addWindowListener(new DialogCloseListener(null, this));
        pack();
    }

    /** Shows the name and value of the document variable chosen in the first combo. */
    final void firstComboItemStateChanged(ActionEvent ae) {
        int index = firstCombo.getSelectedIndex();
        // The combo index is used as a variables index, so the first combo must list one entry per
        // variable in the same order. The bounds check skips -1 (no selection).
        if (index >= 0 && index < variables.size()) {
            Element var = (Element) variables.get(index);
            infoArea.setText(var.getAttribute("name") + " = " + var.getAttribute("value"));
        }
    }

    /** Shows the help text of the system variable chosen in the second combo. */
    final void secondComboItemStateChanged(ActionEvent ae) {
        int index = secondCombo.getSelectedIndex();
        // Same rule for the second combo and the rows of VARIABLE_DOCS: each row holds the name at
        // [0] and the help text at [1].
        if (index >= 0 && index < SystemVariables.VARIABLE_DOCS.length)
            infoArea.setText(SystemVariables.VARIABLE_DOCS[index][0] + ": " + SystemVariables.VARIABLE_DOCS[index][1]);
    }

    final void close() {
        // Hidden, then disposed; the dialog is not reused after closing.
        setVisible(false);
        dispose();
    }

    /** A combo model over one of the dialog's list models. */
    private static final class ComboModel extends javax.swing.DefaultComboBoxModel {
        /**
         * The entries are copied once; the combo does not follow later changes of the source
         * model.
         */
        ComboModel(javax.swing.ListModel items) {
            for (int i = 0; i < items.getSize(); i++)
                addElement(items.getElementAt(i));
        }
    }
}
