/*
 * Presents an XML document as editable text inside a view. The panel made by createKaomiPanel is
 * an XmlEditorPanel, and the other methods cast to it to load, edit and save text. Setting the
 * reference document reads the file into the editor. Closing, the save menu item and save-as all
 * reach checkAndSave, which writes the editor text to the document's file and, on success, sends
 * listeners a file.reload action.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView;





import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.w3c.dom.Node;

public class TextualView extends BasicView
{

    public TextualView(ViewManager manager) {
		super(manager);
	}

	/**
     * Sets the root node of the document
     */
    @Override
    public void setReferenceDocument(Node node)
    {
        // Loads the file behind the node's owner document into the editor, which also clears the
        // panel's modified flag.
        super.setReferenceDocument(node);
        ((XmlEditorPanel)this.getKaomiPanel()).loadDocument((XmlDocument)node.getOwnerDocument());
    }

    /**
     * Returns true if the document has been modified
     */
    public boolean isModified()
    {
        // The flag turns true at the first insert, remove or change after the file was loaded and
        // false after a successful save.
        return ((XmlEditorPanel)this.getKaomiPanel()).isModified();
    }

    /**
     * Closes the window
     */
    @Override
    public void Close()
    {
        if (((XmlEditorPanel)this.getKaomiPanel()).isModified() == true)
        {
            Object[] options =
            {"Save", "Not Save"};
            // The dialog returns the index of the chosen option, so "Save" at index 0 matches
            // YES_OPTION, while "Not Save" (1) and closing the dialog (-1) skip saving.
            int choice = JOptionPane.showOptionDialog(null, "This view has been modified. Do you want to save it ?", "Save - " + ((XmlDocument)document).getDocumentUrl().getFile(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, "Save");
            if (choice == JOptionPane.YES_OPTION)
            {
                checkAndSave();
            }
        }
        // The view closes whether the user saved, declined or the save failed.
        super.Close();
    }

    /**
     * checks and saves the document; a save that fails reloads nothing, so the edits stay. Returns
     * whether the document was saved
     */
    public boolean checkAndSave()
    {
        // saveDocument reports a write failure itself, so a failure only needs to stop here.
        if (!((XmlEditorPanel)this.getKaomiPanel()).saveDocument((XmlDocument)document))
        {
            return false;
        }
        notifyEvent(EmanEvent.create(this, 2021, new ActionEvent(this, 0, "file.reload")));
        return true;
    }

    /**
     * Handles the menu events
     */
    public boolean processMenuItem(ActionEvent actionEvent)
    {
        String command = actionEvent.getActionCommand();

        if (command.equals("edit.cut") == true || command.equals("edit.copy") == true || command.equals("edit.paste") == true)
        {
            ((XmlEditorPanel)this.getKaomiPanel()).handleEditCommand(command);
        } else if (command.equals("file.save") == true)
        {
            checkAndSave();
        } else if (command.equals("file.save_as") == true)
        {
            saveAs();
        } else
        {
            // Any other command returns false, signalling that this view did not handle it.
            return false;
        }

        return true;
    }

    /**
     * Saves the document to another file
     */
    public void saveAs()
    {
        JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Save a document");
        int result = chooser.showSaveDialog(frame);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = chooser.getSelectedFile();
            // Slashes are normalised, so on Windows a path such as C:\docs\a.xml is stored as
            // C:/docs/a.xml; getCanonicalPath may throw the IOException caught below.
            try
            {
                ((XmlDocument)document).setDocumentFile(selectedFile.getCanonicalPath().replace(File.separatorChar, '/'));
                ((XmlDocument)document).setNestingLevel(0);
                // The document already points at the new file here, so it keeps that path even if
                // the write fails.
                if (!checkAndSave())
                {
                    return; // not saved: no reload, so the edits stay
                }
                // The chosen directory is remembered only after a successful save.
                ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
            } catch (IOException ex)
            {
                ErrorDisplay.reportErrorFor(this, "saveAsDocument", 1, 1, ex.toString(), true);
            }
            notifyEvent(EmanEvent.create(this, 2021, new ActionEvent(this, 0, "file.reload")));
        }
    }

    /**
     * Creates the component associated with this window
     */
    @Override
    protected ViewPanel createKaomiPanel()
    {
        // The casts in this class rely on this factory returning an XmlEditorPanel.
        return new XmlEditorPanel(this);
    }

    /**
     * Applies actions to the widgets associated with this node
     */
    @Override
    protected void selectNode(Node node)
    {
    }

    /**
     * Removes actions from the widgets associated with this node
     */
    @Override
    protected void unselectNode(Node node)
    {
    }
}
