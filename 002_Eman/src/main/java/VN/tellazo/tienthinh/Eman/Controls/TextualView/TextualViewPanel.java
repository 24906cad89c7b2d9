package VN.tellazo.tienthinh.Eman.Controls.TextualView;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * GUI class for Text Editor view
 */
public final class TextualViewPanel extends ViewPanel implements DocumentListener {
  //
  // instance
  //
  protected TextEditorPane editor;
  protected boolean modified;
  
  //
  // Editor kit installed for the text/xml content type
  //
  protected XmlEditorKit editorKit;

  //
  // constructor
  // 
  public TextualViewPanel(BasicView theParent) {
    super(theParent);
  }
  
  // 
  // methods
  // 
  
  /**
   * Load a document
   */
  public final void loadDocument(XmlDocument theDocument) {
    // The listener is attached only after setPage, so loading the page does not mark the document
    // modified.
    URL url = null;
    try {
      url = theDocument.getDocumentUrl();
      editor.setPage(url);
      modified = false;
      editor.getDocument().addDocumentListener(this);
    } catch (IOException e) {
      System.out.println("[TextualWindow] setDocument(BaseNode can find "+url+e);
    } 
  }
  
  /**
   * Determine if we need to save
   */
  public final boolean processSecondaryGroups() {
    return modified; 
  }

  public final void addToolbar(String theAction) {
    if ( theAction.equals("edit.cut") ) {
      editor.cut();
    }
    else if ( theAction.equals("edit.copy") ) {
      editor.copy();
    }
    else if ( theAction.equals("edit.paste") ) {
      editor.paste();
    }
  }

  /**
   * Save a document
   * @param theDocument XmlDocument
   * @return false when the file could not be written, which is reported; the edits are kept
   */
  public final boolean saveDocument(XmlDocument theDocument) {
    // The FileWriter is closed after writing so all data is flushed to disk.
    try {
      FileWriter writer = new FileWriter(theDocument.getDocumentUrl().getFile());
      try {
        editor.write(writer);
      } finally {
        writer.close();
      }
      modified = false;
    } catch(IOException e) {
      ErrorDisplay.reportErrorFor(this, "saveDocument", 1, 1, theDocument.getDocumentUrl().getFile()+" : "+e, true);
      return false;
    }
    return true;
  }
  
  /**
   * DocumentListener for Editor
   */
  public final void changedUpdate(DocumentEvent theEvent) {
    // The listener is removed after the first change since one event is enough to mark the
    // document dirty; loadDocument must attach it again.
    modified = true;
    editor.getDocument().removeDocumentListener(this);
  }
  public final void insertUpdate(DocumentEvent theEvent) {
    modified = true;
    editor.getDocument().removeDocumentListener(this);
  }
  public final void removeUpdate(DocumentEvent theEvent) {
    modified = true;
    editor.getDocument().removeDocumentListener(this);
  }
  
  //
  // abstract class extension
  //
  @Override
  protected final void buildUI() {
    editorKit = new XmlEditorKit();
    editor = new TextEditorPane();
    // Registers the kit for text/xml so setPage uses it for XML content.
    editor.setEditorKitForContentType("text/xml", editorKit);
    
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    JViewport viewport = scrollPane.getViewport();
    viewport.add(editor);
    viewport.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
    add(scrollPane);
  }  
  
}
