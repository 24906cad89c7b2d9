/*
 * Builds a dialog for choosing a hardware configuration from a combo box and ticking which devices
 * it includes. Each device has its own Properties button. The constructor calls buildComponents,
 * which creates every component, wires the listeners, lays everything out with GridBagLayout
 * inside a titled main panel, then packs and centres the dialog on screen. Ticking the screen,
 * modem, pointer, keyboard or CPU box enables that row's Properties button, and clearing it
 * disables the button again; all the Properties buttons start disabled. The pointer Properties
 * button opens a modal PointerPropertiesDialog, and the window close box, Close and Cancel all go
 * through closeDialog.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog for specifying the hardware model.
 *
 */

public final class HardwareModelDialog extends JDialog {

    /**
     * Device controls come in checkbox and Properties button pairs; the item handlers below read
     * the button fields, so buildComponents must assign them before any checkbox can fire an
     * event.
     */
    private JButton deleteButton;
    private JComboBox hardwareCombo;
    private JButton newButton;
    private JButton cpuPropertiesButton;
    private JCheckBox cpuCheckBox;
    private JButton keyboardPropertiesButton;
    private JCheckBox keyboardCheckBox;
    private JButton modemPropertiesButton;
    private JCheckBox modemCheckBox;
    private JButton pointerPropertiesButton;
    private JCheckBox pointerCheckBox;
    private JButton screenPropertiesButton;
    private JCheckBox screenCheckBox;
    private JButton speakerPropertiesButton;
    private JCheckBox speakerCheckBox;


    private JButton closeButton;
    private JButton cancelButton;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JPanel devicesPanel;
    private JPanel selectionPanel;

    /**
     * The owner and modal flag go straight to JDialog; buildComponents already packs once before
     * centring, and pack runs again here once construction is complete.
     */
    public HardwareModelDialog(Frame owner, boolean modal) {
        super(owner, modal);
        buildComponents();
        pack();
    }

