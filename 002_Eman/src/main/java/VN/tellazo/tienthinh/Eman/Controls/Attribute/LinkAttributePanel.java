/*
 * Edits the attributes of a LinkElement in a Swing panel. The panel has an internal section
 * (timeref plus a millisecond offset), an external section (href), and an area section with coords
 * and shape buttons. setNode stores the element, and populateFields copies its attributes into the
 * widgets with the loaded flag down, then enables the section that matches linkType. User edits
 * reach actionPerformed or the shape listeners and are written to the node, while
 * onAttributeChanged keeps the fields in step with changes made elsewhere. Timeref and href
 * exclude each other: storing one removes the other.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultArea;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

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

public final class LinkAttributePanel extends JPanel implements AttributePanel,
		TimeRefAccess, ActionListener {

	/**
	 * Icons are loaded once, when the class is initialised, and shared by every instance.
	 */
	private static final ImageIcon rectangleIcon = SystemResources
			.loadIcon("rectangletype.gif");
	private static final ImageIcon circleIcon = SystemResources
			.loadIcon("circletype.gif");
	private static final ImageIcon polygonIcon = SystemResources
			.loadIcon("polygontype.gif");
	private static final ImageIcon deleteIcon = SystemResources
			.loadIcon("deleteCoords.gif");
	/**
	 * Element being edited; it is null until setNode, and every listener and the TimeRefAccess
	 * methods read it.
	 */
	private LinkElement linkNode;
	/**
	 * Set once in the constructor and returned by getNode to the timeref dialog action.
	 */
	LogicElement logicStructure;
	/**
	 * Handed, together with this panel, to the timeref button's TextInputDialogAction.
	 */
	AttributePanel2 structureTree;

	private JTextField timeRefField, offsetField, hrefField, coordsField;
	private JButton timeRefButton, hrefButton;
	private EnableGroupPanel areaPanel;
	private ButtonGroup shapeGroup;
	// Suppresses attribute updates while the fields are being filled.
	private boolean loaded = false;
	private EnableGroupPanel timeRefPanel, hrefPanel;

	private JComboBox typeCombo;

	/**
	 * Panel that enables or disables all of its children and, on request,
	 * the shape buttons as well.
	 */
	private class EnableGroupPanel extends JPanel {
		/**
		 * getComponents returns only direct children, and disabling a container does not disable
		 * what it holds. The shape toggles inside the toolbar therefore need the explicit
		 * ButtonGroup pass when includeButtonGroup is true.
		 */
		public void setGroupEnabled(boolean value, boolean includeButtonGroup) {
			Component[] comps = getComponents();
			for (Component component : comps) {
				component.setEnabled(value);
			}
			if (includeButtonGroup && shapeGroup != null) {
				Enumeration enumer = shapeGroup.getElements();
				Component button;
				while (enumer.hasMoreElements()) {
					button = (Component) enumer.nextElement();
					button.setEnabled(value);
				}
			}
			super.setEnabled(value);
		}
	}

	/**
	 * Both references must be stored before buildLayout, which passes structureTree to the timeref
	 * button action.
	 */
	public LinkAttributePanel(AttributePanel2 structureAttributePanel2,
			LogicElement inputNode) {
		structureTree = structureAttributePanel2;
		logicStructure = inputNode;
		buildLayout();
		this.setName("linkstyleattrPanel");
	}

	private void buildLayout() {
		this.setLayout(new GridBagLayout());
		JLabel typeLbl = new JLabel("Type");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 1, 1);
		this.add(typeLbl, gbc);
		typeCombo = new JComboBox();
		typeCombo.addItem("internal");
		typeCombo.addItem("external");
		typeCombo.setMinimumSize(new Dimension(40, 22));
		gbc.weightx = 1;
		this.add(typeCombo, gbc);

		timeRefPanel = new EnableGroupPanel();
		timeRefPanel.setBorder(BorderFactory.createTitledBorder("internal"));
		timeRefPanel.setLayout(new GridBagLayout());
		JLabel timerefLbl = new JLabel("TimeRef");
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(1, 1, 1, 1);
		timeRefPanel.add(timerefLbl, gbc1);
		timeRefField = new JTextField();
		// Not editable; the value arrives through the timeref dialog and onAttributeChanged.
		timeRefField.setEditable(false);
		gbc1 = new GridBagConstraints();
		gbc1.gridwidth = 4;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.weightx = 1;
		timeRefPanel.add(timeRefField, gbc1);
		timeRefButton = new JButton("...");
		// The action reads and writes the timeref through this panel's TimeRefAccess methods.
		timeRefButton.addActionListener(new TextInputDialogAction(
				"Get timeref window",
				"Select a timeref element on the structure tree window",
				structureTree, this));
		gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(0, 0, 1, 0);
		timeRefPanel.add(timeRefButton, gbc1);
		JLabel addLbl = new JLabel("+");
		gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.CENTER;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.gridx = 0;
		gbc1.gridy = 1;
		timeRefPanel.add(addLbl, gbc1);
		offsetField = new JTextField();
		gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.weightx = 0.5f;
		gbc1.gridx = 1;
		gbc1.gridy = 1;
		timeRefPanel.add(offsetField, gbc1);
		JLabel msLbl = new JLabel("ms (offset)");
		gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.weightx = 1;
		gbc1.gridx = 2;
		gbc1.gridy = 1;
		timeRefPanel.add(msLbl, gbc1);
		gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.gridx = 0;
		gbc1.gridy = 1;
		// Rows of this panel: 0 holds the type combo, 1 the internal section, 2 the external
		// section and 3 the area section.
		this.add(timeRefPanel, gbc1);

		hrefPanel = new EnableGroupPanel();
		hrefPanel.setBorder(BorderFactory.createTitledBorder("external"));
		hrefPanel.setLayout(new GridBagLayout());
		JLabel hrefLbl = new JLabel("HRef");
		gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		hrefPanel.add(hrefLbl, gbc1);
		hrefField = new JTextField();
		hrefField.setEnabled(false);
		gbc1 = new GridBagConstraints();
		gbc1.gridwidth = 4;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.weightx = 1;
		gbc1.gridx = 1;
		gbc1.gridy = 0;
		hrefPanel.add(hrefField, gbc1);
		hrefButton = new JButton("...");
		hrefButton.setEnabled(false);
		// The chooser fills hrefField; pressing Enter in the field then reaches actionPerformed.
		hrefButton.addActionListener(new FileChooserListener(hrefField,
				"*.eman, *.html, *.smil",
				JFileChooser.FILES_ONLY,
				"Choose a target"));
		gbc1 = new GridBagConstraints();
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.insets = new Insets(0, 0, 1, 0);
		gbc1.gridx = 5;
		gbc1.gridy = 0;
		hrefPanel.add(hrefButton, gbc1);
		gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.WEST;
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 10, 1);
		gbc1.gridx = 0;
		gbc1.gridy = 2;
		this.add(hrefPanel, gbc1);
		// The external section starts disabled; applyLinkType switches the two sections for each
		// loaded node.
		hrefPanel.setGroupEnabled(false, false);

		areaPanel = new EnableGroupPanel();
		areaPanel.setBorder(BorderFactory.createTitledBorder("area"));
		areaPanel.setLayout(new GridBagLayout());
		JLabel coordsLbl = new JLabel("Coords");
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.insets = new Insets(20, 1, 1, 1);
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		areaPanel.add(coordsLbl, gbc2);
		coordsField = new JTextField();
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = 2;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(20, 1, 1, 1);
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		areaPanel.add(coordsField, gbc2);
		JToolBar toolbar = new JToolBar();
		toolbar.setBorderPainted(false);
		shapeGroup = new ButtonGroup();
		// The shape listeners have no loaded check. They stay disabled and hidden until
		// populateFields shows the area section, which keeps them from reaching a null linkNode.
		final JToggleButton rectButton = new JToggleButton(rectangleIcon);
		// Writes shape only when it differs; e.g. pressing rect on a node whose shape is already
		// "rect" does nothing.
		rectButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (rectButton.isSelected()) {
					if (!linkNode.getAttribute("shape").equals("rect"))
						linkNode.setAttribute("shape", "rect", (short) 1);
				}
			}
		});
		shapeGroup.add(rectButton);
		final JToggleButton circleButton = new JToggleButton(circleIcon);
		shapeGroup.add(circleButton);
		circleButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (circleButton.isSelected())
					if (!linkNode.getAttribute("shape").equals("circle"))
						linkNode.setAttribute("shape", "circle", (short) 1);
			}
		});
		final JToggleButton polygonButton = new JToggleButton(polygonIcon);
		shapeGroup.add(polygonButton);
		polygonButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (polygonButton.isSelected())
					if (!linkNode.getAttribute("shape").equals("poly"))
						linkNode.setAttribute("shape", "poly", (short) 1);
			}
		});
		// Shares the group, so only one of the four toggles is selected at a time. Selecting it
		// calls notifyActivated on a DefaultArea instead of writing shape.
		final JToggleButton deleteButton = new JToggleButton(deleteIcon);
		shapeGroup.add(deleteButton);
		deleteButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (deleteButton.isSelected())
					if (linkNode instanceof DefaultArea)
						((DefaultArea) linkNode).notifyActivated();
			}
		});
		toolbar.add(rectButton);
		toolbar.add(circleButton);
		toolbar.add(polygonButton);
		toolbar.add(deleteButton);
		gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.insets = new Insets(20, 0, 0, 0);
		gbc2.gridx = 3;
		gbc2.gridy = 0;
		areaPanel.add(toolbar, gbc2);
		JLabel paramBeginLbl = new JLabel("Begin");
		gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.insets = new Insets(5, 1, 20, 1);
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		areaPanel.add(paramBeginLbl, gbc2);
		JTextField paramBeginField = new JTextField();
		gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(5, 1, 20, 1);
		gbc2.gridx = 1;
		gbc2.gridy = 1;
		gbc2.weightx = 1;
		areaPanel.add(paramBeginField, gbc2);
		JLabel paramEndLbl = new JLabel("End");
		gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.EAST;
		gbc2.insets = new Insets(5, 1, 20, 1);
		gbc2.gridx = 2;
		gbc2.gridy = 1;
		areaPanel.add(paramEndLbl, gbc2);
		JTextField paramEndField = new JTextField();
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(5, 1, 20, 1);
		gbc2.gridx = 3;
		gbc2.gridy = 1;
		gbc2.weightx = 0.5f;
		areaPanel.add(paramEndField, gbc2);

		gbc1 = new GridBagConstraints();
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.gridheight = GridBagConstraints.REMAINDER;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(1, 1, 1, 1);
		gbc1.gridx = 0;
		gbc1.gridy = 3;
		this.add(areaPanel, gbc1);
		// The area section starts disabled and hidden; populateFields shows it for any node whose
		// name is not Link.
		areaPanel.setGroupEnabled(false, true);
		areaPanel.setVisible(false);

		offsetField.addActionListener(this);
		hrefField.addActionListener(this);
		typeCombo.addActionListener(this);
	}

	/**
	 * Acts only after populateFields has set loaded, so the events fired while fields are filled
	 * are ignored.
	 */
	public final void actionPerformed(ActionEvent evt) {
		if (loaded) {
			Object source = evt.getSource();
			if (source == hrefField) {
				if (!linkNode.getAttribute("href").equals(hrefField.getText())) {
					linkNode.setSaveAttribute("href", hrefField.getText(),
							(short) 1);
					// A new href drops any timeref. It first sets timeref to an empty value
					// through setAttribute, then removes timeref and timeoffset, then clears both
					// fields to match.
					if (linkNode.getAttributeNode("timeref") != null) {
						linkNode.setAttribute("timeref", "", (short) 1);
						linkNode.removeAttribute("timeref");
						linkNode.removeAttribute("timeoffset");
						timeRefField.setText("");
						offsetField.setText("");
					}
				}
			} else if (source == offsetField) {
				// Written on every Enter, without the unchanged check that the href branch uses.
				linkNode.setAttribute("timeoffset", offsetField.getText(),
						(short) 1);
			} else if (source == typeCombo) {
				applyLinkType();
			}
		}
	}

	/**
	 * populateFields also calls this directly, because with loaded down the combo's own event is
	 * ignored. Only the two combo items switch sections.
	 */
	private void applyLinkType() {
		String type = (String) typeCombo.getSelectedItem();
		if (type.equals("internal")) {
			timeRefField.setEnabled(true);
			timeRefButton.setEnabled(true);
			timeRefPanel.setGroupEnabled(true, false);
			offsetField.setEnabled(true);
			hrefField.setEnabled(false);
			hrefPanel.setGroupEnabled(false, false);
			hrefButton.setEnabled(false);
		} else if (type.equals("external")) {
			timeRefField.setEnabled(false);
			timeRefButton.setEnabled(false);
			timeRefPanel.setGroupEnabled(false, false);
			offsetField.setEnabled(false);
			hrefField.setEnabled(true);
			hrefPanel.setGroupEnabled(true, false);
			hrefButton.setEnabled(true);
		}
		// Writes only when the node differs from the combo. If the node had no linkType, the
		// non-editable combo kept its previous selection, e.g. "internal", and that value is saved
		// here. The same check stops an onAttributeChanged round trip from writing again.
		if (!linkNode.getAttribute("linkType").equals(
				typeCombo.getSelectedItem())) {
			linkNode.setSaveAttribute("linkType", typeCombo.getSelectedItem()
					.toString(), (short) 1);
		}
	}

	/**
	 * Returns the logic element passed to the constructor, not the link element being edited.
	 */
	public final Node getNode() {
		return logicStructure;
	}

	/**
	 * Returns the timeref attribute without its "@begin" suffix.
	 */
	public final String getTimeRef() {
		String timerefAttr = linkNode.getAttribute("timeref");
		// E.g. "intro@begin" gives "intro"; a value without the suffix is returned unchanged.
		int idx = timerefAttr.indexOf("@begin");
		if (idx != -1)
			timerefAttr = timerefAttr.substring(0, idx);
		return timerefAttr;
	}

	public final void setNode(Node node) {
		linkNode = (LinkElement) node;
		populateFields();
	}

	public final void setTimeRef(String ref, boolean flag) {
		if (!linkNode.getAttribute("timeref").equals(ref)) {
			// Stores ref with "@begin" appended, the form that getTimeRef strips, and removes any
			// href in the same order that actionPerformed uses for timeref.
			linkNode.setSaveAttribute("timeref", ref + "@begin", (short) 1);
			if (linkNode.getAttributeNode("href") != null) {
				linkNode.setAttribute("href", "", (short) 1);
				linkNode.removeAttribute("href");
			}
		}
	}

	/**
	 * loaded stays down for the whole fill, so the typeCombo selection below writes nothing
	 * through actionPerformed.
	 */
	private void populateFields() {
		loaded = false;
		timeRefField.setText(linkNode.getAttribute("timeref"));
		hrefField.setText(linkNode.getAttribute("href"));
		typeCombo.setSelectedItem(linkNode.getAttribute("linkType"));
		applyLinkType();
		offsetField.setText(linkNode.getAttribute("timeoffset"));
		// The node name Link marks a plain link; any other name is treated as an area that has
		// coords and a shape.
		if (linkNode.getNodeName().equals("Link")) {
			areaPanel.setGroupEnabled(false, true);
			areaPanel.setVisible(false);
		} else {
			areaPanel.setVisible(true);
			areaPanel.setGroupEnabled(true, true);
			coordsField.setText(linkNode.getAttribute("coords"));
		}
		loaded = true;
	}

	/**
	 * coords is re-read from the node, and the other attributes take the value carried by attr. A
	 * linkType selected here fires actionPerformed, which reruns applyLinkType to switch the
	 * sections.
	 */
	public final void onAttributeChanged(BaseAttr attr) {
		String attrName = attr.getNodeName();
		String attrValue = attr.getNodeValue();
		if (attrName.equals("coords"))
			coordsField.setText(linkNode.getAttribute("coords"));
		else if (attrName.equals("linkType")) {
			if (!attrValue.equals(typeCombo.getSelectedItem()))
				typeCombo.setSelectedItem(attrValue);
		} else if (attrName.equals("timeref"))
			timeRefField.setText(attrValue);
		else if (attrName.equals("href"))
			hrefField.setText(attrValue);
	}
}
