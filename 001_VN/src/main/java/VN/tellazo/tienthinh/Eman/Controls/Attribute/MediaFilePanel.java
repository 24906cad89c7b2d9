package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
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

/**
 * Display a df:mediaelement from document
 * There are two types of medialement: audio and video
 */
public final class MediaFilePanel extends JPanel implements AttributeEditor, ActionListener {
    private MediaElement mediaElement;
    private javax.swing.JButton browseButton;
    private javax.swing.JTextField fileNameField;

    public MediaFilePanel() {
        fileNameField = new JTextField();
        setLayout(new GridBagLayout());
        JPanel innePanel = new JPanel();
        innePanel.setLayout(new GridBagLayout());
        innePanel.setBorder(new TitledBorder("Audiovideo sources"));
        JLabel label = new JLabel("FileName:");

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        innePanel.add(label, constraints);

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 2, 5, 1);
        constraints.weightx = 1;
        innePanel.add(fileNameField, constraints);

        browseButton = new JButton();
        browseButton.setBorder(null);
        browseButton.setIcon(SystemResources.getIcon("BrownFolderOpen.gif"));

        browseButton.setToolTipText("Choose a video");

        constraints = new GridBagConstraints();
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        innePanel.add(browseButton, constraints);

        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        add(innePanel, constraints);

        // register the event
        fileNameField.addActionListener(this);
        this.setName("audiovideocntattrPanel");
    }

    /**
     * Displays the attribute values of input node,
     * if input node is an audiovideo element.
     * If the node is a df:actor element, find the df:media
     * child node, which is an audiovideo element and
     * display its values.
     *
     */
    public final void setNode(Node inputNode) {
        EmanNode node = (EmanNode) inputNode;
        MediaElement cnt = null;

        if (node instanceof ActorDefElement) {
            cnt = (MediaElement) ((ActorDefElement) node).getMedia();
        } else {
            cnt = (MediaElement) node;
        }
        this.mediaElement = cnt;

        //remove the old event
        for (int i = 0; i < browseButton.getActionListeners().length; i++) {
            browseButton.removeActionListener(browseButton.getActionListeners()[i]);
        }

        // Any content type containing "audio" or "movie" gets a file filter; for any other type
        // the browse button does nothing.
        if (cnt.getContentType().indexOf("audio") != -1) {
            //create a new listener that chooses a file
            //with the given extensions

            browseButton.addActionListener(new FileChooserAction(fileNameField, "*.wav, *.mp3, *.mid", JFileChooser.OPEN_DIALOG, "Choose an audio file"));


        } else if (cnt.getContentType().indexOf("movie") != -1) {
            browseButton.addActionListener(new FileChooserAction(fileNameField, "*.mpg, *.mpeg, *.3gp", JFileChooser.OPEN_DIALOG, "Choose an audio file"));
        }

        fileNameField.setText(cnt.getAttribute("FileName"));
    }

    /**
     * Fires when Enter is pressed in the file name field.
     */
    public final void actionPerformed(ActionEvent evt) {
        //record the old value for undo, then save the
        //new value of the attribute
        EmanDocument doc = (EmanDocument) mediaElement.getOwnerDocument();
        EditionManager undoManager = doc.getEditRecord().getDocumentState();
        Attr attr = mediaElement.getAttributeNode("FileName");
        // The FileName attribute must exist on the element, otherwise attr is null here.
        String oldValue = attr.getNodeValue();

        //add the stack if the new value is different the
        // old value
        if (!oldValue.equals(fileNameField.getText())) {

            undoManager.recordEdit(attr, oldValue);
            // The undo entry is recorded before the set, so the value it holds is the one before
            // this edit.
            ((EmanNode) mediaElement).setAttribute("FileName", fileNameField.getText(), (short) 1);
        }
    }

    public final void onAttributeChanged(BaseAttr attr) {
        String newValue = attr.getNodeValue();
        // The test compares the attribute name by content.
        if ("FileName".equals(attr.getNodeName())) {
            if (!newValue.equals(fileNameField.getText())) {
                fileNameField.setText(newValue);
            }
        }

    }
}
