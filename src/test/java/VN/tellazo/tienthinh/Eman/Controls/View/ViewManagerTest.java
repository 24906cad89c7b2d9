package VN.tellazo.tienthinh.Eman.Controls.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalView;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModelTest;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.event.ActionListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The view manager creates a view by its registered name for a document: the view is built, bound to
 * the document and kept in the manager's list.
 */
public class ViewManagerTest {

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

        ViewManager manager = new DocumentManager(new DocumentModelTest.Application()).getViewManager();
        BasicView view = manager.createView(ViewManager.indexOfView("xmltree_view"), document);

        assertTrue(view instanceof XMLHierarchicalView);
        assertEquals("xmltree_view", view.getViewName());
        assertSame(document, view.getReferenceNode());
        assertTrue(manager.getViews().contains(view));
    }
}
