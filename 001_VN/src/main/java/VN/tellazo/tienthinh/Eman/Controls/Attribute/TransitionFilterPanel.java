/*
 * Builds a Swing panel that edits the transition attributes of a document node (type, subtype,
 * calcMode, fadeColor, from, to, by, values) and writes user edits back to it. setNode chooses the
 * target element: the media of an ActorDefElement, otherwise the node itself. It then limits the
 * type list to the WIPE_TYPES range that holds the current type, refills subtypes from the static
 * subtypeMap and loads every field, keeping ready false so the combo events this raises are
 * ignored. actionPerformed branches on the event source and writes a value only when it differs
 * from the stored attribute. onAttributeChanged copies outside changes back into the widgets, and
 * setNode must run before any edit because element is null until then.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.TransitionFilter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextLineBreakMediaPlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import java.util.Hashtable;
import org.w3c.dom.Node;

/**
 * This panel edits the transition filter attributes of a MediaElement, or of the media inside an
 * ActorDefElement. The ready flag separates programmatic refreshes from user edits.
 */
public final class TransitionFilterPanel extends JPanel
		implements AttributeEditor, ActionListener {

	// =========================================================================== //

	private JComboBox typeCombo;

	/**
	 * Refilled from subtypeMap whenever the type changes. The panel is the only action listener
	 * this code registers on it, so it is detached while the list is refilled.
	 */
	private JComboBox subtypeCombo;

	/**
	 * Offers linear, discrete and paced. A stored value outside these leaves the current selection
	 * unchanged, because the combo is not editable.
	 */
	private JComboBox calcModeCombo;

	/**
	 * Its listeners are replaced with a ColorPickerListener each time the fade-colour controls are
	 * enabled for a node.
	 */
	private JButton fadeColorButton;

	private JTextField fromField;

	private JTextField toField;

	private JTextField byField;

	private JTextField valuesField;

	/**
	 * Maps each transition type to its subtypes, joined by '|' and split with StringTokenizer. A
	 * type with no entry yields an empty subtype list in setNode.
	 */
	private static Hashtable subtypeMap = new Hashtable(36);

	/**
	 * Node whose attributes are read and written. It is set only by setNode and stays null before
	 * that.
	 */
	private BaseNode element;

	/**
	 * False while setNode repopulates the widgets. Filling and selecting combo items fires action
	 * events, and this flag keeps actionPerformed from writing them back as user edits.
	 */
	private boolean ready = false;

	private JLabel typeLabel;

	/**
	 * Read-only display of the fade colour, with the colour itself shown as the field background.
	 */
	private JTextField fadeColorField;

	private JLabel fadeColorLabel;

	// =========================================================================== //

	static {
		// Keys must match the type attribute's exact string, since lookups use the stored value or
		// the selected combo item.
		subtypeMap.put("barWipe", "leftToRight|topToBottom");
		subtypeMap.put("boxWipe", "topLeft|topRight|bottomRight|bottomLeft|topCenter|rightCenter|bottomCenter|leftCenter");
		subtypeMap.put("fourBoxWipe", "cornersIn|cornersOut");
		subtypeMap.put("barnDoorWipe", "vertical|horizontal|diagonalBottomLeft|diagonalTopLeft");
		subtypeMap.put("diagonalWipe", "topLeft|topRight");
		subtypeMap.put("bowTieWipe", "vertical|horizontal");
		subtypeMap.put("miscDiagonalWipe", "doubleBarnDoor|doubleDiamond");
		subtypeMap.put("veeWipe", "down|left|up|right");
		subtypeMap.put("barnVeeWipe", "down|left|up|right");
		subtypeMap.put("zigZagWipe", "leftToRight|topToBottom");
		subtypeMap.put("barnZigZagWipe", "vertical|horizontal");
		subtypeMap.put("irisWipe", "rectangle|diamond");
		subtypeMap.put("triangleWipe", "up|right|down|left");
		subtypeMap.put("arrowHeadWipe", "up|right|down|left");
		subtypeMap.put("pentagonWipe", "up|down");
		subtypeMap.put("hexagonWipe", "horizontal|vertical");
		subtypeMap.put("ellipseWipe", "circle|horizontal|vertical");
		subtypeMap.put("eyeWipe", "horizontal|vertical");
		subtypeMap.put("roundRectWipe", "horizontal|vertical");
		subtypeMap.put("starWipe", "fourPoint|fivePoint|sixPoint");
		subtypeMap.put("miscShapeWipe", "heart|keyhole");
		subtypeMap.put("clockWipe", "clockwiseTwelve|clockwiseThree|clockwiseSix|clockwiseNine");
		subtypeMap.put("pinWheelWipe", "twoBladeVertical|twoBladeHorizontal|fourBlade");
		subtypeMap.put("singleSweepWipe", "clockwiseTop|clockwiseRight|clockwiseBottom|clockwiseLeft|clockwiseTopLeft|counterClockwiseBottomLeft|clockwiseBottomRight|counterClockwiseTopRight");
		subtypeMap.put("fanWipe", "centerTop|centerRight|top|right|bottom|left");
		subtypeMap.put("doubleFanWipe", "fanOutVertical|fanOutHorizontal|fanInVertical|fanInHorizontal");
		subtypeMap.put("doubleSweepWipe", "parallelVertical|parallelDiagonal|oppositeVertical|oppositeHorizontal|parallelDiagonalTopLeft|parallelDiagonalBottomLeft");
		subtypeMap.put("saloonDoorWipe", "top|left|bottom|right");
		subtypeMap.put("windshieldWipe", "right|up|vertical|horizontal");
		subtypeMap.put("snakeWipe", "topLeftHorizontal|topLeftVertical|topLeftDiagonal|topRightDiagonal|bottomRightDiagonal|bottomLeftDiagonal");
		subtypeMap.put("spiralWipe", "topLeftClockwise|topRightClockwise|bottomRightClockwise|bottomLeftClockwise|topLeftCounterClockwise|topRightCounterClockwise|bottomRightCounterClockwise|bottomLeftCounterClockwise");
		subtypeMap.put("parallelSnakesWipe", "verticalTopSame|verticalBottomSame|verticalTopLeftOpposite|verticalBottomLeftOpposite|horizontalLeftSame|horizontalRightSame|horizontalTopLeftOpposite|horizontalTopRightOpposite|diagonalBottomLeftOpposite|diagonalTopLeftOpposite");
		subtypeMap.put("boxSnakesWipe", "twoBoxTop|twoBoxBottom|twoBoxLeft|twoBoxRight|fourBoxVertical|fourBoxHorizontal");
		subtypeMap.put("waterfallWipe", "verticalLeft|verticalRight|horizontalLeft|horizontalRight");
		subtypeMap.put("pushWipe", "fromLeft|fromTop|fromRight|fromBottom");
		subtypeMap.put("slideWipe", "fromLeft|fromTop|fromRight|fromBottom");
		subtypeMap.put("fade", "crossfade|fadeToColor|fadeFromColor");
		subtypeMap.put("fillBar", "fromLeft|fromRight|fromTop|fromBottom|topLeft|topRight|bottomLeft|bottomRight");
	}

	// =========================================================================== //

	public TransitionFilterPanel() {
		super();

		// All controls go into this inner titled panel. Explicit gridy values put from/to/by on
		// row 2, calcMode/values on row 4 and the fade-colour controls on row 5.
		final JPanel transFilterPanel = new JPanel();

		this.setLayout(new GridBagLayout());

		transFilterPanel.setLayout(new GridBagLayout());
		transFilterPanel.setBorder(new TitledBorder("Transition filter properties"));

		String properties = "";
		this.typeLabel = new JLabel("type:");

		{ // Type label
			properties = "Transition Type";
			this.typeLabel.setToolTipText(properties);
			final GridBagConstraints gbc = new GridBagConstraints();

			gbc.insets = new Insets(5, 1, 10, 1);
			gbc.anchor = GridBagConstraints.EAST;
			gbc.weightx = 0;
			gbc.gridx = 0;

			transFilterPanel.add(this.typeLabel, gbc);
		}

		{ // Type combo box
			this.typeCombo = new JComboBox();

			properties = "Transition Type";
			this.typeCombo.setToolTipText(properties);
			this.typeCombo.setPreferredSize(new Dimension(80, 25));

			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridwidth = 4;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5, 1, 10, 1);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.gridx = 1;

			transFilterPanel.add(this.typeCombo, gbc);

			final JLabel label = new JLabel("sub.");

			properties = "Transition SubType";
			label.setToolTipText(properties);

			{ // SubType label
				// The subtype combo below reuses this constraint object and so inherits gridy 0.
				// Changing the object after add is harmless, because GridBagLayout copies
				// constraints when a component is added.
				gbc = new GridBagConstraints();

				gbc.gridwidth = 1;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets(5, 5, 5, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 0;
				gbc.gridx = 5;
				gbc.gridy = 0;

				transFilterPanel.add(label, gbc);
			}

			{ // SubType combo box
				this.subtypeCombo = new JComboBox();

				properties = "Transition SubType";
				this.subtypeCombo.setToolTipText(properties);

				gbc.gridwidth = 2;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(5, 1, 10, 1);
				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 6;
				gbc.weightx = 1;

				transFilterPanel.add(this.subtypeCombo, gbc);
			}
		}

		{ // Fade color components.
			this.fadeColorLabel = new JLabel("fadeColor:");

			properties = "Fade color for fadeToColor|fadeFromColor transition";
			this.fadeColorLabel.setToolTipText(properties);

			final GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(2, 1, 1, 1);
			gbc.anchor = GridBagConstraints.EAST;
			gbc.weightx = 1;
			gbc.gridx = 0;
			gbc.gridy = 5;

			transFilterPanel.add(this.fadeColorLabel, gbc);

			// Starts with placeholder text and cannot be typed into. It changes only through the
			// colour button or an attribute change.
			this.fadeColorField = new JTextField("...");

			properties = "Fade color for fadeToColor|fadeFromColor transition";
			this.fadeColorField.setToolTipText(properties);
			this.fadeColorField.setEditable(false);

			// The same constraint carries on from the label, so the field keeps gridy 5 and starts
			// at column 2.
			gbc.insets = new Insets(2, 1, 1, 1);
			gbc.gridwidth = 4;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.weightx = 1;
			gbc.gridx = 2;

			transFilterPanel.add(this.fadeColorField, gbc);

			this.fadeColorButton = new JButton();

			properties = "Choose a Fade Color";
			this.fadeColorButton.setToolTipText(properties);
			this.fadeColorButton.setBorder(null);

			this.fadeColorButton.setIcon(SystemResources.getIcon("stock_g7.png"));

			gbc.insets = new Insets(2, 1, 1, 1);
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 0;
			gbc.gridx = 6;

			transFilterPanel.add(this.fadeColorButton, gbc);
		}

		{ // From, to, by, calcMode and values components.
			final JLabel label = new JLabel("from:");

			properties = "From";
			label.setToolTipText(properties);
			// The from, to, by, calcMode and values controls, with their labels, all start
			// disabled.
			label.setEnabled(false);

			{ // From field
				GridBagConstraints gbc = new GridBagConstraints();

				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.gridx = 1;
				gbc.gridy = 2;

				transFilterPanel.add(label, gbc);

				this.fromField = new JTextField();

				final Dimension dime = new Dimension(60, 20);

				this.fromField.setPreferredSize(dime);
				this.fromField.setEnabled(false);

				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 1;
				gbc.gridx = 2;

				transFilterPanel.add(this.fromField, gbc);
			}

			{ // To field
				this.toField = new JTextField();

				final JLabel toLabel = new JLabel("to:");

				toLabel.setEnabled(false);

				GridBagConstraints gbc = new GridBagConstraints();

				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 0;
				gbc.gridx = 3;
				gbc.gridy = 2;

				transFilterPanel.add(toLabel, gbc);

				this.toField.setEnabled(false);

				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 1;
				gbc.gridx = 4;

				transFilterPanel.add(this.toField, gbc);
			}

			{ // By field
				this.byField = new JTextField();

				final JLabel byLabel = new JLabel("by:");

				byLabel.setEnabled(false);

				GridBagConstraints gbc = new GridBagConstraints();

				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.gridx = 5;
				gbc.gridy = 2;

				transFilterPanel.add(byLabel, gbc);

				this.byField.setPreferredSize(new Dimension(60, 20));
				this.byField.setEnabled(false);

				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 1;
				gbc.gridx = 6;

				transFilterPanel.add(this.byField, gbc);
			}

			{ // Calculation mode
				final JLabel calcModeLabel = new JLabel("calcMode:");

				calcModeLabel.setEnabled(false);

				properties = "Calculation mode";
				calcModeLabel.setToolTipText(properties);

				GridBagConstraints gbc = new GridBagConstraints();

				gbc.gridwidth = 2;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 1;
				gbc.gridx = 0;
				gbc.gridy = 4;

				transFilterPanel.add(calcModeLabel, gbc);

				this.calcModeCombo = new JComboBox();

				this.calcModeCombo.setEnabled(false);

				properties = "Calculation mode";
				this.calcModeCombo.setToolTipText(properties);
				this.calcModeCombo.addItem("linear");
				this.calcModeCombo.addItem("discrete");
				this.calcModeCombo.addItem("paced");

				gbc.gridwidth = 2;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.WEST;
				gbc.weightx = 1;
				gbc.gridx = 2;

				transFilterPanel.add(this.calcModeCombo, gbc);
			}

			{ // Values field
				final JLabel valuesLabel = new JLabel("values:");

				valuesLabel.setEnabled(false);

				GridBagConstraints gbc = new GridBagConstraints();

				gbc.gridwidth = 1;
				gbc.fill = GridBagConstraints.NONE;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 0;
				gbc.gridx = 4;
				gbc.gridy = 4;

				transFilterPanel.add(valuesLabel, gbc);

				this.valuesField = new JTextField();
				this.valuesField.setEnabled(false);

				// REMAINDER makes the values field the last cell of row 4, spanning the columns
				// that remain.
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = new Insets(2, 1, 10, 1);
				gbc.anchor = GridBagConstraints.EAST;
				gbc.weightx = 1;
				gbc.gridx = 5;

				transFilterPanel.add(this.valuesField, gbc);
			}
		}

		// The inner panel fills the outer panel in both directions.
		final GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;

		this.add(transFilterPanel, gbc);

		// ===================================================================== //

		// Register for the events that we need.
		this.fadeColorField.setName("fadeColor");

		// Every editor widget reports to actionPerformed, which tells them apart by event source.
		// Text fields fire only when Enter is pressed.
		this.typeCombo.addActionListener(this);
		this.subtypeCombo.addActionListener(this);
		this.calcModeCombo.addActionListener(this);
		this.valuesField.addActionListener(this);
		this.fromField.addActionListener(this);
		this.toField.addActionListener(this);
		this.byField.addActionListener(this);

		this.setName("transfilterattrPanel");
	}

	@Override
	public final void setNode(final Node node) {
		// For an ActorDefElement the panel edits its media element rather than the actor
		// definition.
		if (node instanceof ActorDefElement) {
			this.element = (BaseNode)(((ActorDefElement)node).getMedia());
		} else {
			this.element = (BaseNode)node;
		}

		// Cleared before any widget is touched, so the events raised while refilling are ignored.
		this.ready = false;

		// Read once here and reused later for the fade check, so that check uses the stored type
		// rather than the combo selection.
		final String wipeType = TransitionFilterPanel.this.element.getAttribute("type");
		final int length = TransitionFilter.WIPE_TYPES.length;

		int i = 0;

		// Finds the index of the current type.
		for (; i < length; i++) {
			// If the stored type is not in WIPE_TYPES, i ends equal to length, no range matches,
			// and every type is offered instead.
			if (wipeType.equals(TransitionFilter.WIPE_TYPES[i])) {
				break;
			}
		}

		int[] validRange = null;

		// The found index picks the family of related types to offer. For example, with a range of
		// {2, 5}, a type at index 4 limits the combo to entries 2 through 5. If no range matches,
		// the full list {0, length-1} is offered.
		if (i <= TransitionFilter.barWipeRange[1] && i >= TransitionFilter.barWipeRange[0]) {
			validRange = TransitionFilter.barWipeRange;
		} else if (i <= TransitionFilter.boxWipeRange[1] && i >= TransitionFilter.boxWipeRange[0]) {
			validRange = TransitionFilter.boxWipeRange;
		} else if (i <= TransitionFilter.diagonalWipeRange[1] && i >= TransitionFilter.diagonalWipeRange[0]) {
			validRange = TransitionFilter.diagonalWipeRange;
		} else if (i <= TransitionFilter.ellipseWipeRange[1] && i >= TransitionFilter.ellipseWipeRange[0]) {
			validRange = TransitionFilter.ellipseWipeRange;
		} else if (i <= TransitionFilter.miscWipeRange[1] && i >= TransitionFilter.miscWipeRange[0]) {
			validRange = TransitionFilter.miscWipeRange;
		}

		if (validRange == null) {
			validRange = new int[] {0, length - 1};
		}

		// Removing and adding items changes the selection and fires action events, which
		// ready=false suppresses.
		TransitionFilterPanel.this.typeCombo.removeAllItems();
		for (i = validRange[0]; i <= validRange[1]; i++) {
			TransitionFilterPanel.this.typeCombo.addItem(TransitionFilter.WIPE_TYPES[i]);
		}

		String param = TransitionFilterPanel.this.element.getAttribute("calcMode");

		// An empty or unknown calcMode leaves the previous selection in place, because the combo
		// is not editable.
		TransitionFilterPanel.this.calcModeCombo.setSelectedItem(param);

		param = TransitionFilterPanel.this.element.getAttribute("type");
		// param is reused, now holding the type, which is the key for the subtype lookup.
		TransitionFilterPanel.this.typeCombo.setSelectedItem(param);

		// This returns null for a type with no entry in subtypeMap, which leaves the subtype
		// list empty.
		String subtypesList = (String) subtypeMap.get(param);

		if (subtypesList == null) {
			subtypesList = "";
		}

		final StringTokenizer subtokens = new StringTokenizer(subtypesList, "|");

		// Detaches the panel's listener so the refill and the selection below are not handled as
		// edits. It is re-added once the stored subtype is selected.
		TransitionFilterPanel.this.subtypeCombo.removeActionListener(
				TransitionFilterPanel.this.subtypeCombo.getActionListeners()[0]);
		TransitionFilterPanel.this.subtypeCombo.removeAllItems();

		while (subtokens.hasMoreTokens()) {
			TransitionFilterPanel.this.subtypeCombo.addItem(subtokens.nextToken());
		}

		// param now holds the stored subtype, which the fade check below reads.
		param = TransitionFilterPanel.this.element.getAttribute("subtype");
		TransitionFilterPanel.this.subtypeCombo.setSelectedItem(param);
		TransitionFilterPanel.this.subtypeCombo.addActionListener(this);

		TransitionFilterPanel.this.valuesField.setText(TransitionFilterPanel.this.element.getAttribute("values"));
		TransitionFilterPanel.this.fromField.setText(TransitionFilterPanel.this.element.getAttribute("from"));
		TransitionFilterPanel.this.toField.setText(TransitionFilterPanel.this.element.getAttribute("to"));
		TransitionFilterPanel.this.byField.setText(TransitionFilterPanel.this.element.getAttribute("by"));

		// The fade-colour controls are live only for type fade with subtype fadeToColor or
		// fadeFromColor. Every other combination greys them out and clears the field.
		if (wipeType.equals("fade") &&
				(param.equals("fadeToColor") || param.equals("fadeFromColor"))) {
			this.fadeColorLabel.setEnabled(true);
			this.fadeColorField.setEnabled(true);
			this.fadeColorButton.setEnabled(true);

			// An empty fadeColor leaves the field's earlier text and background as they were.
			if (!this.element.getAttribute("fadeColor").equals("")) {
				this.fadeColorField.setText(this.element.getAttribute("fadeColor"));
				this.fadeColorField.setBackground(
						(Color) TextLineBreakMediaPlayer.analysePaint(
								this.element.getAttribute("fadeColor")));
			}

			// Strips the button's existing listeners so that it holds the one picker bound to the
			// current element.
			int j = 0;

			for (; j < this.fadeColorButton.getActionListeners().length; j++) {
				this.fadeColorButton.removeActionListener(this.fadeColorButton.getActionListeners()[j]);
			}

			// The picker is bound to this element and to fadeColorField, so a chosen colour goes
			// to the node being edited.
			this.fadeColorButton.addActionListener(new ColorPickerListener(this.element, null, 1, this.fadeColorField));
		} else {
			this.fadeColorLabel.setEnabled(false);
			this.fadeColorField.setEnabled(false);
			this.fadeColorField.setText("");
			this.fadeColorField.setBackground(Color.GRAY);
			this.fadeColorButton.setEnabled(false);
		}

		// Set only after all widgets reflect the node. From here on, widget events count as user
		// edits.
		this.ready = true;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Events that arrive while setNode is running are dropped here.
		if (this.ready) {
			String param = null;

			// A type change refills the subtypes from subtypeMap, stores the new type if it
			// differs, then re-attaches the listener and selects the first subtype. That selection
			// fires the subtype branch, which stores the subtype and updates the fade controls.
			// For example, choosing fade lists crossfade, fadeToColor and fadeFromColor, selects
			// crossfade and disables the fade-colour controls.
			if ((ae.getSource()) == this.typeCombo) {
				final String type = (String) TransitionFilterPanel.this.typeCombo.getSelectedItem();
				final String subtypesList = (String) subtypeMap.get(type);

				final StringTokenizer subtokens = new StringTokenizer(subtypesList, "|");

				// Detached during the refill so that adding items does not store subtypes one by
				// one.
				this.subtypeCombo.removeActionListener(this.subtypeCombo.getActionListeners()[0]);
				this.subtypeCombo.removeAllItems();

				while (subtokens.hasMoreTokens()) {
					this.subtypeCombo.addItem(subtokens.nextToken());
				}

				// Writes only on a real change, so reselecting the same type leaves the node
				// untouched.
				if (!this.element.getAttribute("type").equals(this.typeCombo.getSelectedItem().toString())) {
					this.element.setAttribute("type",
							TransitionFilterPanel.this.typeCombo.getSelectedItem().toString(), (short) 1);
				}

				this.subtypeCombo.addActionListener(this);
				this.subtypeCombo.setSelectedIndex(0);
			} else if ((ae.getSource()) == this.calcModeCombo) {
				// calcMode, values, from, to and by are stored with setSaveAttribute, while type
				// and subtype use setAttribute.
				param = TransitionFilterPanel.this.calcModeCombo.getSelectedItem().toString();

				if (!this.element.getAttribute("calcMode").equals(param)) {
					this.element.setSaveAttribute("calcMode",
							TransitionFilterPanel.this.calcModeCombo.getSelectedItem().toString(), (short) 1);
				}
			} else if ((ae.getSource()) == this.subtypeCombo) {
				// Stores the selected subtype if it differs from the attribute, then re-evaluates
				// the fade-colour controls.
				param = this.subtypeCombo.getSelectedItem().toString();

				if (!this.element.getAttribute("subtype").equals(param)) {
					this.element.setAttribute("subtype",
							TransitionFilterPanel.this.subtypeCombo.getSelectedItem().toString(), (short) 1);
				}

				// Unlike setNode, this check reads the type from the combo, which actionPerformed
				// keeps in step with the stored type.
				final String wipeType = (String)(TransitionFilterPanel.this.typeCombo.getSelectedItem());

				if (wipeType.equals("fade") && (param.equals("fadeToColor") || param.equals("fadeFromColor"))) {
					this.fadeColorLabel.setEnabled(true);
					this.fadeColorField.setEnabled(true);
					this.fadeColorButton.setEnabled(true);

					// As in setNode, an empty stored fadeColor keeps whatever the field already
					// shows.
					if (!this.element.getAttribute("fadeColor").equals("")) {
						this.fadeColorField.setText(this.element.getAttribute("fadeColor"));
						this.fadeColorField.setBackground(
								(Color) TextLineBreakMediaPlayer.analysePaint(
										this.element.getAttribute("fadeColor")));
					}

					// Rebinds the colour button to this element, replacing earlier listeners.
					int i = 0;

					for (; i < this.fadeColorButton.getActionListeners().length; i++) {
						this.fadeColorButton.removeActionListener(this.fadeColorButton.getActionListeners()[i]);
					}

					this.fadeColorButton.addActionListener(
							new ColorPickerListener(this.element, null, 1, this.fadeColorField));
				} else {
					this.fadeColorLabel.setEnabled(false);
					this.fadeColorField.setEnabled(false);
					this.fadeColorField.setText("");
					this.fadeColorField.setBackground(Color.GRAY);
					this.fadeColorButton.setEnabled(false);
				}
			} else if ((ae.getSource()) == this.valuesField) {
				// Text is trimmed before comparing and storing. For example, " 0.5 " is stored as
				// "0.5", and pressing Enter again with the same trimmed text writes nothing.
				param = this.valuesField.getText().trim();

				if (!this.element.getAttribute("values").equals(param)) {
					this.element.setSaveAttribute("values", this.valuesField.getText().trim(),
							(short) 1);
				}
			} else if ((ae.getSource()) == this.fromField) {
				// The from, to and by fields follow the same trim, compare and store pattern as
				// values.
				param = this.fromField.getText().trim();

				if (!this.element.getAttribute("from").equals(param)) {
					this.element.setSaveAttribute("from", this.fromField.getText().trim(),
							(short) 1);
				}
			} else if ((ae.getSource()) == this.toField) {
				param = this.toField.getText().trim();

				if (!this.element.getAttribute("to").equals(param)) {
					this.element.setSaveAttribute("to", this.toField.getText().trim(),
							(short) 1);
				}
			} else if ((ae.getSource()) == this.byField) {
				param = this.byField.getText().trim();

				if (!this.element.getAttribute("by").equals(param)) {
					this.element.setSaveAttribute("by", this.byField.getText().trim(),
							(short) 1);
				}
			}

		}
	}

	/**
	 * Perform updates in response to external changes.
	 */
	@Override
	public final void onAttributeChanged(final BaseAttr attr) {
		// Runs for changes made outside this panel. Selecting a calcMode fires actionPerformed,
		// whose equality check then finds the attribute already matches, so nothing is written
		// back. setText on the fields fires no action event.
		final String attName = attr.getNodeName();
		final String attValue = attr.getNodeValue();

		if (attName.equals("calcMode")) {
			// Skips the update when the combo already shows the value, which avoids an extra
			// action event.
			if (!attValue.equals(this.calcModeCombo.getSelectedItem())) {
				this.calcModeCombo.setSelectedItem(attValue);
			}
		} else if (attName.equals("type") || attName.equals("subtype")) {
			// Type and subtype changes are not reflected here.
		} else if (attName.equals("values")) {
			this.valuesField.setText(attValue);
		} else if (attName.equals("from")) {
			this.fromField.setText(attValue);
		} else if (attName.equals("to")) {
			this.toField.setText(attValue);
		} else if (attName.equals("by")) {
			this.byField.setText(attValue);
		} else if (attName.equals("fadeColor") && !attValue.equals("")) {
			this.fadeColorField.setText(attValue);
			this.fadeColorField.setBackground((Color) TextLineBreakMediaPlayer.analysePaint(attValue));
		}
	}
}
