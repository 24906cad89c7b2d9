/*
 * Shows an HTML media item in a transparent, read-only JEditorPane inside a scroll pane, and lets
 * the user edit it in an Ekit editor dialog. updatePlayer builds the pane once, loads the page
 * from the media URL and applies the style's HScroll and VScroll settings. initPlayer calls it
 * with a null attribute for a full refresh before the base setup. editMediaContent writes the
 * edited document back to the media's file. For media without a URL it writes to a file the user
 * picks and records that path as the media's FileName.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;
import VN.tellazo.tienthinh.Eman.Utilities.Logging.ErrorReporter;

import com.hexidec.ekit.EkitCore;
import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

public class SwingHTMLMediaPlayer extends MediaPlayerBase 
{
    /**
     * Both panes are created lazily in updatePlayer and subclasses read them, so they stay null
     * until initPlayer has run.
     */
    protected JEditorPane editorPane;
    protected JScrollPane scrollPane;

    @Override
    public void disabledEvent() {
        super.disabledEvent();
        editorPane.removeMouseListener(this);
   }

    @Override
    public void enabledEvent() {
        super.enabledEvent();
        // The player listens for mouse clicks on the pane only while enabled.
        editorPane.addMouseListener(this);
    }	

    public SwingHTMLMediaPlayer(PlayerModel pmodel) {
        super(pmodel);
    }

    public SwingHTMLMediaPlayer(Media m) {
        super(m);
    }

    public Component getComponent() {
        return scrollPane;
    }
	
    public Shape getIntrinsicDimension() {
        // Fixed 200 by 100 size, whatever the page holds.
        return new Rectangle(200,100);
    }
	
    protected void initPlayer() {
        // Runs first so the editor pane and scroll pane exist before the base class initialises.
        updatePlayer(null);
        super.initPlayer();
    }
/**
 * A null attribute name means a full refresh; otherwise only the part tied to that attribute is
 * redone.
 */
