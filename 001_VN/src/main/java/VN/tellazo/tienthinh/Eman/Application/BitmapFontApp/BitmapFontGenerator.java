/*
 * Builds an SWT window that turns a chosen font, colour and character string into a bitmap font
 * file, and holds the state its listeners share. buildUi creates the widgets and attaches
 * FontSelectionListener, PreviewListener and GenerateListener. Each listener reads or updates
 * fontData, the colours, fileName and the character combo on this instance. The Generate button
 * starts disabled and only a font pick enables it, so fileName is set before a file is written.
 * Character strings that generated a file are kept in a history file and reloaded into the combo.
 */
package VN.tellazo.tienthinh.Eman.Application.BitmapFontApp;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class BitmapFontGenerator
{
	/**
	 * GenerateListener writes these two header values at the start of every generated file, the
	 * first as an int and the second as a single byte.
	 */
	public static int formatId = -1582186031;
	static byte formatVersion = 2;
	
	/**
	 * Generated files go here; the path is built from the application root, and the constructor
	 * creates the directory if it is missing.
	 */
	String fontDir = "";
	/**
	 * Stays null until FontSelectionListener builds a name from the chosen font.
	 */
	String fileName = null;
	
	public Shell shell = null;
	
	private Label charsLabel = null;
	Combo charsCombo = null;
	Button generateButton = null;
	private Button fontButton = null;
	private Button previewButton = null;
	
	/**
	 * buildUi seeds these from the shell's own font and colours, and the font dialog replaces
	 * them; the preview and generate listeners read them.
	 */
	FontData fontData;
    RGB backgroundColor;
    RGB foregroundColor;
	
	public BitmapFontGenerator()
	{
		super();
		fontDir =	    ResourceManager.getInstance().getAppRootPath()+"/Resources/Bitmapfonts"+"/";
		File f=new File(fontDir);
		if(!f.isDirectory())
		{
			f.mkdirs();
		}
	}
	
	/**
	 * Maps a value from 0 to 15 to one hexadecimal digit, and gives an empty string for any other
	 * value. It is called in pairs on value / 16 and value % 16, so red 200 becomes "C" then "8".
	 */
	static String toHexDigit(int i)
	{
		String digit = "";
		
		if (i < 10)
			digit = digit + i;
		else if (i == 10)
			digit = "A";
		else if (i == 11)
			digit = "B";
		else if (i == 12)
			digit = "C";
		else if (i == 13)
			digit = "D";
		else if (i == 14)
			digit = "E";
		else if (i == 15)
			digit = "F";
		
		return digit;
	}
	
	public static void main(String[] args)
	{
		Display display = Display.getDefault();
		BitmapFontGenerator thisClass = new BitmapFontGenerator();

		thisClass.buildUi();
		thisClass.shell.open();
		while (!thisClass.shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();

		display.dispose();
	}
	
	public final void buildUi()
	{
		GridData gd = new GridData();
		gd.horizontalSpan = 4;
		
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 4;
		gd2.horizontalAlignment = GridData.FILL;
		
		GridLayout gl = new GridLayout();
		gl.numColumns = 6;
		
		shell = new Shell();
		shell.setSize(new Point(630, 120));
		shell.setMinimumSize(new Point(630, 120));
		shell.setText("Bitmap font generator");
		shell.setLayout(gl);
		shell.setSize(new Point(300, 120));
		shell.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/bfr/icon.gif")));
		
		Rectangle bounds = shell.getBounds();
		Rectangle displayBounds = shell.getDisplay().getBounds();
		
		int x = (displayBounds.width - bounds.width) / 2;
		int y = (displayBounds.height - bounds.height) / 2;
		
		shell.setLocation(x, y);
		
		foregroundColor = shell.getForeground().getRGB();
	    backgroundColor = shell.getBackground().getRGB();
	    fontData = shell.getFont().getFontData()[0];
		
		charsLabel = new Label(shell, SWT.NONE);
		charsLabel.setText("Characters:");
		
		charsCombo = new Combo(shell, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		charsCombo.setLayoutData(gd);
		
		loadCharacters();
		
		// Empty labels pad the six-column grid. This one closes the first row (label, combo
		// spanning four columns, pad), and the next one starts the button row, so the three
		// buttons sit in the middle columns.
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
		
		fontButton = new Button(shell, SWT.NONE);
		fontButton.setText("Font");
		fontButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/bfr/font.gif")));
		
		previewButton = new Button(shell, SWT.NONE);
		previewButton.setText("BitmapFontPreview");
		previewButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/bfr/preview.gif")));
		
		fontButton.addSelectionListener(new FontSelectionListener(this));
		previewButton.addSelectionListener(new PreviewListener(this));
		
		generateButton = new Button(shell, SWT.NONE);
		generateButton.setText("Generate");
		generateButton.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/bfr/generate.gif")));
		generateButton.setEnabled(false);
		
		generateButton.addSelectionListener(new GenerateListener(this));
		
		new Label(shell, SWT.NONE);
		new Label(shell, SWT.NONE);
	}
	
	/**
	 * Reads the history file as modified-UTF-8 strings until the stream reports no bytes left,
	 * adding each string to the combo in file order. Any failure, including a missing file,
	 * appends the built-in default character set instead.
	 */
	private void loadCharacters()
	{
	    FileInputStream fileIn = null;
		try{
			
			charsCombo.removeAll();
			String charsFilePath =    ResourceManager.getInstance().getAppRootPath()+"/CharsFile.txt";
			fileIn = new FileInputStream(charsFilePath);
			DataInputStream dataIn = new DataInputStream(fileIn);
			while (dataIn.available() > 0)
			{
				String s = dataIn.readUTF();
				charsCombo.add(s);
			}
			
		} catch (Exception e)
		{
			charsCombo.add("1234567890aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ ,.:;\\\"'@!%{}$");
		}
		
	}
	
	/**
	 * Does nothing when the combo's text already matches an entry. Otherwise it rewrites the whole
	 * history file with the new text first and the previous entries after it, which matches the
	 * combo's new order. With entries ["abc"] and text "xyz", the file holds "xyz" then "abc".
	 */
	final void saveCharacters()
	{
		String s = charsCombo.getText();

		String[] items = charsCombo.getItems();

		boolean doSave = true;
		for (String it : items)
		{
			if (s.equals(it))
			{
				doSave = false;
				break;
			}
		}
		
		if (doSave)
		{
			try
			{
				String charsFilePath =    ResourceManager.getInstance().getAppRootPath()+"/CharsFile.txt";
				FileOutputStream fos = new FileOutputStream(charsFilePath);
				DataOutputStream dos = new DataOutputStream(fos);
				dos.writeUTF(s);
				charsCombo.add(s, 0);

				for (String out : items)
					dos.writeUTF(out);
				
				fos.flush();
				fos.close();
					
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
