/*
 * Builds a binary index file from an RSS-style XML feed through a small modal dialog.
 * showGeneratorDialog lays out two read-only path fields, each with a browse button whose action
 * command routes back to actionPerformed, which fills the matching field from a file chooser. On
 * OK with both paths set, the feed is read into memory, parsed with VTD-XML, and writeIndex walks
 * the channel title, link and each item to write the file. The output path travels through the
 * outputPath field, so it must be set before writeIndex runs.
 */
package VN.tellazo.tienthinh.Eman.Application;

import com.ximpleware.AutoPilot;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;

public final class RssIndexGenerator implements ActionListener{
	
	/**
	 * Action commands shared by the browse buttons and actionPerformed; they decide which field
	 * receives the chosen file.
	 */
	private static String RSS_IN_ACTION = "rssinfileaction";
	private static String INDEX_OUT_ACTION = "indexoutfileaction";
	/**
	 * Set by showGeneratorDialog just before writeIndex, which opens this path for writing.
	 */
	private String outputPath;
	private JTextField rssPathField;
	private JTextField indexPathField;
	
	/**
	 * Writes a 4-byte big-endian length, then that many bytes: channel title and link as
	 * modified-UTF-8 strings, an item count, then a title and link per item. The body is built in
	 * memory first because its length must precede it. For one item titled "A" linked "b", the
	 * pair adds 3 + 3 bytes after the count. Any exception is printed and swallowed, so a failure
	 * can leave a partial file.
	 */
	private void writeIndex(VTDNav vn, AutoPilot ap) {		
		try {
			Vector vTitle = new Vector(3);
			Vector vLink = new Vector(3);
			FileOutputStream fos = new FileOutputStream(outputPath);
			DataOutputStream dos = new DataOutputStream(fos);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream idos = new DataOutputStream(baos);
			
			// write out channel/title
			ap.selectXPath("channel/title");
			// Places the cursor on the first channel/title match so getText below reads it; the
			// path is evaluated from the root element.
			ap.evalXPath();
			
			String channelTitle = vn.toNormalizedString(vn.getText()); 
			idos.writeUTF(channelTitle);
			System.out.println("Title " + channelTitle);
			
			// write out channel/link
			vn.toElement(VTDNav.NS, "link");
			String chLink = vn.toNormalizedString(vn.getText());
			idos.writeUTF(chLink);
			System.out.println("Link " + chLink);
			
			// Reset and return to the root so the item path is evaluated from the root again
			// rather than from inside channel.
			ap.resetXPath();
			vn.toElement(VTDNav.ROOT); //reset the cursor back to startin element
			ap.selectXPath("item");
			int i = 0;
			// For each match the cursor enters the first child named title, moves to the next
			// sibling named link, then goes back to the parent so the next evaluation continues
			// from the item.
			while(ap.evalXPath() != -1) {
				vn.toElement(VTDNav.FC, "title");
				int t = vn.getText();				
				String iTitle;
				// getText gives -1 when there is no text token; an empty string is stored so
				// titles and links stay aligned by index.
				if(t != -1) {
					iTitle = vn.toNormalizedString(t);
					vTitle.addElement(iTitle);
					System.out.println(" \ttitle Text  ==> " + iTitle);
				} else {
					vTitle.addElement("");
				}
				
				vn.toElement(VTDNav.NS, "link");
				t = vn.getText();
				String iLink;
				if(t != -1) {
					iLink = vn.toNormalizedString(t);
					vLink.addElement(iLink);
					System.out.println(" \tlink Text  ==> " + iLink);
				} else {
					vLink.addElement("");
				}
				vn.toElement(VTDNav.P);
				i++;
			}
			ap.resetXPath();
			
			int items = i;
			System.out.println("Total # of element " + items);
			// The count precedes the pairs so a reader knows how many title/link pairs follow.
			idos.writeInt(items);
			for(int j = 0; j < items; j++) {
				idos.writeUTF((String)vTitle.get(j));
				idos.writeUTF((String)vLink.get(j));
			}
			idos.flush();
			byte[] bIndex = baos.toByteArray();
			idos.close();
			baos.close();
			// The length prefix counts only the body, not its own 4 bytes.
			dos.writeInt(bIndex.length);
			dos.write(bIndex, 0, bIndex.length);
			dos.flush();
			dos.close();
			fos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implement ActionListener
	 */
	public final void actionPerformed(ActionEvent ae) {
		// Starts in the shared ApplicationManager.currentDirectory, which is updated after each
		// approved choice so the next chooser opens where the user left off.
		JFileChooser fc = new JFileChooser(ApplicationManager.currentDirectory);			
		
		// Commands other than the two known ones get a plain chooser and, on approval, only update
		// the shared directory.
		String action = ae.getActionCommand();
			
		if(action.equals(RSS_IN_ACTION)) {
			fc.setDialogTitle("Choose a RSS file");
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			fc.addChoosableFileFilter(RssFileFilter.getInstance());
		} else if(action.equals(INDEX_OUT_ACTION)) {
			fc.setDialogTitle("Specify a generated file");
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			fc.addChoosableFileFilter(IjmFileFilter.getInstance());
		}
		
		// The pressed button is the parent, so the chooser is placed relative to the generator
		// dialog.
		int returnVal = fc.showSaveDialog((Component)ae.getSource());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			ApplicationManager.currentDirectory = fc.getCurrentDirectory();
			
			if(action.equals(RSS_IN_ACTION)) {
				rssPathField.setText(file.getAbsolutePath());
				return;
			}
			
			if(action.equals(INDEX_OUT_ACTION)) {
				indexPathField.setText(file.getAbsolutePath());
				return;
			}
		}
	}

	/**
	 * Show the index generator dialog and write the index file
	 */
	protected final void showGeneratorDialog() {
		// A null layout places each component by absolute bounds inside a 300 by 100 panel; the
		// buttons sit at x 262, just right of the 260-wide fields.
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(300, 100));
		panel.setLayout(null);
		
		JLabel label = new JLabel("Acme doc. description file");
		panel.add(label);
		label.setBounds(0, 0, (int)label.getPreferredSize().getWidth(), 20);
		rssPathField = new JTextField();
		// Read-only, so paths can only arrive through the browse buttons and actionPerformed.
		rssPathField.setEditable(false);
		panel.add(rssPathField);
		rssPathField.setBounds(0, 20, 260, 20);
		
		JButton button = new JButton("...");
		button.setActionCommand(RSS_IN_ACTION);		
		panel.add(button);
		button.setBounds(262, 20, 30, 20);
		button.addActionListener(this);
		
		JLabel label2 = new JLabel("*.ijm output file");
		panel.add(label2);
		label2.setBounds(0, 50, (int)label2.getPreferredSize().getWidth(), 20);		
		indexPathField = new JTextField();
		indexPathField.setEditable(false);
		panel.add(indexPathField);
		indexPathField.setBounds(0, 70, 260, 20);
		
		JButton button2 = new JButton("...");	
		button2.setActionCommand(INDEX_OUT_ACTION);
		panel.add(button2);
		button2.setBounds(262, 70, 30, 20);
		button2.addActionListener(this);
		
		JOptionPane pane = new JOptionPane();
		pane.setMessage(new Object[] { panel });
		pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(WindowManager.getInstance().getFocusedWindow(), "Acme Doc. Index Generator");
		// The dialog is modal, so this blocks until the user closes it; getValue then holds the
		// pressed option, or null when the window is closed.
		dialog.setVisible(true);		
		
		Object selectedValue = pane.getValue();
		// Only an Integer equal to OK_OPTION counts; cancel or closing the window goes straight to
		// dispose.
		if (selectedValue != null
				&& ((selectedValue instanceof Integer) && (((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION))) {

			String rssIn = rssPathField.getText();
			String indexOut = indexPathField.getText();
			// If either path is empty nothing is generated.
			if(rssIn.equals("") || indexOut.equals("")) {
				dialog.dispose();
				return;
			}
			// Example: "out" becomes "out.ijm" and "out.ijm" is kept; the check is case-sensitive,
			// so "out.IJM" becomes "out.IJM.ijm".
			if(indexOut.endsWith(".ijm") == false) {
				indexOut += ".ijm";				
			}
			
			String index = indexOut;
			try {
				outputPath = index;
				
				
				File f1 = new File(rssIn);					
				FileInputStream fis1 = new FileInputStream(f1);
				// The whole file goes into one array sized by File.length, since VTDGen parses a
				// byte array held in memory.
				byte[] b1 = new byte[(int)f1.length()];									
				fis1.read(b1);					
				
				VTDGen vg = new VTDGen();
				vg.setDoc(b1);
				// true turns on namespace awareness in the parser.
				vg.parse(true);
				VTDNav vn = vg.getNav();					
				AutoPilot ap = new AutoPilot(vn);
				writeIndex(vn, ap);
				
			} catch (ParseException e) {
				System.out.println(" XML file parsing error \n" + e);				
			} catch (IOException e) {
				System.out.println(" IO exception condition" + e);
			}
							
		} 
		// Reached on every path except the early return for empty paths, which disposes the dialog
		// itself; parse and I/O errors above are only printed.
		dialog.dispose();				
	}
}
