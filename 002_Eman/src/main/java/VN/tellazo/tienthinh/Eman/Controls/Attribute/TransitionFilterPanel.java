/*
 * Swing attribute panel that edits the transition attributes of one media element: type, subtype,
 * calcMode, values, from, to, by and fadeColor. setNode binds the element and calls
 * refreshControls. refreshControls fills the type combo with the type group that holds the current
 * type, fills the subtype combo from the static subtype table, and copies the attribute values
 * into the fields. User edits arrive through actionPerformed and are written back to the element,
 * while onAttributeChanged copies changes made elsewhere into the controls. The updating flag is
 * cleared during refreshControls so the events fired by its own combo changes are not written
 * back.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.AttributeNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ElementNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.TransitionTypes;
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

import org.apache.batik.dom.util.HashTable;
import org.w3c.dom.Node;

/**
 * The panel is its own ActionListener, so one handler, actionPerformed, serves every control and
 * tells them apart by comparing the event source with each field.
 */
public final class TransitionFilterPanel extends JPanel implements AttributePanel, ActionListener
{
	private JComboBox typeCombo;
	private JComboBox subtypeCombo;
	private JComboBox calcModeCombo;

	private JButton fadeColorButton;

	private JTextField fadeColorField;
	private JTextField fromField; 
	private JTextField toField; 
	private JTextField byField; 
	private JTextField valuesField; 

	/**
	 * Maps each transition type name to its allowed subtypes as one pipe-separated string.
	 * refreshControls and actionPerformed split it on "|" to refill the subtype combo, so "fade"
	 * yields crossfade, fadeToColor and fadeFromColor, in that order.
	 */
	static HashTable subtypeMap = new HashTable(36);

