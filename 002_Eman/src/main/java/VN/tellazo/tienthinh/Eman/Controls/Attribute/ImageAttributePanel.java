/*
 * Shows and edits the FileName attribute of one media element. setNode must run before any action
 * event. It resolves the media element, picks the file-chooser filter from the element's content
 * type and loads the current file name into the field. When the field fires an action,
 * actionPerformed writes its text back to the element, recording the old value with the document's
 * edition manager when the attribute already existed and has changed. onAttributeChanged pushes
 * changes made elsewhere back into the field.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AbstractMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Panel chứa các filename information thuộc tính của một ảnh
 */
public final class ImageAttributePanel extends JPanel implements AttributePanel, ActionListener {

    /**
     * The element whose FileName is edited; it differs from node when node is an ActorDefElement.
     */
    private AbstractMedia element;
    /**
     * The node given to setNode, used to reach the owning document and its edition manager.
     */
    private EmanNode node;
    private JButton browseButton;
    private JTextField fileNameField;
    private FileChooserListener fileChooserHandler;

    public ImageAttributePanel() {
        initLayout();
        setName("imagecntattrPanel");
    }

    private void initLayout() {
        JPanel sourcesPanel = new JPanel();
        fileNameField = new JTextField();
        // Disabled, so the user cannot type into the field directly.
        fileNameField.setEnabled(false);
        setLayout(new GridBagLayout());
        sourcesPanel.setLayout(new GridBagLayout());
        sourcesPanel.setBorder(new TitledBorder("Sources"));
        JLabel label = new JLabel("File Name:");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        sourcesPanel.add(label, constraints);
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.weightx = 1;
        sourcesPanel.add(fileNameField, constraints);
        browseButton = new JButton();
        browseButton.setBorder(null);
        browseButton.setIcon(SystemResources.getIcon("BrownFolderOpen.gif"));
        browseButton.setToolTipText("Choose an image");
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        sourcesPanel.add(browseButton, constraints);

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(sourcesPanel, constraints);
        // Action events from the field are written to the element by actionPerformed.
        fileNameField.addActionListener(this);
        // The handler receives the field itself; setNode replaces the filter given here according
        // to the content type.
        fileChooserHandler = new FileChooserListener(fileNameField,
                "*.jpg, *.jpeg, *.png, *.gif, *.bmp",
                0,
                "Choose a picture");
        browseButton.addActionListener(this.fileChooserHandler);
    }

    public final void actionPerformed(ActionEvent e) {
        // node is null until setNode is called, so this cast and lookup need setNode to have run
        // first.
        EmanDocument document = (EmanDocument) this.node.getOwnerDocument();
        EditionManager manager = document.getContext().getEditionManager();
        Attr attr = element.getAttributeNode("FileName");
        if (attr != null) {
            String oldValue = attr.getNodeValue();
            // Text that is unchanged leads to no record and no write, so repeated events add
            // nothing to the edition manager.
            if (!oldValue.equals(fileNameField.getText())) {
                // The old value is recorded before setAttribute overwrites it.
                manager.recordAttributeChange(attr, oldValue);
                element.setAttribute("FileName", fileNameField.getText(), (short) 1);
            }
        } else {
            // An attribute that did not exist yet is created without any record in the edition
            // manager.
            element.setAttribute("FileName", fileNameField.getText(), (short) 1);
        }
    }

    public final void setNode(Node node) {
        this.node = (EmanNode) node;
        if (this.node instanceof ActorDefElement) {
            this.element = ((ActorDefElement) this.node).getMedia();
        } else {
            element = (AbstractMedia) this.node;
        }
        // Any content type containing "svg" selects *.svg, exactly "object/media" selects *.swf,
        // and anything else selects the raster image list.
        if (element.getContentType().indexOf("svg") != -1) {
            fileChooserHandler.setFilter("*.svg");
        } else if (element.getContentType().equals("object/media")) {
            fileChooserHandler.setFilter("*.swf");
        } else {
            fileChooserHandler.setFilter("*.jpg, *.jpeg, *.png, *.gif, *.bmp");
        }
        loadFileName();
    }

    private void loadFileName() {
        this.fileNameField.setText(this.element.getAttribute("FileName"));
    }

    public final void onAttributeChanged(BaseAttr attr) {
        String value = attr.getNodeValue();
        // setText is skipped when the field already shows the value.
        if (!value.equals(this.fileNameField.getText())) {
            this.fileNameField.setText(attr.getNodeValue());
        }
    }
}
