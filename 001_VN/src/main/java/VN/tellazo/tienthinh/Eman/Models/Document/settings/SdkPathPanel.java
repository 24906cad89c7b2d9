/*
 * Builds a small Swing panel for entering the Android SDK or BlackBerry JDE folder, with a label,
 * a text field and a folder button. showDialog loads the stored path for the chosen platform from
 * user Preferences, shows the panel in an OK/Cancel dialog, and writes the field back only on OK.
 * choosePath fills the field from a folder-only chooser, using the owner component set by the last
 * showDialog call as the chooser's parent.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.settings;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 
 * SDK Path Panel
 */
public final class SdkPathPanel { 

    private JPanel panel;
    
    JTextField pathField;
    
    // 0 = Android, otherwise BlackBerry
    int platform;
    
    /**
     * Set on each showDialog call and used only as the parent of the folder chooser. It stays null
     * until a dialog has been shown.
     */
    Component owner;
    	
    public SdkPathPanel(int platform) {
        super();
        this.platform = platform;
        panel = new JPanel();
        JLabel label = new JLabel();
        pathField = new JTextField();
        panel.setLayout(new GridBagLayout());
        panel.setPreferredSize(new Dimension(300, 60));
        label.setText(platform==0?"Android SDK Path":"BlackBerry JDE Path");
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        panel.add(label, c);
        
        pathField.setName("i_tfAppLoading"); // NOI18N
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 15, 0);
        panel.add(pathField, c);
        
        JButton button = new JButton();
        button.setBorder(null);
        button.setIcon(SystemResources.getIcon("BrownFolderOpen.gif"));
        button.setToolTipText(platform==0?"Choose the Android SDK folder":"Choose the BlackBerry JDE folder");
        c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 15, 0);
        c.gridx = 2;
        c.gridy = 1;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(button, c);
        // The button passes this panel to DelegatingActionListener, so any folder choice updates
        // this instance's pathField.
        button.addActionListener(new DelegatingActionListener(this));
    } // end constructor
    
    /**
     * Hiển thị dialog
     * @return Kết quả trả về
     */
    public final boolean showDialog(Component owner) {
    	this.owner = owner;    	
    	// The preference node is keyed by the DocumentManager package, so other code reading
    	// these paths must use the same class and key names.
    	Preferences prefs = Preferences.userNodeForPackage(DocumentManager.class);
        // When no path is stored yet, the field starts empty.
        String value = prefs.get(platform==0?"android_sdk_path":"blackberry_jde_path", "");
        pathField.setText(value);
        boolean saved = false;
        final JOptionPane dialog = new JOptionPane();
        dialog.setMessage(new Object[]{panel});
        dialog.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        JDialog frame = dialog.createDialog(owner, platform==0?"Set Android SDK Path":"Set BlackBerry JDE Path");
        // createDialog returns a modal dialog, so setVisible blocks until the user closes it, and
        // the result is read only after that.
        frame.setVisible(true);
        Object selectedValue = dialog.getValue();
        // Closing the window, or pressing Cancel, leaves the value as something other than
        // OK_OPTION, so nothing is stored. The method returns true only when the field text has
        // been saved.
        if (selectedValue != null && selectedValue instanceof Integer) {
            int selectedButton = ((Integer) selectedValue).intValue();
            if (selectedButton == JOptionPane.OK_OPTION) {
            	prefs = Preferences.userNodeForPackage(DocumentManager.class);
            	prefs.put(platform==0?"android_sdk_path":"blackberry_jde_path", pathField.getText());
                saved = true;
            }
        } // end if
    	return saved;
    }

    /**
     * Lets the user choose the SDK folder and puts its path into the text field
     * @param sdkPanel the panel to update
     */
    static void choosePath(SdkPathPanel sdkPanel) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("JM-Mobile" + (sdkPanel.platform==0?" Android SDK Path Chooser":" BlackBerry JDE Path Chooser"));
        // Only directories can be chosen, and the all-files filter is removed.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        if (chooser.showOpenDialog(sdkPanel.owner) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile != null) {
                try {
                    // The canonical path is stored with forward slashes. For example,
                    // C:\sdk\android becomes C:/sdk/android. If resolving the path throws
                    // IOException, the field keeps its previous text.
                    String path = selectedFile.getCanonicalPath().replace('\\', '/');
                    sdkPanel.pathField.setText(path);
                }
                catch (IOException e) {
                }
            }
        }
    }

} // end class
