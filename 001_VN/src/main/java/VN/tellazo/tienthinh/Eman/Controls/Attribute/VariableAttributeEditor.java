/*
 * Dialog for choosing a project variable and the change to make to it: the variable name sits in a
 * read-only field, and a card below switches to number or string controls depending on the chosen
 * variable's type attribute. actionPerformed builds a new frame each time, then updateVariableCard
 * looks the name up by XPath in the referenced EmanDocument and shows the matching card. On first
 * build the operator and value given through the setters are preloaded, while refresh resets the
 * controls to defaults. getValues reads the operator and value back from whichever card was last
 * chosen.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.VarModify;
import VN.tellazo.tienthinh.Eman.Models.Document.VariableElement;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * The title, text, host, state, okFactory and cancelListener used here come from TextInputDialog;
 * this class adds the card panel and its controls.
 */
public final class VariableAttributeEditor extends TextInputDialog {

    public VariableAttributeEditor(String name, String title,
                                   AttributePanel context, AttributeHost host,
                                   int type) {
        super(name, title, context, host, 2);
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // These card names must match the literals used in updateVariableCard, which shows cards
        // by the same strings.
        final String noSelectionCard = "no_sel_var_card";
        final String numberCard = "num_var_card";
        final String stringCard = "string_var_card";
        // Each call creates a fresh frame and fresh components, replacing the ones that any
        // earlier call stored in the fields.
        final JFrame frame = new JFrame(VariableAttributeEditor.this.title);
        frame.setAlwaysOnTop(true);
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        //construct components
        VariableAttributeEditor.this.mainPanel = new JPanel();
        VariableAttributeEditor.this.topPanel = new JPanel();
        VariableAttributeEditor.this.variableField = new JTextField();
        // The field starts with the inherited text, which updateVariableCard then uses as the
        // variable name to look up.
        VariableAttributeEditor.this.variableField.setText(VariableAttributeEditor.this.text);
        // The field is handed to the inherited state object, and that same state is registered as
        // handler on the attribute view's document.
        VariableAttributeEditor.this.state.textComponent = VariableAttributeEditor.this.variableField;
        VariableAttributeEditor.this.host.getAttributeView().getAttributeDocument()
                .setHandler(VariableAttributeEditor.this.state);
        VariableAttributeEditor.this.instructionLabel = new JLabel();
        VariableAttributeEditor.this.cardPanel = new JPanel();
        VariableAttributeEditor.this.noSelectionLabel = new JLabel();
        VariableAttributeEditor.this.numberPanel = new JPanel();
        VariableAttributeEditor.this.numberOperatorLabel = new JLabel();
        VariableAttributeEditor.this.numberOperatorBox = new JComboBox();
        VariableAttributeEditor.this.numberValueLabel = new JLabel();
        VariableAttributeEditor.this.numberValueField = new JTextField();
        VariableAttributeEditor.this.stringPanel = new JPanel();
        VariableAttributeEditor.this.stringOperatorLabel = new JLabel();
        VariableAttributeEditor.this.stringOperatorBox = new JComboBox();
        VariableAttributeEditor.this.stringValueLabel = new JLabel();
        VariableAttributeEditor.this.stringValueField = new JTextField();
        frame.getContentPane().setLayout(new BorderLayout(10, 10));
        VariableAttributeEditor.this.mainPanel.setLayout(new BorderLayout());
        //dialog's command buttons
        final JPanel buttonPanel = new JPanel();
        final JButton okButton = new JButton("Ok");
        // OK is bound to this frame and the variable field; Cancel gets the frame through the
        // shared cancelListener field, so it refers to the most recently built frame.
        okButton.addActionListener(VariableAttributeEditor.this.okFactory.bind(frame, VariableAttributeEditor.this.variableField));
        final JButton cancelButton = new JButton("Cancel");
        VariableAttributeEditor.this.cancelListener.frame = frame;
        cancelButton.addActionListener(VariableAttributeEditor.this.cancelListener);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // This editor itself serves as the frame's window listener.
        frame.addWindowListener(VariableAttributeEditor.this);
        // With a null layout the top panel places children only through setBounds, which is why
        // each child below gets explicit bounds after being added.
        VariableAttributeEditor.this.topPanel.setLayout(null);
        VariableAttributeEditor.this.topPanel.setMaximumSize(new Dimension(1000, 50));
        VariableAttributeEditor.this.topPanel.setMinimumSize(new Dimension(338, 50));
        VariableAttributeEditor.this.topPanel.setOpaque(false);
        VariableAttributeEditor.this.topPanel.setPreferredSize(new Dimension(100, 60));
        // Read-only: the name cannot be typed into this field.
        VariableAttributeEditor.this.variableField.setEditable(false);
        VariableAttributeEditor.this.variableField.setMaximumSize(new Dimension(1000, 20));
        VariableAttributeEditor.this.variableField.setPreferredSize(new Dimension(100, 19));
        VariableAttributeEditor.this.topPanel.add(VariableAttributeEditor.this.variableField);
        VariableAttributeEditor.this.variableField.setBounds(10, 40, 260, 19);
        VariableAttributeEditor.this.instructionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        VariableAttributeEditor.this.instructionLabel.setText("Let's choose a variable [Var] on the [VARs] structure of your project");
        VariableAttributeEditor.this.instructionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        VariableAttributeEditor.this.instructionLabel.setMaximumSize(new Dimension(1000, 14));
        VariableAttributeEditor.this.instructionLabel.setPreferredSize(new Dimension(34, 20));
        VariableAttributeEditor.this.topPanel.add(VariableAttributeEditor.this.instructionLabel);
        VariableAttributeEditor.this.instructionLabel.setBounds(10, 10, 380, 20);
        VariableAttributeEditor.this.mainPanel.add(VariableAttributeEditor.this.topPanel, BorderLayout.NORTH);
        // CardLayout shows the first card added, "No selected variable", until updateVariableCard
        // picks another.
        VariableAttributeEditor.this.cardPanel.setLayout(VariableAttributeEditor.this.cardLayout);
        VariableAttributeEditor.this.noSelectionLabel.setFont(new Font("Tahoma", Font.BOLD, 24));
        VariableAttributeEditor.this.noSelectionLabel.setText("No selected variable");
        VariableAttributeEditor.this.cardPanel.add(VariableAttributeEditor.this.noSelectionLabel, noSelectionCard);
        VariableAttributeEditor.this.noSelectionLabel.getAccessibleContext().setAccessibleName("no_var_jLabel");
        // Two-row grid: labels right-aligned in column 0, controls in column 1 filling the rest of
        // the row; only the operator row has horizontal weight.
        VariableAttributeEditor.this.numberPanel.setLayout(new GridBagLayout());
        VariableAttributeEditor.this.numberPanel.setBorder(BorderFactory.createTitledBorder("Modification for number variable"));
        VariableAttributeEditor.this.numberOperatorLabel.setText("Operator");
        GridBagConstraints gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 0;
        gridBagConstrains.gridy = 0;
        gridBagConstrains.anchor = GridBagConstraints.EAST;
        gridBagConstrains.insets = new Insets(10, 10, 10, 10);
        VariableAttributeEditor.this.numberPanel.add(VariableAttributeEditor.this.numberOperatorLabel, gridBagConstrains);
        // Operator choices come from VarModify's number operator list; the string card below uses
        // its string list.
        VariableAttributeEditor.this.numberOperatorBox.setModel(new DefaultComboBoxModel(VarModify.numberOperators));
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 1;
        gridBagConstrains.gridy = 0;
        gridBagConstrains.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstrains.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstrains.weightx = 1.0;
        gridBagConstrains.insets = new Insets(10, 10, 10, 10);
        VariableAttributeEditor.this.numberPanel.add(VariableAttributeEditor.this.numberOperatorBox, gridBagConstrains);
        VariableAttributeEditor.this.numberValueLabel.setText("Value");
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 0;
        gridBagConstrains.gridy = 1;
        gridBagConstrains.anchor = GridBagConstraints.EAST;
        gridBagConstrains.insets = new Insets(0, 10, 10, 10);
        VariableAttributeEditor.this.numberPanel.add(VariableAttributeEditor.this.numberValueLabel, gridBagConstrains);
        VariableAttributeEditor.this.numberValueField.setText("jTextField3");
        VariableAttributeEditor.this.numberValueField.setMaximumSize(new Dimension(2000, 20));
        VariableAttributeEditor.this.numberValueField.setMinimumSize(new Dimension(11, 20));
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 1;
        gridBagConstrains.gridy = 1;
        gridBagConstrains.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstrains.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstrains.insets = new Insets(0, 10, 10, 10);
        VariableAttributeEditor.this.numberPanel.add(VariableAttributeEditor.this.numberValueField, gridBagConstrains);
        VariableAttributeEditor.this.cardPanel.add(VariableAttributeEditor.this.numberPanel, numberCard);
        VariableAttributeEditor.this.stringPanel.setLayout(new GridBagLayout());
        VariableAttributeEditor.this.stringPanel.setBorder(BorderFactory.createTitledBorder("Modification for string variable"));
        VariableAttributeEditor.this.stringOperatorLabel.setText("Operator");
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 0;
        gridBagConstrains.gridy = 0;
        gridBagConstrains.anchor = GridBagConstraints.EAST;
        gridBagConstrains.insets = new Insets(10, 10, 10, 10);
        VariableAttributeEditor.this.stringPanel.add(VariableAttributeEditor.this.stringOperatorLabel, gridBagConstrains);
        VariableAttributeEditor.this.stringOperatorBox.setModel(new DefaultComboBoxModel(VarModify.stringOperators));
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 1;
        gridBagConstrains.gridy = 0;
        gridBagConstrains.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstrains.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstrains.weightx = 1.0;
        gridBagConstrains.insets = new Insets(10, 10, 10, 10);
        VariableAttributeEditor.this.stringPanel.add(VariableAttributeEditor.this.stringOperatorBox, gridBagConstrains);
        VariableAttributeEditor.this.stringValueLabel.setText("Value");
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 0;
        gridBagConstrains.gridy = 1;
        gridBagConstrains.anchor = GridBagConstraints.EAST;
        gridBagConstrains.insets = new Insets(0, 10, 10, 10);
        VariableAttributeEditor.this.stringPanel.add(VariableAttributeEditor.this.stringValueLabel, gridBagConstrains);
        VariableAttributeEditor.this.stringValueField.setText("jTextField3");
        gridBagConstrains = new GridBagConstraints();
        gridBagConstrains.gridx = 1;
        gridBagConstrains.gridy = 1;
        gridBagConstrains.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstrains.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstrains.insets = new Insets(0, 10, 10, 10);
        VariableAttributeEditor.this.stringPanel.add(VariableAttributeEditor.this.stringValueField, gridBagConstrains);
        VariableAttributeEditor.this.cardPanel.add(VariableAttributeEditor.this.stringPanel, stringCard);
        VariableAttributeEditor.this.mainPanel.add(VariableAttributeEditor.this.cardPanel, BorderLayout.CENTER);
        frame.getContentPane().add(VariableAttributeEditor.this.mainPanel, BorderLayout.CENTER);
        // The preferred 460x320 drives the pack; the bounds then set the frame to its content
        // pane's size, centred: a 444x282 content pane on a 1920x1080 screen gives x 738, y 399.
        frame.setPreferredSize(new Dimension(460, 320));
        frame.pack();
        frame.setBounds((screenSize.width - frame.getContentPane().getWidth()) / 2,
                (screenSize.height - frame.getContentPane().getHeight()) / 2,
                frame.getContentPane().getWidth(),
                frame.getContentPane().getHeight());
        frame.setResizable(false);
        //Customize components
        this.updateVariableCard(true);

        // Showing is queued on the event dispatch thread, after the frame is fully built.
        SwingUtilities.invokeLater(new ShowFrameTask(this, frame));
    }

