/*
 * Builds a one-column Swing form for the four application strings and lets the user edit them in
 * an AppResourceDocument. The constructor lays out the panel once. Each showDialog call loads the
 * current values into the fields and shows the panel in a modal OK/Cancel dialog. It writes the
 * fields back through setValue only when OK is pressed. The labels show the raw key names from
 * AppResourceDocument.keys, indices 13 to 16.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.settings;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog to change the application strings
 */
public final class AppStringsDialog {
    
    /**
     * Built once in the constructor and reused as the message of every dialog that showDialog
     * opens.
     */
    private JPanel panel;
    
    private JTextField loadingTextField;
    
    private JTextField backCmdField;
    
    private JTextField exitCmdField;
    
    private JTextField prevDocField;
    
    //constructor
    public AppStringsDialog(){
        
        
        this.panel = new JPanel();
        final javax.swing.JLabel loadingLabel = new javax.swing.JLabel();
            this.loadingTextField = new javax.swing.JTextField();
        final javax.swing.JLabel backLabel = new javax.swing.JLabel();
            this.backCmdField = new javax.swing.JTextField();
        final javax.swing.JLabel exitLabel = new javax.swing.JLabel();
            this.exitCmdField = new javax.swing.JTextField();
            this.prevDocField = new javax.swing.JTextField();
        final javax.swing.JLabel prevLabel = new javax.swing.JLabel();
        
        // Uses column 0 only, with the labels on rows 0, 2, 4 and 6, their fields on rows 1, 3, 5
        // and 7, and a filler on row 8.
        this.panel.setLayout(new java.awt.GridBagLayout());
        this.panel.setPreferredSize(new java.awt.Dimension(300, 200));
        
        loadingLabel.setText(AppResourceDocument.keys[13]);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // No gridx or gridy is set here, so the default relative placement puts this first label
        // at row 0, column 0.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.panel.add(loadingLabel, gridBagConstraints);
        
        this.loadingTextField.setName("i_tfAppLoading"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // weightx 1.0 with HORIZONTAL fill stretches the field across the panel's width, and the
        // bottom inset of 15 pixels separates it from the next label.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        this.panel.add(this.loadingTextField, gridBagConstraints);
        
        backLabel.setText(AppResourceDocument.keys[14]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.panel.add(backLabel, gridBagConstraints);
        
        this.backCmdField.setText("");
        this.backCmdField.setName("i_tfAppBackCmdName"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        this.panel.add(this.backCmdField, gridBagConstraints);
        
        exitLabel.setText(AppResourceDocument.keys[15]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.panel.add(exitLabel, gridBagConstraints);
        
        this.exitCmdField.setText("");
        this.exitCmdField.setName("i_tfAppExitCmdName"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        this.panel.add(this.exitCmdField, gridBagConstraints);
        
        prevLabel.setText(AppResourceDocument.keys[16]);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        this.panel.add(prevLabel, gridBagConstraints);
        
        this.prevDocField.setText("");
        this.prevDocField.setName("i_tfToPrevJmmDocName"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        this.panel.add(this.prevDocField, gridBagConstraints);
        
        //filler below the fields
        final javax.swing.JLabel spaceLabel = new javax.swing.JLabel();
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        // weighty 1.0 gives all spare vertical space to this empty label, which keeps the fields
        // packed at the top instead of centred.
        gridBagConstraints.weighty = 1.0;
        this.panel.add(spaceLabel, gridBagConstraints);
        
    }// -- end of The constructor ---
    
    
    /**
     * Shows the dialog to edit the application strings.
     * @return true if the settings were confirmed and stored
     */
    public final boolean showDialog(final AppResourceDocument appRes){
        
        // The fields are refilled from appRes on every call, so they show the stored values even
        // if an earlier dialog was edited and then cancelled.
        final JTextField tfLoading = this.loadingTextField;
        // appRes must already have its string nodes, for example from initDefaults, because
        // getValue reads the slots without a null check.
        final String strLoading = appRes.getValue(AppResourceDocument.keys[13]);
        tfLoading.setText(strLoading);
        this.backCmdField.setText(appRes.getValue(AppResourceDocument.keys[14]));
        final String strExitCmd = appRes.getValue(AppResourceDocument.keys[15]);
        this.exitCmdField.setText(strExitCmd);
        final String strPrevDoc = appRes.getValue(AppResourceDocument.keys[16]);
        this.prevDocField.setText(strPrevDoc);
        
        boolean holdSetting = false;
        final JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(new Object[]{ this.panel });
        optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        // createDialog returns a modal dialog, so setVisible blocks until a button is pressed or
        // the window is closed.
        final JDialog dialog = optionPane.createDialog(null, "Application Strings");
        dialog.setVisible(true);
        Object selectedValue = optionPane.getValue();
        // Any result other than an Integer equal to OK_OPTION, such as Cancel or closing the
        // window, skips the write-back and returns false.
        if(selectedValue != null && 
                    selectedValue instanceof Integer){
            int btn = ((Integer)selectedValue).intValue();
            if(btn == JOptionPane.OK_OPTION){
                // The four values are stored exactly as typed, empty text included.
                appRes.setValue(AppResourceDocument.keys[13], 
                                this.loadingTextField.getText());
                appRes.setValue(AppResourceDocument.keys[14], 
                                this.backCmdField.getText());
                appRes.setValue(AppResourceDocument.keys[15], 
                                this.exitCmdField.getText());
                appRes.setValue(AppResourceDocument.keys[16], 
                                this.prevDocField.getText());
                holdSetting = true;
            }
        }
        
        // The dialog is disposed on every path, after its result has been read.
        dialog.dispose();
        return holdSetting;
        
    }// --- end of The method showDialog ---
    

    
}// --- end of the class AppStringsDialog ---
