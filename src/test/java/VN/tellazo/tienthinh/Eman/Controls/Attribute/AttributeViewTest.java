package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModelTest;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The attribute view's job: the element selected in the document is shown in the view, and a value
 * typed into its editor is written to the element's attribute, undoably.
 */
public class AttributeViewTest {

    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Eman xmlns=\"http://www.eman.example/dtd/eman\"><C-Group/><A-Group/>"
            + "<T-Group><Interval Duration=\"pref:1000ms\" repeatCount=\"2\"/></T-Group>"
            + "<S-Group/><E-Group/><L-Group/></Eman>\n";

    /** What ApplicationManager creates once the licence is verified: the window manager and its first window. */
    @BeforeClass
    public static void createWindows() {
        if (WindowManager.getInstance() == null) {
            new WindowManager();
            WindowManager.getInstance().newWindow((ActionListener) null);
        }
    }

    private DocumentManager manager;
    private AttributeView view;
    private Element interval;

    /** Views are told of selections and menu commands by the event thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the document (its main view opens the attribute view) and selects its interval. */
    private TemporalAttrPanel selectInterval() throws Exception {
        File f = File.createTempFile("doc", ".eman");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(DOC.getBytes("UTF-8"));
        }
        manager = new DocumentManager(new DocumentModelTest.Application());
        EmanDocument doc = (EmanDocument) manager.loadDocument2(f.toURI().toURL());
        interval = (Element) doc.getDocumentModel().getTemporalElement().getFirstChild();
        waitFor(() -> manager.getViewManager().getAttributeView() != null);
        view = manager.getViewManager().getAttributeView();
        manager.selectNode(interval);
        waitFor(() -> find(view.getAttributeWindow()) != null);
        return find(view.getAttributeWindow());
    }

    private static TemporalAttrPanel find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof TemporalAttrPanel) {
                return (TemporalAttrPanel) child;
            }
        }
        return null;
    }

    @Test
    public void aValueTypedInTheEditorSetsTheAttributeAndIsUndone() throws Exception {
        TemporalAttrPanel editor = selectInterval();
        assertEquals("1000", editor.durField.getText());

        editor.durField.setText("2500");
        editor.durField.postActionEvent(); // Enter commits the field
        assertEquals("pref:2500ms", interval.getAttribute("Duration"));

        view.notifyEvent(new ValueEvent(view, 2021, "edit.undo")); // the Undo menu item
        waitFor(() -> interval.getAttribute("Duration").equals("pref:1000ms"));
    }

    @Test
    public void aRepeatCountThatIsNoNumberBecomesOneUnlessItNamesAVariable() throws Exception {
        TemporalAttrPanel editor = selectInterval();

        editor.repeatCountField.setText("twice");
        editor.repeatCountField.postActionEvent();
        assertEquals("1", interval.getAttribute("repeatCount"));

        editor.repeatCountField.setText("{$n}");
        editor.repeatCountField.postActionEvent();
        assertEquals("{$n}", interval.getAttribute("repeatCount"));
    }
}
