/*
 * Edits the HTML-related attributes of a media or actor node: VScroll and HScroll through
 * blank/true/false combos, AlphaSource through a text field, and FileName through a disabled field
 * that only a FileChooserAction fills. setNode loads the widgets with the initialized guard off,
 * so the action events that loading fires do not write back; actionPerformed then stores only
 * values that differ from the node. FileName is read from and written to fileNode, which for an
 * actor is its media element, while the other attributes live on the node itself.
 * onAttributeChanged pushes an externally changed value into the file name field.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.AbstractMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;

/**
 * This class handles the input from various widgets for the HTML attribute such as FileName, VScroll, HScroll, AlphaSource.
 */
public final class HtmlAttributePanel extends JPanel
        implements AttributeEditor, ActionListener {
    private EmanNode node;
    /**
     * Holds the FileName attribute; for an ActorDefElement this is its media element, otherwise
     * the same node as node.
     */
    private AbstractMedia fileNode;
    private JComboBox vScrollCombo, hScrollCombo;
    private JTextField fileNameField, alphaField;
    /**
     * Off while setNode loads values, because setSelectedItem on the combos fires actionPerformed
     * and would otherwise save values that were only being displayed.
     */
    private boolean initialized = false;

    public HtmlAttributePanel() {
        super();
        HtmlAttributePanel self = this;
        setLayout(new GridBagLayout());
        {
            JPanel htmlPanel = new JPanel();
            htmlPanel.setBorder(new TitledBorder("Html properties"));
            {
                JLabel vScrollLabel = new JLabel();
                vScrollLabel.setText("VScroll:");
                vScrollLabel.setToolTipText("Vertical scroll bar");
                htmlPanel.add(vScrollLabel);
                {
                    self.vScrollCombo = new JComboBox();
                    self.vScrollCombo.setMinimumSize(new Dimension(60, 22));
                    // The empty first item stands for an unset attribute: setNode selects it when
                    // the attribute reads as "", and choosing it stores an empty value.
                    self.vScrollCombo.addItem("");
                    self.vScrollCombo.addItem("true");
                    self.vScrollCombo.addItem("false");
                    htmlPanel.add(self.vScrollCombo);
                }

                JLabel hScrollLabel = new JLabel();
                hScrollLabel.setText("HScroll:");
                hScrollLabel.setToolTipText("Horizontal scroll bar");
                htmlPanel.add(hScrollLabel);
                {
                    self.hScrollCombo = new JComboBox();
                    self.hScrollCombo.setMinimumSize(new Dimension(60, 22));
                    self.hScrollCombo.addItem("");
                    self.hScrollCombo.addItem("true");
                    self.hScrollCombo.addItem("false");
                    htmlPanel.add(self.hScrollCombo);
                }
                JLabel alphaLabel = new JLabel();
                self.alphaField = new JTextField();
                alphaLabel.setText("Alpha [0,1]:");
                alphaLabel.setToolTipText("Alpha Source");
                htmlPanel.add(alphaLabel);
                {
                    self.alphaField.setMinimumSize(new Dimension(60, 22));
                    htmlPanel.add(self.alphaField);
                }
            }
            GridBagConstraints htmlConstraints = new GridBagConstraints();
            // REMAINDER ends the row, so the value panel added later sits below the HTML panel and
            // takes the spare height through its weighty.
            htmlConstraints.gridwidth = GridBagConstraints.REMAINDER;
            htmlConstraints.fill = GridBagConstraints.BOTH;
            htmlConstraints.weightx = 1.0;
            self.add(htmlPanel, htmlConstraints);
        }
        {
            JPanel valuePanel = new JPanel();
            valuePanel.setBorder(new TitledBorder("Value property"));
            valuePanel.setLayout(new GridBagLayout());
            JLabel fileNameLabel = new JLabel("File Name:");
            GridBagConstraints fileNameLabelConstraint = new GridBagConstraints();
            fileNameLabelConstraint.gridwidth = GridBagConstraints.REMAINDER;
            fileNameLabelConstraint.insets = new Insets(5, 5, 5, 5);
            fileNameLabelConstraint.anchor = GridBagConstraints.WEST;
            valuePanel.add(fileNameLabel, fileNameLabelConstraint);
            self.fileNameField = new JTextField();
            // Disabled so that only the chooser sets the name; the chooser then calls this panel
            // as the field's first action listener, with the field as the event source.
            self.fileNameField.setEnabled(false);
            GridBagConstraints nameFieldConstraint = new GridBagConstraints();
            nameFieldConstraint.insets = new Insets(5, 5, 5, 5);
            nameFieldConstraint.fill = GridBagConstraints.HORIZONTAL;
            nameFieldConstraint.weightx = 1.0;
            valuePanel.add(self.fileNameField, nameFieldConstraint);

            JButton fileButton = new JButton();
            fileButton.setBorder(null);
            fileButton.setIcon(SystemResources.getIcon("BrownFolderOpen.gif"));
            fileButton.setToolTipText("Choose a HTML file");
            // The chooser is built without the flag argument, so it sets the event source to
            // fileNameField, which is what actionPerformed tests for.
            fileButton.addActionListener(new FileChooserAction(self.fileNameField, "*.html, *.htm", JFileChooser.OPEN_DIALOG, "Choose a html file"));
            GridBagConstraints fileButtonConstraint = new GridBagConstraints();
            fileButtonConstraint.insets = new Insets(5, 5, 5, 5);
            fileButtonConstraint.anchor = GridBagConstraints.WEST;
            valuePanel.add(fileButton, fileButtonConstraint);

            GridBagConstraints valuePanelConstraint = new GridBagConstraints();
            valuePanelConstraint.fill = GridBagConstraints.BOTH;
            valuePanelConstraint.weightx = 1.0;
            valuePanelConstraint.weighty = 1.0;
            self.add(valuePanel, valuePanelConstraint);
        }

        // Registered after all widgets exist; the combos fire an action on every selection change,
        // including programmatic ones.
        self.vScrollCombo.addActionListener(self);
        self.hScrollCombo.addActionListener(self);
        self.fileNameField.addActionListener(self);
        self.alphaField.addActionListener(self);

        setName("htmlattrPanel");
    }

    /**
     * This method is called to notify of an actionPerformed event. Depending on the event's source this method sets the
     * corresponding attribute value based on the attribute value in the widget.
     *
     * @param e The action event
     */
    @Override
	public final void actionPerformed(final ActionEvent e) {
        // Events fired while setNode is loading are ignored here.
        if (this.initialized) {
            Object source;
            if ((source = e.getSource()) == this.fileNameField) {
                if (!this.fileNode.getAttribute("FileName").equals(this.fileNameField.getText())) {
                    this.fileNode.setSaveAttribute("FileName", this.fileNameField.getText(), (short) 1);
                }
            } else if (source == this.alphaField) {
                // The stored value is compared with the trimmed text and saved trimmed, so the
                // blank placeholder compares as empty and is not written when the attribute is
                // empty.
                if (!this.node.getAttribute("AlphaSource").equals(this.alphaField.getText().trim())) {
                    this.node.setSaveAttribute("AlphaSource", this.alphaField.getText().trim(), (short) 1);
                }
            } else if (source == this.vScrollCombo) {
                // The selected item is compared as an object, so a stored "true" matches the
                // "true" item and nothing is saved.
                if (!this.node.getAttribute("VScroll").equals(this.vScrollCombo.getSelectedItem())) {
                    this.node.setSaveAttribute("VScroll", (String) this.vScrollCombo.getSelectedItem(), (short) 1);
                }
            } else if (source == this.hScrollCombo) {
                if (!this.node.getAttribute("HScroll").equals(this.hScrollCombo.getSelectedItem())) {
                    this.node.setSaveAttribute("HScroll", (String) this.hScrollCombo.getSelectedItem(), (short) 1);
                }
            }
        }
    }

    @Override
    public final void setNode(Node node) {
        // The node must be an EmanNode, and a non-actor must also be an AbstractMedia, or a cast
        // below fails.
        this.node = (EmanNode) node;
        if (this.node instanceof ActorDefElement) {
            // Actors keep the file on their source element; for any other node the node itself
            // must be an AbstractMedia, or the cast fails.
            this.fileNode = (AbstractMedia) ((ActorDefElement) this.node).getMedia();
        } else {
            this.fileNode = (AbstractMedia) this.node;
        }
        HtmlAttributePanel self = this;
        self.initialized = false;
        self.fileNameField.setText(self.fileNode.getAttribute("FileName"));
        if (!self.node.getAttribute("AlphaSource").equals("")) {
            self.alphaField.setText(self.node.getAttribute("AlphaSource"));
        } else {
            // Five spaces rather than empty text; actionPerformed trims this back to "" before
            // comparing, so an untouched field saves nothing.
            self.alphaField.setText("     ");
        }
        // The combos are not editable, so a value other than the three items leaves the previous
        // selection in place.
        self.hScrollCombo.setSelectedItem(self.node.getAttribute("HScroll"));
        self.vScrollCombo.setSelectedItem(self.node.getAttribute("VScroll"));
        self.initialized = true;
    }

    @Override
    public final void onAttributeChanged(BaseAttr attributeChanged) {
        String value;
        if (!(value = attributeChanged.getNodeValue()).equals(this.fileNameField.getText())) {
            this.fileNameField.setText(value);
        }
    }
}
