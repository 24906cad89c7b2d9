package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Create new presentation
 */
public final class NewPresentationDialog extends JDialog {

    // label for change message in dialog
    private JLabel nameLabel;

    // text field
    private JTextField nameField;

    // button in button-panel
    private JButton cancelButton;
    private JButton createButton;

    // public variable identifying the user's choice: 1 create, 2 cancel
    public int result;

    // declare button panel
    private JPanel buttonPanel;

    /**
     * Creates new form NewPresentationDialog
     */
    public NewPresentationDialog(Frame parent, boolean modal) {
        // Controls must exist before pack() so the dialog is sized to them, and pack must come
        // before centring.
        super(parent, modal);
        initComponents();
        pack();
        // A null argument centres the dialog on the screen rather than on the parent frame.
        setLocationRelativeTo(null);
    }


    // public and private methods ========================================

    /**
     * return the entered name
     */
    @Override
    public final String getName() {
        return nameField.getText();
    }

    /**
     * cancel action
     */
    private void cancel() {
        // result stays 0 if the window is closed by its close box, since close() does not set it;
        // callers can tell 1 create, 2 cancel, 0 closed.
        result = 2;
        setVisible(false);
        dispose();
    }

    /**
     * create action
     */
    private void create() {
        result = 1;
        setVisible(false);
        dispose();
    }

    /**
     * Closing the dialog
     */
    private void close() {
        // Hiding before dispose lets a modal show() call return before resources are released.
        setVisible(false);
        dispose();
    }

    /**
     * Method to initComponent
     */
    private void initComponents() {
        // initiate object
        nameLabel = new JLabel();
        nameField = new JTextField();

        buttonPanel = new JPanel();
        createButton = new JButton();
        cancelButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("New presentation");
        addWindowListener(new WindowAdapter() {
            @Override
			public final void windowClosing(WindowEvent evt) {
                close();
            }
        });

        nameLabel.setText("Name");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();  /* create constraints for the component */
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; /* resize horizontal */
        gridBagConstraints.insets = new Insets(0, 10, 0, 10); /* create gap */
        getContentPane().add(nameLabel, gridBagConstraints); /* register config for component */

        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the row so the button panel starts a new row below.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;  /* last component in its row */
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL; /* set resize horizontal */
        // Only the text field takes extra width when the dialog is widened.
        gridBagConstraints.weightx = 1.0; /* set weight for component */
        getContentPane().add(nameField, gridBagConstraints);

        createButton.setText("Create");
        // Default-capable only allows it to become the root pane's default button; no default
        // button is set here.
        createButton.setDefaultCapable(true);
        createButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                create();
            }
        });
        buttonPanel.add(createButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                cancel();
            }
        });
        buttonPanel.add(cancelButton);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(buttonPanel, gridBagConstraints);

    }

}
