/*
 * Editor view that shows an XML document's source text in a TextualViewPanel and handles saving
 * it. Setting the reference node loads its owner document into the panel, and the panel's modified
 * flag decides whether closing asks to save. Cut, copy and paste menu commands go to the panel,
 * while save and save-as write through checkAndSave, which notifies a reload event on success.
 * Several methods cast referenceNode to XmlDocument, so they rely on it being the document itself.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.w3c.dom.Node;

/**
 * A view for Text Editor (xml only)
 */
public class TextualView extends BasicView {
  //
  // constructor
  //
  public TextualView(ViewManager theParent) {
    super(theParent);
  }

  /**
   * 
   * Link a node with this viewer
   *
   */
  @Override
  public void setReferenceDocument(Node theReference) {
    super.setReferenceDocument(theReference);
    
    getTextualPanel().loadDocument((XmlDocument)theReference.getOwnerDocument());
  }
  
  public boolean isModified() {
    return getTextualPanel().processSecondaryGroups();
  }  
  
  @Override
  public void Close() {
    // Only the Save button, index 0, saves; choosing Not Save or dismissing the dialog skips
    // saving, and the view is closed in every case.
    if ( getTextualPanel().processSecondaryGroups() ) {
      Object[] options = {"Save", "Not Save"};
      int response = 
          JOptionPane.showOptionDialog(
              null, // parent
              "This view has been modified. Do you want to save it ?",
              "Save - " + ((XmlDocument)referenceNode).getDocumentUrl().getFile(),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,   // icon
              options,
              "Save");
      switch ( response ) {
        case 0:
          checkAndSave();
          break;
      }
    }
    super.Close();
  }  
  
  /**
   * Saves the document and asks for it to be reloaded; a save that fails is reported and reloads
   * nothing, so the edits stay. Returns whether the document was saved.
   */
  public boolean checkAndSave() {
    if (!getTextualPanel().saveDocument((XmlDocument)referenceNode)) {
      return false;
    }
    notifyEvent(EmanEvent.obtainWithSource(this, 2021, new ActionEvent(this, 0, "file.reload")));    
    return true;
  }


  /**
   * Action performed call back method
   * @param theAction ActionEvent
   */
  public boolean processMenuItem(ActionEvent theAction) {
    String action = theAction.getActionCommand();
    
    if ( action.equals("edit.cut") || action.equals("edit.copy") || action.equals("edit.paste") ) {
      getTextualPanel().addToolbar(action);
    } 
    else if ( action.equals("file.save") ) {
      checkAndSave();
    }
    else if ( action.equals("file.save_as") ) {
      saveAs();
    }
    else {
      // Unrecognized commands return false to signal that they were not handled here.
      return false;
    }
    return true;
  }
  
  
  public void saveAs() {
    JFileChooser fileChooser;
    
    fileChooser = new JFileChooser(ApplicationManager.currentDirectory);
  
    fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
    fileChooser.setDialogTitle("Save a document");
    
    int result = fileChooser.showSaveDialog(null);
    if ( result == JFileChooser.APPROVE_OPTION ) {          
      File selectedFile = fileChooser.getSelectedFile();
      try {
        ((XmlDocument)referenceNode).setDocumentFile(selectedFile.getCanonicalPath().replace(File.separatorChar,'/'));
        ((XmlDocument)referenceNode).setMode(0, ((XmlDocument)referenceNode).isStrictMode());
        if (!checkAndSave()) {
          return; // not saved: no reload, so the edits stay
        }
        // The chooser's folder is remembered only after a successful save, so the next dialog
        // opens there.
        ApplicationManager.currentDirectory = fileChooser.getCurrentDirectory();
      }
      catch (IOException e) { ErrorDisplay.reportErrorFor(this,"saveAsDocument", 1, 1, e.toString(), true); }
      // Reached both after a successful save, where checkAndSave has already notified a reload,
      // and after an IOException from getCanonicalPath, so a reload is requested in both cases.
      notifyEvent(EmanEvent.obtainWithSource(this, 2021, new ActionEvent(this, 0, "file.reload")));
    }
  }
  
  
  //
  // View extension
  //
  final protected TextualViewPanel getTextualPanel() {
    // The cast holds because createKaomiPanel below supplies a TextualViewPanel.
    return (TextualViewPanel)this.getKaomiPanel();
  }

  @Override
  protected ViewPanel createKaomiPanel() {
    return new TextualViewPanel(this);
  }

  //
  // Abstract class extension
  //   
  @Override
  protected void selectNode(Node theSelectedNode) { }
  @Override
  protected void unselectNode(Node theSelectedNode) { }

}
