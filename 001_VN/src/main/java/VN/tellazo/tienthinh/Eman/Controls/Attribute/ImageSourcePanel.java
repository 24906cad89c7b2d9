/*
 * Edits the FileName attribute of a media element through a text field and a browse button wired
 * to FileChooserAction. setNode picks the element that carries the attribute, adjusts the
 * chooser's filter to its content type and loads the current name. Pressing Enter in the field
 * writes the text back, and when the attribute already exists with another value, the old value is
 * first recorded in the document's edit record. onAttributeChanged copies outside changes back
 * into the field. setNode must run before the field is used, since node and attributeElement stay
 * null until then.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AbstractMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class ImageSourcePanel extends JPanel
    implements
    AttributeEditor,
    ActionListener
{
    /**
     * Node passed to setNode; used to reach the owner document and its edit record.
     */
    private EmanNode node;
    /**
     * Element that carries FileName: the node itself, or its media when the node is an
     * ActorDefElement.
     */
    private AbstractMedia attributeElement;
    private FileChooserAction chooserAction;
    private JTextField fileNameField;
    private JButton browseButton;

    public ImageSourcePanel()
    {
	JPanel sourcePanel = new JPanel();
	fileNameField = new JTextField();
	fileNameField.setEnabled(true);
	setLayout(new GridBagLayout());
	sourcePanel.setLayout(new GridBagLayout());
	TitledBorder titledBorder = new TitledBorder("Sources");
	sourcePanel.setBorder(titledBorder);
	JLabel label = new JLabel("File Name:");
	{
	    GridBagConstraints gbc;
	    (gbc = new GridBagConstraints()).gridwidth = GridBagConstraints.REMAINDER;
	    gbc.insets = new Insets(5, 5, 5, 5);
	    gbc.anchor = GridBagConstraints.WEST;
	    sourcePanel.add(label, gbc);
	    GridBagConstraints fieldConstraints = new GridBagConstraints();
	    fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
	    fieldConstraints.insets = new Insets(5, 5, 5, 5);
	    fieldConstraints.weightx = 1.0D;
	    sourcePanel.add(fileNameField, fieldConstraints);
	    browseButton = new JButton();
	    browseButton.setBorder(null);
	    browseButton.setIcon(SystemResources.getIcon("BrownFolderOpen.gif"));
	    browseButton.setToolTipText("Choose an image");
	    GridBagConstraints buttonConstraints = new GridBagConstraints();
	    buttonConstraints.insets = new Insets(0, 0, 0, 0);
	    buttonConstraints.anchor = GridBagConstraints.WEST;
	    sourcePanel.add(browseButton, buttonConstraints);
	    GridBagConstraints panelConstraints;
	    (panelConstraints = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
	    panelConstraints.weightx = 1.0D;
	    panelConstraints.weighty = 1.0D;
	    add(sourcePanel, panelConstraints);
	    // Enter in the field commits the text through actionPerformed.
	    fileNameField.addActionListener(this);
	}
	{
	    // Starts with the image filter; setNode replaces the filter to suit each node's content
	    // type.
	    chooserAction = new FileChooserAction(fileNameField, "*.jpg, *.jpeg, *.png, *.gif, *.bmp", JFileChooser.OPEN_DIALOG, "Choose a picture");
	}
	browseButton.addActionListener(chooserAction);
	setName("imagecntattrPanel");
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
	EditionManager undoManager = ((EmanDocument) node.getOwnerDocument()).getEditRecord().getDocumentState();
	Attr attr;
	if ((attr = attributeElement.getAttributeNode("FileName")) != null)
	{
	    String previousValue;
	    // An unchanged name is skipped, so no edit is recorded; otherwise the old value is
	    // recorded before it is overwritten.
	    if (!(previousValue = attr.getNodeValue()).equals(fileNameField.getText()))
	    {
		undoManager.recordEdit(attr, previousValue);
		attributeElement.setAttribute("FileName", fileNameField.getText(), (short) 1);
	    }
	} else
	{
	    // With no FileName attribute yet, the value is set without recording a previous value.
	    attributeElement.setAttribute("FileName", fileNameField.getText(), (short) 1);
	}
    }

    @Override
    public final void setNode(Node node)
    {
	this.node = (EmanNode) node;
	if (this.node instanceof ActorDefElement)
	{
	    attributeElement = ((AbstractMedia) ((ActorDefElement) this.node).getMedia());
	} else
	{
	    attributeElement = ((AbstractMedia) this.node);
	}
	// A content type containing "svg" limits the chooser to SVG files, exactly "object/media"
	// limits it to SWF, and any other type gets the image list.
	if (attributeElement.getContentType().indexOf("svg") != -1)
	{
	    chooserAction.filter = "*.svg";
	} else
	{
	    if (attributeElement.getContentType().equals("object/media"))
	    {
		chooserAction.filter = "*.swf";
	    } else
	    {
		chooserAction.filter = "*.jpg, *.jpeg, *.png, *.gif, *.bmp";
	    }
	}
	fileNameField.setText(attributeElement.getAttribute("FileName"));
    }

    @Override
    public final void onAttributeChanged(BaseAttr baseAttr)
    {
	String previousValue;
	// The field is rewritten only when the attribute's value differs from its current text.
	if (!(previousValue = baseAttr.getNodeValue()).equals(fileNameField.getText()))
	{
	    fileNameField.setText(baseAttr.getNodeValue());
	}
    }
}
