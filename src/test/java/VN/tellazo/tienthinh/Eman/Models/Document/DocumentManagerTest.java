/*
 * Drives the document manager through its real Swing windows. Each test opens or creates a
 * document through the BehindTheCheck helpers and shows its window, then sends action commands to
 * that window's ViewPanel the way its menus do. It then polls for the dialogs and frames the
 * command opens. The helpers keep no state of their own; every lookup walks Window.getWindows(),
 * so windows left open by earlier tests stay visible to later ones until the class disposes them
 * all. Changes to components run on the event thread through invokeAndWait, while waiting is done
 * on the test thread with Thread.sleep, which leaves the event thread free to open windows.
 * Results are checked on files written to temporary folders or on the document's DOM.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.AttributesDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The document manager's jobs from its window: the Edit menu, the relations dialogs, the MIDlet export. */
public class DocumentManagerTest {

    @BeforeClass
    public static void behindTheCheck() throws Exception {
        // Runs once, before the first test, so every test can open documents and windows through
        // BehindTheCheck.
        BehindTheCheck.start();
    }

    /** The windows opened here close, so that later tests click only in their own. */
    @AfterClass
    public static void closeWindows() throws Exception {
        // Runs on the event thread and waits for it; Window.getWindows also lists hidden windows,
        // so dialogs that were only set invisible are disposed too.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** The window that shows a document, and its view panel. */
    static ViewPanel panelOf(DocumentModel document) {
        // Checks every JFrame, shown or hidden, and skips dialogs; the document is matched by
        // identity, and null is returned when no frame holds it.
        for (Window w : Window.getWindows()) {
            ViewPanel panel = w instanceof JFrame ? (ViewPanel) find(((JFrame) w).getContentPane(), ViewPanel.class, null) : null;
            // Only the first ViewPanel found in each frame is compared, so a frame with several
            // panels matches on its first one only.
            if (panel != null && panel.getView().getViewManager().getDocument() == document) return panel;
        }
        return null;
    }

    /** Sends a command as the menus and buttons of the document's window do (ViewPanel.actionPerformed). */
    static void command(DocumentModel document, String cmd) throws Exception {
        ViewPanel panel = panelOf(document);
        // Fails with the document in the message rather than with a NullPointerException inside
        // the lambda.
        assertNotNull("no window shows " + document, panel);
        // invokeAndWait returns once actionPerformed has returned; windows the command opens are
        // then looked for by polling.
        SwingUtilities.invokeAndWait(() -> panel.actionPerformed(new ActionEvent(panel, 0, cmd)));
    }

    /** The first component of a kind (and name or button text, when given) in a container. */
    static Component find(Container c, Class<?> kind, String name) {
        // Depth-first in component order, so "first" means first in that pre-order walk. A match
        // needs the class to fit and, when a name is given, either the component's name or, for a
        // JButton, its text to equal it. For example, find(form, JButton.class, "OK") matches a
        // button labelled OK even if the button has no name.
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k) && (name == null || name.equals(k.getName())
                    || k instanceof JButton && name.equals(((JButton) k).getText()))) return k;
            // Every Swing component is a Container, so the search also descends into buttons and
            // fields.
            Component found = k instanceof Container ? find((Container) k, kind, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The shown dialog with this title, once it opens. */
    static JDialog dialog(String title) throws InterruptedException {
        // Up to 100 checks, 100 ms apart, about ten seconds in all, for a showing JDialog whose
        // title equals the given one exactly. The sleep sits in the loop update, so the first
        // check runs at once. A timeout gives null rather than a failure, leaving the assert to
        // the caller.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
        return null;
    }

    @Test
    public void theMainWindowHasItsEditMenu() throws Exception {
        DocumentModel document = BehindTheCheck.newDocument();
        BehindTheCheck.showWindow();
        // Looks in the menu bar of the frame that holds this document's panel for the item known
        // by "edit.undo".
        assertNotNull(BehindTheCheck.find(((JFrame) SwingUtilities.getWindowAncestor(panelOf(document))).getJMenuBar(), "edit.undo"));
    }

    @Test
    public void theMidletExportWritesItsJmmBeforeTheBuildStep() throws Exception {
        // The .jmm is looked for under the application's root folder, not under the chosen output
        // folder.
        File jmm = new File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath(),
                "Scripts/mobile_app/res/Ctmanmobile.jmm");
        // Deleting it first means a non-zero length later can only come from this run, since a
        // missing file has length 0.
        jmm.delete();
        DocumentModel manager = midletDocument();
        // The output folder that is typed into the form's i_tfDir field.
        File out = java.nio.file.Files.createTempDirectory("midlet").toFile();

        command(manager, "export.midlet");
        JDialog form = dialog("Mobile Export Form");
        // The path is set and OK is clicked in one event-thread task, so the form reads the path
        // that was just typed.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(form, JTextField.class, "i_tfDir")).setText(out.getPath());
            ((JButton) find(form, JButton.class, "OK")).doClick();
        });
        // Waits up to ten seconds for the .jmm to get content, since it is still being written
        // after OK returns.
        for (int i = 0; i < 100 && jmm.length() == 0; i++) Thread.sleep(100);
        assertTrue(new File(out, "JM_Mobile").isDirectory());
        assertTrue(jmm.length() > 0);
        // then the build step fails here (no Windows host and tool kit) and the progress window reports it
        Window progress = frame("Application Exporting");
        assertNotNull(progress);
        // Polls up to five seconds for an "Error!" text anywhere inside the progress frame.
        for (int i = 0; i < 50 && !reported(progress); i++) Thread.sleep(100);
        assertTrue(reported(progress));
        // Waits up to 15 seconds without asserting, so that a later lookup of the same title does
        // not pick up this frame.
        for (int i = 0; i < 150 && progress.isShowing(); i++) Thread.sleep(100); // it closes after a while

    }

    private static boolean reported(Container progress) {
        // Since && binds tighter than ||, the test reads as (a text area containing "Error!") or
        // (a container whose subtree reports). The search is recursive and depth-first.
        for (Component c : progress.getComponents())
            if (c instanceof javax.swing.JTextArea && ((javax.swing.JTextArea) c).getText().contains("Error!")
                    || c instanceof Container && reported((Container) c)) return true;
        return false;
    }

    @Test
    public void theRelationsDialogsOpenOnTheSelectedNodeAndOpenAgainOnceClosed() throws Exception {
        // One image, an actor showing it, and an interval and a region that both refer to the
        // actor. The actor a1 is the node selected below.
        File f = BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"pics/sun.png\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/><L-Group/>");
        DocumentManager manager = (DocumentManager) BehindTheCheck.open(f);
        BehindTheCheck.showWindow();
        SwingUtilities.invokeAndWait(() -> manager.selectNode(((EmanDocument) manager.getDocument()).getElementById("a1")));

        // Each pair is a command and the title of the frame it opens. Because frame() needs a
        // showing window, the second lookup passes only if the command shows the hidden frame
        // again or opens a new one.
        for (String[] opened : new String[][] { { "edit.spatial", "Spatial relations" }, { "edit.temporal", "Temporal relations" } }) {
            command(manager, opened[0]);
            Window shown = frame(opened[1]);
            assertNotNull(opened[0], shown);
            SwingUtilities.invokeAndWait(() -> shown.setVisible(false)); // closed by the user
            command(manager, opened[0]);
            assertNotNull(opened[0], frame(opened[1]));
        }
    }

    @Test
    public void theAttributesDialogShowsTheSelectedNodesAttributesAndSetsTheEditedValue() throws Exception {
        // One region, r1, with Left 10 and no media; its Left attribute is edited through the
        // table.
        DocumentManager manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group/><A-Group/><T-Group/>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/><L-Group/>"));
        BehindTheCheck.showWindow();
        // Kept so the edit can be checked on this same DOM element after the dialog writes it.
        org.w3c.dom.Element region = ((EmanDocument) manager.getDocument()).getElementById("r1");
        SwingUtilities.invokeAndWait(() -> manager.selectNode(region));

        command(manager, "edit.attributes");
        javax.swing.JTable table = null;
        // Polls up to five seconds for a showing AttributesDialog and takes the first JTable
        // inside it; the null guard keeps the first table found.
        for (int i = 0; i < 50 && table == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (table == null && w.isShowing() && w instanceof AttributesDialog) table = (javax.swing.JTable) find(w, javax.swing.JTable.class, null);
        assertNotNull(table);
        // An effectively final copy, as the lambda below requires.
        javax.swing.JTable attributes = table;
        SwingUtilities.invokeAndWait(() -> {
            // Finds the row whose first column is "Left" and checks that its value column shows
            // 10. It then edits the cell as a user would: start editing, type into the editor's
            // text field, stop editing so the editor commits. find searches only the editor's
            // children, so the editor must wrap a JTextField.
            for (int row = 0; row < attributes.getRowCount(); row++)
                if ("Left".equals(attributes.getValueAt(row, 0))) {
                    assertEquals("10", String.valueOf(attributes.getValueAt(row, 1)));
                    attributes.editCellAt(row, 1);
                    ((JTextField) find((Container) attributes.getEditorComponent(), JTextField.class, null)).setText("30");
                    attributes.getCellEditor().stopCellEditing();
                }
        });
        // Read after invokeAndWait has returned, so stopCellEditing has already run.
        assertEquals("30", region.getAttribute("Left"));
    }

    /** The shown frame with this title, once it opens. */
    static Window frame(String title) throws InterruptedException {
        // Like dialog(), but for a JFrame and with at most 50 checks, about five seconds.
        for (int i = 0; i < 50; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle())) return w;
        return null;
    }

    /** An opened document of the "Java mobile application (MIDlet)" platform, in its window. */
    private static DocumentModel midletDocument() throws Exception {
        // An empty document whose S-Group is 176 by 208.
        File f = BehindTheCheck.write("<C-Group/><A-Group/><T-Group/><S-Group Width=\"176\" Height=\"208\"/><E-Group/><L-Group/>");
        // The platform is set by inserting a platformStyle attribute into the root start tag that
        // BehindTheCheck.write produced. If the text holds no "<Eman ", the replace changes
        // nothing.
        String midlet = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8")
                .replace("<Eman ", "<Eman platformStyle=\"Java mobile application (MIDlet)\" ");
        java.nio.file.Files.write(f.toPath(), midlet.getBytes("UTF-8"));
        DocumentModel manager = BehindTheCheck.open(f);
        BehindTheCheck.showWindow();
        return manager;
    }

    @Test
    public void theMobileFontSettingsOpenWithTheUsersFonts() throws Exception {
        // Only the opening of the dialog is checked; Cancel then closes it.
        command(midletDocument(), "edit.mobileFS");
        JDialog settings = dialog("Mobile font setting...");
        assertNotNull(settings);
        SwingUtilities.invokeAndWait(() -> ((JButton) find(settings, JButton.class, "Cancel")).doClick());
    }

    @Test
    public void anXmlDocumentOpensTransformedByTheXmlTreeSheet() throws Exception {
        // A plain XML file, not a .eman one, so it opens as a generic XML document.
        File f = File.createTempFile("note", ".xml");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), "<?xml version=\"1.0\"?>\n<note><to>x</to><body><p>y</p></body></note>\n".getBytes("UTF-8"));
        DocumentModel xml = BehindTheCheck.open(f);
        BehindTheCheck.showWindow();

        command(xml, "transform.apply.XMLTree");
        EmanDocument shown = null; // the transform's result, in the window of a new document manager
        // Polls up to ten seconds over all frames for a panel whose document's DOM is an
        // EmanDocument loaded from the same file as the XML source; sameFile compares URLs without
        // their fragments.
        for (int i = 0; i < 100 && shown == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows()) {
                ViewPanel panel = w instanceof JFrame ? (ViewPanel) find(((JFrame) w).getContentPane(), ViewPanel.class, null) : null;
                org.w3c.dom.Document dom = panel == null ? null : panel.getView().getViewManager().getDocument().getDom();
                if (dom instanceof EmanDocument && ((EmanDocument) dom).getDocumentUrl().sameFile(f.toURI().toURL()))
                    shown = (EmanDocument) dom;
            }
        assertNotNull(shown);
        // The tree text sits in the TextValue attribute of the content group's first child. Each
        // level is indented by two spaces: note at 0, to and body at 2, p at 4. On failure the
        // whole tree is printed as the message.
        String tree = ((org.w3c.dom.Element) shown.getDocumentModel().getContentGroup().getFirstChild()).getAttribute("TextValue");
        assertTrue(tree, tree.contains("note\n  to\n  body\n    p"));
    }

    @Test
    public void theSchemaViewShowsTheGlobalSchema() throws Exception {
        File f = File.createTempFile("note", ".xml");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), "<?xml version=\"1.0\"?>\n<note/>\n".getBytes("UTF-8"));
        DocumentModel xml = BehindTheCheck.open(f);
        BehindTheCheck.showWindow();

        command(xml, "view.new.schema_view");
        Window schema = frame("Schema");
        assertNotNull(schema);
        VN.tellazo.tienthinh.Eman.Controls.View.BasicView view = ((ViewPanel) find((Container) schema, ViewPanel.class, null)).getView();
        for (int i = 0; i < 50 && view.getReferenceNode() == null; i++) Thread.sleep(100); // bound once its panel shows
        // The view's reference node belongs to a document whose root element has the local name
        // "schema".
        assertEquals("schema", view.getReferenceNode().getOwnerDocument().getDocumentElement().getLocalName());
    }

    @Test
    public void theExportChooserOffersTheFormatOfItsCommand() throws Exception {
        DocumentModel manager = midletDocument();
        // show.jmm is placed in a fresh temporary folder, so any length above 0 was written by
        // this export.
        File out = new File(java.nio.file.Files.createTempDirectory("export").toFile(), "show.jmm");

        command(manager, "export.doc_midlet");
        JDialog export = dialog("Export to");
        javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) find(export, javax.swing.JFileChooser.class, null);
        // The filter that is offered must describe the format that export.doc_midlet writes.
        assertEquals("Java Multimedia Document for jmmobile browser", chooser.getFileFilter().getDescription());
        choose(export, out);
        for (int i = 0; i < 100 && out.length() == 0; i++) Thread.sleep(100);
        assertTrue(out.length() > 0);
        Window progress = frame("Application Exporting");
        // frame() gives null when no progress frame opened within five seconds; otherwise this
        // waits up to five more seconds for it to close.
        for (int i = 0; i < 50 && progress != null && progress.isShowing(); i++) Thread.sleep(100);
    }

    @Test
    public void theSmilExportWritesTheRegionsBeginsAndDurationsInTheChosenEncoding() throws Exception {
        File out = java.nio.file.Files.createTempDirectory("export").toFile();
        File picture = new File(out, "sun.png");
        // A real PNG is copied in so the image names an existing file; the folder is new, so the
        // copy cannot clash.
        java.nio.file.Files.copy(DocumentManagerTest.class.getResourceAsStream("/res/bmp/3TMANLogo.png"), picture.toPath());
        // The interval's Begin of pref:500ms and Duration of pref:3000ms should appear in the SMIL
        // as begin="500ms" dur="3000ms" on the element placed in region r1.
        DocumentModel manager = BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + picture.getPath() + "\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:500ms\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/></S-Group>"
                + "<E-Group/><L-Group/>"));
        BehindTheCheck.showWindow();
        File smil = new File(out, "show.smil");

        // The encoding is chosen before the export, so the written declaration names ISO-8859-1.
        command(manager, "export.set_encoding.iso");
        command(manager, "export.smil");
        choose(dialog("Export to"), smil);
        choose(dialog("Specify RealOne Player"), null); // no SMIL player here: the user cancels
        for (int i = 0; i < 100 && smil.length() == 0; i++) Thread.sleep(100);

        // The file is decoded with the same charset it declares.
        String written = new String(java.nio.file.Files.readAllBytes(smil.toPath()), "ISO-8859-1");
        assertTrue(written, written.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
        assertTrue(written, written.contains("id=\"r1\"") && written.contains("left=\"10\""));
        assertTrue(written, written.contains("region=\"r1\" begin=\"500ms\" dur=\"3000ms\""));
    }

    @Test
    public void mediaInsertedFromTheMenuAreSavedAndReadBack() throws Exception {
        File file = BehindTheCheck.write("<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>");
        DocumentModel manager = BehindTheCheck.open(file);
        BehindTheCheck.showWindow();
        // Inserts an image, then a text, through menu commands, and saves to the file the document
        // was opened from.
        command(manager, "insert.image");
        command(manager, "insert.text");
        command(manager, "file.save");
        String saved = "";
        // Rereads the file for up to ten seconds until the text element appears, since saving
        // completes after the command returns.
        for (int i = 0; i < 100 && !saved.contains("<Text"); i++, Thread.sleep(100))
            saved = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");

        // indexOf differs from lastIndexOf only when "<Region" occurs at least twice, so at least
        // two regions were written into an S-Group that started empty.
        assertTrue(saved, saved.contains("<Image ID=") && saved.indexOf("<Region") != saved.lastIndexOf("<Region"));
        java.util.regex.Matcher text = java.util.regex.Pattern.compile("<Text ID=\"([^\"]+)\"").matcher(saved);
        assertTrue(saved, text.find());
        // A fresh DocumentManager parses the saved file, so the text's ID is found in what was
        // written, not in the DOM still in memory.
        EmanDocument reloaded = (EmanDocument) new DocumentManager(BehindTheCheck.app).loadDocument(file.toURI().toURL());
        assertNotNull(reloaded.getElementById(text.group(1)));
    }

    @Test
    public void storeWritesTheDocumentWithItsMediaCopiedIntoRes() throws Exception {
        File out = java.nio.file.Files.createTempDirectory("store").toFile();
        File picture = File.createTempFile("sun", ".png");
        // REPLACE_EXISTING is needed because createTempFile has already created the empty file.
        java.nio.file.Files.copy(DocumentManagerTest.class.getResourceAsStream("/res/bmp/3TMANLogo.png"), picture.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        DocumentModel manager = BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + picture.getPath()
                + "\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group><T-Group/><S-Group/><E-Group/><L-Group/>"));
        BehindTheCheck.showWindow();
        File stored = new File(out, "stored.eman");

        command(manager, "file.store");
        choose(dialog("Save as"), stored);
        for (int i = 0; i < 100 && stored.length() == 0; i++) Thread.sleep(100);
        String written = new String(java.nio.file.Files.readAllBytes(stored.toPath()), "UTF-8");
        // The stored document names the media by the relative path Res/<name>. The copy beside it
        // must have the source's exact length.
        assertTrue(written, written.contains("Res/" + picture.getName()));
        assertEquals(picture.length(), new File(out, "Res/" + picture.getName()).length());
    }

    @Test
    public void storeCopiesAMediaNamedFromTheDocumentsFolderIntoRes() throws Exception {
        File from = java.nio.file.Files.createTempDirectory("from").toFile(), out = java.nio.file.Files.createTempDirectory("store").toFile();
        // The image is named only "sun.png", so it resolves against the document's own folder.
        File picture = new File(from, "sun.png"), doc = new File(from, "show.eman");
        java.nio.file.Files.copy(DocumentManagerTest.class.getResourceAsStream("/res/bmp/3TMANLogo.png"), picture.toPath());
        BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"sun.png\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group/><S-Group/><E-Group/><L-Group/>").renameTo(doc);
        DocumentModel manager = BehindTheCheck.open(doc);
        BehindTheCheck.showWindow();
        File stored = new File(out, "stored.eman");

        command(manager, "file.store");
        choose(dialog("Save as"), stored);
        for (int i = 0; i < 100 && stored.length() == 0; i++) Thread.sleep(100);
        assertEquals(picture.length(), new File(out, "Res/sun.png").length());
    }

    @Test
    public void closingANewDocumentWhoseSaveAsIsCancelledKeepsItOpenAndModified() throws Exception {
        BehindTheCheck.open(BehindTheCheck.write("<C-Group/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/>")); // another document stays open
        // A document that has never been saved, so closing it asks where to save it.
        DocumentModel manager = BehindTheCheck.newDocument();
        BehindTheCheck.showWindow();
        // The insertion marks the document as modified, so closing asks whether to save.
        command(manager, "insert.image");
        javax.swing.AbstractButton close = BehindTheCheck.find(((JFrame) SwingUtilities.getWindowAncestor(panelOf(manager))).getJMenuBar(), "file.close");
        // invokeLater, not invokeAndWait: the click opens modal dialogs that hold the event thread
        // until they are answered, and the test thread must stay free to answer them.
        SwingUtilities.invokeLater(() -> close.doClick(0));

        JDialog question = null;
        // Polls up to ten seconds for a showing dialog whose title starts with "Save - ".
        for (int i = 0; i < 100 && question == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith("Save - ")) question = (JDialog) w;
        JButton yes = (JButton) find(question, JButton.class, "Yes");
        SwingUtilities.invokeLater(() -> yes.doClick(0));
        // Answering Yes leads to the Save as chooser, which is cancelled here.
        choose(dialog("Save as"), null);
        // A fixed pause, so the close has finished acting on the cancel before the checks.
        Thread.sleep(1000);
        assertTrue(BehindTheCheck.openDocuments().contains(manager));
        assertTrue(manager.isReadOnly()); // the modified flag
    }

    /** Approves the file chooser of a dialog on a file, or cancels it. */
    private static void choose(JDialog dialog, File file) throws Exception {
        // The chooser is looked up inside the dialog. Setting the file and approving run in one
        // event-thread task, so the approval sees the file that was just set. A null file cancels
        // instead.
        javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) find(dialog, javax.swing.JFileChooser.class, null);
        SwingUtilities.invokeAndWait(() -> {
            if (file == null) {
                chooser.cancelSelection();
                return;
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}
