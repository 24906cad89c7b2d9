/*
 * Tests the attribute view through the main window. Each test opens a small document through
 * BehindTheCheck and selects an element on the event thread. It then polls until the matching
 * panel is showing, types into a field, and commits with Enter or a focus loss. It checks the
 * element's DOM attribute, the solved timing or an undo. The fields manager, doc and window are
 * set in the @Before method and read by the helpers; one test reassigns them for its own document.
 * The last tests build a table model, a table, a number document and expressions directly, without
 * selecting anything.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.AttributeValue;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.expression.ModDivExpression;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.GetFileByBluetooth;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The attribute view's job, as the main window shows it: the element selected in the document is
 * shown in the view's panels (temporal, spatial, content), and a value typed into an editor is
 * written to the element's attribute, undoably, within what the editor's field accepts.
 */
public class AttributeViewTest {

    private DocumentManager manager;
    private EmanDocument doc;
    /**
     * The window whose content pane find and shown search; it is taken as the last window
     * WindowManager lists once the document is opened.
     */
    private JFrame window;

    /**
     * Runs once for the class: the program starts and its window is shown before any document is
     * opened.
     */
    @BeforeClass
    public static void start() throws Exception {
        BehindTheCheck.start();
        BehindTheCheck.showWindow();
    }

    /** Each test opens the document anew, in the window the program gives it. */
    @Before
    public void openInItsWindow() throws Exception {
        // An error report left by the previous document (its views' deselection after an edit can
        // fail once the first edit has closed the execution view) holds the views' event thread;
        // it is closed so that this document gets its views.
        for (Window w : Window.getWindows()) {
            // Only showing dialogs are disposed, so the frames the documents open in stay open.
            if (w instanceof JDialog && w.isShowing()) {
                w.dispose();
            }
        }
        // Image m1 is shown by actor a1, interval i1 (3000 ms) and region r1 at 10,20 sized
        // 100x50. Text t1 is shown by actor a2 and interval i2 (1000 ms, repeated twice). The
        // tests wait for these exact values, such as a duration field reading 3000 or a Left field
        // reading 10.
        manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(
                "<C-Group><Image ID=\"m1\" FileName=\"sun.png\"/><Text ID=\"t1\" TextValue=\"Hello\" FileName=\"hello.txt\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"t1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:1000ms\" repeatCount=\"2\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/></S-Group>"
                + "<E-Group/><L-Group/>"));
        doc = (EmanDocument) manager.getDocument();
        // The raw list's last entry is cast to JFrame; an empty list would make get(-1) throw
        // before any test runs.
        List windows = WindowManager.getInstance().getWindows();
        window = (JFrame) windows.get(windows.size() - 1);
        // The views are built after open returns, so the view is polled for instead of being read
        // at once.
        waitFor(() -> manager.getViewManager().getAttributeView() != null);
    }

    /** Views are told of selections and menu commands by the event thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times at 50 ms, about 15 s, and stops early once the condition holds.
        // The final assert makes a timeout fail the test instead of returning quietly.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Selects the element as the window's views do; the attribute view shows the last one selected. */
    private void select(String id) throws Exception {
        Element node = doc.getElementById(id);
        // invokeAndWait returns only after the selection has run on the event thread; the panels
        // it shows may appear later, which is why shown polls.
        SwingUtilities.invokeAndWait(() -> manager.selectNode(node));
    }

    /** The editor of the given kind (and name) that the window shows. */
    private <T extends Component> T shown(Class<T> kind, String name) throws Exception {
        // Once the polling search succeeds, a fresh search gives the component returned.
        waitFor(() -> find(window.getContentPane(), kind, name) != null);
        return find(window.getContentPane(), kind, name);
    }

    private static <T extends Component> T find(Container c, Class<T> kind, String name) {
        for (Component child : c.getComponents()) {
            // Depth-first, in component order, returning the first match; components that are not
            // showing (other tabs) are skipped, and a null name matches any name.
            if (kind.isInstance(child) && child.isShowing() && (name == null || name.equals(child.getName()))) {
                return kind.cast(child);
            }
            // A container that matches has already been returned above, so only non-matching
            // containers are searched inside.
            if (child instanceof Container) {
                T found = find((Container) child, kind, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aValueTypedInTheEditorSetsTheAttributeAndIsUndone() throws Exception {
        // i2 is stored as pref:1000ms, and the duration field shows only the number, 1000.
        select("i2");
        TemporalAttrPanel editor = shown(TemporalAttrPanel.class, null);
        Element interval = doc.getElementById("i2");
        waitFor(() -> editor.durField.getText().equals("1000"));

        // postActionEvent runs the field's action listeners at once on the calling thread, so the
        // attribute can be checked on the next line.
        editor.durField.setText("2500");
        editor.durField.postActionEvent(); // Enter commits the field
        assertEquals("pref:2500ms", interval.getAttribute("Duration"));

        AttributeView view = manager.getViewManager().getAttributeView();
        // The attribute is restored asynchronously after the command, so the test polls for
        // pref:1000ms rather than asserting at once.
        view.notifyEvent(new ValueEvent(view, 2021, "edit.undo")); // the Undo menu item
        waitFor(() -> interval.getAttribute("Duration").equals("pref:1000ms"));
    }

    @Test
    public void anEndTypedAfterABeginSetsTheDurationBetweenThem() throws Exception {
        select("i1");
        TemporalAttrPanel editor = shown(TemporalAttrPanel.class, null);
        TemporalElement interval = (TemporalElement) doc.getElementById("i1");
        // The end field is named DurPref like the duration field; passing durField as the one to
        // skip makes the search return the other field.
        JTextField end = field(editor, "DurPref", editor.durField);

        // The four steps run as one task on the event thread, so no other queued event runs
        // between them.
        SwingUtilities.invokeAndWait(() -> { // typed, then Enter
            editor.beginField.setText("1000");
            editor.beginField.postActionEvent();
            end.setText("5000");
            end.postActionEvent();
        });

        // The end of 5000 typed after a begin of 1000 gives 5000 - 1000 = 4000, stored as
        // pref:4000ms.
        assertEquals("pref:4000ms", interval.getAttribute("Duration"));
        assertEquals(4000, interval.getDuration()); // what the layout is solved with
        assertEquals("4000", editor.durField.getText());
    }

    @Test
    public void aDurationChosenAsDefaultAfterATypedOneIsRemoved() throws Exception {
        select("i1");
        TemporalAttrPanel editor = shown(TemporalAttrPanel.class, null);
        Element interval = doc.getElementById("i1");
        waitFor(() -> editor.durField.getText().equals("3000"));
        // durCombo is private, so it is read through reflection.
        java.lang.reflect.Field combo = TemporalAttrPanel.class.getDeclaredField("durCombo");
        combo.setAccessible(true);
        JComboBox choice = (JComboBox) combo.get(editor);

        SwingUtilities.invokeAndWait(() -> { // typed, Enter, then "default" in the combo beside it
            editor.durField.setText("4000");
            editor.durField.postActionEvent();
            choice.setSelectedItem("default");
        });

        // DOM getAttribute gives "" for an attribute the element no longer has, which is how its
        // removal is seen.
        assertEquals("", interval.getAttribute("Duration"));
    }

    /** The editor's field of that name other than the one given (the end field shares its name). */
    private static JTextField field(Container c, String name, JTextField other) {
        // Depth-first like find, but matching by name only and skipping the given field by
        // identity; it does not check that a field is showing.
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField && child != other && name.equals(child.getName())) {
                return (JTextField) child;
            }
            JTextField found = child instanceof Container ? field((Container) child, name, other) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRepeatCountThatIsNoNumberBecomesOneUnlessItNamesAVariable() throws Exception {
        select("i2");
        TemporalAttrPanel editor = shown(TemporalAttrPanel.class, null);
        Element interval = doc.getElementById("i2");

        editor.repeatCountField.setText("twice");
        editor.repeatCountField.postActionEvent();
        // twice is not a number and holds no variable, so 1 is stored.
        assertEquals("1", interval.getAttribute("repeatCount"));

        editor.repeatCountField.setText("{$n}");
        editor.repeatCountField.postActionEvent();
        // {$n} is kept exactly as typed.
        assertEquals("{$n}", interval.getAttribute("repeatCount"));
    }

    @Test
    public void theDurationAndLeftOfASelectedMediaAreSetFromItsPanels() throws Exception {
        // Selecting actor a1 shows both the timing of its interval i1 and the position of its
        // region r1; the Left field is found by its component name.
        select("a1");
        TemporalAttrPanel timing = shown(TemporalAttrPanel.class, null);
        JTextField left = shown(JTextField.class, "Left");
        waitFor(() -> timing.durField.getText().equals("3000") && left.getText().equals("10"));

        SwingUtilities.invokeAndWait(() -> { // typed, then Enter
            timing.durField.setText("4000");
            timing.durField.postActionEvent();
            left.setText("40");
            left.postActionEvent();
        });

        TemporalElement interval = (TemporalElement) doc.getElementById("i1");
        assertEquals("pref:4000ms", interval.getAttribute("Duration"));
        // i1 is written with no Begin, so the end read back equals the new duration, 4000.
        assertEquals(4000, interval.getEnd()); // the layout is solved again
        assertEquals(40, ((SpatialElement) doc.getElementById("r1")).getLeft());
    }

    @Test
    public void aLeftTypedAndLeftByFocusIsUndone() throws Exception {
        select("a1");
        JTextField left = shown(JTextField.class, "Left");
        SpatialElement region = (SpatialElement) doc.getElementById("r1");
        waitFor(() -> left.getText().equals("10"));

        SwingUtilities.invokeAndWait(() -> { // typed, then the focus moves on
            left.setText("40");
            // The field's focus listeners are called directly with a FOCUS_LOST event, so no real
            // focus change is needed.
            for (FocusListener listener : left.getFocusListeners()) {
                listener.focusLost(new FocusEvent(left, FocusEvent.FOCUS_LOST));
            }
        });
        assertEquals(40, region.getLeft());

        AttributeView view = manager.getViewManager().getAttributeView();
        view.notifyEvent(new ValueEvent(view, 2021, "edit.undo")); // the Undo menu item
        waitFor(() -> region.getLeft() == 10);
    }

    @Test
    public void theFieldsKeepOnlyWhatTheirCheckAccepts() throws Exception {
        select("a1");
        TemporalAttrPanel timing = shown(TemporalAttrPanel.class, null);
        JTextField left = shown(JTextField.class, "Left");

        // setText goes through the field's document, which drops the minus sign and the x from
        // -2x5 and leaves 25.
        timing.durField.setText("-2x5"); // a duration takes digits only
        assertEquals("25", timing.durField.getText());
        // In -3x0 only the x is dropped; the leading minus is kept, giving -30.
        left.setText("-3x0"); // a position may be negative
        assertEquals("-30", left.getText());
    }

    @Test
    public void anAlphaTypedAfterTheBlanksShownForNoneIsStoredWithoutThem() throws Exception {
        // This test needs an Html content, so it opens its own document and replaces the manager,
        // doc and window set by @Before.
        manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write(
                "<C-Group><Html ID=\"h1\" FileName=\"page.html\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"h1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        doc = (EmanDocument) manager.getDocument();
        List windows = WindowManager.getInstance().getWindows();
        window = (JFrame) windows.get(windows.size() - 1);
        waitFor(() -> manager.getViewManager().getAttributeView() != null);
        select("a1");
        HtmlAttributePanel html = shown(HtmlAttributePanel.class, null);
        // alphaField is private and is read through reflection.
        java.lang.reflect.Field alphaField = HtmlAttributePanel.class.getDeclaredField("alphaField");
        alphaField.setAccessible(true);
        JTextField alpha = (JTextField) alphaField.get(html);
        // With no AlphaSource the field shows only blanks: the wait is for text that is not empty
        // yet is blank once trimmed.
        waitFor(() -> alpha.getText().trim().isEmpty() && alpha.getText().length() > 0); // blanks for no alpha

        SwingUtilities.invokeAndWait(() -> { // typed at the end of the field, then Enter
            // With the caret at the end, replaceSelection appends, so the field holds the blanks
            // followed by 0.5; the stored value has no blanks.
            alpha.setCaretPosition(alpha.getText().length());
            alpha.replaceSelection("0.5");
            alpha.postActionEvent();
        });

        assertEquals("0.5", doc.getElementById("a1").getAttribute("AlphaSource"));
    }

    @Test
    public void aTextActorShowsItsFileInTheContentTab() throws Exception {
        select("a2");
        TextContentPanel content = shown(TextContentPanel.class, null);
        // The first showing text field in the content tab holds the text file's name.
        assertEquals("hello.txt", find(content, JTextField.class, null).getText());
    }

    @Test
    public void aBluetoothFileTypeTypedOutsideTheListOpensAgainAsTyped() throws Exception {
        select("a1");
        AttributePanel attributes = shown(AttributePanel.class, null);
        // A one-element array lets the lambda assign the panel for use after it.
        InsertPanel[] behaviours = new InsertPanel[1];
        SwingUtilities.invokeAndWait(() -> { // the panel the view builds for an element's events
            behaviours[0] = new InsertPanel(attributes, null);
            ActionBase action = new GetFileByBluetooth(doc);
            // The fields of ActionAttr are separated by >>; the last one, 7, is the file type that
            // was typed and saved.
            action.setAttribute("ActionAttr", "0123>>1>>photo.png>>7"); // "7" typed as the file type, saved
            behaviours[0].showAction(action);
        });
        java.lang.reflect.Field browse = InsertPanel.class.getDeclaredField("browseButton");
        browse.setAccessible(true);
        // invokeLater lets the test go on to search for the dialog; if the dialog is modal, a
        // click run through invokeAndWait would not return while it is open.
        SwingUtilities.invokeLater(((javax.swing.JButton) browse.get(behaviours[0]))::doClick);

        waitFor(() -> dialog("Bluetooth request file") != null);
        JDialog editor = dialog("Bluetooth request file");
        // The file type combo reopens with 7 selected, as it was typed.
        assertEquals("7", find(editor, JComboBox.class, null).getSelectedItem());
        // Disposed here so the dialog does not stay open into the next test.
        SwingUtilities.invokeAndWait(editor::dispose);
    }

    @Test
    public void theStyleTableShowsAndFollowsTheLastAttributeOfTheActor() throws Exception {
        Element actor = doc.getElementById("a1"); // an image actor: ImageStyleType ends with LineWidth
        // The model is built directly on the actor and is registered below as a DOM mutation
        // listener, the way the table hears of changes made elsewhere.
        AttributeTableModel table = new AttributeTableModel(actor);
        ((org.w3c.dom.events.EventTarget) actor).addEventListener("DOMAttrModified", table, false);
        // Index of the last row, read before the attribute changes.
        int last = table.getRowCount() - 1;
        assertEquals("LineWidth", table.getValueAt(last, 0));

        actor.setAttribute("LineWidth", "3"); // changed elsewhere in the document
        // Column 1 holds an AttributeValue, whose getValue follows the new attribute value.
        assertEquals("3", ((AttributeValue) table.getValueAt(last, 1)).getValue());
    }

    @Test
    public void aTableSwitchedToAnotherActorIsLaidOutForItsRows() throws Exception {
        AttributeTableModel model = new AttributeTableModel(doc.getElementById("a1")); // image actor
        AttributeTable table = new AttributeTable("styleattrtablepanel", model, null, null);
        JScrollPane shown = new JScrollPane(table);
        JFrame frame = new JFrame();
        // Done on the event thread: pack lays out the table for the image actor, setNode switches
        // it to the text actor, and validate lays it out again for the new rows.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(shown);
            frame.pack();
            table.setNode(doc.getElementById("a2")); // the text actor: other style rows
            shown.validate();
            frame.dispose();
        });
        assertTrue(model.getRowCount() > 0);
        // Laid out for its rows means the table is exactly row count times row height tall.
        assertEquals(model.getRowCount() * table.getRowHeight(), table.getHeight());
    }

    @Test
    public void aNumberAboveAManyDigitMinimumCanBeTypedDigitByDigit() throws Exception {
        FloatDocument typed = new FloatDocument();
        typed.setRange("10", "100"); // as a schema's facets give it
        // The lone digit 2 is below the minimum of 10, yet it is accepted, since a later digit can
        // still bring the number into range.
        typed.insertString(0, "2", null);
        typed.insertString(1, "5", null);
        // After the second digit, 25 lies within 10 to 100.
        assertEquals("25", typed.getText(0, typed.getLength()));
    }

    @Test
    public void aConditionOnANameWithOrInsideIsAComparison() throws Exception {
        // as the logic editor and the execution view evaluate a condition
        assertEquals(0, new ModDivExpression("color = 'red'", true).evaluate());
    }

    @Test
    public void aConditionOnANameWithModInsideKeepsTheName() throws Exception {
        // The name model begins with the letters mod, as the name color in the previous test
        // contains or; both tests expect evaluate to read such a name whole, in a comparison.
        assertEquals(1, new ModDivExpression("model = 'model'", true).evaluate());
    }

    /**
     * Returns the first showing dialog whose title equals the given one exactly, or null if there
     * is none.
     */
    private static JDialog dialog(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
