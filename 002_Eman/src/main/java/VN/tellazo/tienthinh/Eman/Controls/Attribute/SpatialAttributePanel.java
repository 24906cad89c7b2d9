/*
 * Shows the position, size, depth, layout, inset and background of one SpatialElement in a Swing
 * form, and writes the user's edits back to that node. setNode stores the node, fills the size
 * presets on first use and calls refreshFields, which copies node values into the widgets while
 * the listening flag is false and sets it true at the end. Edits arrive through actionPerformed
 * (Enter, combo selections, the delete button) and focusLost. Each handler compares the widget
 * value with the node, records the old attribute value in a pooled list, writes the new value,
 * then registers the list with the document's edition manager or returns it to the pool.
 * onAttributeChanged pushes changes made elsewhere back into the matching widgets; setNode must
 * run before any event, since every handler dereferences currentNode.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * The panel which summarizes the spatial properties of a node: Left, Top,
 * Width, Height, Depth, layout and inset, plus its background picture and
 * background color.
 */
public final class SpatialAttributePanel extends JPanel
        implements
            AttributePanel,
            ActionListener,
            FocusListener {

    /**
     * Each of the five coordinate fields is named after an entry of
     * LayoutAttributeNames.floatAttributeNames in buildLayout, and the handlers use that name to
     * find the node attribute the field edits.
     */
    private JTextField leftField;
    private JTextField topField;
    private JTextField widthField;
    private JTextField heightField;
    private JTextField depthField;
    private JTextField insetField;
    /**
     * Not editable by typing; its text comes from refreshFields, onAttributeChanged, the
     * FileChooserListener on browseButton, or is cleared by deleteButton.
     */
    private JTextField backgroundImageField;
    private JButton browseButton;
    /**
     * Left unnamed on purpose: actionPerformed recognises it through the null-name branch and
     * reroutes the event to backgroundImageField.
     */
    private JButton deleteButton;
    /**
     * Holds the two Integer items 0 and 1. Index 0 means the node has no background color; index 1
     * means a color held and drawn by the ColorCellRenderer.
     */
    private JComboBox backgroundColorCombo;
    /**
     * Display only: it gets no listener and refreshFields disables it for every node.
     */
    private JComboBox layoutCombo;
    /**
     * Stays empty until the first setNode; its first item is null, which actionPerformed ignores.
     */
    private JComboBox sizePresetCombo;

    /**
     * Null until setNode; focusLost and actionPerformed read it without a null check.
     */
    private SpatialElement currentNode;

    /**
     * Events are ignored while the fields are being refreshed from the node.
     */
    private boolean listening = false;

    /**
     * Constructor.
     */
    public SpatialAttributePanel() {
        // Only builds the widgets; no node is shown and listening stays false until setNode is
        // called.
        super();

        this.buildLayout();
        // Component name of the panel itself; the attribute names used by the handlers live on the
        // child widgets instead.
        this.setName("attrPanel");
    }

    /**
     * Builds three titled sub-panels (spatial, layout, background), stacks them in this panel's
     * GridBagLayout, then names each editable widget and wires its listeners.
     */
    private void buildLayout() {

        JPanel justificationPanel = new JPanel();
        GridBagConstraints gridBagConstraints;

        // One shared preferred size for the coordinate fields, so they keep a usable width even
        // when the grid is narrow.
        Dimension fieldDimension = new Dimension(60, 20);

        JLabel leftLabel = new JLabel();
        // The coordinate fields use a BoundedIntegerDocument, while the inset field uses a
        // DigitsOnlyDocument; the handlers still treat an empty text as 0 before parsing.
        leftField = new JTextField(new BoundedIntegerDocument(),
                null, 0);
        JLabel topLabel = new JLabel();
        topField = new JTextField(new BoundedIntegerDocument(),
                null, 0);
        JLabel standardLabel = new JLabel("Standard");
        JLabel widthLabel = new JLabel();
        widthField = new JTextField(new BoundedIntegerDocument(),
                null, 0);
        JLabel heightLabel = new JLabel();
        heightField = new JTextField(new BoundedIntegerDocument(),
                null, 0);
        JLabel depthLabel = new JLabel();
        depthField = new JTextField(new BoundedIntegerDocument(),
                null, 0);

        // The first row takes its columns from add order: Left label and field, Top label and
        // field, then "Standard" lands in column 4, above the preset combo placed explicitly at
        // gridx 4 in row 1.
        justificationPanel.setLayout(new GridBagLayout());

        justificationPanel.setBorder(new TitledBorder("Spatial properties"));

        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        leftLabel.setText("Left");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 2, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        justificationPanel.add(leftLabel, gridBagConstraints);
        leftField.setPreferredSize(fieldDimension);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        justificationPanel.add(leftField, gridBagConstraints);

        topLabel.setText("Top");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        justificationPanel.add(topLabel, gridBagConstraints);
        topField.setPreferredSize(fieldDimension);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        justificationPanel.add(topField, gridBagConstraints);

        // Placed without gridx, so after the four components before it this label takes column 4
        // and titles the size preset combo below it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        justificationPanel.add(standardLabel, gridBagConstraints);

        widthLabel.setText("W");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 2, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // From here rows 1 and 2 use explicit grid coordinates, so they do not depend on the
        // relative placement of row 0.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        justificationPanel.add(widthLabel, gridBagConstraints);
        widthField.setPreferredSize(fieldDimension);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        justificationPanel.add(widthField, gridBagConstraints);

        heightLabel.setText("H");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        justificationPanel.add(heightLabel, gridBagConstraints);
        heightField.setPreferredSize(fieldDimension);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        justificationPanel.add(heightField, gridBagConstraints);

        // Created empty; populateSizePresets fills it from the document type on the first setNode.
        sizePresetCombo = new JComboBox();

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 1);
        // A weight of 0 keeps the preset combo at its natural width while the W and H fields share
        // the extra space.
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        justificationPanel.add(sizePresetCombo, gridBagConstraints);

        depthLabel.setText("Depth");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 2, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        justificationPanel.add(depthLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        justificationPanel.add(depthField, gridBagConstraints);

        // Each sub-panel added with gridwidth REMAINDER ends its row, so the spatial, layout and
        // background panels end up stacked vertically.
        this.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        this.add(justificationPanel, gridBagConstraints);

        JPanel otherPanel = new JPanel();

        otherPanel.setLayout(new GridBagLayout());
        otherPanel.setBorder(new TitledBorder("Layout properties"));

        JLabel layoutsLabel = new JLabel("Layouts:");
        layoutsLabel.setToolTipText("Spatial Container Layouts");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        otherPanel.add(layoutsLabel, gridBagConstraints);

        // The three entries are the values refreshFields can select: a Flow's direction, or
        // "absolute" for any other node.
        layoutCombo = new JComboBox();
        layoutCombo.addItem("vertical");
        layoutCombo.addItem("horizontal");
        layoutCombo.addItem("absolute");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        otherPanel.add(layoutCombo, gridBagConstraints);

        JLabel insetLabel = new JLabel("Inset:");
        insetLabel.setToolTipText("Layout inset");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        otherPanel.add(insetLabel, gridBagConstraints);

        // Unlike the coordinate fields, this one is emptied and disabled for nodes that are not a
        // Flow.
        insetField = new JTextField(new DigitsOnlyDocument(), null, 0);
        insetField.setPreferredSize(new Dimension(40, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        otherPanel.add(insetField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The layout panel is the only one with vertical weight, so it takes any extra height of
        // this panel.
        gridBagConstraints.weighty = 1.0;
        this.add(otherPanel, gridBagConstraints);

        // Background
        JPanel backgroundPanel = new JPanel();

        backgroundPanel.setLayout(new GridBagLayout());
        backgroundPanel.setBorder(new TitledBorder("Background"));

        JLabel imageLabel = new JLabel("Image:");
        imageLabel.setToolTipText("Background image");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 4, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        backgroundPanel.add(imageLabel, gridBagConstraints);

        backgroundImageField = new JTextField();
        // Read-only so the path can only change through the browse and delete buttons, which keeps
        // every change going through actionPerformed.
        backgroundImageField.setEditable(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 4, 1);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        backgroundPanel.add(backgroundImageField, gridBagConstraints);

        browseButton = new JButton();
        browseButton.setBorder(null);
        browseButton.setIcon(SystemResources.loadIcon("BrownFolderOpen.gif"));
        browseButton.setToolTipText("Choose a background image");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 4, 1);
        gridBagConstraints.weightx = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        backgroundPanel.add(browseButton, gridBagConstraints);

        deleteButton = new JButton();
        deleteButton.setToolTipText("Delete background image");
        deleteButton.setBorder(null);
        deleteButton.setIcon(SystemResources.loadIcon("stock_d0.png"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 4, 1);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        backgroundPanel.add(deleteButton, gridBagConstraints);

        JLabel colorLabel = new JLabel("Color:");
        colorLabel.setToolTipText("Background color");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        backgroundPanel.add(colorLabel, gridBagConstraints);

        // Item values 0 and 1 are the only states the color combo knows: no color, or a color.
        Integer[] values = new Integer[2];
        values[0] = new Integer(0);
        values[1] = new Integer(1);

        backgroundColorCombo = new JComboBox(values);
        ColorCellRenderer colorCellRenderer = new ColorCellRenderer();
        backgroundColorCombo.setRenderer(colorCellRenderer);
        // Two visible rows, so both items show without a scroll bar.
        backgroundColorCombo.setMaximumRowCount(2);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        backgroundPanel.add(backgroundColorCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Added without REMAINDER, but the previous panel already ended its row, so this panel
        // starts a new row below it.
        this.add(backgroundPanel, gridBagConstraints);

        // The component name doubles as the DOM attribute name: actionPerformed and focusLost call
        // getAttributeNode(comp.getName()) to find the attribute to record for undo, so renaming a
        // field changes which attribute is looked up.
        leftField
                .setName(LayoutAttributeNames.floatAttributeNames[0]);
        leftField.addActionListener(this);
        leftField.addFocusListener(this);
        topField
                .setName(LayoutAttributeNames.floatAttributeNames[1]);
        topField.addActionListener(this);
        topField.addFocusListener(this);
        widthField
                .setName(LayoutAttributeNames.floatAttributeNames[2]);
        widthField.addActionListener(this);
        widthField.addFocusListener(this);
        heightField
                .setName(LayoutAttributeNames.floatAttributeNames[3]);
        heightField.addActionListener(this);
        heightField.addFocusListener(this);
        depthField
                .setName(LayoutAttributeNames.floatAttributeNames[4]);
        depthField.addActionListener(this);
        depthField.addFocusListener(this);
        // "Inset" is the attribute commitSpatialField writes for a Flow and the name
        // onAttributeChanged matches.
        insetField.setName("Inset");
        insetField.addActionListener(this);
        insetField.addFocusListener(this);
        backgroundImageField
                .setName("BackgroundImage");
        // Also reached by deleteButton, which clears this field and re-dispatches its own event
        // with this field as the source.
        backgroundImageField.addActionListener(this);

        // The browse button does not go to actionPerformed; the FileChooserListener receives the
        // image field, the file filter, LOAD mode and the dialog title.
        browseButton.addActionListener(new FileChooserListener(
                backgroundImageField, "*.jpg, *.jpeg, *.png, *.gif, *.bmp",
                FileDialog.LOAD, "Choose a background picture"));
        deleteButton.addActionListener(this);
        // This name is not an attribute of the node; the preset branch ignores the attribute
        // lookup made from it and edits Width and Height directly.
        sizePresetCombo.setName("Width x Height");

        sizePresetCombo.addActionListener(this);
        // Named after the node attribute so the color branch can record its old value for undo.
        backgroundColorCombo.setName("backgroundColor");
        backgroundColorCombo.addActionListener(this);
    }

    /**
     * Fills the preset combo with "WxH" strings: one list when the owner document type equals the
     * MIDlet label, another list otherwise. The document type is compared with equals, so it must
     * not be null.
     */
    private static void populateSizePresets(JComboBox presetCombo,
            SpatialElement aElement) {

        String lDocType = aElement.getOwnerDocumentImpl()
                .getDocumentType();

        // A null first entry gives the combo a blank state; selecting it again makes
        // actionPerformed skip the preset branch because val is null.
        presetCombo.addItem(null);

        if (lDocType.equals("Java mobile application (MIDlet)")) {
            presetCombo.addItem("80x96");
            presetCombo.addItem("96x68");
            presetCombo.addItem("128x64");
            presetCombo.addItem("128x128");
            presetCombo.addItem("128x160");
            presetCombo.addItem("160x128");
            presetCombo.addItem("160x240");
            presetCombo.addItem("176x208");
            presetCombo.addItem("176x220");
            presetCombo.addItem("208x208");
            presetCombo.addItem("240x320");
            presetCombo.addItem("320x240");
            presetCombo.addItem("640x200");

            presetCombo.addItem("640x320");
        } else {
            presetCombo.addItem("120x88");
            presetCombo.addItem("156x112");
            presetCombo.addItem("160x120");
            presetCombo.addItem("253x190");
            presetCombo.addItem("320x240");
            presetCombo.addItem("352x288");
            presetCombo.addItem("384x288");
            presetCombo.addItem("460x480");
            presetCombo.addItem("500x330");
            presetCombo.addItem("512x342");
            presetCombo.addItem("720x576");
            presetCombo.addItem("800x600");
            presetCombo.addItem("832x624");
            presetCombo.addItem("1024x768");
            presetCombo.addItem("1280x1024");
            presetCombo.addItem("1400x1050");

            presetCombo.addItem("1600x1200");
        }

    }

    /**
     * The listener for this panel: applies the edits made in its fields,
     * combo boxes and buttons to the current node and passes them to the
     * edition manager.
     */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        // Only acts after refreshFields has finished; combo selections made while refreshing and
        // any event before the first setNode are dropped.
        if (this.listening) {

            // Every source registered with this listener is a JComponent: the text fields, the two
            // combos and deleteButton.
            JComponent comp = (JComponent) event.getSource();
            String lAttrName = comp.getName();

            // Among the sources wired to this listener, only deleteButton has no name.
            if (lAttrName == null) {

                if (comp == deleteButton) {

                    // Clearing the field and calling this method again with the field as source
                    // lets the background image branch record and apply the removal, using the
                    // same undo path as a new file choice.
                    backgroundImageField.setText("");
                    event.setSource(backgroundImageField);
                    actionPerformed(event);
                }
                // do nothing
                return;
            }

            // May be null when the node does not carry the attribute yet; the branches below check
            // for this where they need the old value.
            Attr lCurrentAttr = this.currentNode.getAttributeNode(lAttrName);

            EditionManager editionManager = ((EmanDocument) currentNode
                    .getOwnerDocument()).getSession().getEditionManager();

            // The pooled list must go back either through registerEdits or through release at the
            // end of this method, which the final if/else ensures on every path that gets here.
            ArrayList editAction = EditionManager.listPool.obtain();

            // commands group
            String lCmdGroupName = "EditionManager_spatialattrs";

            if (comp == insetField || comp == leftField || comp == topField
                    || comp == widthField || comp == heightField
                    || comp == depthField) {
                // spatial attr
                commitSpatialField(comp, editAction, lCurrentAttr,
                        lCmdGroupName,
                        editionManager);

            } else if (comp == backgroundColorCombo) {
                // JComboBox sends "comboBoxChanged" when the selection changes; other commands
                // such as "comboBoxEdited" are ignored.
                if ("comboBoxChanged".equals(event.getActionCommand())) {

                    Integer val = (Integer) backgroundColorCombo
                            .getSelectedItem();

                    // Choosing item 1 records the current color value, if any, before the
                    // renderer's editColor works on the node, so undo can restore it.
                    if (val.intValue() == 1) {
                        ColorCellRenderer r = (ColorCellRenderer) backgroundColorCombo
                                .getRenderer();

                        if (lCurrentAttr != null) {
                            editAction.add(editionManager.createAttrChange(
                                    lCurrentAttr, lCurrentAttr.getNodeValue()));
                        }

                        r.editColor(this.currentNode);

                    } else { // back to 0.
                        // Choosing item 0 removes the attribute. When the old value is not empty,
                        // that value is recorded and the attribute is first set to "" to signal a
                        // modification; an already empty value is removed without recording
                        // anything.
                        if (lCurrentAttr != null) {

                            if (!"".equals(lCurrentAttr.getNodeValue())) {

                                editAction.add(editionManager.createAttrChange(
                                        lCurrentAttr, lCurrentAttr
                                                .getNodeValue()));

                                // Send a modification signal
                                this.currentNode.setAttribute(
                                        "backgroundColor",
                                        "", (short) 1);
                            }

                            this.currentNode
                                    .removeAttribute("backgroundColor");
                        }

                    }
                }

                // Color edits are grouped with general attribute edits rather than spatial ones,
                // so they form a separate undo group.
                lCmdGroupName = "EditionManager_attrs";

            } else if (comp == backgroundImageField) {

                // getAttribute gives an empty string for a missing attribute, so clearing an empty
                // field or choosing the same file changes nothing and the list stays empty.
                if (!this.currentNode.getAttribute(
                        "BackgroundImage")
                        .equals(backgroundImageField.getText())) {

                    if (lCurrentAttr != null) {
                        editAction.add(editionManager.createAttrChange(
                                lCurrentAttr, lCurrentAttr.getNodeValue()));
                    }

                    String v = backgroundImageField.getText();

                    // The new path is written in the eman namespace; with a short flag of 1, as in
                    // the other writes of this panel.
                    this.currentNode.setAttributeNS(
                            "http://www.eman.example/dtd/eman",
                            "BackgroundImage", v,
                            (short) 1);

                    // For a new attribute there was no old value, so the freshly created attribute
                    // is recorded with "" as its prior value, letting undo return it to empty.
                    if (lCurrentAttr == null) {
                        Attr a = this.currentNode
                                .getAttributeNode("BackgroundImage");

                        editAction.add(editionManager.createAttrChange(a,
                                ""));
                    }

                    lCmdGroupName = "EditionManager_attrs";
                }

            } else if (comp == sizePresetCombo) {
                if ("comboBoxChanged".equals(event.getActionCommand())) {

                    // For example "176x208": indexOf gives 3, so width is "176" and height "208";
                    // both fields are updated before the node is written.
                    String val = (String) sizePresetCombo.getSelectedItem();
                    if (val != null) {
                        int jCol = val.indexOf("x");
                        if (jCol != -1) {
                            String width = val.substring(0, jCol);
                            String height = val.substring(jCol + 1);

                            // setText does not fire an ActionEvent, so the width and height fields
                            // do not commit a second time.
                            this.widthField.setText(width);
                            this.heightField.setText(height);

                            // Height is handled before width; each attribute is read before the
                            // write, so its current value becomes the undo value, and it is
                            // written only when the preset differs from the node.
                            String aLocalName = LayoutAttributeNames.floatAttributeNames[3];
                            Attr a = this.currentNode
                                    .getAttributeNode(aLocalName);

                            if (this.currentNode.getHeight() != Integer
                                    .parseInt(heightField.getText())) {

                                editAction.add(editionManager.createAttrChange(a,
                                        a.getNodeValue()));

                                this.currentNode.unformatAttr(
                                        LayoutAttributeNames.floatAttributeNames[3],
                                        Integer.parseInt(heightField.getText()),
                                        (short) 1);
                            }
                            aLocalName = LayoutAttributeNames.floatAttributeNames[2];
                            a = this.currentNode.getAttributeNode(aLocalName);
                            if (this.currentNode.getWidth() != Integer
                                    .parseInt(widthField.getText())) {

                                editAction.add(editionManager.createAttrChange(a,
                                        a.getNodeValue()));

                                this.currentNode.unformatAttr(
                                        LayoutAttributeNames.floatAttributeNames[2],
                                        Integer.parseInt(widthField.getText()),
                                        (short) 1);

                            }

                        }

                    }

                } // comboBoxChanged

            } else {
                System.out.println(" cu cu !!="
                        + event);
            }

            // Nothing changed, for example the same value typed again, leaves the list empty, and
            // it goes back to the pool instead of creating an empty undo step.
            if (!editAction.isEmpty()) {
                editionManager.registerEdits(editAction,
                        lCmdGroupName);

            } else {
                EditionManager.listPool.release(editAction);
            }
        } // this.listening
    }

    /**
     * Shared by actionPerformed and focusLost: finds which of the six text fields is the source,
     * compares its parsed number with the node's current value and, only when they differ, records
     * the old attribute value and writes the new one. lCurrentAttr must belong to the field's
     * attribute, since its value is recorded as the undo value.
     */
    private void commitSpatialField(JComponent comp, ArrayList editAction,
            Attr lCurrentAttr, String lCmdGroupName,
            EditionManager editionManager) {
        // spatial attr
        JTextField textc = (JTextField) comp;

        String t = textc.getText();
        // An empty field becomes "0" before parsing, so Integer.parseInt never sees an empty
        // string; clearing a field therefore sets that value to 0.
        if (t == null || t.equals("")) {
            textc.setText("0");
        }

        // Left, top, width, height and depth are written through unformatAttr with
        // floatAttributeNames entries 0 to 4, the same names given to the fields in buildLayout.
        if (comp == leftField) {
            if (this.currentNode.getLeft() != Integer.parseInt(leftField
                    .getText())) {
                editAction.add(editionManager.createAttrChange(lCurrentAttr,
                        lCurrentAttr.getNodeValue()));

                this.currentNode.unformatAttr(
                        LayoutAttributeNames.floatAttributeNames[0],
                        Integer.parseInt(leftField.getText()),
                        (short) 1);
            }
        } else if (comp == topField) {
            if (this.currentNode.getTop() != Integer.parseInt(topField
                    .getText())) {
                editAction.add(editionManager.createAttrChange(lCurrentAttr,
                        lCurrentAttr.getNodeValue()));

                this.currentNode.unformatAttr(
                        LayoutAttributeNames.floatAttributeNames[1],
                        Integer.parseInt(topField.getText()),
                        (short) 1);
            }

        } else if (comp == widthField) {
            if (this.currentNode.getWidth() != Integer.parseInt(widthField
                    .getText())) {
                editAction.add(editionManager.createAttrChange(lCurrentAttr,
                        lCurrentAttr.getNodeValue()));

                this.currentNode.unformatAttr(
                        LayoutAttributeNames.floatAttributeNames[2],
                        Integer.parseInt(widthField.getText()),
                        (short) 1);
            }

        } else if (comp == heightField) {
            if (this.currentNode.getHeight() != Integer.parseInt(heightField
                    .getText())) {

                editAction.add(editionManager.createAttrChange(lCurrentAttr,
                        lCurrentAttr.getNodeValue()));

                this.currentNode.unformatAttr(
                        LayoutAttributeNames.floatAttributeNames[3],
                        Integer.parseInt(heightField.getText()),
                        (short) 1);

            }

        } else if (comp == depthField) {

            if (this.currentNode.getDepth() != Integer.parseInt(depthField
                    .getText())) {
                editAction.add(editionManager.createAttrChange(lCurrentAttr,
                        lCurrentAttr.getNodeValue()));

                this.currentNode.unformatAttr(
                        LayoutAttributeNames.floatAttributeNames[4],
                        Integer.parseInt(depthField.getText()),
                        (short) 1);
            }
        } else if ((comp == insetField) && insetField.isEnabled()) {

            if (((Flow) currentNode).getInset() != Integer.parseInt(insetField
                    .getText())) {
                editAction.add(editionManager.createAttrChange(lCurrentAttr,
                        lCurrentAttr.getNodeValue()));

                // Inset is written with the int overload of setAttribute, unlike the coordinates,
                // which go through unformatAttr.
                this.currentNode.setAttribute(
                        "Inset", Integer
                                .parseInt(insetField.getText()),
                        (short) 1);
            }
        }
    }

    /**
     * Nothing to do on focus gain; edits are committed only when focus leaves a field.
     */
    public void focusGained(FocusEvent event) {
    }

    /**
     * Leaving a field commits it as if Enter had been pressed. Unlike actionPerformed this ignores
     * the listening flag; the edits collected here are registered with the edition manager, or the
     * list is returned to the pool when it stays empty.
     */
    public void focusLost(FocusEvent event) {
        // Only the six text fields get this focus listener, so the source is always a JTextField
        // that commitSpatialField can cast.
        JComponent comp = (JComponent) event.getSource();

        EditionManager editionManager = ((EmanDocument) currentNode.getOwnerDocument()).getSession().getEditionManager();
        ArrayList editAction = EditionManager.listPool.obtain();

        // The same name-to-attribute lookup as in actionPerformed, so the field's name must match
        // the node attribute it edits.
        Attr lCurrentAttr = this.currentNode.getAttributeNode(comp.getName());

        // Leaving a field after pressing Enter finds the node already equal to the text, so the
        // edit is not recorded twice.
        this.commitSpatialField(
                comp,
                editAction,
                lCurrentAttr,
                "EditionManager_spatialattrs",
                editionManager);

        if (!editAction.isEmpty()) {
            editionManager.registerEdits(editAction,
                    "EditionManager_spatialattrs");

        } else {
            EditionManager.listPool.release(editAction);
        }
    }

    /**
     * Sets the node which is edited by the attribute panel. The size presets
     * are filled in once, for the first node shown.
     */
    public void setNode(Node node) {

        // The node must be a SpatialElement, or this cast throws.
        this.currentNode = (SpatialElement) node;

        // Because the list is kept after the first fill, later nodes from a document of another
        // type still show the first document's presets.
        if (this.sizePresetCombo.getItemCount() == 0) {
            populateSizePresets(this.sizePresetCombo, this.currentNode);
        }

        // Refresh runs before the background controls are enabled, so they never show stale values
        // in the new enabled state.
        refreshFields();

        // Background image and color can be edited only on a root container; for other nodes the
        // four background widgets are disabled.
        if (this.currentNode.isRootContainer()) {
            this.browseButton.setEnabled(true);
            this.deleteButton.setEnabled(true);
            this.backgroundImageField.setEnabled(true);
            this.backgroundColorCombo.setEnabled(true);
        }
        else {
            this.browseButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            this.backgroundImageField.setEnabled(false);
            this.backgroundColorCombo.setEnabled(false);

        }
    }

    /**
     * Copies every value of currentNode into the widgets. listening stays false until the end, so
     * selections made here are not taken as user edits.
     */
    private void refreshFields() {

        this.listening = false;

        this.topField.setText(Integer.toString(currentNode.getTopValue()));
        this.leftField.setText(Integer.toString(currentNode.getLeftValue()));

        // The spatial root's Top and Left are shown but cannot be typed into.
        if (this.currentNode.isSpatialRoot()) {
            this.topField.setEditable(false);
            this.leftField.setEditable(false);
        } else {
            this.topField.setEditable(true);
            this.leftField.setEditable(true);
        }

        this.heightField.setText(Integer
                .toString(currentNode.getHeightValue()));
        this.widthField.setText(Integer.toString(currentNode.getWidthValue()));

        this.depthField.setText(Integer.toString(currentNode.getDepthValue()));

        // Only a Flow has a layout direction and an inset; others show absolute
        if (this.currentNode.getNodeName().equals("Flow")) {
            this.insetField.setEnabled(true);
            this.insetField.setText(String
                    .valueOf(((Flow) currentNode).getInset()));

            // A JComboBox that is not editable ignores setSelectedItem for a value outside its
            // list, so a direction other than the three entries keeps the previous selection.
            this.layoutCombo.setSelectedItem(((Flow) currentNode)
                    .getDirection());
            this.layoutCombo.setEnabled(false);

        } else {
            this.layoutCombo
                    .setSelectedItem("absolute");
            this.layoutCombo.setEnabled(false);

            // An empty, disabled inset field is skipped by commitSpatialField, which also checks
            // isEnabled.
            this.insetField.setText("");
            this.insetField.setEnabled(false);

        }

        this.backgroundImageField.setText(this.currentNode
                .getAttribute("BackgroundImage"));

        // An empty value means no background color
        String v = this.currentNode
                .getAttribute("backgroundColor");

        // The listener is removed while the selection is set, so this programmatic change cannot
        // run the color branch, which would edit or remove the attribute.
        this.backgroundColorCombo.removeActionListener(this);
        if ("".equals(v)) {
            this.backgroundColorCombo.setSelectedIndex(0);
        } else {
            this.backgroundColorCombo.setSelectedIndex(1);
            ColorCellRenderer qktColorCellRenderer = (ColorCellRenderer) this.backgroundColorCombo
                    .getRenderer();

            // The renderer keeps the color, so item 1 is drawn with the node's current color.
            qktColorCellRenderer
                    .loadHexColor(v);
        }

        this.backgroundColorCombo.addActionListener(this);

        // From here on, user actions on the widgets are handled by actionPerformed.
        this.listening = true;
    }

    /**
     * Updates the panel with the information present in BaseAttr.
     */
    public void onAttributeChanged(BaseAttr vAttr) {

        // Matches the changed attribute by literal name and refreshes only that widget from the
        // node; setText fires no ActionEvent, so this does not loop back into a new edit.
        if (vAttr.getName().equals("Left")) {

            this.leftField.setText(Integer.toString(currentNode.getLeft()));

        } else if (vAttr.getName().equals("Top")) {

            this.topField.setText(Integer.toString(currentNode.getTop()));

        } else if (vAttr.getName().equals("Width")) {

            this.widthField.setText(Integer.toString(currentNode.getWidth()));

        } else if (vAttr.getName().equals("Height")) {

            this.heightField.setText(Integer.toString(currentNode.getHeight()));

        } else if (vAttr.getName().equals("Depth")) {

            this.depthField.setText(Integer.toString(currentNode.getDepth()));

        } else if (vAttr.getName().equals("Inset")) {

            // An Inset change assumes the current node is a Flow, since the cast is not checked.
            this.insetField.setText(String.valueOf(((Flow) currentNode)
                    .getInset()));

        } else if (vAttr.getName().equals(
                "BackgroundImage")) {

            this.backgroundImageField
                    .setText(this.currentNode
                            .getAttribute("BackgroundImage"));

        } else if (vAttr.getName().equals("backgroundColor")) {

            // An empty value means no background color
            String v = this.currentNode
                    .getAttribute("backgroundColor");

            // listening is true here, so removing the listener is what keeps this selection from
            // being taken as a user edit.
            this.backgroundColorCombo.removeActionListener(this);
            if ("".equals(v)) {
                this.backgroundColorCombo.setSelectedIndex(0);
            } else {
                this.backgroundColorCombo.setSelectedIndex(1);
                ColorCellRenderer qktColorCellRenderer = (ColorCellRenderer) this.backgroundColorCombo
                        .getRenderer();

                qktColorCellRenderer
                        .loadHexColor(v);
            }
            this.backgroundColorCombo.addActionListener(this);
        } else {
            // Any attribute name not matched above is reported through ErrorDisplay rather than
            // silently ignored, so adding a new attribute here needs a new branch.
            ErrorDisplay
                    .reportErrorFor(
                            this,
                            "syncWithAttr(BaseAttr vAttr)",
                            16,
                            1,
                            " We have not implemented yet the synchronization for attribut "
                                    + vAttr.getName(), true);
        }
    }

}
