/*
 * Displays HTML media in a read-only, transparent JEditorPane wrapped in a borderless scroll pane,
 * and lets the user edit that content in an Ekit editor dialog. initPlayer calls
 * updatePlayer(null), which builds the pane on first use, loads the page from the media's URL and
 * applies the HScroll and VScroll style values. Later calls with an attribute name reapply only
 * that attribute. editMediaContent edits either the file behind the URL or the pane's current
 * text. It then writes the result back to that file or to one the user picks, recording a new path
 * as the media's FileName.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import com.hexidec.ekit.EkitCore;
import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.text.html.HTMLWriter;

public class SwingHTMLMediaPlayer extends VisibleMediaPlayer{

	/**
	 * Null until the first updatePlayer call, then created once and reused.
	 */
	protected JEditorPane editorPane;
	protected JScrollPane scrollPane;

	public SwingHTMLMediaPlayer(PlayerModel model) {
		super(model);
	}
	public SwingHTMLMediaPlayer(Media media) {
		super(media);
	}
	/**
	 * Mouse clicks are listened to only while the player is enabled.
	 */
	public void disabledEvent() {
		super.disabledEvent();
		editorPane.removeMouseListener(this);
	}
	public void enabledEvent() {
		super.enabledEvent();
		editorPane.addMouseListener(this);
	}
	/**
	 * Returns null before initPlayer has run, since the scroll pane is built in updatePlayer.
	 */
	public java.awt.Component getComponent() {
		return scrollPane;
	}

	public Shape getIntrinsicDimension() {
		return new Rectangle(200,100);
	}
	protected void initPlayer(){
		// Must run before super.initPlayer so editorPane and scrollPane exist before the base
		// class initialises and before subclasses such as SwingStrHTMLMediaPlayer configure the
		// pane.
		updatePlayer(null); 
		super.initPlayer();	
	}
	/**
	 * name gives the changed attribute; null means first-time setup, which applies everything.
	 */
	public void updatePlayer(String name) {		

		if (editorPane == null){
			editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setOpaque(false);
			editorPane.addHyperlinkListener(new HyperlinkListener() {
				public final void hyperlinkUpdate(HyperlinkEvent e) {
					// Only activation is acted on. Frame-targeted links are handed to the document
					// to load into their frame, and other links replace the pane's page.
					if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
						JEditorPane pane = (JEditorPane) e.getSource();
						if (e instanceof HTMLFrameHyperlinkEvent) {
							HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
							HTMLDocument doc = (HTMLDocument)pane.getDocument();
							doc.processHTMLFrameHyperlinkEvent(evt);
						}else {
							try {
								pane.setPage(e.getURL());
							} catch(java.lang.Throwable t) {
								ErrorDisplay.reportErrorFor(this, "updatePlayer(String pAttrName)" +
										" HyperlinkListener.hyperlinkUpdate(HyperlinkEvent e)",
										7, 1,
										"Throwable: Cannot open the page " + e.getURL ().getFile(), true);
							}
						}
					}
				}
			});
			scrollPane= new JScrollPane(editorPane);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setOpaque(false);
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
		}   
		// Loads the page during setup only if no HTML is shown yet, and again whenever FileName
		// changes.
		if ((name == null && !(editorPane.getDocument() instanceof HTMLDocument)) || name == "FileName"){
			try {
				editorPane.setPage(getModel().getMedia().getURL());				
			} catch (IOException e) {
				// During setup a page that cannot be read is replaced by a placeholder inviting
				// editing; after a FileName change the failure is reported instead.
				if (name == null){
					editorPane.setContentType(MediaTypes.typeConstants[20]);
					editorPane.setText("<html><head></head><body>" +
							"<h1>new HTML text</h1>" +
							"<ul><li>double click to edit</li></ul>"+
							"</body></html>");

				}else{
					ErrorDisplay.reportErrorFor(this, "saveContent()",
							7, 1,
							"IOException: Cannot find out the page ", true);					
				} 					
			}
		}  
		if (!isInternalStyle ()){
			StyleProperties style =  getModel().getStyle ();
			// 'true' and 'false' set the policy; any other value leaves the current policy in
			// place.
			if (name == null || name == "HScroll"){
				if (style.getProperty("HScroll").equals("true"))
					scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				if (style.getProperty("HScroll").equals("false"))					  
					scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			}
			if (name == null || name == "VScroll"){
				if (style.getProperty("VScroll").equals("true"))
					scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				if (style.getProperty("VScroll").equals("false"))					  
					scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
		}
		super.updatePlayer(name);
	}
	@Override
	protected final void startContentEditing(){
		super.startContentEditing();
	}
	public void stopEditingContent(){
		super.stopEditingContent();  
	}	
	
	public void editMediaContent(){
		// With a URL the editor opens the file at its path and the result is written back there.
		// Without one it starts from the pane's current text and the user is asked where to save.
		java.net.URL pageUrl=getModel().getMedia().getURL();
		String filePath=null;
		String txt=null;
		if (pageUrl != null){
			filePath=pageUrl.getFile();
		}else{
			txt=editorPane.getText();			
		}
	
		JPanel mainPane=new JPanel(new BorderLayout());
		mainPane.setSize(800,500);
		EkitCore ec=null;
		try {
			if (filePath != null){ 
				ec=new EkitCore(filePath, null, null,null,true,false,true,true,
						null,null,false,false,false,true);
			}else{
				ec=new EkitCore(
						filePath, 
						null, 
						txt,
						null,
						true, 
						false, 
						true, 
						true, 
						null, 
						null, 
						false, 
						false, 
						false, 
						true);
			}
		} catch (Exception e) {
			ErrorDisplay.reportErrorFor(this, "editMediaContent()", 7, 1, "Exception: Cannot open the HTML editor", true);
			return;
		}
		JPanel headerPanel=new JPanel(new GridBagLayout());
		JPanel tbar=createToolbarPanel(ec);
		JMenuBar menu = ec.getMenuBar();
		// Drops the last and the first menus of Ekit's menu bar before placing it above the
		// toolbars.
		menu.remove(menu.getComponentCount()-1);
		menu.remove(0);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridx = 0;
		constraints.gridy = 0;
		headerPanel.add(menu, constraints);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 1;
		headerPanel.add(tbar, constraints);

		mainPane.add(ec,BorderLayout.CENTER);
		mainPane.add(headerPanel,BorderLayout.NORTH);

		JOptionPane dialog=new JOptionPane();			
		dialog.setMessage(new Object[] { mainPane });
		dialog.setMessageType(JOptionPane.PLAIN_MESSAGE);
		// The dialog from createDialog is modal, so setVisible returns only after the user closes
		// it, and saving follows.
		JDialog createDialog=dialog.createDialog(null, "Html Text Editor Form");
		try{
			createDialog.setVisible(true); 
		}catch(Exception e){
		    return;
		}
		// Writes the edited document over the source file, then shows the new text in the pane.
		if (pageUrl!=null){
			try {
				Writer w = new BufferedWriter(new FileWriter(filePath));
				ExtendedHTMLDocument doc = ec.getExtendedHtmlDoc();
				HTMLWriter htmlWriter = new HTMLWriter(w, doc);
				htmlWriter.write();
				w.flush();
				w.close();
				editorPane.setText(ec.getDocumentText());
			} catch (IOException e) {
				ErrorDisplay.reportErrorFor(this, "editMediaContent()",
						7, 1,
						"IOException: Cannot write out the page " + filePath, true);
			}catch (BadLocationException e) {
				e.printStackTrace();
			}
		}else{
			JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setDialogTitle("Save the Html text content");
			// Accepts directories and files whose lowercased extension occurs within the text
			// '*.html, *.htm', such as html or htm.
			chooser.addChoosableFileFilter(new FileFilter(){
				public final boolean accept(File f) {
					if(f.isDirectory()) {return true;}
					int i = f.getName().lastIndexOf('.');
					if (i != -1){
						String lst="*.html, *.htm";
						if(lst.indexOf(f.getName().substring(i + 1).toLowerCase()) != -1){
							return true;
						}else {return false;}
					}
					return false;
				}
				public final String getDescription() {
					String lst="*.html, *.htm";
					return"html file (" + lst + ")";	
				}
			});
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				if (file == null ) {return; } 
				String path=null;
				try {
					path = file.getCanonicalPath();
					// An existing file is overwritten only after a yes. A new path gains '.html'
					// unless it already ends in .html or .htm, so 'notes' is saved as
					// 'notes.html'.
					if (file.exists()){
						int i = javax.swing.JOptionPane.showConfirmDialog(null, "Attention, the file exists!"+
								"\n"+file.getAbsolutePath()+"\n Would you like to overwrite it?",
		                                "JM-Mobile",JOptionPane.YES_NO_OPTION);
						if (i != JOptionPane.YES_OPTION){return;}
					}else{
						if (!(path.endsWith(".html") || path.endsWith(".htm"))) {
							path = path.concat(".html");
						}
					}
					// After writing, the path becomes the media's FileName attribute, so the saved
					// file is what later loads use.
					Writer w = new BufferedWriter(new FileWriter(path));
					ExtendedHTMLDocument doc = ec.getExtendedHtmlDoc();
					HTMLWriter htmlWriter = new HTMLWriter(w, doc);
					htmlWriter.write();
					w.flush();
					w.close();
					((EmanNode)getModel ().getMedia ()).setAttribute("FileName", path, (short) 1);
		
				} catch (IOException e) {
					ErrorDisplay.reportErrorFor(this, "saveContent()",
							7, 1,
							"IOException: Cannot write out the page " + path, true);
				}catch (BadLocationException e) {
					ErrorDisplay.reportErrorFor(this, "saveContent()",
							7, 1,
							"BadLocationException: Cannot write out the page " + path, true);
				}
			}
		}
    }
	/**
	 * Stacks Ekit's main, format and styles toolbars in rows 1 to 3 of one column, each stretched
	 * to the panel width.
	 */
	private static JPanel createToolbarPanel(EkitCore ec)
	{
	    JPanel panBar = new JPanel(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.NORTH;
	    c.gridheight = 1;
	    c.gridwidth = 1;
	    c.weighty = 0;
	    c.gridx = 1;
	    c.gridy = 1;
	    panBar.add(ec.getToolBarMain(true),c);
	    c.gridy = 2;
	    panBar.add(ec.getToolBarFormat(true),c);
	    c.gridy = 3;
	    panBar.add(ec.getToolBarStyles(true),c);
	    return panBar;
	}
}
