/*
 * Tests document loading, editing and saving without the full application. A minimal Application
 * supplies the event bus, page list, layouts and licence that DocumentManager and UntitledDocument
 * are built on. Most tests write .eman text to a temporary file and load it through
 * DocumentManager.loadDocument. They then change the DOM, the EditionManager or the EmanDocHandler
 * and assert on elements and attributes. The window manager and its first window are created once,
 * before any test runs, and only when none exists yet. The parameter prompt and the signing dialog
 * are answered by finding their components and clicking them as a user would.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.EmanApplicationModel;
import VN.tellazo.tienthinh.Eman.Application.LicenseChecker;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.TimerEventElem;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.settings.SignAndroidDialog;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The document jobs: loading a .eman file into the model (DocumentManager), undo/redo of an edit
 * through the EditionManager, saving then re-loading, opening a plain XML file (UntitledDocument),
 * inserting an element of a palette type from its AbstractObjects template (EmanDocHandler),
 * the relation a template's for-each makes, changing the Target of an event, the time a link names, and
 * confirming the Android signing settings.
 */
public class DocumentModelTest {

    /**
     * The smallest document the tests use: a root in the eman namespace with the C, A, T, S, E and
     * L groups in that order. The C-Group's Title of "before" is what the undo tests edit.
     */
    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Eman xmlns=\"http://www.eman.example/dtd/eman\">"
            + "<C-Group Title=\"before\"/><A-Group/><T-Group/><S-Group/><E-Group/><L-Group/></Eman>\n";

    /** What the application manager hands a document: its event bus, pages and clipboard. */
    public static final class Application implements EmanApplicationModel, EventProcessor {
        /**
         * The dispatcher is given this object as its processor, and processEvent here drops every
         * event.
         */
        private final EventDispatcher bus = new EventDispatcher(this);
        /**
         * setSource appends each URL's external form, so pages lists every URL it was given, in
         * order.
         */
        private final List pages = new ArrayList();
        /**
         * Stays null until setLayouts is called.
         */
        private List layouts;
        private final LicenseChecker licence = new LicenseChecker();
        public List getPages() { return pages; }
        public void setSource(URL url) { pages.add(url.toExternalForm()); }
        public EventDispatcher getEventBus() { return bus; }
        public void addView(BasicView view) { }
        public void setLayouts(List vector) { layouts = vector; }
        public List getLayouts() { return layouts; }
        public LicenseChecker getLicense() { return licence; } // inserting reads the edition (none restricted here)
        public void processEvent(EmanEvent e) { }
    }

    /** What ApplicationManager creates once the licence is verified: the window manager and its first window. */
    @BeforeClass
    public static void createWindows() {
        // The constructor must register itself as the instance, since the next line reads it back
        // through getInstance.
        if (WindowManager.getInstance() == null) {
            new WindowManager();
            WindowManager.getInstance().newWindow((ActionListener) null);
        }
    }

