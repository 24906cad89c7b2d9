/*
 * Edits the link attributes of one LinkElement in three bordered groups. A combo picks "internal"
 * or "external": the internal group holds a read-only time reference with a millisecond offset,
 * the external group an href chosen through a file dialog. An area group with coords and shape
 * toggles appears only for elements whose node name is not "Link". setNode must run before any
 * edit, because every listener reads element; after it, actionPerformed writes field edits into
 * the element and onAttributeChanged copies element changes back into the fields.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.w3c.dom.Node;

public final class LinkAttributePanel extends JPanel implements AttributeEditor, AttributeHost, ActionListener {
   /**
    * Icons for the four area toggle buttons, loaded once and shared by every panel.
    */
   private static final ImageIcon rectangleIcon = SystemResources.getIcon("rectangletype.gif");
   private static final ImageIcon circleIcon = SystemResources.getIcon("circletype.gif");
   private static final ImageIcon polygonIcon = SystemResources.getIcon("polygontype.gif");
   private static final ImageIcon deleteIcon = SystemResources.getIcon("deleteCoords.gif");
   /**
    * The element being edited; null until setNode, and read directly by the shape listeners in
    * this package.
    */
   LinkElement element;
   /**
    * The node given at construction and returned by getNode; setNode does not change it, so it can
    * differ from element.
    */
   private LogicElement node;
   private AttributePanel editor;
   private JTextField timeRefField;
   private JTextField offsetField;
   private JButton timeRefButton;
   private JTextField hrefField;
   private JButton hrefButton;
   private JTextField coordsField;
   private ToggleablePanel coordsPanel;
   /**
    * Holds the four area toggles, so only one of them is selected at a time.
    */
   ButtonGroup shapeGroup;
   // false while the fields are being filled from the element, so no change is written back
   private boolean ready = false;
   private ToggleablePanel timeRefPanel;
   private ToggleablePanel hrefPanel;
   private JComboBox linkTypeCombo;

   /**
    * Builds four rows in the outer grid: type label and combo at row 0, the internal group at row
    * 1, the external group at row 2 and the area group at row 3. Action listeners are attached
    * only at the end, once every field exists.
    */
   public LinkAttributePanel(AttributePanel editor, LogicElement node) {
      this.editor = editor;
      this.node = node;
      LinkAttributePanel panel = this;
      this.setLayout(new GridBagLayout());
      JLabel typeLabel = new JLabel("Type");
      GridBagConstraints constraints = new GridBagConstraints();
      // Labels sit at the left edge of their cell.
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(1, 1, 1, 1);
      panel.add(typeLabel, constraints);
      // These two items are the only values updateLinkType acts on and the strings it stores as
      // linkType; the first addItem also selects "internal", so the panel starts in internal mode.
      panel.linkTypeCombo = new JComboBox();
      panel.linkTypeCombo.addItem("internal");
      panel.linkTypeCombo.addItem("external");
      panel.linkTypeCombo.setMinimumSize(new Dimension(40, 22));
      constraints.weightx = 1.0D;
      panel.add(panel.linkTypeCombo, constraints);
      panel.timeRefPanel = new ToggleablePanel(panel);
      panel.timeRefPanel.setBorder(BorderFactory.createTitledBorder("internal"));
      panel.timeRefPanel.setLayout(new GridBagLayout());
      JLabel timeRefLabel = new JLabel("TimeRef");
      GridBagConstraints timeRefLabelConstraints = new GridBagConstraints();
      timeRefLabelConstraints.anchor = GridBagConstraints.WEST;
      timeRefLabelConstraints.insets = new Insets(1, 1, 1, 1);
      panel.timeRefPanel.add(timeRefLabel, timeRefLabelConstraints);
      panel.timeRefField = new JTextField();
      // Not typed into; its text comes only from setNode and onAttributeChanged.
      panel.timeRefField.setEditable(false);
      GridBagConstraints timeRefFieldConstraints = new GridBagConstraints();
      timeRefFieldConstraints.gridwidth = 4;
      // The field stretches across its cell but keeps
      // its height.
      timeRefFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      timeRefFieldConstraints.insets = new Insets(1, 1, 1, 1);
      timeRefFieldConstraints.weightx = 1.0D;
      panel.timeRefPanel.add(panel.timeRefField, timeRefFieldConstraints);
      panel.timeRefButton = new JButton("...");
      // The dialog is given this panel, which implements AttributeHost through getNode, getValue
      // and setValue below.
      panel.timeRefButton.addActionListener(new TextInputDialog("Get timeref window", "Select a timeref element on the structure tree window", panel.editor, panel));
      GridBagConstraints timeRefButtonConstraints = new GridBagConstraints();
      timeRefButtonConstraints.anchor = GridBagConstraints.WEST;
      timeRefButtonConstraints.insets = new Insets(0, 0, 1, 0);
      panel.timeRefPanel.add(panel.timeRefButton, timeRefButtonConstraints);
      JLabel plusLabel = new JLabel("+");
      GridBagConstraints offsetSignConstraints = new GridBagConstraints();
      offsetSignConstraints.anchor = GridBagConstraints.CENTER;
      offsetSignConstraints.insets = new Insets(1, 1, 1, 1);
      // Row 1 of the internal group: the "+" sign, the offset field and its unit label sit under
      // the time reference row.
      offsetSignConstraints.gridx = 0;
      offsetSignConstraints.gridy = 1;
      panel.timeRefPanel.add(plusLabel, offsetSignConstraints);
      panel.offsetField = new JTextField();
      GridBagConstraints offsetFieldConstraints = new GridBagConstraints();
      offsetFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      offsetFieldConstraints.insets = new Insets(1, 1, 1, 1);
      // Weight 0.5 makes the offset field share extra width with the unit label, which has weight
      // 1.
      offsetFieldConstraints.weightx = 0.5D;
      offsetFieldConstraints.gridx = 1;
      offsetFieldConstraints.gridy = 1;
      panel.timeRefPanel.add(panel.offsetField, offsetFieldConstraints);
      JLabel offsetLabel = new JLabel("ms (offset)");
      GridBagConstraints offsetLabelConstraints = new GridBagConstraints();
      offsetLabelConstraints.anchor = GridBagConstraints.WEST;
      offsetLabelConstraints.insets = new Insets(1, 1, 1, 1);
      offsetLabelConstraints.weightx = 1.0D;
      offsetLabelConstraints.gridx = 2;
      offsetLabelConstraints.gridy = 1;
      panel.timeRefPanel.add(offsetLabel, offsetLabelConstraints);
      GridBagConstraints timeRefPanelConstraints = new GridBagConstraints();
      timeRefPanelConstraints.anchor = GridBagConstraints.WEST;
      // The group takes the rest of its row.
      timeRefPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      timeRefPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
      timeRefPanelConstraints.insets = new Insets(1, 1, 1, 1);
      timeRefPanelConstraints.gridx = 0;
      timeRefPanelConstraints.gridy = 1;
      panel.add(panel.timeRefPanel, timeRefPanelConstraints);
      panel.hrefPanel = new ToggleablePanel(panel);
      panel.hrefPanel.setBorder(BorderFactory.createTitledBorder("external"));
      panel.hrefPanel.setLayout(new GridBagLayout());
      JLabel hrefLabel = new JLabel("HRef");
      GridBagConstraints hrefLabelConstraints = new GridBagConstraints();
      hrefLabelConstraints.anchor = GridBagConstraints.WEST;
      hrefLabelConstraints.insets = new Insets(1, 1, 1, 1);
      hrefLabelConstraints.gridx = 0;
      hrefLabelConstraints.gridy = 0;
      panel.hrefPanel.add(hrefLabel, hrefLabelConstraints);
      panel.hrefField = new JTextField();
      // The href field and its button start disabled, matching "internal", the combo's first and
      // selected item.
      panel.hrefField.setEnabled(false);
      GridBagConstraints hrefFieldConstraints = new GridBagConstraints();
      hrefFieldConstraints.gridwidth = 4;
      hrefFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      hrefFieldConstraints.insets = new Insets(1, 1, 1, 1);
      hrefFieldConstraints.weightx = 1.0D;
      hrefFieldConstraints.gridx = 1;
      hrefFieldConstraints.gridy = 0;
      panel.hrefPanel.add(panel.hrefField, hrefFieldConstraints);
      panel.hrefButton = new JButton("...");
      panel.hrefButton.setEnabled(false);
      panel.hrefButton.addActionListener(new FileChooserAction(panel.hrefField, "*.eman, *.html, *.smil", JFileChooser.OPEN_DIALOG, "Choose a target"));
      GridBagConstraints hrefButtonConstraints = new GridBagConstraints();
      hrefButtonConstraints.gridwidth = GridBagConstraints.REMAINDER;
      hrefButtonConstraints.anchor = GridBagConstraints.WEST;
      hrefButtonConstraints.insets = new Insets(0, 0, 1, 0);
      hrefButtonConstraints.gridx = 5;
      hrefButtonConstraints.gridy = 0;
      panel.hrefPanel.add(panel.hrefButton, hrefButtonConstraints);
      GridBagConstraints hrefPanelConstraints = new GridBagConstraints();
      hrefPanelConstraints.anchor = GridBagConstraints.WEST;
      hrefPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      hrefPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
      // The 10-pixel bottom inset separates the external group from the area group below it.
      hrefPanelConstraints.insets = new Insets(1, 1, 10, 1);
      hrefPanelConstraints.gridx = 0;
      hrefPanelConstraints.gridy = 2;
      panel.add(panel.hrefPanel, hrefPanelConstraints);
      // Disables the whole external group for the same starting state; updateLinkType switches it
      // later.
      panel.hrefPanel.setEnabledAll(false, false);
      panel.coordsPanel = new ToggleablePanel(panel);
      panel.coordsPanel.setBorder(BorderFactory.createTitledBorder("area"));
      panel.coordsPanel.setLayout(new GridBagLayout());
      JLabel coordsLabel = new JLabel("Coords");
      GridBagConstraints coordsLabelConstraints = new GridBagConstraints();
      coordsLabelConstraints.anchor = GridBagConstraints.WEST;
      coordsLabelConstraints.insets = new Insets(20, 1, 1, 1);
      coordsLabelConstraints.gridx = 0;
      coordsLabelConstraints.gridy = 0;
      panel.coordsPanel.add(coordsLabel, coordsLabelConstraints);
      panel.coordsField = new JTextField();
      GridBagConstraints coordsFieldConstraints = new GridBagConstraints();
      coordsFieldConstraints.gridwidth = 2;
      coordsFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      coordsFieldConstraints.insets = new Insets(20, 1, 1, 1);
      coordsFieldConstraints.gridx = 1;
      coordsFieldConstraints.gridy = 0;
      panel.coordsPanel.add(panel.coordsField, coordsFieldConstraints);
      // Each listener on this toolbar's toggles writes the shape only when its button is selected
      // and the stored shape differs.
      JToolBar toolBar = new JToolBar();
      toolBar.setBorderPainted(false);
      panel.shapeGroup = new ButtonGroup();
      JToggleButton rectButton = new JToggleButton(rectangleIcon);
      rectButton.addActionListener(new RectShapeListener(panel, rectButton));
      panel.shapeGroup.add(rectButton);
      JToggleButton circleButton = new JToggleButton(circleIcon);
      panel.shapeGroup.add(circleButton);
      circleButton.addActionListener(new CircleShapeListener(panel, circleButton));
      JToggleButton polyButton = new JToggleButton(polygonIcon);
      panel.shapeGroup.add(polyButton);
      polyButton.addActionListener(new PolyShapeListener(panel, polyButton));
      // The delete toggle is in the same group, so choosing it deselects whichever shape button
      // was on.
      JToggleButton deleteButton = new JToggleButton(deleteIcon);
      panel.shapeGroup.add(deleteButton);
      deleteButton.addActionListener(new ClearShapeListener(panel, deleteButton));
      toolBar.add(rectButton);
      toolBar.add(circleButton);
      toolBar.add(polyButton);
      toolBar.add(deleteButton);
      GridBagConstraints toolBarConstraints = new GridBagConstraints();
      toolBarConstraints.anchor = GridBagConstraints.WEST;
      toolBarConstraints.insets = new Insets(20, 0, 0, 0);
      toolBarConstraints.gridx = 3;
      toolBarConstraints.gridy = 0;
      panel.coordsPanel.add(toolBar, toolBarConstraints);
      JLabel beginLabel = new JLabel("Begin");
      GridBagConstraints beginLabelConstraints = new GridBagConstraints();
      beginLabelConstraints.anchor = GridBagConstraints.WEST;
      beginLabelConstraints.insets = new Insets(5, 1, 20, 1);
      beginLabelConstraints.gridx = 0;
      beginLabelConstraints.gridy = 1;
      panel.coordsPanel.add(beginLabel, beginLabelConstraints);
      JTextField beginField = new JTextField();
      GridBagConstraints beginFieldConstraints = new GridBagConstraints();
      beginFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      beginFieldConstraints.insets = new Insets(5, 1, 20, 1);
      beginFieldConstraints.gridx = 1;
      beginFieldConstraints.gridy = 1;
      beginFieldConstraints.weightx = 1.0D;
      panel.coordsPanel.add(beginField, beginFieldConstraints);
      JLabel endLabel = new JLabel("End");
      GridBagConstraints endLabelConstraints = new GridBagConstraints();
      // This right-aligns "End" against its field.
      endLabelConstraints.anchor = GridBagConstraints.EAST;
      endLabelConstraints.insets = new Insets(5, 1, 20, 1);
      endLabelConstraints.gridx = 2;
      endLabelConstraints.gridy = 1;
      panel.coordsPanel.add(endLabel, endLabelConstraints);
      JTextField endField = new JTextField();
      GridBagConstraints endFieldConstraints = new GridBagConstraints();
      endFieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
      endFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      endFieldConstraints.insets = new Insets(5, 1, 20, 1);
      endFieldConstraints.gridx = 3;
      endFieldConstraints.gridy = 1;
      endFieldConstraints.weightx = 0.5D;
      panel.coordsPanel.add(endField, endFieldConstraints);
      GridBagConstraints coordsPanelConstraints = new GridBagConstraints();
      coordsPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
      // REMAINDER height makes the area group the last row of the outer grid.
      coordsPanelConstraints.gridheight = GridBagConstraints.REMAINDER;
      coordsPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
      coordsPanelConstraints.insets = new Insets(1, 1, 1, 1);
      coordsPanelConstraints.gridx = 0;
      coordsPanelConstraints.gridy = 3;
      panel.add(panel.coordsPanel, coordsPanelConstraints);
      // The area group starts disabled and hidden; setNode shows it for elements whose node name
      // is not "Link".
      panel.coordsPanel.setEnabledAll(false, true);
      panel.coordsPanel.setVisible(false);
      // Attached after the combo has its items, so the selection made by the first addItem reaches
      // no listener while element is still null.
      panel.offsetField.addActionListener(panel);
      panel.hrefField.addActionListener(panel);
      panel.linkTypeCombo.addActionListener(panel);
      this.setName("linkstyleattrPanel");
   }

   @Override
   public final void actionPerformed(ActionEvent actionEvent) {
      if(this.ready) {
         Object source;
         if((source = actionEvent.getSource()) == this.hrefField) {
            if(!this.element.getAttribute("href").equals(this.hrefField.getText())) {
               this.element.setSaveAttribute("href", this.hrefField.getText(), (short) 1);
               // an external target replaces any internal time reference
               if(this.element.getAttributeNode("timeref") != null) {
                  // timeref is first set empty through setAttribute and only then removed,
                  // together with timeoffset; the two fields are cleared here because nothing in
                  // this branch reads them back from the element.
                  this.element.setAttribute("timeref", "", (short) 1);
                  this.element.removeAttribute("timeref");
                  this.element.removeAttribute("timeoffset");
                  this.timeRefField.setText("");
                  this.offsetField.setText("");
               }
            }
         } else if(source == this.offsetField) {
            // Unlike href, the offset is written on every Enter without a comparison, and the text
            // is stored as typed with no number check.
            this.element.setAttribute("timeoffset", this.offsetField.getText(), (short) 1);
         } else if(source == this.linkTypeCombo) {
            this.updateLinkType();
         }

      }
   }

   /**
    * Enables one group and disables the other according to the combo, then stores the choice as
    * linkType when it differs from the element. A selection that is neither item changes no
    * controls but is still compared and stored.
    */
   private void updateLinkType() {
      String selectedItem;
      if((selectedItem = (String) this.linkTypeCombo.getSelectedItem()).equals("internal")) {
         this.timeRefField.setEnabled(true);
         this.timeRefButton.setEnabled(true);
         this.timeRefPanel.setEnabledAll(true, false);
         this.offsetField.setEnabled(true);
         this.hrefField.setEnabled(false);
         this.hrefPanel.setEnabledAll(false, false);
         this.hrefButton.setEnabled(false);
      } else if(selectedItem.equals("external")) {
         this.timeRefField.setEnabled(false);
         this.timeRefButton.setEnabled(false);
         this.timeRefPanel.setEnabledAll(false, false);
         this.offsetField.setEnabled(false);
         this.hrefField.setEnabled(true);
         this.hrefPanel.setEnabledAll(true, false);
         this.hrefButton.setEnabled(true);
      }

      // During setNode the combo was just set from linkType, so this usually writes nothing. A
      // non-editable combo ignores setSelectedItem for a value not in its list, though, so if
      // linkType holds anything else the previous choice, say "external", stays selected and is
      // written to the element even while ready is false.
      if(!this.element.getAttribute("linkType").equals(this.linkTypeCombo.getSelectedItem())) {
         this.element.setSaveAttribute("linkType", this.linkTypeCombo.getSelectedItem().toString(), (short) 1);
      }

   }

   @Override
   public final Node getNode() {
      return this.node;
   }

   // the time reference without its "@begin" suffix
   @Override
   public final String getValue() {
      String attribute;
      int indexOf;
      // Example: "clip2@begin" gives "clip2"; a value without "@begin" comes back whole, and only
      // the text before the first "@begin" is kept.
      return (indexOf = (attribute = this.element.getAttribute("timeref")).indexOf("@begin")) != -1?attribute.substring(0, indexOf):attribute;
   }

   @Override
   public final void setValue(String value, boolean flag) {
      if(!this.element.getAttribute("timeref").equals(value)) {
         this.element.setSaveAttribute("timeref", value + "@begin", (short) 1);
         if(this.element.getAttributeNode("href") != null) {
            // href is set empty through setAttribute before it is removed, the same two steps used
            // for timeref in actionPerformed.
            this.element.setAttribute("href", "", (short) 1);
            this.element.removeAttribute("href");
         }
      }

   }

   @Override
   public final void setNode(Node node) {
      this.element = (LinkElement)node;
      LinkAttributePanel panel = this;
      this.ready = false;
      this.timeRefField.setText(this.element.getAttribute("timeref"));
      this.hrefField.setText(this.element.getAttribute("href"));
      this.linkTypeCombo.setSelectedItem(this.element.getAttribute("linkType"));
      // Called directly because the combo's own action event is dropped while ready is false; it
      // sets which group is enabled for the element's link type.
      this.updateLinkType();
      this.offsetField.setText(this.element.getAttribute("timeoffset"));
      // A node named "Link" gets no area, so the group is disabled and hidden; any other node name
      // shows it, filled with the element's coords.
      if(this.element.getNodeName().equals("Link")) {
         this.coordsPanel.setEnabledAll(false, true);
         this.coordsPanel.setVisible(false);
      } else {
         this.coordsPanel.setVisible(true);
         this.coordsPanel.setEnabledAll(true, true);
         this.coordsField.setText(this.element.getAttribute("coords"));
      }

      // From here on, edits in the fields are written to the element.
      panel.ready = true;
   }

   @Override
   public final void onAttributeChanged(BaseAttr attr) {
      String nodeName = attr.getNodeName();
      String nodeValue = attr.getNodeValue();
      if(nodeName.equals("coords")) {
         this.coordsField.setText(this.element.getAttribute("coords"));
      } else if(nodeName.equals("linkType")) {
         // The combo is set only on a real change; setSelectedItem fires an action event that,
         // once setNode has finished, runs updateLinkType and so switches the enabled group.
         if(!nodeValue.equals(this.linkTypeCombo.getSelectedItem())) {
            this.linkTypeCombo.setSelectedItem(nodeValue);
         }
      } else if(nodeName.equals("timeref")) {
         // timeref is shown as stored, with any "@begin" suffix, unlike what getValue returns.
         this.timeRefField.setText(nodeValue);
      } else if(nodeName.equals("href")) {
         this.hrefField.setText(nodeValue);
      }

   }

}