	static {
		subtypeMap.put( "barWipe", "leftToRight|topToBottom" );
		subtypeMap.put( "boxWipe", "topLeft|topRight|bottomRight|bottomLeft|topCenter|rightCenter|bottomCenter|leftCenter" );
		subtypeMap.put( "fourBoxWipe", "cornersIn|cornersOut" );
		subtypeMap.put( "barnDoorWipe", "vertical|horizontal|diagonalBottomLeft|diagonalTopLeft" );
		subtypeMap.put( "diagonalWipe", "topLeft|topRight" );
		subtypeMap.put( "bowTieWipe", "vertical|horizontal" );
		subtypeMap.put( "miscDiagonalWipe", "doubleBarnDoor|doubleDiamond" );
		subtypeMap.put( "veeWipe", "down|left|up|right" );
		subtypeMap.put( "barnVeeWipe", "down|left|up|right" );
		subtypeMap.put( "zigZagWipe", "leftToRight|topToBottom" );
		subtypeMap.put( "barnZigZagWipe", "vertical|horizontal" );
		subtypeMap.put( "irisWipe", "rectangle|diamond" );
		subtypeMap.put( "triangleWipe", "up|right|down|left" );
		subtypeMap.put( "arrowHeadWipe", "up|right|down|left" );
		subtypeMap.put( "pentagonWipe", "up|down" );
		subtypeMap.put( "hexagonWipe", "horizontal|vertical" );
		subtypeMap.put( "ellipseWipe", "circle|horizontal|vertical" );
		subtypeMap.put( "eyeWipe", "horizontal|vertical" );
		subtypeMap.put( "roundRectWipe", "horizontal|vertical" );
		subtypeMap.put( "starWipe", "fourPoint|fivePoint|sixPoint" );
		subtypeMap.put( "miscShapeWipe", "heart|keyhole" );
		subtypeMap.put( "clockWipe", "clockwiseTwelve|clockwiseThree|clockwiseSix|clockwiseNine" );
		subtypeMap.put( "pinWheelWipe", "twoBladeVertical|twoBladeHorizontal|fourBlade" );
		subtypeMap.put( "singleSweepWipe", "clockwiseTop|clockwiseRight|clockwiseBottom|clockwiseLeft|clockwiseTopLeft|counterClockwiseBottomLeft|clockwiseBottomRight|counterClockwiseTopRight" );
		subtypeMap.put( "fanWipe", "centerTop|centerRight|top|right|bottom|left" );
		subtypeMap.put( "doubleFanWipe", "fanOutVertical|fanOutHorizontal|fanInVertical|fanInHorizontal" );
		subtypeMap.put( "doubleSweepWipe", "parallelVertical|parallelDiagonal|oppositeVertical|oppositeHorizontal|parallelDiagonalTopLeft|parallelDiagonalBottomLeft" );
		subtypeMap.put( "saloonDoorWipe", "top|left|bottom|right" );
		subtypeMap.put( "windshieldWipe", "right|up|vertical|horizontal" );
		subtypeMap.put( "snakeWipe", "topLeftHorizontal|topLeftVertical|topLeftDiagonal|topRightDiagonal|bottomRightDiagonal|bottomLeftDiagonal" );
		subtypeMap.put( "spiralWipe", "topLeftClockwise|topRightClockwise|bottomRightClockwise|bottomLeftClockwise|topLeftCounterClockwise|topRightCounterClockwise|bottomRightCounterClockwise|bottomLeftCounterClockwise" );
		subtypeMap.put( "parallelSnakesWipe", "verticalTopSame|verticalBottomSame|verticalTopLeftOpposite|verticalBottomLeftOpposite|horizontalLeftSame|horizontalRightSame|horizontalTopLeftOpposite|horizontalTopRightOpposite|diagonalBottomLeftOpposite|diagonalTopLeftOpposite" );
		subtypeMap.put( "boxSnakesWipe", "twoBoxTop|twoBoxBottom|twoBoxLeft|twoBoxRight|fourBoxVertical|fourBoxHorizontal" );
		subtypeMap.put( "waterfallWipe", "verticalLeft|verticalRight|horizontalLeft|horizontalRight" );
		subtypeMap.put( "pushWipe", "fromLeft|fromTop|fromRight|fromBottom" );
		subtypeMap.put( "slideWipe", "fromLeft|fromTop|fromRight|fromBottom" );
		// The two color subtypes here are the only ones that enable the fade color controls, both
		// in refreshControls and in the subtype branch of actionPerformed.
		subtypeMap.put( "fade", "crossfade|fadeToColor|fadeFromColor" );
		subtypeMap.put( "fillBar", "fromLeft|fromRight|fromTop|fromBottom|topLeft|topRight|bottomLeft|bottomRight" );
	}

	/**
	 * Element being edited, set by setNode; every read and write in this class goes through it, so
	 * setNode must run before any event reaches actionPerformed.
	 */
	private MediaElement mediaNode;

	/**
	 * False while refreshControls repopulates the controls; actionPerformed returns at once while
	 * it is false, so items added or selected by code are not taken as user edits. It starts
	 * false, so events before the first setNode are ignored as well.
	 */
	private boolean updating = false;

	private JLabel typeLabel;

	private JLabel fadeColorLabel;

	/**
	 * Builds the controls once; the panel holds no values until setNode supplies an element.
	 */
	public TransitionFilterPanel() {
		buildPanel();
		setName("transfilterattrPanel");
	}