public void updatePlayer(String pattrname){
    if(editorPane==null){
        editorPane=new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setOpaque(false);
        editorPane.addHyperlinkListener(new HtmlHyperlinkListener(this));
        scrollPane=new JScrollPane(editorPane);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }
    // Because && binds tighter than ||, the page loads on a full refresh whose document is not yet
    // HTML, or on a "FileName" update.
    if(pattrname==null && !(editorPane.getDocument() instanceof HTMLDocument) || pattrname=="FileName"){
        try{editorPane.setPage(getModel().getMedia().getURL());}
        catch(IOException ioe){
            // On a full refresh a load failure falls back to a starter page in the HTML content
            // type from MediaTypes; on a FileName update it is reported instead.
            if(pattrname==null){
                editorPane.setContentType(MediaTypes.typeConstants[20]);
                editorPane.setText("<html><head></head><body><h1>new HTML text</h1><ul><li>double click to edit</li></ul></body></html>");
            }else{
                ErrorReporter.report(this,"saveContent()",7,1,"IOException: Cannot find out the page " ,true);
            }
        }
        }
    // Scroll settings come from the model's style only when the player is not using its internal
    // style.
    if(!isInternalStyle()){
        AnchoredProperties as=getModel().getStyle();
        if(pattrname==null || pattrname=="HScroll"){
            // "true" shows the bar as needed, "false" hides it, and any other value keeps the
            // current policy.
            if(as.getProperty("HScroll").equals("true"))
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            if(as.getProperty("HScroll").equals("false"))
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        if(pattrname==null || pattrname=="VScroll"){
            if(as.getProperty("VScroll").equals("true"))
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            if(as.getProperty("VScroll").equals("false"))
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        
    }
    
    // The base update runs last, after the pane reflects the changed attribute.
    super.updatePlayer(pattrname);
 }
    protected final void finishEditing() {
        super.finishEditing();
    }

    public void stopEditingContent()
    {
        super.stopEditingContent();
    }
    public void editMediaContent(){
        URL url=getModel().getMedia().getURL();
        String strURLFile=null;
        String strURL=null;
        // With a URL the editor opens the file at that URL's path; without one it starts from the
        // pane's current text.
        if(url!=null){
            strURLFile=url.getFile();
        }else{
            strURL=editorPane.getText();
        }
        JPanel jpanel=new JPanel(new BorderLayout());
        jpanel.setSize(800,500);
        EkitCore html=null;
        try{
            if(strURLFile!=null)
             html=new EkitCore(strURLFile,null,null,null,true,false,true,true,null,null,false,false,false,true);
            else
             html=new EkitCore(strURLFile,null,strURL,null,true,false,true,true,null,null,false,false,false,true);
        }catch(Exception e){
            ErrorReporter.report(this,"editMediaContent()",7,1,"Exception: Cannot open the HTML editor",true);
            return;
        }     
        JPanel jpProductPanel = new JPanel(new GridBagLayout());
        JMenuBar bar=html.getMenuBar();
                       JPanel jpButtonPanel = new JPanel( new GridBagLayout() );
                // use a grid to place the toolbars
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.gridheight = 1;
                gbc.gridwidth = 1;
                gbc.weighty = 0;
                gbc.gridx = 1;
                gbc.gridy = 1;
                // The main, format and styles toolbars stack in rows 1 to 3 of a single column.
                jpButtonPanel.add( html.getToolBarMain( true ), gbc );
                gbc.gridy++;
                jpButtonPanel.add( html.getToolBarFormat( true ), gbc );
                gbc.gridy++;
                jpButtonPanel.add( html.getToolBarStyles( true ), gbc );
                
	// Removes the last and then the first menu from Ekit's menu bar before the bar is placed above
	// the toolbars.
	int m=bar.getComponentCount();
        m--;
        bar.remove(m);
        bar.remove(0);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.gridheight = 1;
        gridBagConstraints1.gridwidth = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
	jpProductPanel.add(bar, gridBagConstraints1);
	gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.gridy = 1;
        jpProductPanel.add(jpButtonPanel, gridBagConstraints1);
        jpanel.add(html,BorderLayout.CENTER);
        jpanel.add(jpProductPanel,BorderLayout.NORTH);
        
        JOptionPane ops=new JOptionPane();
        ops.setMessage(new Object[] { jpanel } );
        ops.setMessageType(JOptionPane.PLAIN_MESSAGE);
	JDialog dialog = ops.createDialog(WindowManager.getInstance().getFocusedWindow(), "Html Text Editor Form");
        // JOptionPane dialogs are modal, so setVisible blocks until the user closes the editor,
        // and saving runs after that.
        try{
            dialog.setVisible(true);
        }catch(Exception e){
            // If showing the dialog throws, the dialog is disposed and nothing is saved.
            try{
                dialog.dispose();
                return;
            }catch(Exception ex){return ;}
        }
        // Media with a URL are saved in place through Swing's HTMLWriter, and then the pane is
        // refreshed with the editor's text.
        if(url != null){
            try {
                Writer wr = new BufferedWriter(new FileWriter(strURLFile));
                ExtendedHTMLDocument doc = html.getExtendedHtmlDoc();
                HTMLWriter hw = new HTMLWriter(wr, doc);
                hw.write();
                wr.flush();
                wr.close();
                editorPane.setText(html.getDocumentText());
            } catch (IOException e) {
                ErrorReporter.report(this,"editMediaContent()",7,1,"IOException: Cannot write out the page " + strURLFile,true);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            }else{
            String strfilename=null;
            // Media without a URL need a new file, chosen from the application's current directory
            // and filtered to HTML names.
            JFileChooser fc = new JFileChooser(ApplicationManager.currentDirectory);
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            fc.setDialogTitle("Save the Html text content");
            HtmlFileFilter x=new HtmlFileFilter(this);
            fc.addChoosableFileFilter(x);
            int retval=fc.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
            if(retval==JFileChooser.APPROVE_OPTION){
                File fsave=fc.getSelectedFile();
                if(fsave!=null){
                    strfilename=null;
                    try{
                        strfilename=fsave.getCanonicalPath();
                        // An existing file is overwritten only after the user agrees, and it keeps
                        // the name as chosen.
                        if(fsave.exists()){
                            //Ask for overwriting
                            int rc=JOptionPane.showConfirmDialog(null,"Attention, the file exists!"+"\n"+fsave.getAbsolutePath()+"\n Would you like to overwrite it?","JM-Mobile",JOptionPane.YES_NO_OPTION);
                            if(rc!=JOptionPane.YES_OPTION)
                                return;
                        }else{
                            // A new name without .html or .htm gets ".html": "notes" becomes
                            // "notes.html", while "page.htm" stays as it is.
                            if(!strfilename.endsWith(".html") && !strfilename.endsWith(".htm"))
                                strfilename=strfilename.concat(".html");
                        }
                        // Writes the Ekit document to the chosen path, then stores that path in
                        // the media's FileName attribute.
                        Writer wr = new BufferedWriter(new FileWriter(strfilename));
                        ExtendedHTMLDocument doc = html.getExtendedHtmlDoc();
                        HTMLWriter hw = new HTMLWriter(wr, doc);
                        hw.write();
                        wr.flush();
                        wr.close();
                        ((ResolvableElement)getModel().getMedia()).setAttribute("FileName", strfilename, (short) 1);
                    } catch (IOException e) {
                        ErrorReporter.report(this,"saveContent()",7,1,"IOException: Cannot write out the page " + strfilename,true);
                    } catch (BadLocationException e) {
                        ErrorReporter.report(this,"saveContent()",7,1,"BadLocationException: Cannot write out the page " + strfilename,true);
                    }
                }
            }
            
        }
        // Disposes the editor dialog once any save attempt has finished.
        dialog.dispose();
	return ;
    }	
}
