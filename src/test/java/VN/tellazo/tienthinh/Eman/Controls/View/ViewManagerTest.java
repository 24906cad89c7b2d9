package VN.tellazo.tienthinh.Eman.Controls.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.EmanApplicationModel;
import VN.tellazo.tienthinh.Eman.Application.LicenseChecker;
import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalView;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The view manager creates a view by its registered name for a document: the view is built, bound to
 * the document and kept in the manager's list.
 */
public class ViewManagerTest {

    /** What the application manager hands a document manager: its event bus. */
    private static final class Application implements EmanApplicationModel, EventProcessor {
        private final EventDispatcher bus = new EventDispatcher(this);
        public List getPages() { return null; }
        public void setSource(URL url) { }
        public EventDispatcher getEventBus() { return bus; }
        public void addView(BasicView view) { }
        public void setLayouts(List vector) { }
        public List getLayouts() { return null; }
        public LicenseChecker getLicense() { return null; }
        public void processEvent(EmanEvent e) { }
    }

    /** What ApplicationManager creates once the licence is verified: the window manager and its first window. */
    @BeforeClass
    public static void createWindows() {
        if (WindowManager.getInstance() == null) {
            new WindowManager();
            WindowManager.getInstance().newWindow((ActionListener) null);
        }
    }

    @Test
    public void createsTheNamedViewForADocument() {
        XmlDocument document = new XmlDocument();
        Element root = document.createElement("XH2ML");
        document.appendChild(root);
        root.appendChild(document.createElement("SCENEs"));

        ViewManager manager = new DocumentManager(new Application()).getViewManager();
        BasicView view = manager.createView(ViewManager.indexOfView("xmltree_view"), document);

        assertTrue(view instanceof XMLHierarchicalView);
        assertEquals("xmltree_view", view.getViewName());
        assertSame(document, view.getReferenceNode());
        assertTrue(manager.getViews().contains(view));
    }
}
