package VN.tellazo.tienthinh.Eman.Controls.TextualView;



import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import org.sybelor.browser.editor.XmlEditorPane;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class XmlEditorPanel extends ViewPanel implements DocumentListener
{

   
    /**
     * XML editor pane
     */
    private XmlEditorPane editor;
    /**
     * true if the document has been modified
     */
    private boolean modified;

    /**
     * Creates the panel associated with this window
     */
    public XmlEditorPanel(BasicView view)
    {
        super(view);
    }

    /**
     * Sets the document associated with this window
     */
    public final void loadDocument(XmlDocument document)
    {
        URL url = null;
        try
        {
            url = document.getDocumentUrl();
            editor.read(new FileInputStream(document.getDocumentUrl().getFile()), "text/xml");
            this.modified = false;
            editor.getDocument().addDocumentListener(this);
        } catch (IOException e)
        {
            System.out.println("[TextualWindow] setDocument(BaseNode can find " + url + e);
        }
    }

    /**
     * Returns true if the document has been modified
     */
    public final boolean isModified()
    {
        return this.modified;
    }

    /**
     * Handles the cut, copy and paste menu events
     */
    public final void handleEditCommand(String command)
    {
        if (command.equals("edit.cut"))
        {
            editor.cut();
        } else if (command.equals("edit.copy"))
        {
            editor.copy();
        } else if (command.equals("edit.paste"))
        {
            editor.paste();
        }
    }

    /**
     * Saves the document; returns false when the file could not be written, which is reported, and
     * the edits are kept
     */
    public final boolean saveDocument(XmlDocument document)
    {
        try
        {
            editor.write(new FileWriter(document.getDocumentUrl().getFile()));
            this.modified = false;
        } catch (IOException e)
        {
            ErrorDisplay.reportErrorFor(this, "saveDocument", 1, 1, document.getDocumentUrl().getFile() + " : " + e, true);
            return false;
        }
        return true;
    }

    /**
     * Marks the document as modified and stops listening to it
     */
    @Override
    public final void changedUpdate(DocumentEvent event)
    {
        this.modified = true;
        this.editor.getDocument().removeDocumentListener(this);
    }

    @Override
    public final void insertUpdate(DocumentEvent event)
    {
        this.modified = true;
        this.editor.getDocument().removeDocumentListener(this);
    }

    @Override
    public final void removeUpdate(DocumentEvent event)
    {
        this.modified = true;
        this.editor.getDocument().removeDocumentListener(this);
    }

    /**
     * Creates the component associated with this window
     */
    @Override
    protected final void buildPanel()
    {
        editor = new XmlEditorPane();
        JScrollPane pane = new JScrollPane();
        pane.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        JViewport viewport = pane.getViewport();
        viewport.add(editor);
        viewport.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
        this.add(pane);
    }
}
