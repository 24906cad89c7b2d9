/*
 * Edits the FileName attribute of a media node through a read-only text field and a browse button.
 * setNode resolves the node to its media, either directly or through an actor definition. It then
 * rebinds the browse button to a file chooser listener filtered by the node's content type and
 * loads the current FileName into the field. An action on the field writes its text back to the
 * node, first logging the old value with the document's edition manager, and onAttributeChanged
 * pulls document-side changes back into the field. setNode must run before either of these,
 * because both read the element field.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;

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

public final class AudioVideoAttributePanel2 extends JPanel implements AttributePanel, ActionListener {
	protected MediaNode element;
    JButton browseButton;
    private JTextField fileNameField;
    
    public AudioVideoAttributePanel2() {
        buildUi();
        setName("audiovideocntattrPanel");
    }
    
    /** Build the ui. */
    private void buildUi() {
        JPanel sourcesPanel = new JPanel();        
        fileNameField = new JTextField();
        // The field can't be edited by hand, so its text comes from the node or from the listener
        // that setNode hands this field to.
        fileNameField.setEditable(false);
        setLayout(new GridBagLayout());
        sourcesPanel.setLayout(new GridBagLayout());
        sourcesPanel.setBorder(new TitledBorder("Audiovideo sources"));
        JLabel fileNameLabel = new JLabel("FileName:");
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);
        c.anchor = GridBagConstraints.WEST;
        sourcesPanel.add(fileNameLabel,c);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5,2,5,1);
        c.weightx = 1;
        sourcesPanel.add(fileNameField,c);
        browseButton = new JButton();
        browseButton.setBorder(null);
        browseButton.setIcon(SystemResources.loadIcon("BrownFolderOpen.gif"));
        browseButton.setToolTipText("Choose a video");
        c = new GridBagConstraints();
        c.insets = new Insets(0,0,0,0);
        c.anchor = GridBagConstraints.WEST;
        sourcesPanel.add(browseButton,c);
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        add(sourcesPanel,c);
        // The action on this field is the only path that commits the file name to the node.
        fileNameField.addActionListener(this);        
    }

    /**
     * Set the media node and rebind the browse button
     * to a file chooser matching its content type.
     */
    public final void setNode(Node element) {
    	// The node must be an EmanNode. An ActorDefElement is edited through its media node, and
    	// any other node must itself be a MediaNode or the cast fails.
    	EmanNode n = (EmanNode)element;
    	if(n instanceof ActorDefElement){
    		this.element = ((ActorDefElement)n).getMedia();
    	}else{
    		this.element = (MediaNode)n;
    	}
        // Drops the chooser listener bound for the previously shown node, so a click does not open
        // a chooser built for another content type.
        for (int i = 0; i < browseButton.getActionListeners().length; i++) {
            browseButton.removeActionListener(browseButton.getActionListeners()[i]);
        }
        // Content types are matched by substring. A type containing "audio" gets wav/mp3,
        // otherwise one containing "movie" gets mov/mpg/mpeg/avi, and any other type leaves the
        // button with no listener.
        if (this.element.getContentType().indexOf("audio") != -1) {
        	browseButton.addActionListener(new FileChooserListener(fileNameField, "*.wav, *.mp3", JFileChooser.FILES_ONLY, "Choose an audio file"));
        
        }else if(this.element.getContentType().indexOf("movie") != -1) {
        	browseButton.addActionListener(new FileChooserListener(fileNameField, "*.mov, *.mpg, *.mpeg, *.avi", JFileChooser.FILES_ONLY, "Choose an audio file"));	
        }
        updateFieldText();
    }
    
    private void updateFieldText() {
        fileNameField.setText(this.element.getAttribute("FileName"));
    }
    
    public final void actionPerformed(ActionEvent e) {
    	EmanDocument d = (EmanDocument)this.element.getOwnerDocument();
    	EditionManager em = d.getEditingContext().getEditionManager();
    	// The node must already carry a FileName attribute, since the old value is read straight
    	// from this Attr.
    	Attr att = this.element.getAttributeNode("FileName");

    	String oldValue = att.getNodeValue(); 
        // Only a real change is recorded. It is recorded before setAttribute so that the edition
        // manager keeps the value being replaced.
        if(!oldValue.equals(fileNameField.getText())){
        	em.recordAttributeChange(att,oldValue);
        	this.element.setAttribute("FileName",fileNameField.getText(),(short) 1);
        }
    }
    
    /** 
     * Called on document attribute modification.
     */
    public final void onAttributeChanged(BaseAttr att) {
    	String attValue = att.getNodeValue();
    	String attName = att.getNodeName();
        // The field is refreshed from the document when the FileName value differs from it.
        if("FileName".equals(attName) && !attValue.equals(fileNameField.getText())){
        	fileNameField.setText(attValue);
        }
    }
}
