/*
 * Dialog for picking a node by XPath and defining an operator and a value that modify it. Each
 * call to actionPerformed builds a new always-on-top JFrame with an XPath field at the top, a
 * CardLayout panel in the centre and Ok/Cancel buttons at the bottom. The Ok/Cancel buttons are
 * wired to okFactory and cancelListener, which this class inherits. The XPath field is handed to
 * the inherited state object, and state is registered as handler on the host attribute view's
 * document. updateCard chooses the card and fills it, either from values stored by
 * setOperator/setValue or from defaults, and getValues reads back whichever card cardIndex names.
 * The setters must therefore run before actionPerformed for their values to appear.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.VarModify;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * All Swing components below are created fresh in actionPerformed, so they are null until the
 * dialog has been opened once.
 */
public final class VarAttributeEditor extends TextInputDialog {
    private javax.swing.JPanel cardPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel strPanel;
    private javax.swing.JPanel numPanel;
    private javax.swing.JLabel strValueLabel;
    private javax.swing.JLabel strOperatorLabel;
    private javax.swing.JLabel numValueLabel;
    private javax.swing.JTextField numValueField;
    private javax.swing.JLabel numOperatorLabel;
    private javax.swing.JComboBox numOperatorCombo;
    private javax.swing.JLabel noSelectionLabel;
    private javax.swing.JLabel helpLabel;
    private JTextField strValueField;
    private JComboBox strOperatorCombo;

    /**
     * Gaps of 10 pixels horizontally and vertically between the cards and the panel edge.
     */
    private CardLayout cardLayout;

    /**
     * -1 means no card chosen, 0 the numeric card, 1 the string card; getValues switches on this.
     */
    private int cardIndex;
    /**
     * Stored by setValue and only read by updateCard when it is called with restoreValues true.
     */
    private String value;
    private String operator;

    private JTextField xpathField;

