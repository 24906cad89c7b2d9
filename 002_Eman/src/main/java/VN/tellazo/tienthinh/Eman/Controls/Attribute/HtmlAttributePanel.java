/*
 * Shows and edits the scroll, alpha and file name attributes of a media node in a Swing panel.
 * setNode takes the selected node and resolves the media element that holds the file name.
 * loadValues then copies the attribute values into the widgets while the loaded flag is down. Once
 * loaded, actionPerformed writes an edited widget back, sending the file name to the media element
 * and the other values to the source node, and it skips the write when nothing changed.
 * onAttributeChanged pushes an attribute value from elsewhere into the file name field.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AbstractMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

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
 * A panel for showing and updating the attributes for a html media.
 * 
 */
public final class HtmlAttributePanel extends JPanel implements AttributePanel,
		ActionListener {
	/**
	 * The reference to the current selected element.
	 */
	protected AbstractMedia elementNode;
	/**
	 * Node passed to setNode; it holds AlphaSource, VScroll and HScroll, and it is the same object
	 * as elementNode unless it is an ActorDefElement wrapping a media.
	 */
	protected EmanNode sourceNode;
	/**
	 * VScroll attribute field.
	 */
	private JComboBox vScrollCombo;
	/**
	 * HScroll attribute field.
	 */
	private JComboBox hScrollCombo;

	/**
	 * FileName attribute field.
	 */
	private JTextField fileNameField;

	/**
	 * AlphaSource attribute field.
	 */
	private JTextField alphaField;

	/**
	 * Whether the attributes are loaded; changes are ignored while loading.
	 */
	private boolean loaded = false;

	/**
	 * Constructs a new HtmlAttributePanel.
	 */
	public HtmlAttributePanel() {
		// The widgets are created here, so setNode can fill them straight after construction.
		buildUi();
		this.setName("htmlattrPanel");
	}

	/**
	 * Construct the ui for this panel.
	 */
	private void buildUi() {
		this.setLayout(new GridBagLayout());
		JPanel scrollBarPanel = new JPanel();
		scrollBarPanel.setBorder(new TitledBorder("Html properties"));
		JLabel vscrollLbl = new JLabel();
		vscrollLbl.setText("VScroll:");
		vscrollLbl.setToolTipText("Vertical scroll bar");
		scrollBarPanel.add(vscrollLbl);
		vScrollCombo = new JComboBox();
		vScrollCombo.setMinimumSize(new Dimension(60, 22));
		// The empty first entry matches an empty attribute value, so loadValues can select it for
		// a node with no VScroll set.
		vScrollCombo.addItem("");
		vScrollCombo.addItem("true");
		vScrollCombo.addItem("false");
		scrollBarPanel.add(vScrollCombo);
		JLabel hscrollLbl = new JLabel();
		hscrollLbl.setText("HScroll:");
		hscrollLbl.setToolTipText("Horizontal scroll bar");
		scrollBarPanel.add(hscrollLbl);
		hScrollCombo = new JComboBox();
		hScrollCombo.setMinimumSize(new Dimension(60, 22));
		hScrollCombo.addItem("");
		hScrollCombo.addItem("true");
		hScrollCombo.addItem("false");
		scrollBarPanel.add(hScrollCombo);
		JLabel alphaLbl = new JLabel();
		alphaField = new JTextField();
		alphaLbl.setText("Alpha [0,1]:");
		alphaLbl.setToolTipText("Alpha Source");
		scrollBarPanel.add(alphaLbl);
		alphaField.setMinimumSize(new Dimension(60, 22));
		scrollBarPanel.add(alphaField);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		add(scrollBarPanel, gbc);
		JPanel fileSrcPanel = new JPanel();
		fileSrcPanel.setBorder(new TitledBorder("Value property"));
		fileSrcPanel.setLayout(new GridBagLayout());
		JLabel fileNameLbl = new JLabel("File Name:");
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		fileSrcPanel.add(fileNameLbl, gbc);
		fileNameField = new JTextField();
		// Disabled, so the text comes from the chooser button or from code rather than from
		// typing.
		fileNameField.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		fileSrcPanel.add(fileNameField, gbc);
		JButton openFileButton = new JButton();
		openFileButton.setBorder(null);
		openFileButton.setIcon(SystemResources.loadIcon("BrownFolderOpen.gif"));
		openFileButton.setToolTipText("Choose a HTML file");
		openFileButton.addActionListener(new FileChooserListener(fileNameField,
				"*.html, *.htm", JFileChooser.FILES_ONLY, "Choose a html file"));
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		fileSrcPanel.add(openFileButton, gbc);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		add(fileSrcPanel, gbc);
		// Listeners are added last, once every widget exists; events still only take effect after
		// loaded is true.
		vScrollCombo.addActionListener(this);
		hScrollCombo.addActionListener(this);
		fileNameField.addActionListener(this);
		alphaField.addActionListener(this);
	}

	/**
	 * Dispatches on the event source. Each branch compares the node's current value with the
	 * widget and skips the write when they are equal, so reselecting the same value writes
	 * nothing.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (loaded) {
			Object source = e.getSource();
			if (source == fileNameField) {
				if (!elementNode.getAttribute("FileName").equals(
						fileNameField.getText())) {
					elementNode.setSaveAttribute("FileName",
							fileNameField.getText(), (short) 1);
				}
			} else if (source == alphaField) {
				// The text is trimmed for the comparison and for storing. This lets the blank placeholder
				// that loadValues puts in for a missing value compare equal to an empty attribute.
				if (sourceNode.getAttribute("AlphaSource").equals(
						alphaField.getText().trim()))
					return;
				// The trimmed text is what gets stored.
				sourceNode.setSaveAttribute("AlphaSource",
						alphaField.getText().trim(), (short) 1);
			} else if (source == vScrollCombo) {
				// getSelectedItem returns an Object, but String.equals still matches because every
				// item is a String; e.g. a stored "true" with "true" selected returns early.
				if (sourceNode.getAttribute("VScroll").equals(
						vScrollCombo.getSelectedItem()))
					return;
				sourceNode.setSaveAttribute("VScroll",
						(String) vScrollCombo.getSelectedItem(), (short) 1);
			} else if (source == hScrollCombo) {
				if (sourceNode.getAttribute("HScroll").equals(
						hScrollCombo.getSelectedItem()))
					return;
				sourceNode.setSaveAttribute("HScroll",
						(String) hScrollCombo.getSelectedItem(), (short) 1);
			}
		}
	}

	/**
	 * @see AttributePanel
	 */
	public final void setNode(Node node) {
		// The node must be an EmanNode that is either an ActorDefElement or an AbstractMedia; any
		// other type fails with a ClassCastException in these casts.
		sourceNode = (EmanNode) node;
		if (sourceNode instanceof ActorDefElement)
			elementNode = ((ActorDefElement) sourceNode).getMedia();
		else
			elementNode = (AbstractMedia) sourceNode;
		loadValues();
	}

	/**
	 * Clearing loaded first matters because setSelectedItem fires action events on the combos, and
	 * without the flag those events would write the just-loaded values back to the node.
	 */
	private void loadValues() {
		loaded = false;
		fileNameField.setText(elementNode.getAttribute("FileName"));
		if (!sourceNode.getAttribute("AlphaSource").equals(""))
			alphaField.setText(sourceNode.getAttribute("AlphaSource"));
		else
			alphaField.setText("     ");
		// The combos are not editable, so a value that is not one of their items leaves the
		// previous selection in place.
		hScrollCombo.setSelectedItem(sourceNode.getAttribute("HScroll"));
		vScrollCombo.setSelectedItem(sourceNode.getAttribute("VScroll"));
		loaded = true;
	}

	/**
	 * @see AttributePanel
	 */
	public final void onAttributeChanged(BaseAttr attr) {
		// Rewrites the field only when the value differs, which avoids a needless text update.
		String value = attr.getNodeValue();
		if (!value.equals(fileNameField.getText()))
			fileNameField.setText(value);
	}
}