    /**
     * Hides and then disposes the dialog, releasing its native resources; the window close box,
     * Close and Cancel all call it, so all three behave the same way.
     */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * getStateChange returns SELECTED when the box is ticked and DESELECTED when it is cleared, so
     * the CPU Properties button follows the box: ticking enables it, clearing disables it.
     */
    private void cpuItemChanged(ItemEvent e) {
        cpuPropertiesButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Same rule as the CPU handler, applied to the keyboard row.
     */
    private void keyboardItemChanged(ItemEvent e) {
        keyboardPropertiesButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Same rule as the CPU handler, applied to the modem row.
     */
    private void modemItemChanged(ItemEvent e) {
        modemPropertiesButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Passes no owner and modal true, so setVisible blocks until the pointer dialog is closed;
     * nothing is read back, and dispose then releases the dialog.
     */
    private static void openPointerProperties() {
        PointerPropertiesDialog dialog = new PointerPropertiesDialog(null, true);
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Same rule as the CPU handler, applied to the pointer row, which also gates access to
     * openPointerProperties.
     */
    private void pointerItemChanged(ItemEvent e) {
        pointerPropertiesButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }

    private void screenItemChanged(ItemEvent e) {
        screenPropertiesButton.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Every component is created before any layout or listener code, because the anonymous
     * listeners and the item handlers refer to these fields.
     */
    private void buildComponents() {
        mainPanel = new JPanel();
        selectionPanel = new JPanel();
        hardwareCombo = new JComboBox();
        newButton = new JButton();
        deleteButton = new JButton();
        devicesPanel = new JPanel();
        speakerCheckBox = new JCheckBox();
        speakerPropertiesButton = new JButton();
        screenCheckBox = new JCheckBox();
        screenPropertiesButton = new JButton();
        modemCheckBox = new JCheckBox();
        modemPropertiesButton = new JButton();
        pointerCheckBox = new JCheckBox();
        pointerPropertiesButton = new JButton();
        keyboardCheckBox = new JCheckBox();
        keyboardPropertiesButton = new JButton();
        cpuCheckBox = new JCheckBox();
        cpuPropertiesButton = new JButton();
        buttonPanel = new JPanel();
        closeButton = new JButton();
        cancelButton = new JButton();

        this.setResizable(false);
        // Routing the close box through closeDialog disposes the dialog as well as hiding it.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog();
            }
        });

        mainPanel.setLayout(new GridBagLayout());

        mainPanel.setBorder(new TitledBorder("Hardware model"));
        selectionPanel.setLayout(new GridBagLayout());
        // The height cap of 50 stops the selection strip from growing vertically, while the very
        // large width leaves horizontal growth unbounded.
        selectionPanel.setMaximumSize(new Dimension(32767, 50));

        // Horizontal fill with a positive weightx lets the combo take the spare width of the row,
        // while New and Delete keep their preferred sizes.
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.weightx = 0.1;
        selectionPanel.add(hardwareCombo, gridBagConstraints11);

        newButton.setText("New...");
        newButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
            }
        });
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        selectionPanel.add(newButton, gridBagConstraints13);

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
            }
        });
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        selectionPanel.add(deleteButton, gridBagConstraints31);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        // REMAINDER ends the first row of mainPanel, so devicesPanel, added later, is placed on
        // the row below the selection strip.
        gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        mainPanel.add(selectionPanel, gridBagConstraints4);

        devicesPanel.setLayout(new GridBagLayout());

        devicesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "Devices"));
        speakerCheckBox.setText("Speaker");
        // Each device row follows the same pattern: the checkbox fills its cell and takes the
        // extra space, and the Properties button with gridwidth REMAINDER closes the row.
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        devicesPanel.add(speakerCheckBox, gridBagConstraints5);

        speakerPropertiesButton.setText("Properties...");
        // Disabled at start to match the unticked checkbox; every Properties button is built the
        // same way.
        speakerPropertiesButton.setEnabled(false);
        speakerPropertiesButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
            }
        });

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
        devicesPanel.add(speakerPropertiesButton, gridBagConstraints6);

        screenCheckBox.setText("Screen");
        screenCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                screenItemChanged(e);
            }
        });

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        devicesPanel.add(screenCheckBox, gridBagConstraints7);

        // The action command is set only on this button; none of the listeners in this class reads
        // it.
        screenPropertiesButton.setActionCommand("ScreenProp");
        screenPropertiesButton.setText("Properties...");
        screenPropertiesButton.setEnabled(false);
        screenPropertiesButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
            }
        });
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridwidth = GridBagConstraints.REMAINDER;
        devicesPanel.add(screenPropertiesButton, gridBagConstraints18);

        modemCheckBox.setText("Modem");
        modemCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                modemItemChanged(e);
            }
        });
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = GridBagConstraints.BOTH;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.weighty = 1.0;
        devicesPanel.add(modemCheckBox, gridBagConstraints9);

        modemPropertiesButton.setText("Properties...");
        modemPropertiesButton.setEnabled(false);
        modemPropertiesButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
            }
        });
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        devicesPanel.add(modemPropertiesButton, gridBagConstraints10);

        pointerCheckBox.setText("Pointer ");
        pointerCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                pointerItemChanged(e);
            }
        });
        GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
        gridBagConstraints111.fill = GridBagConstraints.BOTH;
        gridBagConstraints111.weightx = 1.0;
        gridBagConstraints111.weighty = 1.0;
        devicesPanel.add(pointerCheckBox, gridBagConstraints111);

        pointerPropertiesButton.setText("Properties...");
        pointerPropertiesButton.setEnabled(false);
        // Opens the pointer settings through the static helper; the button can only be pressed
        // while the pointer box is ticked.
        pointerPropertiesButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                HardwareModelDialog.openPointerProperties();
            }
        });
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
        devicesPanel.add(pointerPropertiesButton, gridBagConstraints12);

        keyboardCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        keyboardCheckBox.setText("Keyboard");
        keyboardCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                keyboardItemChanged(e);
            }
        });
        GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
        gridBagConstraints112.fill = GridBagConstraints.BOTH;
        gridBagConstraints112.weightx = 1.0;
        gridBagConstraints112.weighty = 1.0;
        devicesPanel.add(keyboardCheckBox, gridBagConstraints112);

        // setLabel and setText are both given the same text here, so the button shows it once.
        keyboardPropertiesButton.setLabel("Properties...");
        keyboardPropertiesButton.setText("Properties...");
        keyboardPropertiesButton.setEnabled(false);
        GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
        gridBagConstraints121.gridwidth = GridBagConstraints.REMAINDER;
        devicesPanel.add(keyboardPropertiesButton, gridBagConstraints121);

        cpuCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        cpuCheckBox.setText("CPU");
        cpuCheckBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                cpuItemChanged(e);
            }
        });

        GridBagConstraints gridBagConstraints113 = new GridBagConstraints();
        gridBagConstraints113.fill = GridBagConstraints.BOTH;
        gridBagConstraints113.weightx = 1.0;
        gridBagConstraints113.weighty = 1.0;
        devicesPanel.add(cpuCheckBox, gridBagConstraints113);

        cpuPropertiesButton.setText("Properties...");
        cpuPropertiesButton.setEnabled(false);
        // As the last component of devicesPanel, this button needs no REMAINDER to close its row.
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        devicesPanel.add(cpuPropertiesButton, gridBagConstraints14);

        // With both weights at 1 and fill BOTH, devicesPanel absorbs the extra space of mainPanel
        // below the height-capped selection strip.
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.fill = GridBagConstraints.BOTH;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.weighty = 1.0;
        mainPanel.add(devicesPanel, gridBagConstraints15);

        // The content pane of a JDialog uses BorderLayout, so mainPanel goes in the centre and
        // buttonPanel goes to the south edge below it.
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Close and Cancel have identical listeners, and neither reads the combo box or the
        // checkbox states.
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                closeDialog();
            }
        });
        buttonPanel.add(closeButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                closeDialog();
            }
        });
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The dialog size is zero until it has been packed, so pack must run before getSize is
        // read for centring.
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // The offset is half the leftover space; for example, a 1920x1080 screen and a 400x300
        // dialog give a location of (760, 390).
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }

}
