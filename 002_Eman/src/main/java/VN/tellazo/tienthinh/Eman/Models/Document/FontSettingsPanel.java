package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;

/**
 * This class implements a panel configuration for defining font preferences.
 */
public final class FontSettingsPanel implements ActionListener,
																				ListSelectionListener,
																				KeyListener
{
	/**
	 * The container.
	 */
	JPanel panel;
	/**
	 * List of known font names. To distinguish the font than we configure
	 * (Monospace, proportional or system) we take the name of the generic
	 * font-name.
	 */
	private DefaultListModel fontListModel;
	/**
	 * The list to display and select font names.
	 */
	private JList fontList;
	/**
	 * The face combo box.
	 */
	private JComboBox faceCombo;
	/**
	 * The small size font list.
	 */
	private JComboBox smallSizeCombo;
	/**
	 * The medium size font list.
	 */
	private JComboBox mediumSizeCombo;
	/**
	 * The large size font list.
	 */
	private JComboBox largeSizeCombo;
	/**
	 * An XML element for reading / writing preferences. This is the root
	 * element of the configuration.
	 */
	private Element preferences;
	/**
	 * To type input text on test.
	 */
	private JTextArea previewInput;
	/**
	 * The small size preview.
	 */
	private JLabel smallPreview;
	/**
	 * The medium size preview.
	 */
	private JLabel mediumPreview;
	/**
	 * The large size preview
	 */
	private JLabel largePreview;
	/**
	 * Font style selector.
	 */
	private JComboBox styleCombo;
	/**
	 * While false, combo action events are ignored, so selections made in code during showFont are
	 * not written back into the settings.
	 */
	private boolean loaded = false;
	/**
	 * Key is the face type, such as FACE_MONOSPACE. Value is a String[4]: face name, then SMALL,
	 * MEDIUM and LARGE sizes.
	 */
	HashMap fontSettings;

	// =================================================================================================
	// Constructor.
	// =================================================================================================

	public FontSettingsPanel()
	{
		buildUi();
	}

	// =================================================================================================
	// public
	// =================================================================================================

	public final boolean showDialog()
	{
		// Returns true only for OK. Cancel or closing saves nothing, but edits already held in
		// fontSettings stay in memory.
		boolean result = false;
		JOptionPane p = new JOptionPane();
		p.setMessage(new Object[] { panel });
		p.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		JDialog dlg = p.createDialog(null, "Mobile font setting...");
		dlg.setVisible(true);
		Object sc = p.getValue();
		// The value is an Integer only when a button was pressed; closing the window leaves a
		// non-Integer value.
		if (sc != null && sc instanceof Integer)
		{
			int returnVal = ((Integer) sc).intValue();
			//The user submits the changes for reading the form.
			if (returnVal ==
				JOptionPane.OK_OPTION)
			{
				result = true;
				saveFonts();
				//A font configuration has changed, we are going to modify the profil
				ResourceManager.getInstance().saveDocument("User");
			}
		}
		return result;
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (!loaded)
			return;
		Object source = event.getSource();
		// The indices match the settings array: 0 face, 1 small, 2 medium, 3 large. The style only
		// changes the preview and is never stored.
		if (source == faceCombo)
			updateSetting(0, (String) faceCombo.getSelectedItem());
		else if (source == smallSizeCombo)
			updateSetting(1, smallSizeCombo.getSelectedItem().toString());
		else if (source == mediumSizeCombo)
			updateSetting(2, mediumSizeCombo.getSelectedItem().toString());
		else if (source == largeSizeCombo)
			updateSetting(3, largeSizeCombo.getSelectedItem().toString());
		else if (source == styleCombo)
			updatePreview();
	}

	/**
	 * Use to update the preview for each type of font.
	 */
	private void updatePreview()
	{
		String name = (String) faceCombo.getSelectedItem();
		String shapeStr = (String) styleCombo.getSelectedItem();
		// The style name is turned into a Font style constant; the preview uses the current combo
		// choice, not a stored value.
		int shape = DocumentNode.parseFontStyle(shapeStr);

		// The size combos hold only Integer items, so these casts match.
		Integer p = (Integer) smallSizeCombo.getSelectedItem();
		smallPreview.setFont(new Font(name, shape, p.intValue()));
		Integer c = (Integer) mediumSizeCombo.getSelectedItem();
		mediumPreview.setFont(new Font(name, shape, c.intValue()));
		Integer g = (Integer) largeSizeCombo.getSelectedItem();
		largePreview.setFont(new Font(name, shape, g.intValue()));
	}

	/**
	 * Update an element of array of settings. The array is part of a hash-map
	 * and the key is the name of the font.
	 * 
	 * @param i
	 *          index in the array
	 * @param value
	 *          value to write in the array
	 */
	private void updateSetting(int i, String value)
	{
		// With no selection, the lookup finds nothing and the method returns without a change.
		String font = (String) fontList.getSelectedValue();

		if (preferences == null)
			return;

		String[] settings = (String[]) fontSettings.get(font);
		if (settings == null)
			return;
		if (settings.length != 4)
			return;

		settings[i] = value;
		updatePreview();
	}

	/**
	 * Save the fonts configuration on the preference file.
	 */
	private void saveFonts()
	{
		if (preferences == null)
			return;

		// All three face types are written on every save, changed or not.
		writeFontElement("FACE_MONOSPACE");
		writeFontElement("FACE_PROPORTIONAL");
		writeFontElement("FACE_SYSTEM");
	}

	/**
	 * This method set the preferences on the XML.
	 * @param type The font type, for example: FACE_MONOSPACE
	 */
	private void writeFontElement(String type)
	{
		NodeList preferedFaces;
		preferedFaces = preferences.getElementsByTagName(type);
		// A face type with no element in the preferences is skipped, not created.
		if (preferedFaces == null || preferedFaces.getLength() <= 0)
			return;

		Element face;
		face = (Element) preferedFaces.item(0);
		String[] settings = (String[]) fontSettings.get(type);

		if (settings == null)
			return;

		if (settings.length != 4)
			return;

		face.setAttribute("font", settings[0]);

		NodeList nl = face.getChildNodes();
		int nbNodes = nl.getLength();
		// Only direct children named plain, italic, bold-italic or bold receive sizes, and all of
		// them get the same three values.
		for (int i = 0; i < nbNodes; i++)
		{
			String nodeName = nl.item(i).getNodeName();
			if (nodeName.equals("plain")
				|| nodeName.equals("italic")
				|| nodeName.equals("bold-italic")
				|| nodeName.equals("bold"))
			{
				((Element) nl.item(i)).setAttribute("SMALL", settings[1]);
				((Element) nl.item(i)).setAttribute("MEDIUM", settings[2]);
				((Element) nl.item(i)).setAttribute("LARGE", settings[3]);
			}
		}
	}

	// =================================================================================================
	// implements KeyListener
	// =================================================================================================

	public final void keyPressed(KeyEvent e)
	{
	}

	/**
	 * Key released method. It will be used to type input in preview text field.
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public final void keyReleased(KeyEvent e)
	{
		// Copies the typed text into all three previews on each key release.
		String s = previewInput.getText();
		smallPreview.setText(s);
		mediumPreview.setText(s);
		largePreview.setText(s);

	}

	public final void keyTyped(KeyEvent e)
	{
	}

	// =================================================================================================
	// UI
	// =================================================================================================

	/**
	 * Build the UI.
	 */
	private void buildUi()
	{
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setPreferredSize(new Dimension(480, 250));

		// Build the font list.
		fontListModel = new DefaultListModel();
		fontListModel.addElement("FACE_MONOSPACE");
		fontListModel.addElement("FACE_PROPORTIONAL");
		fontListModel.addElement("FACE_SYSTEM");

		fontList = new JList(fontListModel);
		fontList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		fontList.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));

		// [1] ADD THE FONT TO THE PANEL.

		GridBagConstraints constraints = new GridBagConstraints();
		// The list spans seven rows on the left of the grid.
		constraints.gridheight = 7;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		panel.add(fontList, constraints);

		// [2] CREATE THE FACES' COMBO

		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridheight = 1;
		constraints.gridx = 1;
		constraints.insets = new Insets(2, 10, 15, 0);
		faceCombo = new JComboBox();

		// Lists installed font names. A stored face that is not installed cannot be selected in
		// this non-editable combo, so the earlier choice stays.
		Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (Font font : fonts)
		{
			faceCombo.addItem(font.getName());
		}

		// [3] ADD THE FACES' COMBO TO THE PANEL.

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridx = 2;
		panel.add(faceCombo, constraints);

		styleCombo = new JComboBox();
		styleCombo.addItem("plain");
		styleCombo.addItem("italic");
		styleCombo.addItem("bold");
		styleCombo.addItem("bold italic");

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(2, 10, 15, 0);
		constraints.weightx = 0;
		constraints.gridwidth = 2;
		constraints.gridx = 2;
		constraints.gridy = 1;
		panel.add(styleCombo, constraints);

		// ROW 3.

		// [1] CREATE THE SMALL ENTRY TO THE PANEL.

		JLabel small = new JLabel("Small");
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 0, 3);
		constraints.gridx = 2;
		constraints.gridy = 2;
		panel.add(small, constraints);

		// [2] CREATE THE SMALL PREVIEW.

		smallPreview = new JLabel("small text SMALL TEXT");
		smallPreview.setVerticalAlignment(JLabel.CENTER);
		smallPreview.setHorizontalAlignment(JLabel.CENTER);
		smallPreview.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		constraints.insets = new Insets(0, 0, 5, 3);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.gridheight = 2;
		constraints.gridx = 3;
		panel.add(smallPreview, constraints);

		// [3] CREATE THE SMALL COMBOBOX FOR THE FONT SIZES

		smallSizeCombo = new JComboBox();
		// Sizes run from 6 to 30. A stored size outside that range leaves the combo selection
		// unchanged.
		for (int i = 6; i <= 30; i++)
		{
			smallSizeCombo.addItem(Integer.valueOf(i));
		}

		// [4] CREATE THE SMALL COMBOBOX

		constraints.insets = new Insets(0, 10, 5, 3);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.gridx = 2;
		constraints.gridy = 3;
		panel.add(smallSizeCombo, constraints);

		// ROW 4

		// [1] CREATE THE MEDIUM LABEL.

		JLabel medium = new JLabel("Medium");
		constraints.insets = new Insets(0, 10, 0, 3);
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.gridx = 2;
		constraints.gridy = 4;
		panel.add(medium, constraints);

		// [2] CREATE THE MEDIUM PREVIEW.

		mediumPreview = new JLabel("medium text MEDIUM TEXT");
		mediumPreview.setVerticalAlignment(JLabel.CENTER);
		mediumPreview.setHorizontalAlignment(JLabel.CENTER);
		mediumPreview.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		constraints.insets = new Insets(0, 0, 5, 3);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1;
		constraints.gridheight = 2;
		constraints.gridx = 3;
		panel.add(mediumPreview, constraints);

		// [3] CREATE THE MEDIUM COMBOBOX FOR THE FONT SIZES

		mediumSizeCombo = new JComboBox();
		for (int i = 6; i <= 30; i++)
		{
			mediumSizeCombo.addItem(Integer.valueOf(i));
		}

		// [4] CREATE THE MEDIUM COMBOBOX

		constraints.insets = new Insets(0, 10, 5, 3);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.gridx = 2;
		constraints.gridy = 5;
		panel.add(mediumSizeCombo, constraints);

		// ROW 5.

		// [1] CREATE THE LARGE LABEL.

		JLabel large = new JLabel("Large");
		constraints.insets = new Insets(0, 10, 0, 3);
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0;
		constraints.gridx = 2;
		constraints.gridy = 6;
		panel.add(large, constraints);

		// [2] CREATE THE LARGE PREVIEW.

		largePreview = new JLabel("large text LARGE TEXT");
		largePreview.setVerticalAlignment(JLabel.CENTER);
		largePreview.setHorizontalAlignment(JLabel.CENTER);
		largePreview.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

		constraints.insets = new Insets(0, 0, 15, 3);
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 2;
		constraints.gridx = 3;
		panel.add(largePreview, constraints);

		// [3] CREATE THE LARGE COMBOBOX FOR THE FONT SIZES

		largeSizeCombo = new JComboBox();
		for (int i = 6; i <= 30; i++)
		{
			largeSizeCombo.addItem(Integer.valueOf(i));
		}

		// [4] CREATE THE LARGE COMBOBOX

		constraints.insets = new Insets(0, 10, 15, 3);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.gridx = 2;
		constraints.gridy = 7;
		panel.add(largeSizeCombo, constraints);

		// ROW 6.

		previewInput = new JTextArea();
		previewInput.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
		constraints.insets = new Insets(0, 10, 0, 3);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The text area takes the rest of its column.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridx = 1;
		constraints.gridy = 8;
		panel.add(previewInput, constraints);

		// Controls stay disabled until a face type is picked in the list.
		setControlsEnabled(false);

		// Then establish listeners.

		fontList.addListSelectionListener(this);
		previewInput.addKeyListener(this);
		faceCombo.addActionListener(this);
		smallSizeCombo.addActionListener(this);
		mediumSizeCombo.addActionListener(this);
		largeSizeCombo.addActionListener(this);
		styleCombo.addActionListener(this);

		// Read the font configuration.

		preferences = (Element) (ResourceManager.getInstance()
			.queryDocument("User", "/preferences/mobile-font")
			.nextNode());
		loadFontSettings();
	}

	/**
	 * Load fonts informations.
	 */
	private void loadFontSettings()
	{
		// Always holds three entries, but their arrays may contain nulls or empty strings.
		fontSettings = new HashMap(3);
		String[] settings;

		settings = readFontSettings("FACE_MONOSPACE");
		fontSettings.put("FACE_MONOSPACE", settings);
		settings = readFontSettings("FACE_PROPORTIONAL");
		fontSettings.put("FACE_PROPORTIONAL", settings);
		settings = readFontSettings("FACE_SYSTEM");
		fontSettings.put("FACE_SYSTEM", settings);
	}

	/**
	 * Take font informations from XML.
	 * 
	 * @param fontName
	 *          name of the font
	 * @return informations data about the font. It is an array. The first
	 *         element is the installed face's name (for example "courrier") and
	 *         the other elements are the sizes (SMALL, MEDIUM, LARGE).
	 */
	private String[] readFontSettings(String fontName)
	{
		NodeList preferedFaces;
		String[] settings;
		// If the face or its plain child is missing, the slots stay null. DOM getAttribute gives
		// "" for an absent attribute.
		settings = new String[4];
		if (preferences == null)
			return settings;
		preferedFaces = preferences.getElementsByTagName(fontName);
		if (preferedFaces != null && preferedFaces.getLength() > 0)
		{
			Element face;
			NodeList elements;

			face = (Element) preferedFaces.item(0);
			settings[0] = face.getAttribute("font");
			// Sizes are read only from the first plain descendant at any depth, although they are
			// written to all four style children.
			elements = face.getElementsByTagName("plain");
			if (elements != null && elements.getLength() > 0)
			{
				Element e = (Element) elements.item(0);
				settings[1] = e.getAttribute("SMALL");
				settings[2] = e.getAttribute("MEDIUM");
				settings[3] = e.getAttribute("LARGE");

			}
		}
		return settings;
	}

	// =========================================================================================
	// ListSelection method.
	// =========================================================================================

	/**
	 * This method is call when selection change in the font list.
	 */
	public final void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while the selection is still moving.
		if (e.getValueIsAdjusting())
			return;

		int idx = fontList.getSelectedIndex();
		if (idx == -1)
		{
			setControlsEnabled(false);
			return;
		}

		// Fill the font information.

		if (fontListModel != null)
		{
			setControlsEnabled(true);
			showFont((String) fontListModel.getElementAt(idx));
		}
	}

	/**
	 * Get informations about the selected font.
	 * @param fontName
	 */
	private void showFont(String fontName)
	{
		String[] settings;
		// Blocks actionPerformed while the combos are set from the stored values.
		loaded = false;
		settings = (String[]) fontSettings.get(fontName);
		if (settings != null && settings.length == 4)
		{
			this.faceCombo.setSelectedItem(settings[0]);

			String shapeStr = (String) styleCombo.getSelectedItem();
			int shape = DocumentNode.parseFontStyle(shapeStr);
			Font f;
			String s = (String) faceCombo.getSelectedItem();

			// Small font.

			Integer p;
			try
			{
				// An unparsable value falls back to 9, 11 or 14 for small, medium and large; for
				// example "" gives 9.
				p = Integer.parseInt(settings[1]);
			} catch (Exception ex)
			{
				p = 9;
			}

			f = new Font(s, shape, p.intValue());
			smallPreview.setFont(f);
			smallSizeCombo.setSelectedItem(p);

			// Medium font

			try
			{
				p = Integer.parseInt(settings[2]);
			} catch (Exception ex)
			{
				p = 11;
			}

			f = new Font(s, shape, p.intValue());
			mediumPreview.setFont(f);
			mediumSizeCombo.setSelectedItem(p);

			// Large font.

			try
			{
				p = Integer.parseInt(settings[3]);
			} catch (Exception ex)
			{
				p = 14;
			}

			f = new Font(s, shape, p.intValue());
			largePreview.setFont(f);
			largeSizeCombo.setSelectedItem(p);

		}

		loaded = true;

	}

	private void setControlsEnabled(boolean enabled)
	{
		faceCombo.setEnabled(enabled);
		smallSizeCombo.setEnabled(enabled);
		mediumSizeCombo.setEnabled(enabled);
		largeSizeCombo.setEnabled(enabled);
		previewInput.setEnabled(enabled);
		styleCombo.setEnabled(enabled);
	}
}
