/*
 * Builds a four-field form for Android signing settings (keystore file, keystore password, alias
 * name, alias password) with a browse button, and shows it in a modal OK/Cancel dialog. showDialog
 * first fills the path and alias fields from the user preferences node of DocumentManager's
 * package. On OK it saves only the trimmed path and alias and deletes any stored password entries,
 * so the passwords exist only in the field contents of this instance. The panel is built once in
 * the constructor, and every showDialog call reuses it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.settings;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class SignAndroidDialog {
    
    /**
     * Package-private, like keystorePathField, so other classes in this package can reach the form
     * and the path field directly.
     */
    JPanel panel;
    
    JTextField keystorePathField;
    
    private JTextField aliasNameField;
    
    private JPasswordField keystorePwdField;
    
    private JPasswordField aliasPwdField;
    
    
    public SignAndroidDialog(){
        
        // Alias for this instance, used for every field assignment and handed to the browse
        // listener.
        final SignAndroidDialog self = this;
        
        self.panel = new JPanel();
        final JLabel keystorePathLabel = new JLabel();
            self.keystorePathField = new JTextField();
        final JLabel keystorePwdLabel = new JLabel();
            self.keystorePwdField = new JPasswordField();
        final JLabel aliasNameLabel = new JLabel();
            self.aliasNameField = new JTextField();
        final JLabel aliasPwdLabel = new JLabel();
        self.aliasPwdField = new JPasswordField();
        
        self.panel.setLayout(new GridBagLayout());
        // Fixed preferred size of 300 by 180 pixels, which the option pane uses to size the
        // message area.
        self.panel.setPreferredSize(new Dimension(300, 180));
        
        keystorePathLabel.setText("Keystore File:");
        // Each field goes in column 0 under its label with weightx 1.0, so it takes the extra
        // width; the browse button at gridx 2 keeps its natural size beside the path field.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(6, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        self.panel.add(keystorePathLabel, gridBagConstraints);
        
        // All four fields get the same component name, so a lookup by name cannot tell them apart.
        self.keystorePathField.setName("i_tfAppLoading"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 0, 0, 2);
        self.panel.add(self.keystorePathField, gridBagConstraints);
        
        final JButton dirBrowseButton = new JButton();
        dirBrowseButton.setBorder(null);
        dirBrowseButton.setIcon(SystemResources
                    .getIcon("BrownFolderOpen.gif"));  // NOI18N
        dirBrowseButton.setToolTipText("Choose the keystore file");  // NOI18N
         
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        self.panel.add(dirBrowseButton, gridBagConstraints);
        
        keystorePwdLabel.setText("Keystore Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        self.panel.add(keystorePwdLabel, gridBagConstraints);
        
        self.keystorePwdField.setName("i_tfAppLoading"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 0, 2, 0);
        self.panel.add(self.keystorePwdField, gridBagConstraints);
        
        // Reuses the constraints object from the keystore password row instead of creating a new
        // one; this is harmless because GridBagLayout copies the constraints when a component is
        // added.
        aliasNameLabel.setText("Alias Name:");
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(8, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        self.panel.add(aliasNameLabel, gridBagConstraints);
        
        self.aliasNameField.setName("i_tfAppLoading"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);
        self.panel.add(self.aliasNameField, gridBagConstraints);
        
        aliasPwdLabel.setText("Alias Password:");
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        self.panel.add(aliasPwdLabel, gridBagConstraints);
        
        self.aliasPwdField.setName("i_tfAppLoading"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 0, 0, 0);
        self.panel.add(self.aliasPwdField, gridBagConstraints);
        
        
        // The listener is added after the layout is built and receives this dialog, so it can
        // reach the package-private fields.
        dirBrowseButton.addActionListener(new KeystoreBrowseListener(self));
        
    }
    
    /**
     * Show dialog
     * @return true if the settings were confirmed and stored (the passwords are kept in the fields
     *         only, never in the preferences)
     */
    public final boolean showDialog(){
        // A missing key gives an empty string, so on first use both loaded fields start blank. The
        // password fields are not reset here, so they keep whatever was typed in an earlier call
        // on this instance.
        final JTextField tfKeystorePath = this.keystorePathField;
        final String path = Preferences.userNodeForPackage(DocumentManager.class)
                                .get("sign_android_keystore_path", "");
        tfKeystorePath.setText(path);
        this.aliasNameField.setText(Preferences.userNodeForPackage(DocumentManager.class)
                                            .get("sign_android_alias_name", ""));
        
        boolean holdSetting = false;
        final JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(new Object[]{ this.panel });
        optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        // The dialog is centred on the currently focused window.
        final JDialog dialog = optionPane.createDialog(
            WindowManager.getInstance().getFocusedWindow(), 
            "Sign Androidi Application Setting");
        // createDialog returns a modal dialog, so this call blocks until the user presses a button
        // or closes the window; only then is the pane's value read.
        dialog.setVisible(true);
        Object selectedValue = optionPane.getValue();
        // Closing the window without a button, or any non-Integer value, fails this test and
        // leaves holdSetting false. Cancel gives CANCEL_OPTION, which fails the next test, so
        // nothing is written.
        if(selectedValue != null && 
                    selectedValue instanceof Integer){
            int btn = ((Integer)selectedValue).intValue();
            if(btn == JOptionPane.OK_OPTION){
                final Preferences prefs = Preferences.userNodeForPackage(DocumentManager.class);
                // Trimming means a path typed as " /keys/app.jks " is stored as "/keys/app.jks".
                prefs.put("sign_android_keystore_path", 
                        tfKeystorePath.getText().trim());
                // Removes any previously saved keystore password on each confirmation, so password
                // values never stay in the preferences after an OK.
                prefs.remove("sign_android_keystore_pwd");
                prefs.put("sign_android_alias_name", 
                        this.aliasNameField.getText().trim());
                // Same removal for the alias password.
                prefs.remove("sign_android_alias_pwd");
                holdSetting = true;
            }
        }
        
        // Disposed on every path, OK or not, so each call creates and releases its own dialog
        // while the panel is kept for the next call.
        dialog.dispose();
        return holdSetting;
        
    }// --- end of The method showDialog ---
    
    
}// --- end of the class SignAndroidDialog ---