    private static File write(String content) throws IOException {
        File f = File.createTempFile("doc", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Written as UTF-8, which matches the encoding that DOC declares.
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    private static EmanDocument open(DocumentManager manager, File f) throws IOException {
        // Loads by file URL and fails at once if nothing comes back.
        EmanDocument doc = (EmanDocument) manager.loadDocument(f.toURI().toURL());
        assertNotNull(doc);
        return doc;
    }

    @Test
    public void loadsAnEmanFileIntoTheModel() throws IOException {
        DocumentManager manager = new DocumentManager(new Application());
        EmanDocument doc = open(manager, write(DOC));

        StructureElement model = doc.getDocumentModel();
        assertNotNull(model.getContentGroup());
        assertNotNull(model.getActorGroup());
        assertNotNull(model.getTemporalElement());
        assertNotNull(model.getSpatialElement());
        assertTrue(doc.getDocumentHandler() instanceof EmanDocHandler);
        // The manager itself serves as the document's edit record.
        assertSame(manager, doc.getEditRecord());
    }

    @Test
    public void anEditIsUndoneAndRedone() throws IOException {
        DocumentManager manager = new DocumentManager(new Application());
        Element group = open(manager, write(DOC)).getDocumentModel().getContentGroup();
        Attr title = group.getAttributeNode("Title");
        EditionManager editions = manager.getDocumentState();

        // recordEdit takes the attribute and its value before the change, so it must come before
        // setValue. undo then restores "before", and redo reapplies "after".
        editions.recordEdit(title, title.getValue());
        title.setValue("after");
        editions.undo();
        assertEquals("before", group.getAttribute("Title"));
        editions.redo();
        assertEquals("after", group.getAttribute("Title"));
    }

    @Test
    public void aNewEditDropsTheRedoBranch() throws IOException {
        DocumentManager manager = new DocumentManager(new Application());
        Element group = open(manager, write(DOC)).getDocumentModel().getContentGroup();
        Attr title = group.getAttributeNode("Title");
        EditionManager editions = manager.getDocumentState();

        // Trace: record, then set "first", then undo, which gives back "before". Recording again
        // drops the redo of "first". After "second" is set, redo has nothing to bring back, so the
        // value stays "second". The next undo restores "before", the value recorded with the
        // second edit.
        editions.recordEdit(title, title.getValue());
        title.setValue("first");
        editions.undo();
        editions.recordEdit(title, title.getValue());
        title.setValue("second");
        editions.redo();
        assertEquals("second", group.getAttribute("Title"));
        editions.undo();
        assertEquals("before", group.getAttribute("Title"));
    }

    @Test
    public void aNewDocumentIsTheShippedEmptyEmanDocument() {
        DocumentManager manager = new DocumentManager(new Application());
        // Loaded by name rather than by URL; only the temporal and logic groups are checked.
        EmanDocument doc = (EmanDocument) manager.loadDocumentByName("Eman");
        assertNotNull(doc);
        assertNotNull(doc.getDocumentModel().getTemporalElement());
        assertNotNull(doc.getDocumentModel().getLogicGroup());
    }

    @Test
    public void aPlainXmlFileOpensAsAnUntitledDocument() throws IOException {
        UntitledDocument untitled = new UntitledDocument(new Application());
        File f = File.createTempFile("note", ".xml");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("<?xml version=\"1.0\"?>\n<note><to>x</to></note>\n".getBytes("UTF-8"));
        }
        // The returned document is also what getDom gives, and its handler is an
        // ActorDocumentManager rather than an EmanDocHandler.
        XmlDocument doc = untitled.loadDocument(f.toURI().toURL());
        assertNotNull(doc);
        assertSame(doc, untitled.getDom());
        assertEquals("note", doc.getDocumentElement().getNodeName());
        assertTrue(doc.getDocumentHandler() instanceof ActorDocumentManager);
    }

    @Test
    public void aSavedDocumentReloadsWithItsChanges() throws IOException {
        File f = write(DOC);
        new File(f.getPath() + ".bak").deleteOnExit(); // saving keeps the previous file as .bak
        EmanDocument doc = open(new DocumentManager(new Application()), f);
        doc.getDocumentModel().getContentGroup().setAttribute("Title", "saved");
        // The handler writes back to the file the document was loaded from.
        doc.getDocumentHandler().save(doc);

        // A fresh manager reloads the file, so the title comes from disk.
        EmanDocument reloaded = open(new DocumentManager(new Application()), f);
        assertEquals("saved", reloaded.getDocumentModel().getContentGroup().getAttribute("Title"));
    }

    /** The actor an inserted palette object links to (its "mref"). */
    private static ActorDefElement actorOf(LogicElement inserted) {
        // The inserted element must be a LinkedLogicElement; its content element is the actor.
        ActorDefElement actor = ((LinkedLogicElement) inserted).getContentElement();
        assertNotNull(actor);
        return actor;
    }

    @Test
    public void aPaletteTypeDroppedIntoTheLogicGroupIsBuiltFromItsTemplate() throws IOException {
        EmanDocument doc = open(new DocumentManager(new Application()), write(DOC));
        StructureElement model = doc.getDocumentModel();
        HashMap params = new HashMap();
        // Keys carry a leading $, the form in which template parameters are named.
        params.put("$Left", "10"); // what a palette drop gives
        params.put("$Top", "20");
        assertEquals(-1, model.getLogicGroup().validateAgainstSchema(doc, "ImageIcon")); // the drop is accepted

        // Inserts an ImageIcon into the logic group. The checks that follow expect three results.
        // The icon is a child of the logic group. Its actor's media is a new Image in the content
        // group with a non-empty ID, which the actor's Content names. The actor's space takes Left
        // 10 and Top 20 from the parameters.
        LogicElement icon = ((EmanDocHandler) doc.getDocumentHandler())
                .insertAbstractObject(model.getLogicGroup(), "ImageIcon", null, 0, params, true);

        assertSame(model.getLogicGroup(), icon.getParentNode());
        ActorDefElement actor = actorOf(icon);
        Element image = (Element) actor.getMedia();
        assertEquals("Image", image.getNodeName());
        assertSame(model.getContentGroup(), image.getParentNode());
        assertFalse(image.getAttribute("ID").equals(""));
        assertEquals(image.getAttribute("ID"), actor.getAttribute("Content"));
        assertEquals("10", actor.getSpace().getAttribute("Left"));
        assertEquals("20", actor.getSpace().getAttribute("Top"));
    }

    @Test
    public void theTemplateParamsTheCallerLeavesOutAreAskedFor() throws IOException {
        EmanDocument doc = open(new DocumentManager(new Application()), write(DOC));
        // With null parameters, each template parameter has to be typed into a ParamsDialog.
        LogicElement icon = ((EmanDocHandler) doc.getDocumentHandler())
                .insertAbstractObject(doc.getDocumentModel().getLogicGroup(), "TextIcon", null, 0, null, true);

        for (String typed : new String[] { "30", "40" }) { // Left, then Top
            ParamsDialog prompt = null;
            // ParamsDialog is a Frame; the last visible one found is the prompt that gets
            // answered.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof ParamsDialog && f.isVisible()) {
                    prompt = (ParamsDialog) f;
                }
            }
            assertNotNull(prompt);
            ((JTextField) prompt.inputComponent).setText(typed);
            JButton ok = (JButton) ((Container) prompt.getContentPane().getComponent(1)).getComponent(0); // OK, Cancel
            ok.doClick();
        }
        ActorDefElement actor = actorOf(icon);
        assertEquals("Text", ((Element) actor.getMedia()).getNodeName());
        assertEquals("30", actor.getSpace().getAttribute("Left"));
        assertEquals("40", actor.getSpace().getAttribute("Top"));
    }

    @Test
    public void renamingAMediaAlsoRenamesTheContentOfItsActorBehindANestedGroup() throws IOException {
        // An empty nested A-Group comes before the DefActor, so the rename has to reach an actor
        // that is not the group's first child.
        EmanDocument doc = open(new DocumentManager(new Application()), write(
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Eman xmlns=\"http://www.eman.example/dtd/eman\">\n"
                + "  <C-Group>\n    <Image ID=\"I1\"/>\n  </C-Group>\n"
                + "  <A-Group>\n    <A-Group/>\n    <DefActor ID=\"A1\" Content=\"I1\"/>\n  </A-Group>\n"
                + "  <T-Group/>\n  <S-Group/>\n  <E-Group/>\n  <L-Group/>\n</Eman>\n"));
        StructureElement model = doc.getDocumentModel();
        Element image = (Element) model.getContentGroup().getElementsByTagName("Image").item(0);
        Element actor = (Element) model.getActorGroup().getElementsByTagName("DefActor").item(0);

        ((EmanDocHandler) doc.getDocumentHandler()).setAttrValue(image.getAttributeNode("ID"), "I2");
        assertEquals("I2", actor.getAttribute("Content"));
    }

    /** A document whose E-Group holds a begin event on the interval i1 of its two intervals. */
    private static final String EVENTS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group/><A-Group/>"
            + "<T-Group><Interval ID=\"i1\"/><Interval ID=\"i2\"/></T-Group><S-Group/>"
            + "<E-Group><DefEvent ID=\"e1\"><BeginEvent Target=\"i1\"/></DefEvent></E-Group><L-Group/></Eman>\n";

    @Test
    public void aBeginEventRetargetedToAnotherIntervalNoLongerFiresForTheFirst() throws IOException {
        StructureElement model = open(new DocumentManager(new Application()), write(EVENTS)).getDocumentModel();
        Element i1 = (Element) model.getTemporalElement().findElementByID("i1");
        Element i2 = (Element) model.getTemporalElement().findElementByID("i2");
        Element begin = (Element) model.getExtensionGroup().getElementsByTagName("BeginEvent").item(0);
        // The marker attribute is already on i1 after loading, before any change.
        assertNotNull(i1.getAttributeNode("begineventelementattr"));

        // Changing Target moves the marker: it is removed from i1 and set on i2.
        begin.setAttribute("Target", "i2");
        assertEquals(null, i1.getAttributeNode("begineventelementattr"));
        assertNotNull(i2.getAttributeNode("begineventelementattr"));
    }

    @Test
    public void aTimerEventRetargetedToAnotherIntervalNoLongerFiresForTheFirst() throws IOException {
        EmanDocument doc = open(new DocumentManager(new Application()), write(EVENTS));
        StructureElement model = doc.getDocumentModel();
        Element i1 = (Element) model.getTemporalElement().findElementByID("i1");
        Element i2 = (Element) model.getTemporalElement().findElementByID("i2");
        // The timer is built empty and appended first. The marker then appears on i1 once its
        // Target is set.
        Element timer = new TimerEventElem(doc);
        model.getExtensionGroup().getElementsByTagName("DefEvent").item(0).appendChild(timer);
        timer.setAttribute("Target", "i1");
        assertNotNull(i1.getAttributeNode("timereventelementattr"));

        timer.setAttribute("Target", "i2");
        assertEquals(null, i1.getAttributeNode("timereventelementattr"));
        assertNotNull(i2.getAttributeNode("timereventelementattr"));
    }

    @Test
    public void aLinkToTheEndOfAnIntervalGivesItsEndTime() throws IOException {
        EmanDocument doc = open(new DocumentManager(new Application()), write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group/><A-Group/><T-Group>"
                + "<Interval ID=\"i1\" Begin=\"pref:2000ms\" Duration=\"pref:3000ms\"/></T-Group><S-Group/><E-Group/><L-Group/></Eman>\n"));
        // Creating a "Link" element through the document yields a LinkElement.
        LinkElement link = (LinkElement) doc.createElement("Link");
        // Trace: i1 starts at 2000 ms and lasts 3000 ms, so its end, and the link's time, is 2000
        // + 3000 = 5000; a delta of 0 asks for an exact match.
        link.setAttribute("timeref", "i1@end");
        assertEquals(5000, link.getTime(), 0);
    }

    @Test(timeout = 20000) // a first interval that names no interval is reported in a dialog that holds the test
    public void aForEachRelationNamesItsFirstIntervalInTheActorsInterval() throws Exception {
        EmanDocument doc = open(new DocumentManager(new Application()), write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group><Text ID=\"s1\"/></C-Group><A-Group/>"
                + "<T-Group><Interval ID=\"i1\"/></T-Group><S-Group/><E-Group/><L-Group/></Eman>\n"));
        EmanDocHandler handler = (EmanDocHandler) doc.getDocumentHandler();
        LogicElement icon = EmanDocument.createLogicElement(doc, "ImageIcon"); // the entity's logic element, bound to its actor's interval
        icon.bindTemporalElement((Element) doc.getDocumentModel().getTemporalElement().findElementByID("i1"));
        // The expected Interval1 of i1.s1 joins the ID of this icon's bound interval with the ID
        // of the segment.
        handler.setLogicOverride(icon);
        // <for-each select="$Segs"><elem name="Text"/><relation type="time" name="meets"/></for-each>, over the segment s1
        Element loop = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("for-each");
        loop.setAttribute("select", "$Segs");
        ((Element) loop.appendChild(loop.getOwnerDocument().createElement("elem"))).setAttribute("name", "Text");
        Element relation = (Element) loop.appendChild(loop.getOwnerDocument().createElement("relation"));
        relation.setAttribute("type", "time");
        relation.setAttribute("name", "meets");
        HashMap params = new HashMap();
        params.put("$Segs", "*[1]"); // the first node of the content group
        // applyForEach is not public, so it is reached by reflection.
        Method applyForEach = EmanDocHandler.class.getDeclaredMethod("applyForEach", Node.class, HashMap.class);
        applyForEach.setAccessible(true);
        applyForEach.invoke(handler, loop, params);

        // The relation element takes its tag from the relation's name, "meets", and is made inside
        // the T-Group.
        Element made = (Element) doc.getDocumentModel().getTemporalElement().getElementsByTagName("meets").item(0);
        assertEquals("i1.s1", made.getAttribute("Interval1"));
    }

    /**
     * Depth-first in component order, so the indexes follow the dialog's layout. JPasswordField
     * extends JTextField, so password fields are included.
     */
    private static List<JTextField> fields(Container c) {
        List<JTextField> found = new ArrayList<JTextField>();
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField) found.add((JTextField) k);
            if (k instanceof Container) found.addAll(fields((Container) k));
        }
        return found;
    }

    @Test
    public void theSigningPasswordsAreMaskedAndNotKeptInThePreferences() throws Exception {
        // The signing settings are kept in the user preferences node of DocumentManager's package.
        Preferences prefs = Preferences.userNodeForPackage(DocumentManager.class);
        String[] keys = { "sign_android_keystore_path", "sign_android_keystore_pwd", "sign_android_alias_name", "sign_android_alias_pwd" };
        String[] kept = new String[keys.length];
        // The user's current values are saved here and restored in finally; a null means the key
        // was absent, so it is removed again.
        for (int i = 0; i < keys.length; i++) kept[i] = prefs.get(keys[i], null);
        try {
            final SignAndroidDialog settings = new SignAndroidDialog();
            final AtomicBoolean confirmed = new AtomicBoolean();
            // modal until OK; shown from a thread of its own, as the program's event thread shows its dialogs, so that a
            // warning another test's document opens on the event thread meanwhile does not hold its return
            new Thread(() -> confirmed.set(settings.showDialog())).start();
            JDialog dialog = null;
            // Polls up to five seconds for a showing dialog whose title starts with "Sign".
            for (int i = 0; i < 50 && dialog == null; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith("Sign")) dialog = (JDialog) w;
            assertNotNull(dialog);
            final JDialog shown = dialog;
            final List<JTextField> in = fields(shown);
            Thread.sleep(300); // the shown event, posted as the dialog shows, resets the pane's value: let it pass first
            SwingUtilities.invokeAndWait(() -> {
                String[] typed = { "/tmp/release.keystore", "storesecret", "release", "aliassecret" }; // path, password, alias, password
                for (int i = 0; i < typed.length; i++) in.get(i).setText(typed[i]);
            });
            // OK is pressed again while the dialog shows; showDialog returns once the dialog is hidden and the preferences are written
            for (int i = 0; i < 200 && !confirmed.get(); i++, Thread.sleep(100))
                SwingUtilities.invokeAndWait(() -> {
                    // Once the dialog is hidden, the remaining rounds do nothing.
                    if (!shown.isShowing()) return;
                    JOptionPane pane = (JOptionPane) shown.getContentPane().getComponent(0);
                    // Resetting to UNINITIALIZED_VALUE first makes the next setValue a real
                    // change. JOptionPane then reports it even when OK was already its value.
                    pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                    pane.setValue(JOptionPane.OK_OPTION);
                });
            assertTrue(confirmed.get());
            // The path and the alias are kept, while neither password is stored.
            assertEquals("/tmp/release.keystore", prefs.get("sign_android_keystore_path", null));
            assertEquals("release", prefs.get("sign_android_alias_name", null));
            assertEquals(null, prefs.get("sign_android_keystore_pwd", null));
            assertEquals(null, prefs.get("sign_android_alias_pwd", null));
            // Both password inputs are JPasswordFields, so the passwords are masked as they are
            // typed.
            assertTrue(in.get(1) instanceof JPasswordField);
            assertTrue(in.get(3) instanceof JPasswordField);
        } finally {
            for (int i = 0; i < keys.length; i++)
                if (kept[i] == null) prefs.remove(keys[i]); else prefs.put(keys[i], kept[i]);
        }
    }
}
