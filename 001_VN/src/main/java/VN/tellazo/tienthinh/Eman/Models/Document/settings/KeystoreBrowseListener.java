/*
 * Button listener for SignAndroidDialog that lets the user pick a keystore file and puts its path
 * into the dialog's keystorePathField. It reads the owner's panel and keystorePathField fields
 * directly, so both must be set before the button is used. Cancelling the chooser leaves the field
 * unchanged.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * @see SignAndroidDialog
 */
 final class KeystoreBrowseListener implements ActionListener{
    
    private SignAndroidDialog owner;
    
    KeystoreBrowseListener(SignAndroidDialog owner){
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
            
        final SignAndroidDialog self = this.owner;
        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Demo-App Android SDK Path Chooser");
            chooser.setAcceptAllFileFilterUsed(false);
            
        String path = null;
        // The open dialog uses the owner's panel as its parent component.
        if(chooser.
            showOpenDialog(self.panel) == 
                    JFileChooser.APPROVE_OPTION){
                
            File selectedDir = chooser.getSelectedFile();
            if(selectedDir != null){
                // If the canonical path cannot be resolved, the IOException is swallowed and the
                // field keeps its old text.
                try{
                    path = selectedDir.getCanonicalPath();
                    // Backslashes become forward slashes, for example C:\keys\app.jks becomes
                    // C:/keys/app.jks, so the field always shows one separator style.
                    path = path.replace('\\', '/');
                    self.keystorePathField.setText(path);
                }catch(IOException ioe){}
            }
        }// -- end of if have selected file
            
        return;
    }// --- end of The method actionPerformed ---
    
}
