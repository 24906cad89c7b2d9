/*
 * Panel that shows an XML file in an editor pane and keeps the global toolbar's save, undo and
 * redo buttons in step with an UndoManager. buildPanel creates the editor and the undo manager,
 * and loadDocument, the command handler and save all rely on both existing. loadDocument reads the
 * file and registers this panel and the undo manager on the editor's document, so every insertion
 * or removal recomputes the button state. Edit commands arrive as strings from XmlTextualView, and
 * saveDocument writes the editor text back to the document's file and clears the undo history.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditor2.XmlEditorPane;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.core.gui.toolbar.ExecutionControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public final class XmlInstancePanel extends BasicViewPanel implements DocumentListener {
    private XmlEditorPane editor;
    /**
     * After each updateUndoState call this holds undoManager.canUndo(), not a comparison of the
     * text with the file.
     */
    private boolean modified;
    private UndoManager undoManager;
    /**
     * Left side of the split pane. It starts empty; XmlTextualView sends a view event to fill it
     * while it has no components.
     */
    protected JPanel leftPanel;

    public XmlInstancePanel(BaseView view) {
        super(view);
    }

    public final void loadDocument(XmlDocument doc) {
        URL url = null;
        try {
            url = doc.getDocumentUrl();
            // URL.getFile gives the URL's path part, used here as a local file name.
            try (FileInputStream in = new FileInputStream(doc.getDocumentUrl().getFile())) {
                editor.read(in, "text/xml");
            }
            modified = false;
            // JEditorPane.read installs a fresh document, so listeners are attached afterwards,
            // and the load itself is neither logged nor undoable. After an IOException they are
            // not attached at all.
            editor.getDocument().addDocumentListener(this);
            editor.getDocument().addUndoableEditListener(undoManager);

            // newDocumentUrl marks a file not yet saved, so no path is shown in the title.
            if (doc.getDocumentUrl().equals(DocumentManager.newDocumentUrl))
                getPanel().setTitle("XML Instance View - new XML file");
            else
                getPanel().setTitle("XML Instance View - "+doc.getDocumentUrl().getFile());
        } catch (IOException e) {
            System.out.println("[TextualWindow] setDocument(BaseNode can find "+url+e);
        }
    }

    // Syncs the global toolbar's save/undo/redo buttons with the undo state.
    private void updateUndoState(boolean modified) {
        this.modified = undoManager.canUndo();
        // The toolbar lives on the first view's panel, so nothing changes while the view manager
        // lists no views.
        if (view.getViewManager().getViews().size()>0) {
            BaseView view0 = (BaseView)view.getViewManager().getViews().get(0);
            ExecutionControl toolBar = view0.getKaomiPanel().getToolBar("tb_global");
            // From here on, modified is the parameter rather than the field. After insertUpdate
            // passes true, save is enabled even with nothing to undo; after saveDocument discards
            // all edits and passes false, save and undo are both disabled.
            if (!undoManager.canUndo() && !modified)
                toolBar.setActionEnabled("file.save", false);
            else
                toolBar.setActionEnabled("file.save", true);
            toolBar.setActionEnabled("edit.undo", undoManager.canUndo()||modified);
            toolBar.setActionEnabled("edit.redo", undoManager.canRedo());
        }
    }

    public final boolean isModified() {
        return modified;
    }

    /**
     * Runs an edit command by name. Copy leaves the undo state alone because it changes no text,
     * and unknown commands do nothing.
     */
    public final void createToolBar(String command) {
        if (command.equals("edit.cut")) {
            editor.cut();
            // AbstractDocument notifies document listeners before undoable-edit listeners, so the
            // update fired during the cut misses the new edit. This call runs once it is recorded.
            updateUndoState(true);
        } else if (command.equals("edit.copy"))
            editor.copy();
        else if (command.equals("edit.paste")) {
            editor.paste();
            updateUndoState(true);
        } else if (command.equals("edit.undo")) {
            try {
                undoManager.undo();
            } catch (CannotUndoException undoE) {
                Toolkit.getDefaultToolkit().beep();
            }
            // Passing canUndo() ties save and undo to the remaining history. Undoing the only edit
            // gives false, which disables both and enables redo.
            updateUndoState(undoManager.canUndo());
        } else if (command.equals("edit.redo")) {
            try {
                undoManager.redo();
            } catch (CannotRedoException redoE) {
                Toolkit.getDefaultToolkit().beep();
            }
            updateUndoState(undoManager.canUndo());
        }
    }

    /**
     * Returns false when the file could not be written, which is reported; the edits are kept.
     */
    public final boolean saveDocument(XmlDocument doc) {
        try {
            // FileWriter replaces the file's contents and uses the platform default charset.
            try (FileWriter fileWriter = new FileWriter(doc.getDocumentUrl().getFile())) {
                editor.write(fileWriter);
            }
            // Clearing the history makes the saved text the new baseline: canUndo becomes false,
            // so updateUndoState(false) turns off save and undo.
            undoManager.discardAllEdits();
            updateUndoState(false);
        } catch (IOException e) {
            ErrorDisplay.reportErrorFor(this, "saveDocument", 1, 1, doc.getDocumentUrl().getFile()+" : "+e, true);
            return false;
        }
        return true;
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        // Attribute changes only go to standard output and leave the undo state unchanged.
        System.out.println("changedUpdate "+e.toString());

    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        updateUndoState(true);
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        updateUndoState(true);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Commands go first to the owning view. Only those it does not claim reach the base panel,
        // and the cast requires the view to be an XmlTextualView.
        XmlTextualView xmlview = (XmlTextualView)view;
        if (!xmlview.handleCommand(actionEvent))
            super.actionPerformed(actionEvent);
    }

    @Override
    protected final void buildPanel() {
        undoManager = new UndoManager();

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        leftPanel = new JPanel(new BorderLayout());
        editor = new XmlEditorPane();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

        JViewport port = scrollPane.getViewport();
        port.add(editor);
        // Scrolling repaints from an offscreen buffer rather than redrawing the whole editor.
        port.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);

        JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, scrollPane);
        // The divider sits at a quarter of the screen width, for example 480 px on a 1920-px-wide
        // screen.
        panel.setDividerLocation(dim.width/4);
        add(panel, "Center");
    }

    @Override
    public final Rectangle getDefaultBounds() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Covers the right three quarters of the screen below a 100-px strip. On a 1920×1080
        // screen that gives x 480, y 100, width 1440 and height 980.
        return new Rectangle(dim.width/4, 100, dim.width*3/4, dim.height-100);
    }
}
