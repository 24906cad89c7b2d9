/*
 * Builds a Swing form that collects an export directory, application name, version and icon path,
 * shows it in an OK/Cancel dialog and exposes the entered values through getters. The constructor
 * builds the components once, and confirmExport reuses them on every call, so the getters should
 * be read after confirmExport returns true. The directory button is handled by actionPerformed on
 * this class, which fills the read-only directory field from a folder chooser. The icon button
 * uses a separate listener that writes into the read-only icon field.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.FileChooserListener;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.FloatDocument;

public final class MobileExportForm implements ActionListener 
{
	/**
	 * Root panel created by initComponents and passed as the dialog message on each confirmExport
	 * call.
	 */
	JPanel			panel;

	private JTextField		directoryField;
	private JTextField		appNameField;
	private JTextField		appIconField;
	private JTextField		versionField;
	
	public MobileExportForm()
	{
		initComponents();
	}
	
	/**
	 * Returns true only if the user pressed OK; any other dialog result, including null, leaves ok
	 * false.
	 */
	public final boolean confirmExport()
	{
		// Fields are reset on every call, so values from an earlier export never carry over.
		directoryField.setText("");
		appNameField.setText("JM_Mobile");
		appIconField.setText("");
		versionField.setText("1.0");
		
		boolean ok = false;

		JOptionPane pane = new JOptionPane();
		pane.setMessage( new Object[] {panel} );
		pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		
		// The dialog from createDialog is modal, so setVisible blocks until the user closes it and
		// getValue then holds the choice.
		JDialog dialog = pane.createDialog(null, "Mobile Export Form");
		dialog.setVisible(true);

        Object o = pane.getValue();
        int result = -1;
        if( o != null && o instanceof Integer )
        {
            result = ((Integer)o).intValue();
            if (result == JOptionPane.OK_OPTION) ok = true;
        }
        
        return ok;
	}
	
	/**
	 * Only the directory button registers this listener, so every event here means the user is
	 * picking an export folder.
	 */
	public final void actionPerformed(final ActionEvent e)
	{
		// Starts browsing in the application-wide current directory shared with other choosers.
		final JFileChooser dirChooser = new JFileChooser(ApplicationManager.currentDirectory);
		dirChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		dirChooser.setDialogTitle("Export to");

		dirChooser.addChoosableFileFilter(JavaMidletFileFilter.getInstance());
		// With DIRECTORIES_ONLY, getSelectedFile returns a folder rather than a file.
		dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = dirChooser.showSaveDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File dir = dirChooser.getSelectedFile();
            // Stores the browsed location so the next chooser opens in the same place.
            ApplicationManager.currentDirectory = dirChooser.getCurrentDirectory();
            
            // The field is not editable, so this is the only way the directory text gets set.
            directoryField.setText(dir.getAbsolutePath());

            dir.exists();
        }

	}
	
	/**
	 * Grid layout: column 0 holds labels and wide fields (weightx 1), column 1 holds the buttons
	 * and the version field, in rows 0 to 6.
	 */
	private void initComponents()
	{
		GridBagConstraints c;

		// Root panel
		
		panel = new JPanel(new GridBagLayout());
		panel.setPreferredSize( new Dimension(300, 200) );
		
		// Select directory
		
		JLabel label = new JLabel( "Directory" );
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		panel.add( label, c );
		
		directoryField = new JTextField();
		directoryField.setEditable(false);
   	    directoryField.setName( "i_tfDir" );
   	    c = new GridBagConstraints();
   	    c.gridx = 0; c.gridy = 1;
   	 	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1.0;
   	 	c.insets = new Insets(0, 0, 15, 0); // top, left, bottom, right
   	    panel.add( directoryField, c );
		
   	    JButton button = new JButton("...");
   	    button.setName( "i_bttnDir" );
   	    c = new GridBagConstraints();
   	    c.gridx = 1; c.gridy = 1;
   	 	c.insets = new Insets(0, 0, 15, 0); // top, left, bottom, right
   	    panel.add( button, c );
		
		// Application name
		
		label = new JLabel( "Application Name" );
		c = new GridBagConstraints();
   	    c.gridx = 0; c.gridy = 2;
		c.anchor = GridBagConstraints.WEST;
		panel.add( label, c );
		
		// Reuses the previous label's constraints and changes only the column, so it keeps row 2
		// and the WEST anchor.
		label = new JLabel( "Version" );
		c.gridx = 1;
		panel.add( label, c );
		
		appNameField = new JTextField();
		appNameField.setText("");
		appNameField.setName( "i_tfAppName" );
   	    c = new GridBagConstraints();
   	    c.gridx = 0; c.gridy = 3;
   	 	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1.0;
   	 	c.insets = new Insets(0, 0, 15, 0); // top, left, bottom, right
   	    panel.add( appNameField, c );
		
		versionField = new JTextField("");
		versionField.setDocument(new FloatDocument(0.0f));
   	    // Reuses the app-name constraints (row 3, bottom inset 15) in column 1; weightx 0 lets the
   	    // name field take the extra width.
   	    c.gridx = 1;
   	 	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 0.0;
   	 		panel.add( versionField, c );
   	 	
		// Application icon
			
		label = new JLabel( "Application Icon" );
		c = new GridBagConstraints();
   	    c.gridx = 0; c.gridy = 4;
		c.anchor = GridBagConstraints.WEST;
		panel.add( label, c );
		
		appIconField = new JTextField();
		appIconField.setEditable(false);
		appIconField.setText("");
		appIconField.setName( "i_tfAppIcon" );
   	    c = new GridBagConstraints();
   	    c.gridx = 0; c.gridy = 5;
   	 	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1.0;
   	 	c.insets = new Insets(0, 0, 15, 0); // top, left, bottom, right
   	    panel.add( appIconField, c );
		
   	    JButton iconButton = new JButton("...");
   	    iconButton.setName( "i_bttnAppIcon" );
   	    c = new GridBagConstraints();
   	    c.gridx = 1; c.gridy = 5;
   	 	c.insets = new Insets(0, 0, 15, 0); // top, left, bottom, right
   	    panel.add( iconButton, c );
   	    
   	    // Used to align components upward (to take the all dialog bounds)
   	    label = new JLabel("");
   	    c = new GridBagConstraints();
   	    c.gridx = 0; c.gridy = 6;
   	    c.weighty = 1.0;
   	    panel.add( label, c );
		
		
   	    /*************************
   	     * LISTENERS
   	     *************************/
   	    
		// Directory chooser
	    button.addActionListener(this);
	    
	    // Icon chooser
	    
	    iconButton.addActionListener(new FileChooserListener(
	    		appIconField, 
	    		"*.jpg, *.jpeg, *.png, *.gif, *.bmp", 
	    		JFileChooser.OPEN_DIALOG,
	    		"Choose a picture"));
	}
	
	/**
	 * Returns an empty string if no folder was chosen since the last reset.
	 */
	public final String getDirectory()
	{
		return directoryField.getText();
	}
	
	public final String getAppName()
	{
		return 	appNameField.getText();
	}
	
	public final String getAppIcon()
	{
		return appIconField.getText();
	}
	
	/**
	 * Blank input falls back to 1.0; for example "  " gives "1.0" and " 2.5 " gives "2.5".
	 */
	public final String getVersion()
	{
		String ret = versionField.getText().trim();
		if (ret.equals("")) ret = "1.0";
		return ret;
	}
}
