/*
 * The first time a document is set while the panel has no executionPanel, it posts ViewEvent2
 * requests so the structure, attribute, execution and timeline views are created inside the
 * panel's matching containers. It supplies a MainAppDocument as its document view and a
 * MainApplicationPanel as its panel. Node selection and unselection go straight to that document's
 * insert and remove handlers. Menu items pass through the execution panel's menu handler before
 * the base view handles them, and menu and toolbar setup add execution, screen and export groups.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;




import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.framework.events.ViewEvent2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * Main editor view: wires the structure, attribute, execution and timeline views into its
 * MainApplicationPanel panel and extends the menu and toolbar.
 */
public class MainApplicationView extends BasicView {
    static {
        // Runs once when the class is first used, so the Menus bundle is ready before
        // extendMenuBar reads specificadd.MainAppWindows from it.
        SystemResources.loadBundle("Menus", "VN.sample.studio.Eman.Controls.MainApplication.MainAppMenu");
    }

    public MainApplicationView(ViewManager manager) {
        super(manager);
    }

    public void setReferenceDocument(Node node) {
        super.setReferenceDocument(node);
        MainApplicationPanel panel = (MainApplicationPanel) getKaomiPanel();
        // The view requests below are posted only while executionPanel is null; once it is set, a
        // later call only rebinds the reference document.
        if (panel.executionPanel == null) {

            // The structure view is requested only when the model has a document handler, and it
            // receives that handler's tree node instead of the document.
            if (((EmanDocument) node).getDocumentModel().getDocumentHandler() != null) {
                notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("hierarchical_view"), ((EmanDocument) node).getDocumentModel().getDocumentHandler().getTreeNode(), panel.getViewHost(), panel.getStructureContainer()));
            }
            notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("attribute_view"), node, panel.getViewHost(), panel.getAttributeContainer()));
            notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("execution_view"), node, panel.getViewHost(), panel.getExecutionContainer()));
            notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("timeline_view"), node, panel.getViewHost(), panel.getTimeLineContainer()));
        }
    }

    /**
     * Repeats setReferenceDocument step for step under another name.
     */
    public void setReferenceDocumentSave(Node node) {
        super.setReferenceDocument(node);
        MainApplicationPanel panel = (MainApplicationPanel) getKaomiPanel();
        if (panel.executionPanel == null) {

            if (((EmanDocument) node).getDocumentModel().getDocumentHandler() != null) {
                notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("hierarchical_view"), ((EmanDocument) node).getDocumentModel().getDocumentHandler().getTreeNode(), panel.getViewHost(), panel.getStructureContainer()));
            }
            notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("attribute_view"), node, panel.getViewHost(), panel.getAttributeContainer()));
            notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("execution_view"), node, panel.getViewHost(), panel.getExecutionContainer()));
            notifyEvent(new ViewEvent2(this.getEventManager(), ViewManager.getViewIndex("timeline_view"), node, panel.getViewHost(), panel.getTimeLineContainer()));
        }
    }

    /**
     * Centers a rectangle the size of the document's screen settings on the display, and falls
     * back to the full display on any axis where the document is larger. For example, 800x600 on a
     * 1920x1080 display gives x=560, y=240; a 2000-wide document gives a negative x, so x becomes
     * 0 and the width becomes 1920.
     */
    public Rectangle getTransBoundsForFullScreenPanel() {
        int width;
        int height;
        ((MainApplicationPanel) getKaomiPanel()).executionPanel.getControlPanel().getComponentCount();
        width = ((EmanDocument) referenceNode).getDocumentModel().getScreenSettings().getScreenWidth();
        height = ((EmanDocument) referenceNode).getDocumentModel().getScreenSettings().getScreenHeight();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = ((screenSize.width - width) / 2);
        int y = ((screenSize.height - height) / 2);
        if (x < 0) {
            x = 0;
            width = screenSize.width;
        }
        if (y < 0) {
            y = 0;
            height = screenSize.height;
        }
        return new Rectangle(x, y, width, height);
    }

    /**
     * The panel's closing dialog is shown before the base class closes the view.
     */
    public void Close() {
        ((MainApplicationPanel) getKaomiPanel()).showClosingDialog();
        super.Close();
    }

    /**
     * The execution panel's menu handler sees each item first, but its result is ignored and the
     * base class decides the return value.
     */
    public boolean processMenuItem(ValueEvent event) {
        ((MainApplicationPanel) getKaomiPanel()).executionPanel.getMenuHandler().processMenuItem(event);
        return super.processMenuItem(event);
    }

    protected DocumentView createDocumentView() {
        return new MainAppDocument(this);
    }

    protected ViewPanel createKaomiPanel() {
        return new MainApplicationPanel(this);
    }

    /**
     * When the active menu groups have more than two entries, 'execution' is inserted two places
     * before the end, so [a, b, c] becomes [a, execution, b, c]. Each whitespace-separated name
     * under specificadd.MainAppWindows is then added as a menu group.
     */
    protected void extendMenuBar() {
        super.extendMenuBar();
        ArrayList activeGroups = getKaomiPanel().getMenuGroups();
        int regIndex = activeGroups.size();
        if (regIndex > 2)
            activeGroups.add(regIndex - 2, "execution");
        // The list comes from a shared pool and goes back at the end of this method, so no
        // reference to it may be kept.
        ArrayList menuGroups = ApplicationManager.defaultSize.obtain();
        String menuStr = SystemResources.getValue("Menus", "specificadd.MainAppWindows");
        // A missing key adds no extra groups.
        if (menuStr != null) {
            StringTokenizer tok = new StringTokenizer(menuStr);
            while (tok.hasMoreTokens()) {
                menuGroups.add(tok.nextToken());
            }
        }
        for (Iterator iter = menuGroups.iterator(); iter.hasNext();) {
            getKaomiPanel().addMenuGroup((String) iter.next());
        }
        ApplicationManager.defaultSize.release(menuGroups);
    }

    /**
     * Toolbar groups are appended after the base ones, in the order screen, execution, export.
     */
    protected void extendToolBar() {
        super.extendToolBar();
        getKaomiPanel().addToolbarGroup("screen");
        getKaomiPanel().addToolbarGroup("execution");
        getKaomiPanel().addToolbarGroup("export");
    }


    public boolean isMainApplicationView() {
        return true;
    }

	/**
	 * Selecting a node is treated as an insertion, so it may move the panel's reference node; the
	 * node must be a BaseNode.
	 */
	protected void selectNode(org.w3c.dom.Node node) {
		((MainAppDocument)getDocumentView()).onElementInserted((VN.tellazo.tienthinh.Eman.Models.Document.BaseNode)node);
	}
	/**
	 * Unselecting a node closes it in the panel.
	 */
	protected void unselectNode(org.w3c.dom.Node node) {
		((MainAppDocument)getDocumentView()).onElementRemoved((VN.tellazo.tienthinh.Eman.Models.Document.BaseNode)node);
	}
	
}
