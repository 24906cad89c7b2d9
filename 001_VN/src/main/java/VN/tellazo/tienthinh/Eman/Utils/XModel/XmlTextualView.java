/*
 * View that edits the XML source of a DOM document in an XmlInstancePanel and handles the file
 * commands around it. setReferenceDocument loads the owner document's file into the panel and,
 * while the panel's left side is empty, asks for an xmltree_view to fill it. handleCommand passes
 * edit commands to the panel and handles save and save-as here, and each successful save sends a
 * file.refresh menu event. Close offers to save first when the panel reports edits still in its
 * undo history.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.core.events.ViewEvent2;
import VN.tellazo.tienthinh.Eman.core.events.MenuEvent;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.w3c.dom.Node;

public final class XmlTextualView extends BaseView {
    @Override
	protected final BasicViewPanel createKaomiPanel() {
        return new XmlInstancePanel(this);
    }

    @Override
    public final void setReferenceDocument(Node document) {
        super.setReferenceDocument(document);

        XmlInstancePanel kaomiPanel = (XmlInstancePanel)getKaomiPanel();
        // The owner document must be an XmlDocument, or the cast throws ClassCastException.
        XmlDocument doc = (XmlDocument)document.getOwnerDocument();
        kaomiPanel.loadDocument(doc);
        // The tree view event is sent only when leftPanel exists and still has no components.
        if (kaomiPanel.leftPanel != null) {
            if (kaomiPanel.leftPanel.getComponentCount()==0) {
                notifyEvent(new ViewEvent2(getEventManager(),
                                           ViewManager.getViewIndex("xmltree_view"),
                                           document, kaomiPanel.getPanel(),
                                           kaomiPanel.leftPanel));
            }
        }

    }

    @Override
    public final void Close() {
        XmlInstancePanel kaomiPanel = (XmlInstancePanel)getKaomiPanel();

        // isModified reflects the panel's undo history, so a view whose edits were all undone
        // closes without asking.
        if (!kaomiPanel.isModified()) {
            super.Close();
            return;
        }

        Object[] options = {
            "Save", "Not Save"
        };
        int value = JOptionPane.showOptionDialog(null,
            "This view has been modified. Do you want to save it ?",
            "Save - "+((XmlDocument)referenceDocument).getDocumentUrl().getFile(),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
            null, options, "Save");
        // Index 0 is Save. Not Save (1) and closing the dialog (-1) skip saving, and the view
        // closes in every case, even when the save fails.
        if (value == 0)
            saveDocument();
        super.Close();
    }

    /**
     * A save that fails is reported and refreshes nothing, so the edits stay. Returns false only
     * then.
     */
    private boolean saveDocument() {
        XmlDocument doc = (XmlDocument)referenceDocument;
        URL url = doc.getDocumentUrl();
        // A new document has no file yet, so it goes to save-as. True is returned even when the
        // chooser is cancelled.
        if (url.equals(DocumentManager.newDocumentUrl)) {
            saveAsDocument();
            return true;
        }

        final XmlInstancePanel kaomiPanel = (XmlInstancePanel)getKaomiPanel();
        if (!kaomiPanel.saveDocument((XmlDocument)referenceDocument))
            return false;
        // The refresh carries the view manager's document, not this view's reference node.
        MenuEvent menuEvent = new MenuEvent(this, "file.refresh");
        menuEvent.setDocument(getViewManager().getDocument());
        notifyEvent(menuEvent);
        return true;
    }

    private void saveAsDocument() {
        JFileChooser fileChooser = new JFileChooser(ApplicationManager.currentDirectory);
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setDialogTitle("Save a document");
        int r = fileChooser.showSaveDialog(frame);
        if (r == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();

            try {
                XmlDocument doc = (XmlDocument)referenceDocument;
                // The canonical path is stored with forward slashes, and the nesting level is
                // reset to 0 before the write.
                doc.setDocumentFile(file.getCanonicalPath().replace(File.separatorChar, '/'));
                doc.setNestingLevel(0);
                // saveDocument is called again to write to the newly set file; when that write
                // fails, no folder is remembered and no refresh is sent.
                if (!saveDocument())
                    return; // not saved: no refresh, so the edits stay
                // The chooser's folder becomes the application's current directory only after a
                // successful save.
                ApplicationManager.currentDirectory = fileChooser.getCurrentDirectory();
            } catch (IOException ex) {
                ErrorDisplay.reportErrorFor(this, "saveAsDocument", 1, 1, ex.toString(), true);
            }
            // Reached after a successful save, which has already sent one refresh, and after an
            // IOException from getCanonicalPath.
            MenuEvent menuEvent = new MenuEvent(this, "file.refresh");
            menuEvent.setDocument(getViewManager().getDocument());
            notifyEvent(menuEvent);
        }
    }

    /**
     * Returns true when it consumed the command. The five edit commands go to the panel, and
     * file.save and file.save_as are handled here; anything else returns false so the panel falls
     * back to its base handling.
     */
    public final boolean handleCommand(ActionEvent event) {
        String s = event.getActionCommand();
        if (s.equals("edit.cut")||s.equals("edit.copy")||s.equals("edit.paste")||
            s.equals("edit.undo")||s.equals("edit.redo")) {
            ((XmlInstancePanel)getKaomiPanel()).createToolBar(s);
            return true;
        }
        if (s.equals("file.save")) {
            saveDocument();
            return true;
        } else if (s.equals("file.save_as")) {
            saveAsDocument();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void selectNode(Node node) {
    }

    @Override
    protected final void unselectNode(Node node) {
    }

    @Override
    public final void extendMenuBar(String menuTag) {
        // Only the file menu gets the extra xfile group, and the null check keeps a null tag from
        // throwing.
        if ((menuTag!=null) && (menuTag.equals("file")))
            getKaomiPanel().addMenuGroup("xfile");
    }
}