	/**
	 * Lays out one titled inner panel on a GridBagLayout: type and subtype on the top row, from,
	 * to and by on row 2, calcMode and values on row 4, and the fade color field with its picker
	 * button on row 5. Listeners are attached only after every control exists.
	 */
	private void buildPanel()
	{
		JPanel firstPanel = new JPanel();

		GridBagConstraints gbc;

		setLayout(new GridBagLayout());

		firstPanel.setLayout(new GridBagLayout());

		firstPanel.setBorder(new TitledBorder("Transition filter properties"));

		typeLabel = new JLabel("type:");
		typeLabel.setToolTipText("Transition Type");

		// one constraints object is reused for all rows; unset fields carry over
		gbc = new GridBagConstraints();
		gbc.insets = new Insets (5,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		firstPanel.add(typeLabel, gbc);

		typeCombo = new JComboBox();
		typeCombo.setToolTipText("Transition Type");
		typeCombo.setPreferredSize(new Dimension(80, 25));

		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets (5,1,10,1);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		firstPanel.add(typeCombo, gbc);

		JLabel subLabel = new JLabel("sub.");
		subLabel.setToolTipText("Transition SubType");

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets (5,5,5,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 5;
		// Pins the subtype label to row 0 so it shares the row with the type label and combo,
		// which were placed before any gridy was set.
		gbc.gridy = 0;
		firstPanel.add(subLabel, gbc);

		subtypeCombo = new JComboBox();
		subtypeCombo.setToolTipText("Transition SubType");

		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets (5,1,10,1);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 6;
		gbc.weightx = 1.0;
		firstPanel.add(subtypeCombo, gbc);

		fadeColorLabel = new JLabel("fadeColor:");
		fadeColorLabel.setToolTipText("Fade color for fadeToColor|fadeFromColor transition");

		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,1,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		// The fade color row uses gridy 5, below the calcMode row at 4; the unused rows 1 and 3
		// take no height in GridBagLayout.
		gbc.gridy = 5;
		firstPanel.add(fadeColorLabel, gbc);

		fadeColorField = new JTextField("...");
		fadeColorField.setToolTipText("Fade color for fadeToColor|fadeFromColor transition");
		// Not editable by typing: the color is set through the picker button, whose
		// ColorPickerAction is handed this field in refreshControls.
		fadeColorField.setEditable(false);

		gbc.insets = new Insets(2,1,1,1);
		gbc.gridwidth = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.gridx = 2;
		firstPanel.add(fadeColorField, gbc);

		fadeColorButton = new JButton();
		fadeColorButton.setToolTipText("Choose a Fade Color");
		fadeColorButton.setBorder(null);
		fadeColorButton.setIcon(SystemResources.loadIcon("stock_g7.png")); 

		gbc.insets = new Insets(2,1,1,1);
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.gridx = 6;
		firstPanel.add(fadeColorButton, gbc);

		JLabel fromLabel = new JLabel("from:");
		fromLabel.setToolTipText("From");
		// The from, to, by, calcMode and values controls are all created disabled, yet their
		// listeners are still attached and refreshControls still fills them from the element.
		fromLabel.setEnabled(false);

		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		gbc.gridy = 2;
		firstPanel.add(fromLabel, gbc);

		fromField = new JTextField();
		Dimension size = new Dimension(60, 20);
		fromField.setPreferredSize(size);
		fromField.setEnabled(false);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.gridx = 2;
		firstPanel.add(fromField, gbc);

		JLabel toLabel = new JLabel("to:");
		toLabel.setEnabled(false);

		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 3;
		firstPanel.add(toLabel, gbc);

		toField = new JTextField();
		toField.setEnabled(false);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.gridx = 4;
		firstPanel.add(toField, gbc);

		JLabel byLabel = new JLabel("by:");
		byLabel.setEnabled(false);

		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 5;
		firstPanel.add(byLabel, gbc);

		byField = new JTextField();
		byField.setPreferredSize(size);
		byField.setEnabled(false);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.gridx = 6;
		firstPanel.add(byField, gbc);

		JLabel animLabel = new JLabel("calcMode:");
		animLabel.setEnabled(false);
		animLabel.setToolTipText("Calculation mode");

		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridy = 4;
		firstPanel.add(animLabel, gbc);

		calcModeCombo = new JComboBox();
		calcModeCombo.setEnabled(false);
		calcModeCombo.setToolTipText("Calculation mode");
		calcModeCombo.addItem("linear");
		calcModeCombo.addItem("discrete");
		calcModeCombo.addItem("paced");

		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.gridx = 2;
		firstPanel.add(calcModeCombo, gbc);

		JLabel valuesLabel = new JLabel("values:");
		valuesLabel.setEnabled(false);

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.gridx = 4;
		firstPanel.add(valuesLabel, gbc);

		valuesField = new JTextField();
		valuesField.setEnabled(false);

		// REMAINDER makes the values field the last cell of its row, so it spans to the right
		// edge.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,1,10,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.gridx = 5;
		firstPanel.add(valuesField, gbc);

		// A fresh constraints object for the outer panel, so nothing carries over from the inner
		// layout; the inner panel fills both directions and takes all extra width.
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;

		add(firstPanel, gbc);

		fadeColorField.setName("fadeColor");

		// Every editable control reports to actionPerformed; the fade button is not registered
		// here but gets its own ColorPickerAction in refreshControls.
		typeCombo.addActionListener(this);
		subtypeCombo.addActionListener(this);
		calcModeCombo.addActionListener(this);
		valuesField.addActionListener(this);
		fromField.addActionListener(this);
		toField.addActionListener(this);
		byField.addActionListener(this);
	}

	/**
	 * Unwraps an ElementNode to its element; the result must be a MediaElement or the cast throws
	 * ClassCastException. Every rebinding ends with a full refresh of the controls.
	 */
	public final void setNode(Node node) 
	{
		mediaNode = (MediaElement) ((node instanceof ElementNode) ? ((ElementNode) node).getElement()
			: node);
		refreshControls();
	}

	/**
	 * Finds the index of the element's type in TransitionTypes.names by linear search, then
	 * returns the first group pair [first, last] whose inclusive bounds contain that index. For
	 * example, if the type sat at index 5 and secondGroup were {4, 9}, the result would be that
	 * pair and refreshControls would list names 4 to 9. The returned array is the group array
	 * itself, and its caller only reads it.
	 */
	private int[] findRange()
	{
		int i, type, length;

		String at = mediaNode.getAttribute("type");

		for (i = 0, length = TransitionTypes.names.length; i < length; i++) {
			if (at.equals(TransitionTypes.names[i])) {
				break;
			}
		}
		// When no name matches, the loop ends with i equal to names.length, an index past every
		// name.
		type = i;
		if (type <= TransitionTypes.firstGroup[1] && type >= TransitionTypes.firstGroup[0]) {
			return TransitionTypes.firstGroup;
		} else if (type <= TransitionTypes.secondGroup[1] && type >= TransitionTypes.secondGroup[0]) {
			return TransitionTypes.secondGroup;
		} else if (type <= TransitionTypes.thirdGroup[1] && type >= TransitionTypes.thirdGroup[0]) {
			return TransitionTypes.thirdGroup;
		} else if (type <= TransitionTypes.fourthGroup[1] && type >= TransitionTypes.fourthGroup[0]) {
			return TransitionTypes.fourthGroup;
		} else if (type <= TransitionTypes.fifthGroup[1] && type >= TransitionTypes.fifthGroup[0]) {
			return TransitionTypes.fifthGroup;
		}

		// The caller then leaves the type combo empty.
		return null;
	}

	/**
	 * Rebuilds every control from the element's attributes with updating cleared, then sets
	 * updating so later events count as user edits.
	 */
	private void refreshControls()
	{
		updating = false;
		int[] range = findRange();

		typeCombo.removeAllItems();
		// Only the types of the current group are offered, so from here the user can switch within
		// that group but not to another one.
		if (range != null) {
			for (int i = range[0]; i <= range[1]; i++) {
				typeCombo.addItem(TransitionTypes.names[i]);
			}
		}
		// The combo is not editable, so a calcMode value other than linear, discrete or paced
		// leaves the current selection unchanged.
		calcModeCombo.setSelectedItem(mediaNode.getAttribute("calcMode"));

		String type = mediaNode.getAttribute("type");
		typeCombo.setSelectedItem(type);

		// A type with no entry gives null, which is replaced by "" so the tokenizer yields no
		// tokens and the subtype combo is left empty.
		String list = (String) subtypeMap.get(type);
		StringTokenizer st = new StringTokenizer(list == null ? "" : list, "|");

		// Detaches the subtype listener registered in buildPanel while items are removed and
		// re-added, then re-adds it after the stored subtype is selected.
		subtypeCombo.removeActionListener(subtypeCombo.getActionListeners()[0]);

		subtypeCombo.removeAllItems();

		while (st.hasMoreTokens()) {
			subtypeCombo.addItem(st.nextToken());
		}

		String subtype = mediaNode.getAttribute("subtype");
		subtypeCombo.setSelectedItem(subtype);

		subtypeCombo.addActionListener(this);

		valuesField.setText(mediaNode.getAttribute("values"));

		fromField.setText(mediaNode.getAttribute("from"));

		toField.setText(mediaNode.getAttribute("to"));

		byField.setText(mediaNode.getAttribute("by"));

		// The fade color controls apply only to type fade with subtype fadeToColor or
		// fadeFromColor; in every other case they are disabled, cleared and greyed.
		if (type.equals("fade") && (subtype.equals("fadeToColor") || subtype.equals("fadeFromColor"))) {
			fadeColorLabel.setEnabled(true);
			fadeColorField.setEnabled(true);
			fadeColorButton.setEnabled(true);

			// An empty fadeColor attribute leaves the field's current text and background as they
			// were.
			if (!mediaNode.getAttribute("fadeColor").equals("")) {
				fadeColorField.setText(mediaNode.getAttribute("fadeColor"));
				fadeColorField.setBackground((Color)TextLineBreakMediaPlayer.analysePaint(mediaNode.getAttribute("fadeColor")));
			}
			// Drops earlier listeners before adding a ColorPickerAction built for the element now
			// shown, instead of one from an earlier setNode.
			for (int i=0; i<fadeColorButton.getActionListeners().length; i++) {
				fadeColorButton.removeActionListener(fadeColorButton.getActionListeners()[i]);
			}
			fadeColorButton.addActionListener(new ColorPickerAction(mediaNode, null, 1, fadeColorField));
		} else {
			fadeColorLabel.setEnabled(false);
			fadeColorField.setEnabled(false);
			fadeColorField.setText("");
			fadeColorField.setBackground(Color.GRAY);
			fadeColorButton.setEnabled(false);
		}

		updating = true;
	}

	/**
	 * Dispatches by event source. Type and subtype changes are written with setAttribute and
	 * return early, while calcMode and the four text fields fall through to a single
	 * setSaveAttribute call at the end. Each branch first compares with the stored attribute, so
	 * an event that carries the current value writes nothing.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (!updating) {
			return;
		}
		Object source = e.getSource();
		String attrName, attrValue;

		if (source == typeCombo) {

			String item = (String) typeCombo.getSelectedItem();

			String list = (String) subtypeMap.get(item);
			StringTokenizer st = new StringTokenizer(list, "|");

			// The subtype listener is detached while the list is rebuilt for the new type, so
			// removing and adding items stores no subtype.
			subtypeCombo.removeActionListener(subtypeCombo.getActionListeners()[0]);
			subtypeCombo.removeAllItems();

			while (st.hasMoreTokens()) {
				subtypeCombo.addItem(st.nextToken());
			}
			attrName = "type";
			if (!mediaNode.getAttribute(attrName).equals(typeCombo.getSelectedItem().toString())) {
				mediaNode.setAttribute(attrName, typeCombo.getSelectedItem().toString(), (short) 1);
			}
			// JComboBox.setSelectedIndex fires an action event, so once the listener is back the
			// subtype branch stores the first subtype of the new type and updates the fade
			// controls. For example, choosing fade stores crossfade and disables the fade color
			// controls.
			subtypeCombo.addActionListener(this);
			subtypeCombo.setSelectedIndex(0);

			return;

		} else if (source == calcModeCombo) {

			attrName = "calcMode";
			if (mediaNode.getAttribute(attrName).equals(calcModeCombo.getSelectedItem().toString())) {
				return;
			}
			attrValue = calcModeCombo.getSelectedItem().toString();

		} else if (source == subtypeCombo) {

			attrValue = subtypeCombo.getSelectedItem().toString();
			attrName = "subtype";
			if (!mediaNode.getAttribute(attrName).equals(attrValue)) {
				mediaNode.setAttribute(attrName, subtypeCombo.getSelectedItem().toString(), (short) 1);
			}
			// Reads the type from the combo rather than the attribute; after a type change the
			// combo already holds the new type.
			String type = (String) typeCombo.getSelectedItem();

			if (type.equals("fade") && (attrValue.equals("fadeToColor") || attrValue.equals("fadeFromColor"))) {
				fadeColorLabel.setEnabled(true);
				fadeColorField.setEnabled(true);
				fadeColorButton.setEnabled(true);

				if (!mediaNode.getAttribute("fadeColor").equals("")) {
					fadeColorField.setText(mediaNode.getAttribute("fadeColor"));
					fadeColorField.setBackground((Color)TextLineBreakMediaPlayer.analysePaint(mediaNode.getAttribute("fadeColor")));
				}
				for (int i=0; i<fadeColorButton.getActionListeners().length; i++) {
					fadeColorButton.removeActionListener(fadeColorButton.getActionListeners()[i]);
				}
				fadeColorButton.addActionListener(new ColorPickerAction(mediaNode, null, 1, fadeColorField));
			} else {
				fadeColorLabel.setEnabled(false);
				fadeColorField.setEnabled(false);
				fadeColorField.setText("");
				fadeColorField.setBackground(Color.GRAY);
				fadeColorButton.setEnabled(false);
			}
			return;

		} else if (source == valuesField) {

			attrName = "values";
			// A text field fires only when the user presses Enter. Input is trimmed before it is
			// compared and stored, so " 0.5 " and "0.5" count as the same value.
			if (mediaNode.getAttribute(attrName).equals(valuesField.getText().trim())) {
				return;
			}
			attrValue = valuesField.getText().trim();

		} else if (source == fromField) {

			attrName = "from";
			if (mediaNode.getAttribute(attrName).equals(fromField.getText().trim())) {
				return;
			}
			attrValue = fromField.getText().trim();

		} else if (source == toField) {

			attrName = "to";
			if (mediaNode.getAttribute(attrName).equals(toField.getText().trim())) {
				return;
			}
			attrValue = toField.getText().trim();

		} else if (source == byField) {

			attrName = "by";
			if (mediaNode.getAttribute(attrName).equals(byField.getText().trim())) {
				return;
			}
			attrValue = byField.getText().trim();
		} else {
			return;
		}

		// Only calcMode and the four text fields reach this point; they are stored with
		// setSaveAttribute, not the setAttribute used for type and subtype.
		mediaNode.setSaveAttribute(attrName, attrValue, (short) 1);

	}

	/**
	 * Copies attribute changes made outside the panel into the matching control; attribute names
	 * it does not handle are ignored.
	 */
	public final void onAttributeChanged(AttributeNode attr) 
	{
		String attrName = attr.getNodeName();
		String attrValue = attr.getNodeValue();

		if (attrName.equals("calcMode")) {
			// setSelectedItem fires actionPerformed, but that handler then finds the attribute
			// already equal to the selection and returns without writing, so no loop of writes
			// follows.
			if (!attrValue.equals(calcModeCombo.getSelectedItem())) {
				calcModeCombo.setSelectedItem(attrValue);
			}
		} else if (attrName.equals("type")) {
			// type changes are not mirrored back into the combo
		} else if (attrName.equals("subtype")) {
			// subtype changes are not mirrored back into the combo
		} else if (attrName.equals("values")) {
			valuesField.setText(attrValue);
		} else if (attrName.equals("from")) {
			fromField.setText(attrValue);
		} else if (attrName.equals("to")) {
			toField.setText(attrValue);
		} else if (attrName.equals("by")) {
			byField.setText(attrValue);
		} else if (attrName.equals("fadeColor") && !attrValue.equals("")) {
			fadeColorField.setText(attrValue);
			fadeColorField.setBackground((Color)TextLineBreakMediaPlayer.analysePaint(attrValue));
		}
	}
}