    /**
     * The actionMode argument is not passed on; the superclass always receives 3.
     */
    public VarAttributeEditor(String mainFrameTitle, String oldValue, AttributePanel attributePanel, AttributeHost host, int actionMode) {
        super(mainFrameTitle, oldValue, attributePanel, host, 3);
        cardLayout = new CardLayout(10, 10);
        cardIndex = -1;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Passed to FrameShower2, whose constructor does not keep it.
        final VarAttributeEditor thisTextAttributeEditor = this;
        final JFrame window = new JFrame(title);
        window.setAlwaysOnTop(true);

        // Screen size is read up front and used after pack() to centre the window.
        final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        mainPanel = new JPanel();

        topPanel = new JPanel();
        xpathField = new JTextField();
        xpathField.setText(text);
        // The text component must be set on state before state is registered as handler, so the
        // handler has a target from the start.
        state.textComponent = xpathField;
        host.getAttributeView().getAttributeDocument().setHandler(state);
        helpLabel = new JLabel();
        cardPanel = new JPanel();
        noSelectionLabel = new JLabel();
        numPanel = new JPanel();
        numOperatorLabel = new JLabel();
        numOperatorCombo = new JComboBox();
        numValueLabel = new JLabel();
        numValueField = new JTextField();
        strPanel = new JPanel();
        strOperatorLabel = new JLabel();
        strOperatorCombo = new JComboBox();
        strValueLabel = new JLabel();
        strValueField = new JTextField();


        window.getContentPane().setLayout(new java.awt.BorderLayout(10, 10));

        mainPanel.setLayout(new java.awt.BorderLayout());

        JPanel buttonPanel = new JPanel();


        final JButton ok = new JButton("Ok");
        // okFactory produces the Ok listener bound to this particular window and XPath field, so
        // each opening gets its own listener.
        ok.addActionListener(okFactory.bind(window, xpathField));
        final JButton cancel = new JButton("Cancel");
        // cancelListener is one shared instance; pointing its frame at the new window means only
        // the most recently opened window is the one Cancel acts on.
        cancelListener.frame = window;
        cancel.addActionListener(cancelListener);
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        window.getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // With a null layout the children get no automatic placement, hence the explicit setBounds
        // calls for the XPath field and the help label.
        topPanel.setLayout(null);

        topPanel.setMaximumSize(new java.awt.Dimension(1000, 50));
        topPanel.setMinimumSize(new java.awt.Dimension(338, 50));
        topPanel.setOpaque(false);
        topPanel.setPreferredSize(new java.awt.Dimension(100, 60));

        xpathField.setMaximumSize(new java.awt.Dimension(1000, 20));
        xpathField.setPreferredSize(new java.awt.Dimension(600, 19));
        topPanel.add(xpathField);
        xpathField.setBounds(10, 40, 610, 19);

        helpLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        helpLabel.setText("<html><body><p>Let's choose a XML instance on the [XModel] structure of your project, then use XPath to specify a node being modified</p></body></html>");
        helpLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        helpLabel.setMaximumSize(new java.awt.Dimension(1000, 14));
        helpLabel.setPreferredSize(new java.awt.Dimension(610, 20));
        topPanel.add(helpLabel);
        helpLabel.setBounds(10, 10, 610, 20);

        mainPanel.add(topPanel, java.awt.BorderLayout.NORTH);

        // The card names given to add() below are the keys updateCard passes to cardLayout.show;
        // CardLayout shows the first card added, the no-selection label, until then.
        cardPanel.setLayout(cardLayout);

        noSelectionLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 24));
        noSelectionLabel.setText("No selected node");
        cardPanel.add(noSelectionLabel, "no_sel_var_card");

        noSelectionLabel.getAccessibleContext().setAccessibleName("no_var_jLabel");

        numPanel.setLayout(new java.awt.GridBagLayout());

        numPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Node Modification Definition"));
        numOperatorLabel.setText("Operator");
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        numPanel.add(numOperatorLabel, gridBagConstraints);

        // The numeric operators come from VarModify.numberOperators; updateCard(false) selects
        // index 0 of this list.
        numOperatorCombo.setModel(new javax.swing.DefaultComboBoxModel(VarModify.numberOperators));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        numPanel.add(numOperatorCombo, gridBagConstraints);

        numValueLabel.setText("Value");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        numPanel.add(numValueLabel, gridBagConstraints);

        numValueField.setText("jTextField3");
        numValueField.setMaximumSize(new java.awt.Dimension(2000, 20));
        numValueField.setMinimumSize(new java.awt.Dimension(11, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        numPanel.add(numValueField, gridBagConstraints);

        cardPanel.add(numPanel, "num_var_card");

        strPanel.setLayout(new java.awt.GridBagLayout());

        strPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Modification for string variable"));
        strOperatorLabel.setText("Operator");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        strPanel.add(strOperatorLabel, gridBagConstraints);

        // Likewise the string card lists VarModify.stringOperators.
        strOperatorCombo.setModel(new javax.swing.DefaultComboBoxModel(VarModify.stringOperators));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        strPanel.add(strOperatorCombo, gridBagConstraints);

        strValueLabel.setText("Value");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        strPanel.add(strValueLabel, gridBagConstraints);

        strValueField.setText("jTextField3");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        strPanel.add(strValueField, gridBagConstraints);

        cardPanel.add(strPanel, "string_var_card");

        mainPanel.add(cardPanel, java.awt.BorderLayout.CENTER);

        window.getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        window.setPreferredSize(new java.awt.Dimension(660, 320));
        // pack() lays out the frame at its 660x320 preferred size so the content pane has real
        // dimensions to read on the next line.
        window.pack();

        // Centres by content-pane size, e.g. a 1920x1080 screen and a 650x280 content pane give
        // x=(1920-650)/2=635 and y=(1080-280)/2=400. The frame itself is then sized to the content
        // pane's width and height.
        window.setBounds((screen.width - window.getContentPane().getWidth()) / 2, (screen.height - window.getContentPane().getHeight()) / 2, window.getContentPane().getWidth(), window.getContentPane().getHeight());
        window.setResizable(false);

        // Resetting before updateCard makes getValues return null if updateCard exits early,
        // instead of reading a card index left from an earlier opening.
        cardIndex = -1;
        updateCard(true);
        // Showing is queued on the event dispatch thread, so the listener added on the next line
        // is in place before the frame appears.
        SwingUtilities.invokeLater(new FrameShower2(thisTextAttributeEditor, window));
        window.addWindowListener(this);
    }

    @Override
    public final void refresh() {
        // Resets the chosen card to defaults rather than stored values. It needs actionPerformed
        // to have run first, because updateCard reads xpathField.
        updateCard(false);
    }

    /**
     * Does nothing, leaving cardIndex unchanged, when the host has no reference node or the XPath
     * field is blank or only whitespace.
     */
    private void updateCard(boolean restoreValues) {
        // The reference node is cast to EmanDocument; any other node type throws
        // ClassCastException here, outside the try block.
        EmanDocument node = (EmanDocument) host.getAttributeView().getReferenceNode();
        if (node == null || xpathField.getText().trim().equals("")) return;

        try {
            // the selected node is always edited as a string variable
            String type = "string";
            if (type.equals("number")) {
                cardLayout.show(cardPanel, "num_var_card");
                cardIndex = 0;
                if (restoreValues) {
                    // On a non-editable combo box, an operator not found in the model leaves the
                    // selection unchanged.
                    numOperatorCombo.setSelectedItem(operator);
                    numValueField.setText(value);
                } else {
                    numOperatorCombo.setSelectedIndex(0);
                    numValueField.setText("0");
                }
            } else {
                cardLayout.show(cardPanel, "string_var_card");
                cardIndex = 1;
                if (restoreValues) {
                    strOperatorCombo.setSelectedItem(operator);
                    strValueField.setText(value);
                } else {
                    // Defaults for the string card: first operator and an empty value, so
                    // getValues then returns that operator with "".
                    strOperatorCombo.setSelectedIndex(0);
                    strValueField.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorDisplay.logError("Warning: " + e);
            return;
        }
    }

    /**
     * Takes effect only on the next actionPerformed, which calls updateCard with restoreValues
     * true.
     */
    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Return the selected value on this card
     *
     * @return the chosen operator and value, or null if no card is selected
     */
    public final String[] getValues() {
        // Element 0 is the selected operator and element 1 the value text, both taken from the
        // card cardIndex names.
        String[] resultValues = new String[2];
        switch (cardIndex) {
            case 0: //Numeric
                resultValues[0] = (String) numOperatorCombo.getSelectedItem();
                resultValues[1] = numValueField.getText();
                break;
            case 1://String
                resultValues[0] = (String) strOperatorCombo.getSelectedItem();
                resultValues[1] = strValueField.getText();
                break;
            // cardIndex -1, meaning updateCard never chose a card, prints an empty line and yields
            // null, so callers must check for null.
            default:
                System.out.println("");
                resultValues = null;
        }
        return resultValues;
    }
}