    @Override
    public final void refresh() {
        this.updateVariableCard(false);
    }

    /**
     * Shows the card for the variable named in variableField and records its type; does nothing
     * when the view has no reference node or no Variable element has that name, leaving the card
     * and variableType unchanged.
     */
    private void updateVariableCard(final boolean isCreate) {
        final EmanDocument emanDocument = (EmanDocument) VariableAttributeEditor.this.host.getAttributeView().getReferenceNode();
        if (emanDocument != null) {
            try {
                // Evaluated against the document model with emanDocument as namespace node, the
                // path matches Variable elements at any depth whose name attribute equals the
                // field text.
                final NodeIterator nodeIterator = XPathAPI.selectNodeIterator(
                        emanDocument.getDocumentModel(),
                        ".//:Variable[@:name='" + VariableAttributeEditor.this.variableField.getText() + "']",
                        emanDocument);

                // Only the first matching element is used.
                final Node varNode = nodeIterator.nextNode();
                if (varNode != null) {
                    final VariableElement varEle = (VariableElement) varNode;

                    // Only a type of exactly "number" selects the number card; any other value
                    // selects the string card.
                    final int varType = varEle.getAttribute("type").equals("number")?0:1;
                    switch (varType) {
                        case 0:
                            VariableAttributeEditor.this.cardLayout.show(VariableAttributeEditor.this.cardPanel, "num_var_card");
                            VariableAttributeEditor.this.variableType = 0;
                            if (isCreate){
                                // In a non-editable combo box, an operator that is not in the list
                                // leaves the current selection unchanged.
                                VariableAttributeEditor.this.numberOperatorBox.setSelectedItem(VariableAttributeEditor.this.operator);
                                VariableAttributeEditor.this.numberValueField.setText(VariableAttributeEditor.this.value);
                            }
                            else {
                                VariableAttributeEditor.this.numberOperatorBox.setSelectedIndex(0);
                                VariableAttributeEditor.this.numberValueField.setText("0");
                            }
                            break;
                        default:
                            VariableAttributeEditor.this.cardLayout.show(VariableAttributeEditor.this.cardPanel, "string_var_card");
                            VariableAttributeEditor.this.variableType = 1;
                            if (isCreate) {
                                VariableAttributeEditor.this.stringOperatorBox.setSelectedItem(VariableAttributeEditor.this.operator);
                                VariableAttributeEditor.this.stringValueField.setText(VariableAttributeEditor.this.value);
                            }
                            else {
                                VariableAttributeEditor.this.stringOperatorBox.setSelectedIndex(0);
                                VariableAttributeEditor.this.stringValueField.setText("");
                            }
                            break;
                    }
                }
            } catch (TransformerException exp) {
                exp.printStackTrace();
            }
        }
    }

