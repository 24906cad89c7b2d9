/*
 * Shows a modal dialog with a question and an editable combo of preset "widthxheight" sizes. When
 * the dialog closes, the selected or typed entry is parsed into a Rectangle at origin 0,0. There
 * is no cancel path: closing the dialog still returns the current entry.
 */
package VN.tellazo.tienthinh.Eman.Utils.Dialogs;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Petite boite de dialogue pour sélection de tailles classiques
 */
public final class SizePicker {
    public static Shape askSize(String question, String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JTextArea label = new JTextArea(question);
        label.setMargin(new Insets(5, 5, 5, 5));
        label.setEditable(false);
        label.setBackground(panel.getBackground());
        panel.add(label);

        JComboBox tailles = new JComboBox();
        tailles.addItem("120x88");
        tailles.addItem("156x112");
        tailles.addItem("160x120");
        tailles.addItem("253x190");
        tailles.addItem("320x240");
        tailles.addItem("352x288");
        tailles.addItem("384x288");

        tailles.addItem("500x330");
        tailles.addItem("512x342");

        tailles.addItem("460x480");

        tailles.addItem("720x576");
        tailles.addItem("800x600");
        tailles.addItem("832x624");
        tailles.addItem("1024x768");
        tailles.addItem("1280x1024");
        tailles.addItem("1400x1050");
        tailles.addItem("1600x1200");
        tailles.setEditable(true);
        panel.add(tailles);

        JOptionPane.showMessageDialog(null, panel, title, JOptionPane.INFORMATION_MESSAGE);

        // Analyse de la valeur entrée
        String taille_choisie = (String) tailles.getSelectedItem();

        // Example "320x240": indexOf gives 3, so "320" and "240" are parsed into Rectangle(320,
        // 240). Text with no "x" makes substring(0, -1) throw, and spaces or non-digits make
        // parseInt throw NumberFormatException.
        int longueur = Integer.parseInt(taille_choisie.substring(0, taille_choisie.indexOf("x")));
        int hauteur = Integer.parseInt(taille_choisie.substring(taille_choisie.indexOf("x") + 1));

        return new Rectangle(longueur, hauteur);
    }
}
