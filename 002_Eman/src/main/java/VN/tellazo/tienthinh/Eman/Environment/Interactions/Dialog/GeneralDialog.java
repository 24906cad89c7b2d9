package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

/**
 * Base frame for tool dialogs; builds buttons, labels and text fields whose texts come from the
 * "Menus" resources and records the buttons it creates.
 */
public class GeneralDialog extends JFrame
	implements ActionListener
{
    final static private Dimension DEFAULT_SPACER = new Dimension(20,1);
    final static private Border    DEFAULT_BORDER = new SoftBevelBorder(SoftBevelBorder.LOWERED);

    /**
     * The content pane of the frame.
     * Hint : you should put additional components in the content pane and not
     * in the parent frame itself.
     */
    public Container contentPane = null;
    protected Vector toggleButtons = null;
    protected Vector buttons = null;
    protected DocumentManager document;
    protected JLabel label = null;
    protected JTextField textField = null;

    public GeneralDialog(String title)
    {
	this();
	setTitle(title);
    }

    public GeneralDialog(DocumentManager document)
    {
	this();
	setDocument(document);
    }
  
    protected GeneralDialog()
    {
	contentPane    = getContentPane();
	toggleButtons  = new Vector();
	buttons        = new Vector();
    }
 
    final public void setDocument(DocumentManager el)
    {
	document = el;
    }

    /**
     * Reports the real window state.
     */
    public boolean isVisible()
    {
    	return super.isVisible();
    }

    public void actionPerformed(ActionEvent e)
    {
	String cmd = e.getActionCommand();
	// Only the "exit" command is handled here, and it ends the whole JVM.
	if (cmd.equals("exit"))
	{
	    System.exit(0);
	}
    }


    ///////////////////////////////////////////////////////////////////////////
    public static void addComponent(JPanel container,
				    Component c, 
				    GridBagConstraints gbc, 
				    int gridx, int gridy, 
				    int gridwidth, int gridheight) 
    {  
	gbc.gridx      = gridx;
	gbc.gridy      = gridy;
	gbc.gridwidth  = gridwidth;
	gbc.gridheight = gridheight;
	container.add(c, gbc);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Returns the JButton identified by the given (type, command) pair.
     * The button label is searched in the resource file under the "Menus"
     * category.
     *
     * @param type The string that specifies the button category of the dialog
     * @param command The string that identifies the button action
     */
    final public JButton createButton(String type, String command)
    {
    	String name = new String(type);
    	name += ".";
    	name += command;
    	String lib = null;
    	try {
    	    lib = SystemResources.getValue("Menus", name);
    	}
    	catch(MissingResourceException e) {
    	    System.out.println("[GeneralDialog] Error : "+e);
    	    System.out.println("  type : "+type);
    	    System.out.println("  command : "+command);
    	    lib = new String(type);
    	}
    	JButton b = new JButton (lib);
    	b.setActionCommand(command);
    	// Every created button is recorded in buttons, whether or not it is later added to a
    	// panel.
    	buttons.addElement(b);
    	return b;
    }

    /**
     * Returns the JLabel identified by the given string.
     * The label text is searched in the resource file under the "Menus"
     * category.
     *
     * @param name The key name for accessing the string
     */
    final public JLabel createLabel(String name)
    {
    	String label = null;
    	try {
    	    label = SystemResources.getValue("Menus", "string."+name);
    	}
    	catch(MissingResourceException e) {
    	    System.out.println("[GeneralDialog] Error : "+e);
    	    System.out.println("  type : "+name);
    	    label = new String(name);
    	}
    	this.label = new JLabel(label);
    	return this.label;
    }

    /**
     * Returns a JToggleButton showing the given icon.
     * The button icon is loaded from the resources by name.
     *
     * @param name Specify the icon label
     * @param command Specify the button action command
     */
    final public JToggleButton createToggleButton(String name, String command)
    {
    	JToggleButton t = null;
    	ImageIcon icon = SystemResources.loadIcon(name);
    	t = new JToggleButton(icon);
    	t.setActionCommand(command);
    	// Adds 10 pixels of padding to the icon size; the first Dimension argument is the width,
    	// so here the height goes in the width slot, which is harmless only for square icons.
    	final int iHeight = icon.getIconHeight() + 10;
    	final int iWidth  = icon.getIconWidth() + 10;
    	Dimension d = new Dimension(iHeight, iWidth);
    	t.setMinimumSize(d);
    	t.setPreferredSize(d);
    	t.setMaximumSize(d);
    	toggleButtons.addElement(t);
    	return t;
    }

    /**
     * Returns the JTextField.
     *
     * @param value The default value displayed in the textfield
     */
    final public JTextField createTextField(String value)
    {
	// Ten columns wide; each call replaces the textField field.
	textField = new JTextField(value, 10);
	return textField;
    }
    
    public void initialize() {}
    public void refresh() {}




}
