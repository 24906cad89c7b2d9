/*
 * Provides a Swing editor for the size, position, layout and background attributes of a spatial
 * element, plus the screen size of the document's root spatial and the defined/adapted mode stored
 * on the scene. The constructor builds four titled sub-panels, registers this object as listener
 * on the editors and finally calls setNode with the root spatial. User edits arrive through
 * actionPerformed or focusLost, which pick the attribute node on the root spatial, the scene or
 * the current spatial by comparing the event source, collect undo save-nodes in a pooled list, and
 * either record that list with the document's EditionManager or release it. onAttributeChanged
 * pushes model changes back into the fields, and setNode reloads every field for a newly selected
 * element with the listening flag cleared so its own updates are not taken as edits; setNode and
 * focusLost share one lock object.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;



import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * <p>
 * Description: Attribute Panel for screen size, position, layout and background of a spatial element
 * </p>
 */
@SuppressWarnings({
	"unchecked" })
public final class AttributePanel2
	extends JPanel
	implements AttributeEditor, ActionListener, FocusListener
{
	private static final long serialVersionUID = 1L;
	private JPanel screenSizePanel;
	private JLabel standardLabel, leftLabel, topLabel, depthLabel;
	private JTextField insetField, widthField, heightField, leftField, topField, screenWidthField, screenHeightField,
			backgroundImageField, depthField;
	private JCheckBox leftAutoCheck, topAutoCheck, widthAutoCheck, heightAutoCheck;
	private JComboBox screenSizeCombo, layoutCombo;
	private JComboBox<String> modeCombo;
	private JComboBox backgroundColorCombo;
	// currentSpatial is the element the position, layout and background controls edit; rootSpatial
	// is the document's spatial element, the target of the screen width and height fields and of
	// the screen size combo, and the fallback setNode uses for a null node.
	private SpatialElement currentSpatial, rootSpatial;
	private JPanel positionPanel, layoutPanel;
	private JButton browseButton, deleteImageButton;
	// Starts disabled and is switched together with the four auto-adapting checkboxes by
	// setAdaptedControlsEnabled.
	private JLabel adaptedModeLabel;
	// Owner of the AppScreenSizeMode attribute edited by modeCombo; a change reported for this
	// element makes onAttributeChanged re-read the mode.
	private LogicElement scene;

	// The scene's owner document is cast to EmanDocument, so the panel can only be built for a
	// scene in such a document.
	public AttributePanel2(LogicElement scene)
	{
		this.scene = scene;
		// The root spatial of the scene is the document's spatial element (the application screen).
		this.rootSpatial = ((EmanDocument) this.scene.getOwnerDocument()).getDocumentModel().getSpatialElement();

		GridBagConstraints c;
		// One shared preferred size of 60 by 20 pixels for the numeric fields, so each keeps a
		// usable width inside its GridBag cell.
		Dimension fieldDimension = new Dimension(60, 20);

		// Screen panel
		screenSizePanel = new JPanel();
		screenSizePanel.setLayout(new GridBagLayout());
		screenSizePanel.setBorder(new TitledBorder("Application screen size"));

		standardLabel = new JLabel("Standard:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 2, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		screenSizePanel.add(standardLabel, c);
		
		screenSizeCombo = new JComboBox();
		// Items are added before the combo gets its action listener further down, so filling it
		// here cannot trigger an edit.
		fillScreenSizeItems(screenSizeCombo, this.rootSpatial);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(3, 1, 2, 5);
		c.gridx = 1;
		c.gridy = 0;
		screenSizePanel.add(screenSizeCombo, c);

		/* modeCombo "defined "/"adapted" */
		JLabel modeLabel = new JLabel("Mode:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 1, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 0;
		screenSizePanel.add(modeLabel, c);
		modeCombo = new JComboBox<String>();
		modeCombo.addItem("defined");
		modeCombo.addItem("adapted");
		// Called before modeCombo is given this object as listener, so selecting the stored mode
		// here writes nothing back to the scene.
		syncModeFromAttr();
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(3, 1, 2, 5);
		c.gridx = 3;
		c.gridy = 0;
		screenSizePanel.add(modeCombo, c);

		JLabel screenWidthLabel = new JLabel("W:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 1, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		screenSizePanel.add(screenWidthLabel, c);
		// The dimension fields use a DimensionDocument as their text model, so what the user can
		// type is governed by that document class.
		screenWidthField = new JTextField(new DimensionDocument(), null, 0);
		screenWidthField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 1, 2, 0);
		c.weightx = 1;
		c.gridx = 1;
		c.gridy = 1;
		screenSizePanel.add(screenWidthField, c);
		JLabel screenHeightLabel = new JLabel("H:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 1;
		screenSizePanel.add(screenHeightLabel, c);
		screenHeightField = new JTextField(new DimensionDocument(), null, 0);
		screenHeightField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 1, 2, 0);
		c.weightx = 1;
		c.gridx = 3;
		c.gridy = 1;
		screenSizePanel.add(screenHeightField, c);

		// Initial screen values come straight from the root's Height and Width attributes; later
		// model changes reach these fields through onAttributeChanged.
		screenHeightField.setText(rootSpatial.getAttribute("Height"));
		screenWidthField.setText(rootSpatial.getAttribute("Width"));

		// End screen panel

		// Position panel
		positionPanel = new JPanel();
		leftLabel = new JLabel();
		leftField = new JTextField(new DimensionDocument(), null, 0);
		topLabel = new JLabel();
		topField = new JTextField(new DimensionDocument(), null, 0);
		JLabel widthLabel = new JLabel();
		widthField = new JTextField(new DimensionDocument(), null, 0);
		JLabel heightLabel = new JLabel();
		heightField = new JTextField(new DimensionDocument(), null, 0);

		depthLabel = new JLabel();
		depthField = new JTextField(new DimensionDocument(), null, 0);

		positionPanel.setLayout(new GridBagLayout());
		positionPanel.setBorder(new TitledBorder("Size & Position"));
		leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
		leftLabel.setText("X:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 1, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		// The X label, field and checkbox are added without gridx or gridy, so the default
		// RELATIVE placement puts them left to right in row 0, lining up with the explicit columns
		// 0 to 2 of the rows below.
		positionPanel.add(leftLabel, c);

		leftField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(3, 1, 2, 0);
		positionPanel.add(leftField, c);

		leftAutoCheck = new JCheckBox("auto-adapting");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		positionPanel.add(leftAutoCheck, c);

		topLabel.setText("Y:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		positionPanel.add(topLabel, c);

		topField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(3, 1, 2, 0);
		c.gridx = 1;
		c.gridy = 1;
		positionPanel.add(topField, c);

		topAutoCheck = new JCheckBox("auto-adapting");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 1;
		positionPanel.add(topAutoCheck, c);

		widthLabel.setText("W:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 1, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 2;
		positionPanel.add(widthLabel, c);

		widthField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 1, 2, 0);
		c.weightx = 1;
		c.gridx = 1;
		c.gridy = 2;
		positionPanel.add(widthField, c);

		widthAutoCheck = new JCheckBox("auto-adapting");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 2;
		positionPanel.add(widthAutoCheck, c);

		heightLabel.setText("H:");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 3;
		positionPanel.add(heightLabel, c);

		heightField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 1, 2, 0);
		c.weightx = 1;
		c.gridx = 1;
		c.gridy = 3;
		positionPanel.add(heightField, c);

		heightAutoCheck = new JCheckBox("auto-adapting");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 3;
		positionPanel.add(heightAutoCheck, c);

		c = new GridBagConstraints();
		depthLabel.setText("Z:");
		c.insets = new Insets(3, 1, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 4;
		positionPanel.add(depthLabel, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(3, 1, 2, 0);
		c.gridx = 1;
		c.gridy = 4;
		positionPanel.add(depthField, c);

		// Sits in column 2 of the Z row, next to the depth field, and is greyed out until adapted
		// mode is on.
		adaptedModeLabel = new JLabel("in adapted Mode");
		adaptedModeLabel.setEnabled(false);
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 4;
		positionPanel.add(adaptedModeLabel, c);

		// End position panel

		// Assemble panel
		this.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		// REMAINDER gives each sub-panel a whole row, so screen, position, layout and background
		// panels stack vertically.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(1, 1, 10, 1);
		c.weightx = 1;
		this.add(screenSizePanel, c);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		this.add(positionPanel, c);

		// Layout panel

		layoutPanel = new JPanel();
		layoutPanel.setLayout(new GridBagLayout());
		layoutPanel.setBorder(new TitledBorder("Layout properties"));

		JLabel layoutLabel = new JLabel("Layouts:");
		layoutLabel.setToolTipText("Spatial Container Layouts");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		layoutPanel.add(layoutLabel, c);
		// The layout combo gets no listener and setNode disables it, so it only shows a Flow's
		// Direction or "absolute" and never edits anything.
		layoutCombo = new JComboBox();
		layoutCombo.addItem("vertical");
		layoutCombo.addItem("horizontal");
		layoutCombo.addItem("absolute");
		c = new GridBagConstraints();
		c.insets = new Insets(5, 1, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		layoutPanel.add(layoutCombo, c);

		JLabel insetLabel = new JLabel("Inset:");
		insetLabel.setToolTipText("Layout inset");
		c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 2, 1);
		c.anchor = GridBagConstraints.EAST;
		layoutPanel.add(insetLabel, c);
		// The inset field uses DigitsOnlyDocument as its model, unlike the dimension fields above.
		insetField = new JTextField(new DigitsOnlyDocument(), null, 0);
		insetField.setPreferredSize(fieldDimension);
		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 1, 2, 5);
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		layoutPanel.add(insetField, c);

		c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		this.add(layoutPanel, c);

		// end layout panel

		// background properties panel

		JPanel backgroundPanel = new JPanel();
		backgroundPanel.setLayout(new GridBagLayout());
		backgroundPanel.setBorder(new TitledBorder("Background"));

		JLabel imageLabel = new JLabel("Image:");
		imageLabel.setToolTipText("Background image");
		c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 4, 1);
		c.anchor = GridBagConstraints.EAST;
		backgroundPanel.add(imageLabel, c);
		backgroundImageField = new JTextField();
		backgroundImageField.setEditable(true);
		c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 4, 1);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		backgroundPanel.add(backgroundImageField, c);

		browseButton = new JButton();
		browseButton.setBorder(null);
		browseButton.setIcon(SystemResources.getIcon("BrownFolderOpen.gif"));
		browseButton.setToolTipText("Choose a background image");
		c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 4, 1);
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		backgroundPanel.add(browseButton, c);

		deleteImageButton = new JButton();
		deleteImageButton.setToolTipText("Delete background image");
		deleteImageButton.setBorder(null);
		deleteImageButton.setIcon(SystemResources.getIcon("stock_d0.png"));
		c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 4, 1);
		c.anchor = GridBagConstraints.WEST;
		backgroundPanel.add(deleteImageButton, c);

		JLabel colorLabel = new JLabel("Color:");
		colorLabel.setToolTipText("Background color");
		c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		backgroundPanel.add(colorLabel, c);

		// The colour combo holds two Integer items drawn by ColorCellRenderer: actionPerformed
		// treats 0 as removing the background colour and 1 as opening the colour dialog.
		Integer[] items =
		{
				0,
				1 };
		backgroundColorCombo = new JComboBox(items);
		ColorCellRenderer renderer = new ColorCellRenderer();
		backgroundColorCombo.setRenderer(renderer);
		// Two rows, so both items show without a scrollbar.
		backgroundColorCombo.setMaximumRowCount(2);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridx = 1;
		c.gridy = 1;
		backgroundPanel.add(backgroundColorCombo, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		this.add(backgroundPanel, c);

		// end background properties panel

		screenWidthField.setName(AttributeNames.ATTRIBUTE_NAMES[2]);
		screenWidthField.addActionListener(this);
		screenWidthField.addFocusListener(this);

		screenHeightField.setName(AttributeNames.ATTRIBUTE_NAMES[3]);
		screenHeightField.addActionListener(this);
		screenHeightField.addFocusListener(this);

		leftField.setName(AttributeNames.ATTRIBUTE_NAMES[0]);
		leftField.addActionListener(this);
		leftField.addFocusListener(this);

		topField.setName(AttributeNames.ATTRIBUTE_NAMES[1]);
		topField.addActionListener(this);
		topField.addFocusListener(this);

		widthField.setName(AttributeNames.ATTRIBUTE_NAMES[2]);
		widthField.addActionListener(this);
		widthField.addFocusListener(this);

		heightField.setName(AttributeNames.ATTRIBUTE_NAMES[3]);
		heightField.addActionListener(this);
		heightField.addFocusListener(this);

		depthField.setName(AttributeNames.ATTRIBUTE_NAMES[4]);
		depthField.addActionListener(this);
		depthField.addFocusListener(this);

		
		// Checkbox names match the attribute names passed to setAutoAdaptingAttr; the checkboxes
		// have no focus listener, so they change only through actionPerformed.
		leftAutoCheck.setName("leftAutoadapting");
		leftAutoCheck.addActionListener(this);
		topAutoCheck.setName("topAutoadapting");
		topAutoCheck.addActionListener(this);
		widthAutoCheck.setName("widthAutoadapting");
		widthAutoCheck.addActionListener(this);
		heightAutoCheck.setName("heightAutoadapting");
		heightAutoCheck.addActionListener(this);

		insetField.setName("Inset");
		insetField.addActionListener(this);
		insetField.addFocusListener(this);

		backgroundImageField.setName("BackgroundImage");
		backgroundImageField.addActionListener(this);
		// The browse button is handled by a FileChooserAction bound to the image field, not by
		// this panel; the delete button is left without a name, which is how actionPerformed
		// recognises it.
		browseButton.addActionListener(new FileChooserAction(backgroundImageField,
				"*.jpg, *.jpeg, *.png, *.gif, *.bmp", JFileChooser.OPEN_DIALOG, "Choose a background picture"));
		deleteImageButton.addActionListener(this);

		// A non-null name lets the combo pass the null-name check in actionPerformed; its branch
		// looks up the Width and Height nodes of the root itself.
		screenSizeCombo.setName("Width x Height");
		screenSizeCombo.addActionListener(this);

		modeCombo.setName("AppScreenSizeMode");
		modeCombo.addActionListener(this);

		backgroundColorCombo.setName("backgroundColor");
		backgroundColorCombo.addActionListener(this);

		// Initial enabled state of the auto-adapting controls follows the mode syncModeFromAttr
		// selected above.
		boolean adaptedMode = ((String) modeCombo.getSelectedItem()).equals("adapted");
		setAdaptedControlsEnabled(adaptedMode);

		this.setName("attrPanel");

		// setNode fills all element fields and sets listening to true; field initializers run
		// before this constructor body, so listening is false and lock exists throughout
		// construction and every earlier event is ignored.
		setNode(rootSpatial);

	}

	/**
	 * Doc cai name='AppScreenSizeMode' cua scene va dat mode on/off
	 */
	private void syncModeFromAttr()
	{
		// Maps "adapted" to index 1 and any other stored value to index 0, "defined"; called from
		// the constructor and whenever onAttributeChanged sees a change on the scene.
		String modeValue = scene.getAttribute("AppScreenSizeMode");
		int idx = 0;
		if (modeValue.equals("adapted"))
		{
			idx = 1;
		}
		System.out.println("setAppScreenSizeMode " + modeValue + " index=" + idx);
		modeCombo.setSelectedIndex(idx);
	}

	// Puts a leading null item so the combo can show no preset, then presets as "WxH" strings
	// chosen by the document's consumer type; actionPerformed splits each preset at the first "x".
	private static void fillScreenSizeItems(JComboBox screenSizeCombo, SpatialElement rootSpatial)
	{
		// defined screen size
		String consummerType = rootSpatial.getOwnerDocumentImpl().getConsumerType();
		screenSizeCombo.addItem(null);
		if (consummerType.equals("Java mobile application (MIDlet)"))
		{
			screenSizeCombo.addItem("80x96");
			screenSizeCombo.addItem("96x68");
			screenSizeCombo.addItem("128x64");
			screenSizeCombo.addItem("128x128");
			screenSizeCombo.addItem("128x160");
			screenSizeCombo.addItem("160x128");
			screenSizeCombo.addItem("160x240");
			screenSizeCombo.addItem("176x208");
			screenSizeCombo.addItem("176x220");
			screenSizeCombo.addItem("208x208");
			screenSizeCombo.addItem("240x320");
			screenSizeCombo.addItem("320x240");
			screenSizeCombo.addItem("640x200");
			screenSizeCombo.addItem("640x320");
		}
		else
		{
			screenSizeCombo.addItem("120x88");
			screenSizeCombo.addItem("156x112");
			screenSizeCombo.addItem("160x120");
			screenSizeCombo.addItem("253x190");
			screenSizeCombo.addItem("320x240");
			screenSizeCombo.addItem("352x288");
			screenSizeCombo.addItem("384x288");
			screenSizeCombo.addItem("460x480");
			screenSizeCombo.addItem("500x330");
			screenSizeCombo.addItem("512x342");
			screenSizeCombo.addItem("720x576");
			screenSizeCombo.addItem("800x600");
			screenSizeCombo.addItem("832x624");
			screenSizeCombo.addItem("1024x768");
			screenSizeCombo.addItem("1280x1024");
			screenSizeCombo.addItem("1400x1050");
			screenSizeCombo.addItem("1600x1200");
		}

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Events are dropped while listening is false, which covers construction and the reload
		// inside setNode.
		if (listening)
		{
			Attr currentAttrNode;
			EditionManager undor;
			ArrayList list;
			String key;

			JComponent editor = (JComponent) e.getSource();
			String attrName = editor.getName();

			// Among the components that send events here only the delete button has no name; it
			// clears the image field and re-dispatches the event with that field as source, so the
			// removal goes through the image branch and gets its undo entry.
			if (attrName == null)
			{
				if (editor == deleteImageButton)
				{
					// clear the background image and apply it through the image field
					backgroundImageField.setText("");
					e.setSource(backgroundImageField);
					actionPerformed(e);
				}
				return;
			}
			// The attribute node comes from the root for the screen fields, from the scene for the
			// mode combo and from the current spatial otherwise; it is null when the attribute is
			// not set, which several branches check.
			if (editor == screenWidthField || editor == screenHeightField)
			{
				currentAttrNode = rootSpatial.getAttributeNode(attrName);
			}
			else if (editor == modeCombo)
			{
				currentAttrNode = scene.getAttributeNode(attrName);
			}
			else
			{
				currentAttrNode = currentSpatial.getAttributeNode(attrName);
			}

			// The undo manager is taken from the document's edit record on each event rather than
			// cached in a field.
			undor = ((EmanDocument) rootSpatial.getOwnerDocument()).getEditRecord().getDocumentState();
			// Every list taken here is either committed or handed back through listPool.release at the
			// end. An early return between these two points would leak the list.
			list = EditionManager.listPool.obtain();
			// Default undo key for geometry edits; the background colour and changed image
			// branches switch it to EditionManager_attrs.
			key = "EditionManager_spatialattrs";

			if (editor == insetField || editor == leftField || editor == topField || editor == widthField
					|| editor == heightField || editor == screenWidthField || editor == screenHeightField
					|| editor == depthField)
			{
				// All numeric text fields share applyFieldChange, which adds save-nodes to the
				// list only for values that actually changed.
				applyFieldChange(editor, list, currentAttrNode, key, undor);
			}
			else if (editor == leftAutoCheck)
			{
				// Auto-adapting flags are written directly as "true" or "false" with no save-node,
				// so the list stays empty and is released below.
				currentSpatial.setAutoAdaptingAttr("leftAutoadapting", leftAutoCheck.isSelected() ? "true" : "false");
			}
			else if (editor == topAutoCheck)
			{
				currentSpatial.setAutoAdaptingAttr("topAutoadapting", topAutoCheck.isSelected() ? "true" : "false");
			}
			else if (editor == widthAutoCheck)
			{
				currentSpatial.setAutoAdaptingAttr("widthAutoadapting", widthAutoCheck.isSelected() ? "true" : "false");
			}
			else if (editor == heightAutoCheck)
			{
				currentSpatial.setAutoAdaptingAttr("heightAutoadapting", heightAutoCheck.isSelected() ? "true" : "false");
			}
			else if (editor == backgroundColorCombo)
			{
				// Only selection changes are handled; other combo actions fall through and leave
				// the list empty.
				if ("comboBoxChanged".equals(e.getActionCommand()))
				{
					int index = ((Integer) backgroundColorCombo.getSelectedItem()).intValue();

					// Item 1 saves the current colour node for undo, lets the renderer's dialog
					// set the colour on the current spatial, then clears the selection with index
					// -1, the state setNode also uses when an element has a colour.
					if (index == 1)
					{
						ColorCellRenderer renderer = (ColorCellRenderer) backgroundColorCombo.getRenderer();
						if (currentAttrNode != null)
						{
							list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
						}
						renderer.showDialog(currentSpatial);
						backgroundColorCombo.setSelectedIndex(-1);

					}
					else
					{
						// Item 0 saves and blanks a non-empty colour before removing the
						// attribute, so undo restores the old value; an attribute that is already
						// empty is removed without an undo entry.
						if (currentAttrNode != null)
						{
							if (!"".equals(currentAttrNode.getNodeValue()))
							{
								list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
								currentSpatial.setAttribute("backgroundColor", "", (short) 1);
							}

							currentSpatial.removeAttribute("backgroundColor");
						}
					}
				}
				key = "EditionManager_attrs";
			}
			else if (editor == backgroundImageField)
			{
				// Runs only when the text differs from the stored attribute, so pressing Enter on
				// an unchanged path records nothing.
				String match = currentSpatial.getAttribute("BackgroundImage");
				if (!match.equals(backgroundImageField.getText()))
				{
					if (currentAttrNode != null)
					{
						// An existing node is saved with its old value before the new text is
						// written.
						list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
					}

					String text = backgroundImageField.getText();
					currentSpatial.setAttributeNS("http://www.eman.example/dtd/eman", "BackgroundImage", text,
							(short) 1);
					if ("".equals(text))
					{
					}

					// When no node existed before, the newly created node is saved with "" as its
					// prior value, so undoing clears it again.
					if (currentAttrNode == null)
					{
						currentAttrNode = currentSpatial.getAttributeNode("BackgroundImage");
						list.add(undor.newSaveNode(currentAttrNode, ""));
					}

					key = "EditionManager_attrs";
				}
			}
			else if (editor == modeCombo)
			{
				// The mode is written to the scene without a save-node and immediately enables or
				// disables the auto-adapting controls.
				String mode = (String) modeCombo.getSelectedItem();
				scene.setAttribute("AppScreenSizeMode", mode, (short) 1);
				setAdaptedControlsEnabled(mode.equals("adapted"));
			}
			else if (editor == screenSizeCombo)
			{
				if ("comboBoxChanged".equals(e.getActionCommand()))
				{

					// The leading null preset is skipped by the null check; for "320x240" the
					// width field gets "320" and the height field "240".
					String scrSize = (String) screenSizeCombo.getSelectedItem();
					if (scrSize != null && scrSize.indexOf("x") != -1)
					{
						screenWidthField.setText(scrSize.substring(0, scrSize.indexOf("x")));
						screenHeightField.setText(scrSize.substring(scrSize.indexOf("x") + 1));

						Attr heightAttr = rootSpatial.getAttributeNode(AttributeNames.ATTRIBUTE_NAMES[3]);
						// Each dimension is compared with the root's current integer value and
						// only a differing one is saved and written, so picking a preset with the
						// same height but a new width adds a single save-node.
						if (this.rootSpatial.getHeight() != Integer.parseInt(screenHeightField.getText()))
						{
							list.add(undor.newSaveNode(heightAttr, heightAttr.getNodeValue()));
							rootSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[3],
									Integer.parseInt(screenHeightField.getText()), (short) 1);
						}
						Attr widthAttr = rootSpatial.getAttributeNode(AttributeNames.ATTRIBUTE_NAMES[2]);
						if (this.rootSpatial.getWidth() != Integer.parseInt(screenWidthField.getText()))
						{
							list.add(undor.newSaveNode(widthAttr, widthAttr.getNodeValue()));
							rootSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[2], Integer
									.parseInt(screenWidthField.getText()), (short) 1);
						}

					}
				}
			}
			else
			{
				System.out.println(" cu cu !!=" + e);
			}

			// The pooled list is handed to recordEdit when it holds save-nodes and returned to the
			// pool when empty, so each event either commits or releases the list it obtained.
			if (!list.isEmpty())
			{
				undor.recordEdit(list, key);
			}
			else
			{
				EditionManager.listPool.release(list);
			}
		}
	}

	/**
	 * Xu ly su kien cua field {Left,Top,Width,Height,Depth}, inset va kich thuoc man hinh
	 */
	private void applyFieldChange(JComponent editor, ArrayList list, Attr currentAttrNode, String key,
			EditionManager undor)
	{
		// An empty field is set to "0" before parsing, so clearing X on an element whose left is
		// 15 saves the old node and writes 0.
		JTextField field = (JTextField) editor;
		String text = field.getText();
		if (text == null || text.equals(""))
		{
			field.setText("0");
		}
		if (editor == leftField)
		{
			// Each branch compares the typed value with the model's current integer and only on a
			// difference adds a save-node and writes the value; because both Enter and focus loss
			// call this, the second call finds equal values and adds nothing.
			if (this.currentSpatial.getLeft() != Integer.parseInt(leftField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				this.currentSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[0],
						Integer.parseInt(leftField.getText()), (short) 1);
			}
		}
		else if (editor == topField)
		{
			if (this.currentSpatial.getTop() != Integer.parseInt(topField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				this.currentSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[1],
						Integer.parseInt(topField.getText()), (short) 1);
			}
		}
		else if (editor == widthField)
		{
			if (this.currentSpatial.getWidth() != Integer.parseInt(widthField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				this.currentSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[2], Integer.parseInt(widthField
						.getText()), (short) 1);
			}
		}
		else if (editor == heightField)
		{
			if (this.currentSpatial.getHeight() != Integer.parseInt(heightField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				this.currentSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[3], Integer.parseInt(heightField
						.getText()), (short) 1);
			}
		}
		else if (editor == depthField)
		{
			if (this.currentSpatial.getDepth() != Integer.parseInt(depthField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				this.currentSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[4], Integer.parseInt(depthField
					.getText()), (short) 1);
			}
		}
		else if (editor == insetField)
		{
			// setNode enables the inset field only when the node name is Flow, so the Flow cast
			// below applies only while the field is enabled.
			if (insetField.isEnabled())
			{
				Flow flow = (Flow) this.currentSpatial;
				if (flow.getIntAttribute("Inset") != Integer.parseInt(insetField.getText()))
				{
					list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
					this.currentSpatial.setAttribute("Inset", Integer.parseInt(insetField.getText()),
							(short) 1);
				}
			}
		}
		else if (editor == screenWidthField)
		{
			// Screen fields compare against and write to the root spatial, whatever element is
			// currently shown.
			if (this.rootSpatial.getWidth() != Integer.parseInt(screenWidthField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				rootSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[2], Integer.parseInt(screenWidthField.getText()),
						(short) 1);
			}
		}
		else if (editor == screenHeightField)
		{
			if (this.rootSpatial.getHeight() != Integer.parseInt(screenHeightField.getText()))
			{
				list.add(undor.newSaveNode(currentAttrNode, currentAttrNode.getNodeValue()));
				rootSpatial.unformatAttr(AttributeNames.ATTRIBUTE_NAMES[3], Integer.parseInt(screenHeightField.getText()),
						(short) 1);
			}
		}

		// Invalidate and repaint ask Swing to redo layout and painting after a value change.
		invalidate();
		repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void focusGained(FocusEvent e)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void focusLost(FocusEvent e)
	{
		// Shares lock with setNode, so a focus loss cannot interleave with a reload of the fields;
		// only the text fields registered as focus listeners reach here.
		synchronized (lock)
		{
			Attr currentAttrNode;
			String key;
			EditionManager undor;

			JComponent source = (JComponent) e.getSource();

			undor = ((EmanDocument) rootSpatial.getOwnerDocument()).getEditRecord().getDocumentState();

			ArrayList list = EditionManager.listPool.obtain();
			key = "EditionManager_spatialattrs";

			if (source == screenWidthField || source == screenHeightField)
			{
				// Same owner choice as actionPerformed for text fields: the screen fields edit the
				// root, the others the current spatial.
				currentAttrNode = rootSpatial.getAttributeNode(source.getName());
			}
			else
			{
				currentAttrNode = currentSpatial.getAttributeNode(source.getName());
			}

			// The list is committed when it holds changes and is released otherwise.
			applyFieldChange(source, list, currentAttrNode, key, undor);

			if (!list.isEmpty())
			{
				undor.recordEdit(list, key);
			}
			else
			{
				EditionManager.listPool.release(list);
			}
		}
	}

	// Guards setNode and focusLost; declared here but, as an instance field initializer, it is set
	// before the constructor body runs.
	private final Object lock = new Object();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setNode(Node node)
	{
		synchronized (lock)
		{
			// A null node falls back to the root spatial, so the panel always has an element to
			// show.
			if (node == null)
			{
				node = this.rootSpatial;
			}
			this.currentSpatial = (SpatialElement) node;

			// The constructor has already filled the combo, so this fill happens only if the items
			// were removed.
			if (screenSizeCombo.getItemCount() == 0)
			{
				fillScreenSizeItems(screenSizeCombo, this.currentSpatial);
			}

			// Cleared while fields are reloaded so the setText and setSelected calls below are not
			// handled as user edits.
			listening = false;

			topField.setText(currentSpatial.getAttribute("Top"));
			leftField.setText(currentSpatial.getAttribute("Left"));

			String val = currentSpatial.getAttribute("topAutoadapting");
			// A missing attribute reads as empty and counts as auto-adapting, so only an explicit
			// value other than "true" leaves a box unchecked.
			topAutoCheck.setSelected(val.equals("") || val.equals("true"));

			val = currentSpatial.getAttribute("leftAutoadapting");
			leftAutoCheck.setSelected(val.equals("") || val.equals("true"));

			val = currentSpatial.getAttribute("widthAutoadapting");
			widthAutoCheck.setSelected(val.equals("") || val.equals("true"));

			val = currentSpatial.getAttribute("heightAutoadapting");
			heightAutoCheck.setSelected(val.equals("") || val.equals("true"));

			// The root element hides the position and layout panels; its size is edited through
			// the screen panel instead.
			if (currentSpatial.isSpatialRoot())
			{
				positionPanel.setVisible(false);
				layoutPanel.setVisible(false);
			}
			else
			{
				positionPanel.setVisible(true);
				layoutPanel.setVisible(true);
			}

			heightField.setText(currentSpatial.getAttribute("Height"));
			widthField.setText(currentSpatial.getAttribute("Width"));
			depthField.setText(Integer.toString(currentSpatial.getDepthValue()));

			// Only a Flow node enables the inset field and shows its Direction; any other element
			// shows "absolute" with an empty, disabled inset field.
			if (currentSpatial.getNodeName().equals("Flow"))
			{
				Flow flow = (Flow) currentSpatial;
				insetField.setEnabled(true);
				insetField.setText(String.valueOf(flow.getIntAttribute("Inset")));
				flow = (Flow) currentSpatial;
				layoutCombo.setSelectedItem(flow.getAttribute("Direction"));
				layoutCombo.setEnabled(false);

			}
			else
			{
				layoutCombo.setSelectedItem("absolute");
				layoutCombo.setEnabled(false);
				insetField.setText("");
				insetField.setEnabled(false);
			}

			backgroundImageField.setText(currentSpatial.getAttribute("BackgroundImage"));
			String match = currentSpatial.getAttribute("backgroundColor");

			// The listener is removed while the colour selection is set so these programmatic
			// changes neither open the dialog nor remove the attribute; a non-empty colour selects
			// 1, gives its text to the renderer, then clears the selection with -1.
			backgroundColorCombo.removeActionListener(this);
			if ("".equals(match))
			{
				backgroundColorCombo.setSelectedIndex(0);
			}
			else
			{
				backgroundColorCombo.setSelectedIndex(1);
				ColorCellRenderer renderer = (ColorCellRenderer) backgroundColorCombo.getRenderer();
				renderer.setColorText(match);
				backgroundColorCombo.setSelectedIndex(-1);
			}
			backgroundColorCombo.addActionListener(this);

			// Listening is restored before the background controls are switched, and those
			// switches fire no action events.
			listening = true;

			// Background image and colour are editable only when the element reports itself as a
			// root container.
			if (currentSpatial.isRootContainer())
			{
				browseButton.setEnabled(true);
				deleteImageButton.setEnabled(true);
				backgroundImageField.setEnabled(true);
				backgroundColorCombo.setEnabled(true);
			}
			else
			{
				browseButton.setEnabled(false);
				deleteImageButton.setEnabled(false);
				backgroundImageField.setEnabled(false);
				backgroundColorCombo.setEnabled(false);
			}
		}
	}

	// Stays false until the first setNode call completes; checked only by actionPerformed.
	private boolean listening = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onAttributeChanged(BaseAttr vAttr)
	{
		// cap nhat
		if (vAttr.getOwnerEmanElement() == rootSpatial)
		{
			if (vAttr.getName().equals("Width"))
			{
				this.screenWidthField.setText(vAttr.getValue());
				return;
			}

			if (vAttr.getName().equals("Height"))
			{
				this.screenHeightField.setText(vAttr.getValue());
				return;
			}
		}
		else
		{
			if (vAttr.getOwnerEmanElement() == scene)
			{
				this.syncModeFromAttr();
				return;
			}
			// nhung attribute nay chi co y nghia khi no the hien trong thuoc tinh cua currentSpatial v
			if (vAttr.getOwnerEmanElement() == this.currentSpatial)
			{
				if (vAttr.getName().equals("Left"))
				{
					this.leftField.setText(vAttr.getValue());
					return;
				}

				if (vAttr.getName().equals("Top"))
				{
					this.topField.setText(vAttr.getValue());
					return;
				}

				if (vAttr.getName().equals("Width"))
				{
					this.widthField.setText(vAttr.getValue());
					return;
				}

				if (vAttr.getName().equals("Height"))
				{
					this.heightField.setText(vAttr.getValue());
					return;
				}
				
				if (vAttr.getName().equals("Depth"))
				{
					// Depth is read back from the element's getDepth rather than from the changed
					// attribute's value.
					this.depthField.setText(Integer.toString(currentSpatial.getDepth()));
					return;
				}				

				if (vAttr.getName().equals("Inset"))
				{
					Flow flow = (Flow) currentSpatial;
					insetField.setText(String.valueOf(flow.getIntAttribute("Inset")));
					return;
				}

				if (vAttr.getName().equals("BackgroundImage"))
				{
					backgroundImageField.setText(currentSpatial.getAttribute("BackgroundImage"));
					return;
				}

				if (vAttr.getName().equals("backgroundColor"))
				{
					String match = currentSpatial.getAttribute("backgroundColor");
					// Listener removal matches setNode, so showing the new colour does not trigger
					// the dialog or removal branch.
					backgroundColorCombo.removeActionListener(this);

					if ("".equals(match))
					{
						backgroundColorCombo.setSelectedIndex(0);
					}
					else
					{
						backgroundColorCombo.setSelectedIndex(1);
						ColorCellRenderer renderer = (ColorCellRenderer) backgroundColorCombo.getRenderer();
						renderer.setColorText(match);
						backgroundColorCombo.setSelectedIndex(-1);
					}
					backgroundColorCombo.addActionListener(this);

					return;
				}

				// expression attributes are not shown in this panel
				if (vAttr.getName().equals("TopExpr")
						|| vAttr.getName().equals("LeftExpr")
						|| vAttr.getName().equals("WidthExpr")
						|| vAttr.getName().equals("HeightExpr"))
				{
					return;
				}

				ErrorDisplay.reportErrorFor(this, "syncWithAttr(BaseAttr vAttr)",
						16, 1,
						" We have not implemented yet the synchronization for attribut " + vAttr.getName(), true);
			}
		}
	}

	// Enables or disables the four auto-adapting checkboxes and their label together; their
	// checked state is kept while they are disabled.
	private void setAdaptedControlsEnabled(boolean adaptedMode)
	{
		leftAutoCheck.setEnabled(adaptedMode);
		topAutoCheck.setEnabled(adaptedMode);
		heightAutoCheck.setEnabled(adaptedMode);
		widthAutoCheck.setEnabled(adaptedMode);
		adaptedModeLabel.setEnabled(adaptedMode);
	}
}
