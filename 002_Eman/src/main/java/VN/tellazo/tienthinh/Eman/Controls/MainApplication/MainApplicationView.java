package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * <p>Title: MainApplication</p>
 * <p>Description: This class represents a view of a MainApplication. It provides
 * some custom methods build some custom view of a Document.
 */
public class MainApplicationView extends BasicView {
    static {
        // Registers the menu bundle once, when the class is first loaded, so that extendMenuBar
        // can read the "specificadd.MainAppWindows" key from the "Menus" bundle.
        SystemResources.loadBundle("Menus", "VN.tellazo.tienthinh.Eman.Controls.MainApplication.MainAppMenu");
    }

    /**
     * Constructors. Builds a view of a document.
     * @param manager VN.tellazo.tienthinh.Eman.Controls.View.ViewManager that handles
     * the document to which the view refers.
     */
    public MainApplicationView(ViewManager manager) {
        super(manager);
    }

    /**
     * This method should bind a Document node with the view.
     * @param node Node
     */
    @Override
    public void setReferenceDocument(Node node) {
        super.setReferenceDocument(node);
        /*panel will be multiviews: hierarchical, attribute, execution, timeline.*/

        MainApplicationPanel kaomiPanel = (MainApplicationPanel) getKaomiPanel();
        // The sub-views are created only when the panel has no host yet; binding the same panel to
        // another document again skips them.
        if (kaomiPanel.executionPanel == null) {
            // The hierarchical view shows the context's root node instead of this document, so it
            // is opened only when the model has a context.
            if (((EmanDocument) node).getDocumentModel().getDocumentHandler() != null) {
                notifyEvent(new ContainerNodeEvent(getEventManager(),
                    ViewManager.indexOfView("hierarchical_view"),
                    ((EmanDocument)node).getDocumentModel().getDocumentHandler().getTreeNode(), kaomiPanel.getWindow(),
                                                   kaomiPanel.getTimelinePanel()));
            }
            notifyEvent(new ContainerNodeEvent(getEventManager(),
                                               ViewManager.indexOfView("attribute_view"),
                                               node, kaomiPanel.getWindow(),
                                               kaomiPanel.getPreviewPanel()));
            notifyEvent(new ContainerNodeEvent(getEventManager(),
                                               ViewManager.indexOfView(
                    "execution_view"), node, kaomiPanel.getWindow(),
                                               kaomiPanel.getCornerPanel()));
            notifyEvent(new ContainerNodeEvent(getEventManager(),
                                               ViewManager.indexOfView(
                    "timeline_view"), node, kaomiPanel.getWindow(), kaomiPanel.getContentPanel()));
        }
    }

    /**
     * The full screen widget. This full screen is used for visualizing
     * EMAN document in the full screen mode.
     * @return Rectangle
     */
    @Override
    public Rectangle getTransBoundsForFullScreenPanel() {
        // This count is never used, but the chained call still needs host to be non-null when the
        // full screen bounds are computed.
        int ncomponents = ( (MainApplicationPanel) getKaomiPanel()).executionPanel.
                          getLayer().getComponentCount();
        int w = ((EmanDocument)referenceNode).getDocumentModel()
                       .getSpatialElement().getWidth();
        int h = ((EmanDocument)referenceNode).getDocumentModel()
                       .getSpatialElement().getHeight();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the document on the screen; for example a 1024x768 screen and an 800x600
        // document give x=112, y=84.
        int x = (screenSize.width - w) / 2;
        int y = (screenSize.height - h) / 2;
        // When the document is wider than the screen, x would be negative, so the area is pinned
        // to the left edge and clipped to the screen width.
        if (x < 0) {
            x = 0;
            w = (int)screenSize.getWidth();
        }
        // The same clipping is done vertically when the document is taller than the screen.
        if (y < 0) {
            y = 0;
            h = (int)screenSize.getHeight();
        }
        return new Rectangle(x,y,w,h);
    }
    /**
     * This method should handle the closing of the view.
     */
    @Override
    public void Close() {
        ( (MainApplicationPanel) getKaomiPanel()).showClosingDialog();
        // The closing dialog removes the sub views before the superclass closes the view, while
        // the panel still exists.
        super.Close();
    }

    /**
     * The host's application manager sees the menu event first, and the superclass result is what
     * is returned.
     */
    @Override
    public boolean processMenuItem(ValueEvent event)  {
        ((MainApplicationPanel) getKaomiPanel()).executionPanel.getExecutionView().processMenuItem(event);
        return super.processMenuItem(event);
    }

    @Override
    protected DocumentView createDocumentView() {
        return new MainDocumentView(this);
    }
    /**
     * This method should return the custom panel of the view.
     * @return ViewPanel
     */
    @Override
    protected ViewPanel createKaomiPanel() {
        return new MainApplicationPanel(this);
    }

    /**
     * Allows the view to extend the menu bar of the panel.
     */
    @Override
    protected void extendMenuBar() {
        super.extendMenuBar();
        ArrayList groups = getKaomiPanel().getToolbarGroups();
        int ngroups;
        // Inserts "execution" two places before the end of the group list, and only when there are
        // more than two groups; with five groups it goes at index 3.
        if ((ngroups = groups.size()) > 2) groups.add(ngroups - 2, "execution");
        // The list comes from a pool, so it must be handed back through release at the end of this
        // method and not kept anywhere.
        ArrayList tokens = ApplicationManager.defaultSize.obtain();
        String specificadd;
        if ( (specificadd = SystemResources.getValue("Menus",
                "specificadd.MainAppWindows")) != null) {
            // The extra group names are separated by whitespace in the resource value; a missing
            // key adds nothing.
            StringTokenizer tokenizer = new StringTokenizer(specificadd);
            while (tokenizer.hasMoreTokens())
                tokens.add(tokenizer.nextToken());
        }
        for (Object token : tokens) {
            getKaomiPanel().addGroup((String) token);
        }
        ApplicationManager.defaultSize.release(tokens);
    }

    /**
     * Allows the view to extend the toolbar of the panel.
     */
    @Override
    protected void extendToolBar() {
        super.extendToolBar();
        // The IfAbsent form keeps these groups from being added twice if the toolbar is extended
        // again.
        getKaomiPanel().addSecondaryGroupIfAbsent("execution");
        getKaomiPanel().addSecondaryGroupIfAbsent("screen");
        getKaomiPanel().addSecondaryGroupIfAbsent("export");
        getKaomiPanel().addSecondaryGroupIfAbsent("contentdesmedia");
    }

    @Override
    public boolean isMainApplicationView() {
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////
    //////////////// HANDLING METHODS OF THE BASIC VIEW //////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void selectNode(Node aNode) {
        ( (MainDocumentView) getDocumentView()).
                selectLogicElement( (BaseNode) aNode);
    }


    @Override
    protected void unselectNode(Node aNode) {
       //do nothing
    }
}