    //****data****//
    //Card type
    //0: numberValueField, 1: stringValueField
    private int variableType = -1;
    //Card layout
    private CardLayout cardLayout = new CardLayout(10, 10);
    /**
     * Preloaded operator and value, read only when the dialog is first built.
     */
    private String operator, value;
    //Environment's components
    private JLabel instructionLabel;
    private JLabel numberOperatorLabel;
    private JLabel numberValueLabel;
    private JLabel stringOperatorLabel;
    private JLabel stringValueLabel;
    private JPanel mainPanel;
    private JPanel topPanel;
    private JLabel noSelectionLabel;
    private JPanel numberPanel;
    private JPanel stringPanel;
    //user's components
    private JTextField variableField; //return text
    private JComboBox numberOperatorBox;
    private JTextField numberValueField;
    private JPanel cardPanel;
    private JComboBox stringOperatorBox;
    private JTextField stringValueField;


    //****data accessors****//
    public final void setOperator(final String operator) {
        this.operator = operator;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    /**
     * Returns {operator, value} read from the controls of the card for the last found type, or
     * null if no variable has been found yet; the stored operator and value fields are not used.
     */
    public final String[] getValues() {
        final String[] values;
        switch (this.variableType) {
            case 0:
                values = new String[2];
                values[0] = (String) this.numberOperatorBox.getSelectedItem();
                values[1] = this.numberValueField.getText();
                break;
            case 1:
                values = new String[2];
                values[0] = (String) this.stringOperatorBox.getSelectedItem();
                values[1] = this.stringValueField.getText();
                break;
            default:
                values = null;
        }
        return values;
    }
}
