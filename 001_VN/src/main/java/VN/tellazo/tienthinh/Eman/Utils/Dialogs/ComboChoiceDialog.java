/*
 * Builds a panel once in the constructor, holding a label and a non-editable combo box filled from
 * the given list. Each time an action event arrives, that same panel is shown in a modal OK/Cancel
 * dialog. When the user confirms, the selected item goes to the AttributeHost callback as a
 * String, and any other outcome sends nothing. Because the panel and combo are kept between
 * showings, the last selection is still there the next time.
 */
package VN.tellazo.tienthinh.Eman.Utils.Dialogs;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Utiliser pour permettre de rentrer une valeur donnée dans une combo
 */
public final class ComboChoiceDialog implements ActionListener {
    private String title;
    private JComboBox combo;
    private JPanel panel;
    private JLabel label;
    private AttributeHost callback;

    /**
     * The values must be Strings, since actionPerformed casts the selected item. They are added to
     * the combo in list order, and an empty list leaves no selection, so OK would pass null.
     */
    public ComboChoiceDialog(String title, String label, ArrayList values, AttributeHost appelant) {
        this.title = title;
        this.label = new JLabel(label);
        this.callback = appelant;
        panel = new JPanel();

        combo = new JComboBox();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 10, 10);

        panel.add(this.label, c);

        c = new GridBagConstraints();

        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 10, 10, 5);

        panel.add(combo, c);

        fillItems(values);
    }

    // Rempli la combo
    private void fillItems(ArrayList values) {
        int taille = values.size();

        for (int i = 0; i < taille; i++) {
            combo.addItem(values.get(i));
        }

        combo.setEditable(false);
    }

    // Affiche la boite de choix et transmet la valeur validée par OK
    public final void actionPerformed(ActionEvent e) {
        JOptionPane pane = new JOptionPane();
        pane.setMessage(new Object[]{"", panel});
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null, title);
        dialog.setVisible(true);
        Object bouton;
        // The dialog from createDialog is modal, so this line runs only after it closes. A button
        // click leaves an Integer, while closing the window leaves a value that skips the
        // callback.
        if ((bouton = pane.getValue()) != null && bouton instanceof Integer) {
            Integer valeur = (Integer) bouton;
            int valeurEntiere = valeur.intValue();

            if (valeurEntiere == javax.swing.JOptionPane.OK_OPTION)
                // On set la valeur correspondante
                callback.setValue((String) combo.getSelectedItem(), true);
        }
    }
}
