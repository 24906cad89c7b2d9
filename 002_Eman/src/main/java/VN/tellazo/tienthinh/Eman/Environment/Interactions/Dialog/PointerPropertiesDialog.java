/*
 * Shows a small non-resizable dialog titled Pointer properties, with a Type label and a combo box
 * of three pointer kinds above a row holding Close and Cancel buttons. The constructor builds the
 * components and then packs, and closing the window hides and disposes the dialog through
 * closeDialog.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PointerPropertiesDialog extends JDialog {

    private JComboBox pointerTypeCombo;
    private JButton closeButton;
    private JButton cancelButton;
    private JLabel typeLabel;
    private JPanel buttonPanel;

    public PointerPropertiesDialog(Frame owner, boolean modal) {
        super(owner, modal);
        buildComponents();
        pack();
    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    private void buildComponents() {
        typeLabel = new JLabel();
        pointerTypeCombo = new JComboBox();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        cancelButton = new JButton();

        // Everything is laid out directly on the content pane with GridBagLayout; the button row
        // is a nested panel that uses its default layout.
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Pointer properties");
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog();
            }
        });

        typeLabel.setText("Type");
        GridBagConstraints constr =new GridBagConstraints();
        // The label gets 10 pixels of space on each side, and the combo box adds 10 on its right,
        // so the row has even margins.
        constr.insets = new Insets(0,10,0,10);
        getContentPane().add(typeLabel, constr);

        // Items keep the order in which they are added, and the combo box starts with the first
        // one selected.
        pointerTypeCombo.addItem("Mouse Two Buttons");
        pointerTypeCombo.addItem("Mouse Three Buttons");
        pointerTypeCombo.addItem("Stylet");
        constr =new GridBagConstraints();
        // REMAINDER ends the first row, and the stretch weight lets the combo box take any extra
        // width.
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.insets = new Insets(0,0,0,10);
        constr.weightx = 1.0;
        getContentPane().add(pointerTypeCombo, constr);

        closeButton.setLabel("Close");
        closeButton.setMnemonic(1);
        buttonPanel.add(closeButton);

        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton);

        constr =new GridBagConstraints();
        // REMAINDER puts the button panel on its own row, below the label and the combo box.
        constr.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(buttonPanel, constr);

    }

}
