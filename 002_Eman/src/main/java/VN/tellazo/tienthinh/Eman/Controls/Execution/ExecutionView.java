/*
 * Hosts the playback side of a document: the view builds an ExecutionController as its document
 * view and an ExecutionWindow as its panel, and turns mouse, menu and navigation events into calls
 * on that controller. Menu clicks become TimeSelectEvents that are queued on the event manager and
 * handled later in processTimeEvent, while other event IDs act on the controller directly. A
 * shared ExecClock supplies elapsed time, offset by startUpTime. getLoad and putLoad cap how many
 * loads run at once through the view's own monitor. Spatial alignment commands edit regions of the
 * referenced document and record each change for undo.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.TreeEventListener;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewListener;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.DocumentEvent2;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Khung chung cho các view thực hiện.
 */
public class ExecutionView extends BasicView {

    /** đồng hồ đếm thời gian */
    protected ExecClock clock = null;
    /** Số lần tải đang chạy. */
    protected int loadCount = 0;
    /** Cờ bật tắt Preload. */
    protected boolean preloadOn = false;
    /**
     * Only handed to giveExecutionReport when the execution.record menu item is chosen.
     */
    protected ViewListener executionReport;
    /** Thời điểm bắt đầu thực thi tài liệu. */
    protected int startUpTime = 0;
    /**
     * Field initializers run after super(vm) returns, so the listener gets a view whose base part
     * is already built.
     */
    protected ExecutionDropListener dndManager = new ExecutionDropListener(this);

    static {
        // Runs once, when the class is loaded, so the I8 bundle is registered before any instance
        // exists.
        SystemResources.loadBundle("I8", "VN.tellazo.tienthinh.Eman.Controls.Execution.I8");
    }

    /**
     * The view manager is passed straight to BasicView.
     */
    public ExecutionView(ViewManager vm) {
        // editingMode is assigned after super so it overrides any value the base constructor set.
        super(vm);
        // set default editing mode for execution view to false
        editingMode = false;
    }

    /**
     * Must be called before setStartUpTime or getTime, which both read the clock without a null
     * check.
     */
    public void setClock(ExecClock pClock) {
        clock = pClock;
    }

    /** Gắn tài liệu tham chiếu và khởi tạo lại ExecutionController. */
    @Override
    public void setReferenceDocument(Node node) {
        // The old controller has to be torn down here, before super replaces documentView, because
        // getExecutionDocument reads that field.
        if (getExecutionDocument() != null) {
            // In states 5 and 60 the stop and destroy calls are skipped, but the view is still
            // unsynchronized below.
            if (getExecutionDocument().getCurrentState() != 5 && getExecutionDocument().getCurrentState() != 60) {
                getExecutionDocument().stop();
                getExecutionDocument().destroy();
            }
            documentView.unSynchronize();
        }

        // After this call getExecutionDocument returns the new controller, so the steps below act
        // on the new document.
        super.setReferenceDocument(node); // tạo ExecutionController mới (createDocumentView)

        // This resets the toolbar to state 0, then parks the new document at its start.
        // seekToStart followed by stop (which pauses the engine) shows the first frame without
        // playing.
        setState(0);
        getExecutionDocument().seekToStart();
        getExecutionDocument().stop();
    }

    /**
     * Khởi tạo kích thước cho cửa sổ.
     */
    public void setDefaultBounds() {
        // Assumes the reference node is an EmanDocument whose model has a root spatial element.
        SpatialElement rootElem = ((EmanDocument) getReferenceNode()).getDocumentModel().getSpatialElement();

        // If either of the two size attributes is an empty string, the window keeps its current
        // size.
        if (rootElem.getAttribute(LayoutAttributeNames.floatAttributeNames[3]).equals("") || rootElem.getAttribute(LayoutAttributeNames.floatAttributeNames[2]).equals("")) {
            return;
        }

        // Adds 20 to the width and 120 + 24 = 144 to the height for the space around the document.
        // Example: a root of 800x600 gives a 820x744 window.
        int width = rootElem.getWidthValue() + 20;
        int height = rootElem.getHeightValue() + 120 + 24;

        // The location is only used to find out whether the window fits on screen; it is never
        // applied to the window.
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        int locX = (scrSize.width - width) / 2;
        int locY = (scrSize.height - height) / 2;
        // A negative offset means the window is larger than the screen along that axis, so that
        // dimension is clamped to the screen size. Example: a width of 1420 on a 1280-wide screen
        // gives locX -70 and width 1280.
        if (locX < 0) {
            width = scrSize.width;
        }
        if (locY < 0) {
            height = scrSize.height;
        }
        getKaomiPanel().getWindow().setSize(width, height);
    }

    /**
     * Centers the document's root region on the screen and clamps it to the screen. Example: a
     * 640x480 root on a 1280x1024 screen gives (320, 272, 640, 480); a root wider than the screen
     * gets x 0 and the full screen width.
     */
    @Override
    public Rectangle getTransBoundsForFullScreenPanel() {
        getExecutionWindow().processSecondaryGroups().getComponentCount();
        int width = ((EmanDocument) referenceNode).getDocumentModel().getSpatialElement().getWidthValue();
        int height = ((EmanDocument) referenceNode).getDocumentModel().getSpatialElement().getHeightValue();

        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        int locX = (scrSize.width - width) / 2;
        int locY = (scrSize.height - height) / 2;
        if (locX < 0) {
            locX = 0;
            width = scrSize.width;
        }
        if (locY < 0) {
            locY = 0;
            height = scrSize.height;
        }
        return new Rectangle(locX, locY, width, height);
    }

    /**
     * Records the clock's current reading so that getTime counts from this point.
     */
    public void setStartUpTime() {
        startUpTime = (int) clock.getElapsedTime();
    }

    /**
     * Every call first clears all three selections, so only the case below decides which button
     * looks pressed. The play button's enabled flag is never changed here. A state outside 0 to 4
     * only clears the selections.
     */
    public void setState(int state) {
        ToolbarGroup vPalette = getKaomiPanel().findMenu("tb_global");
        if (vPalette != null) {
            vPalette.setComponentSelected("execution.play", false);
            vPalette.setComponentSelected("execution.stop", false);
            vPalette.setComponentSelected("execution.pause", false);
            switch (state) {
                case 0:
                case 1:
                case 3:
                    vPalette.setComponentEnabled("execution.stop", false);
                    vPalette.setComponentEnabled("execution.pause", false);
                    exitEditingMode();
                    break;
                case 2:
                    vPalette.setComponentSelected("execution.play", true);
                    vPalette.setComponentEnabled("execution.pause", true);
                    vPalette.setComponentEnabled("execution.stop", true);
                    exitEditingMode();
                    break;
                case 4:
                    vPalette.setComponentEnabled("execution.pause", true);
                    vPalette.setComponentSelected("execution.pause", true);
                    vPalette.setComponentEnabled("execution.stop", true);
                    // Only state 4 enters editing mode. Every other listed state leaves it, and
                    // case 4 falls into an empty default.
                    enterEditingMode();
                default:
            }
        }
    }

    /** Trả về tham chiếu đến ExecClock */
    public ExecClock getClock() {
        return clock;
    }

    /**
     * Acts with putLoad as a counting gate on this view's monitor. A caller blocks while more than
     * 4 loads are counted, so at most 5 hold it at once. Example: with loadCount 5 a sixth caller
     * waits until putLoad lowers it to 4 and wakes it. Each getLoad needs a matching putLoad, or
     * waiters stay blocked.
     */
    public synchronized void getLoad() {
        // chờ khi đã có quá 4 lần tải đang chạy
        while (loadCount > 4) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        loadCount++;
    }

    /** Trả về preloadOn */
    public boolean getPreloadOn() {
        return preloadOn;
    }

    /** Thời gian đã trôi qua kể từ lúc bắt đầu thực thi. */
    public int getTime() {
        // Returns clock time relative to the last setStartUpTime. Example: a clock reading of
        // 12000 with startUpTime 2000 gives 10000. Casting each side to int keeps the result an
        // int.
        return (int) clock.getElapsedTime() - startUpTime;
    }

    /**
     * The document is closed first, so the controller is reset and detached before the base class
     * closes the view.
     */
    @Override
    public void Close() {
        CloseDocument();
        super.Close();
    }

    @Override
    public void CloseDocument() {
        // Unlike setReferenceDocument, this resets the execution instead of stopping it; states 5
        // and 60 are again exempt from teardown.
        ExecutionController execController = getExecutionDocument();
        if (execController != null) {
            if (execController.getCurrentState() != 5 && execController.getCurrentState() != 60) {
                execController.resetExecution();
                execController.destroy();
            }
            documentView.unSynchronize();
        }
    }

    @Override
    public DocumentView createDocumentView() {
        // getExecutionDocument's cast depends on this factory returning an ExecutionController.
        return new ExecutionController(this);
    }

    public void giveExecutionReport(ViewListener pExecutionReportListener) {
    }

    /**
     * Hàm xử lí sự kiện gốc AWT.
     * Kích hoạt liên kết khi nhấn chuột lên phần tử có HRef và ActivatedMedia.
     */
    @Override
    public final boolean notifyAWTEvent(AWTEvent pEvent, BaseNode pSomeNode) {
        // this should catch the mediaAccess events.
        EmanEvent pEVent = null;
        // A link is activated only when all of these hold: a node is given, the decoded event has
        // ID 2027, the node's HRef is not empty, and it has an ActivatedMedia attribute. Returning
        // true then keeps the base class from handling the event.
        if (pSomeNode != null) {
            pEVent = decodeAWTEventForExecView(pEvent);
            if ((pEVent != null) && (pEVent.getID() == 2027)) {
                if (!pSomeNode.getAttribute("HRef").equals("")) {
                    if (pSomeNode.getAttributeNode("ActivatedMedia") != null) {
                        activateEleLink(pSomeNode);
                        return true;
                    }
                }
            }
        }
        // Every case that does not activate a link falls through to BasicView.
        return super.notifyAWTEvent(pEvent, pSomeNode);
    }

    @Override
    public final void processEvent(EmanEvent pEvent) {
        String vMenuItem;

        // Handles events that arrive from the event manager, which differs from processMenuItem:
        // for ID 2040 the controller is driven directly instead of queuing TimeSelectEvents.
        switch (pEvent.getID()) {
            case 2018:
                processIntraLink(((DocumentEvent2) pEvent).getLinkElement());
                break;

            case 2039:
                playTemporalEvent((TemporalEvent) pEvent);
                break;

            case 2040:
                vMenuItem = ((ValueEvent) pEvent).getValue();
                // Each action checks the current state first so that a command matching the
                // present state causes no extra transition; pause and stop both end in stopQuiet
                // and differ only in the state they skip.
                if (vMenuItem.equals("execution.play")) {
                    if (getExecutionDocument().getCurrentState() != 2) {
                        getExecutionDocument().playQuiet();
                    }
                } else if (vMenuItem.equals("execution.replay")) {
                    // Replay stops the engine before seeking to 0, so the timeline is parked at
                    // its start instead of playing.
                    getExecutionDocument().stop();
                    getExecutionDocument().seekTimeline(0);
                } else if (vMenuItem.equals("execution.pause")) {
                    if (getExecutionDocument().getCurrentState() != 4) {
                        getExecutionDocument().stopQuiet();
                    }
                } else if (vMenuItem.equals("execution.stop")) {
                    if (getExecutionDocument().getCurrentState() != 3) {
                        getExecutionDocument().stopQuiet();
                    }
                }
                break;

            case 2042:
                processStartAtEvent2((TemporalNavigationEvent) pEvent);
                break;

            case 2043:
                processStartElemEvent2((TemporalNavigationEvent) pEvent);
                break;

            case 2044:
                processEndElemEvent2((TemporalNavigationEvent) pEvent);
                break;

            default:
                // Unlisted IDs, including the 2016 produced for Ctrl+click, go to BasicView.
                super.processEvent(pEvent);
        }
    }

    /**
     * Returns true when this view handled the item, so the caller does not pass it on; unmatched
     * items go to BasicView.
     */
    @Override
    public final boolean processMenuItem(ValueEvent pEvent) {
        String vMenuItem = pEvent.getValue();
        // Both the execution and navigation spellings resume from the controller's navigation
        // stack.
        if (vMenuItem.equals("execution.back") || vMenuItem.equals("navigation.back")) {
            getExecutionDocument().resumeFromStack();
        } else if (vMenuItem.startsWith("spatialedit.")) {
            // The dispatch is cancelled before aligning so that no other handler also acts on the
            // spatialedit item; the text after the prefix selects the alignment style.
            pEvent.cancelDispatch();
            alignSelected(vMenuItem.substring("spatialedit.".length()));
            return true;
        } else if (vMenuItem.equals("execution.play")) {
            // Play, stop, pause and replay do not touch the controller here. They queue
            // TimeSelectEvents whose constant processTimeEvent later matches against getStart().
            TimeSelectEvent iEvent = new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_NONE, 0);
            getEventManager().enqueue(iEvent, (short) 0);
        } else if (vMenuItem.equals("execution.stop")) {
            TimeSelectEvent iEvent = new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_EXTEND, 0);
            getEventManager().enqueue(iEvent, (short) 0);
        } else if (vMenuItem.equals("execution.pause")) {
            // Pause toggles. When the state is not 4 it posts MODE_POINT (pause), and when
            // it is 4 it posts MODE_RANGE (resume).
            if (getExecutionDocument().getCurrentState() != 4) {
                TimeSelectEvent iEvent = new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_POINT, 0);
                getEventManager().enqueue(iEvent, (short) 0);
            } else {
                TimeSelectEvent iEvent = new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_RANGE, 0);
                getEventManager().enqueue(iEvent, (short) 0);
            }
        } else if (vMenuItem.equals("execution.replay")) {
            // As the played media's menu does (exec.replay): reset, then play from 0.
            getEventManager().enqueue(new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_EXTEND, 0), (short) 0);
            getEventManager().enqueue(new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_NONE, 0), (short) 0);
        } else if (vMenuItem.equals("execution.preload.yes")) {
            // Only sets the flag; readers fetch it through getPreloadOn.
            preloadOn = true;
        } else if (vMenuItem.equals("execution.preload.no")) {
            preloadOn = false;
        } else if (vMenuItem.equals("execution.reward")) {
            getExecutionDocument().seekToStart();
        }
        else if (vMenuItem.equals("execution.forward")) {
            getExecutionDocument().stepForward();
        } else if (vMenuItem.equals("execution.record")) {
            // The stored executionReport listener is passed as is, and may be null if it was never
            // set.
            giveExecutionReport(executionReport);

        } else {
            return super.processMenuItem(pEvent);
        }
        return true;
    }

    /**
     * Maps a style suffix to an option id and, for most styles, one of the layout float attribute
     * names. An unknown style leaves sortOptID null and the method does nothing. With at least two
     * distinct regions sharing a parent, the first region is the anchor and each later one is
     * aligned to it. Example: "top" with regions A, B, C aligns B and C to A and records their
     * previous attribute values.
     */
    private void alignSelected(String style) {
        String sortOptID = null;
        String sortName = null;

        if (style.equals("left")) {
            sortOptID = "Left_align";
            sortName = LayoutAttributeNames.floatAttributeNames[0];
        } else if (style.equals("vcenter")) {
            sortOptID = "Center_v";
            sortName = LayoutAttributeNames.floatAttributeNames[0];
        } else if (style.equals("hcenter")) {
            sortOptID = "Center_h";
            sortName = LayoutAttributeNames.floatAttributeNames[1];
        } else if (style.equals("right")) {
            sortOptID = "Right_align";
            sortName = LayoutAttributeNames.floatAttributeNames[0];
        } else if (style.equals("top")) {
            sortOptID = "Top_align";
            sortName = LayoutAttributeNames.floatAttributeNames[1];
        } else if (style.equals("bottom")) {
            sortOptID = "Bottom_align";
            sortName = LayoutAttributeNames.floatAttributeNames[1];
        } else if (style.equals("vequals")) {
            sortOptID = "vequals_align";
            sortName = LayoutAttributeNames.floatAttributeNames[2];
        } else if (style.equals("hequals")) {
            sortOptID = "hequals_align";
            sortName = LayoutAttributeNames.floatAttributeNames[3];
        } else if (style.equals("kill")) {
            // "kill" sets no attribute name, so it never reaches the branch that reads sortName.
            sortOptID = "kill";
        }

        DocumentManager vDoc = (DocumentManager) getViewManager().getDocument();
        // The current selection is taken from the document manager's listener list.
        List listeners = vDoc.getListeners();
        // Editing is bracketed by beginEditing and endEditing, and the pooled list obtained inside
        // is released before the method returns.
        if (sortOptID != null && listeners.size() > 0) {
            vDoc.getDocument().beginEditing();

            EmanDocument refdDocument = (EmanDocument) ((Node) listeners.get(0)).getOwnerDocument();
            ArrayList vSTree = ExecutionController.DEFAULT_SIZE.obtain();
            for (int i = 0; i < listeners.size(); i++) {
                // Each listener is converted to a region; non-regions become null and are skipped,
                // and the contains check drops duplicates.
                SpatialElement vNode = EmanDocument.asRegion((Node) listeners.get(i));
                if ((vNode != null) && !vSTree.contains(vNode)) {
                    vSTree.add(vNode);
                }
            }

            if (vSTree.size() > 0) {
                // Alignment and constraint removal need two or more regions under one parent. A
                // single region is accepted only for "kill".
                if (vSTree.size() >= 2 && DocumentHandler.hasSameParent(vSTree)) {
                    if (!sortOptID.equals("Break_h") && !sortOptID.equals("Break_v") && !sortOptID.equals("kill")) {
                        AnonymousFloatAttr[] vDefVals = new AnonymousFloatAttr[3];
                        for (int i = 0; i < 3; i++) {
                            vDefVals[i] = new AnonymousFloatAttr(refdDocument, 0.0f);
                        }
                        try {
                            vDefVals[0].setFloatValue(0.0f);
                        } catch (NumberFormatException e) {
                        }

                        SpatialElement vParent = (SpatialElement) vSTree.get(0);
                        vParent.getParentNode();
                        BaseAttr vAnchor = null;
                        int size = vSTree.size();
                        // Each region's attribute value is saved before alignment changes it, and
                        // all saves go in one recordEdit so the group can be undone together.
                        ArrayList vEditStore = EditionManager.listPool.obtain();
                        EditionManager vEditMgr = ((EmanDocument) getExecutionDocument().getReference()).getEditRecord().getDocumentState();
                        // Starts at 1 because index 0 is the anchor that is left unchanged.
                        for (int i = 1; i < size; i++) {
                            vAnchor = (BaseAttr) ((SpatialElement) vSTree.get(i)).getAttributeNode(sortName);
                            vEditStore.add(vEditMgr.newSaveNode(vAnchor, vAnchor.getValue()));
                            SpatialContainer.applyAlignment(sortOptID, vParent, (SpatialElement) vSTree.get(i));
                        }

                        vEditMgr.recordEdit(vEditStore, "EditionManager_spatialattrs");
                    } else {
                        // Reached only for "kill" (and the two break ids): constraints between the
                        // anchor and each other region are removed instead of aligning.
                        SpatialElement vParent = (SpatialElement) vSTree.get(0);
                        SpatialContainer sTree = ((SpatialContainer) vParent.getParentNode());
                        int size = vSTree.size();
                        for (int i = 1; i < size; i++) {
                            sTree.removeConstraintsBetween(vParent, (SpatialElement) vSTree.get(i));
                        }

                    }
                    // Marks the document changed only for multi-region edits; the single-region
                    // "kill" branch does not set the flag.
                    vDoc.setDirty(true);
                } else if (vSTree.size() < 2 && sortOptID.equals("kill")) {
                    SpatialElement tNode = (SpatialElement) vSTree.get(0);

                    ((SpatialContainer) tNode.getParentNode()).removeFixedConstraintsFor(tNode);

                } else {
                    // Warning detail 3 is used when fewer than two regions are selected, and 2
                    // when the regions do not share a parent.
                    ErrorDisplay.reportWarningFor(this, "actionPerformed", 16, vSTree.size() < 2 ? 3 : 2, "", true);
                }

            }
            vDoc.getDocument().endEditing();
            ExecutionController.DEFAULT_SIZE.release(vSTree);
        }
    }

    /**
     * Only events whose mode is 1 are acted on, dispatching on getStart(); every path returns
     * false.
     */
    @Override
    public boolean processTimeEvent(TimeSelectEvent pEvent) {
        if (pEvent.getMode() == 1) {
            if (pEvent.getStart() == TimeSelectEvent.MODE_NONE) {
                ((DocumentManager) ((EmanDocument) getExecutionDocument().getReference()).getEditRecord()).deselectNode(null);

                // Before seeking, any selection in the referenced document's edit record is
                // cleared.
                getExecutionDocument().seekTimeline(pEvent.getDuration());

            } else if (pEvent.getStart() == 5) {
                // stop
                getExecutionDocument().stop();
                ((DocumentManager) ((EmanDocument) getExecutionDocument().getReference()).getEditRecord()).deselectNode(null);

                // The start value 5 stops the engine before clearing the selection and seeking, so
                // the engine is left stopped at the requested time.
                getExecutionDocument().seekTimeline(pEvent.getDuration());

            } else if (pEvent.getStart() == TimeSelectEvent.MODE_EXTEND) {
                getExecutionDocument().resetExecution();
            } else if (pEvent.getStart() == TimeSelectEvent.MODE_POINT) {
                getExecutionDocument().stop();
            } else if (pEvent.getStart() == TimeSelectEvent.MODE_RANGE) {
                ((DocumentManager) ((EmanDocument) getExecutionDocument().getReference()).getEditRecord()).deselectNode(null);
                getExecutionDocument().resume();
            } else if (pEvent.getStart() == TimeSelectEvent.MODE_SPAN) {
                // The event's duration field carries the new execution state here.
                getExecutionDocument().setExecutionState(pEvent.getDuration());

                return false;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Releases a slot taken by getLoad, and notifyAll wakes every waiter so each can check the
     * count again.
     */
    public synchronized void putLoad() {
        loadCount--;
        notifyAll();
    }

    /** Trả về biến documentView */
    public ExecutionController getExecutionDocument() {
        // The cast holds as long as documentView comes from createDocumentView.
        return (ExecutionController) documentView;
    }

    /**
     * Trả về kaomiPanel đã ép kiểu thành ExecutionWindow
     * @return  ExecutionWindow
     */
    public ExecutionWindow getExecutionWindow() {
        return (ExecutionWindow) getKaomiPanel();
    }

    public ExecutionDropListener getDnDManager() {
        return dndManager;
    }

    /** Phát đoạn (FragmentRef) của media được liên kết kích hoạt. */
    protected void activateEleLink(BaseNode nodeFrom) {
        // Reads the element behind the ActivatedMedia attribute, finds its running interval
        // through the controller, and, if one exists, plays the element referenced by FragmentRef.
        MediaNode mediaElement = (MediaNode)((BaseAttr)nodeFrom.getAttributeNode("ActivatedMedia")).getElement();
        ExecInterval exI;
        if ((exI = getExecutionDocument().getActivatingElement(mediaElement)) != null) {
            exI.playMedia((BaseNode) ((BaseAttr)nodeFrom.getAttributeNode("FragmentRef")).getElement());
        }
    }

    protected void contentNodeDrop(Node content) {
    }

    @Override
    protected ViewPanel createKaomiPanel() {
        return new ExecutionWindow(this);
    }

    @Override
    protected TreeEventListener createSynchronizer() {
        return new ExecutionViewer();
    }

    /**
     * Unlike decodeAWTEvent, any event other than a mouse press returns null here, so
     * notifyAWTEvent only decodes presses. Ctrl with the first button gives event 2016; any other
     * press uses the base decoding.
     */
    protected final EmanEvent decodeAWTEventForExecView(AWTEvent pEvent) {
        EmanEvent decodedEvent = null;
        switch (pEvent.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                final MouseEvent me = (MouseEvent) pEvent;
                switch (me.getModifiers()) {
                    // The switch matches the exact modifier set, so a Ctrl+click with Shift also
                    // held goes to the default branch.
                    case MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK:
                        decodedEvent = EmanEvent.obtain(eventManager, 2016);
                        break;
                    default:
                        decodedEvent = super.decodeAWTEvent(pEvent);
                }
                break;
            default:
                break;
        }
        return decodedEvent;
    }

    @Override
    protected final EmanEvent decodeAWTEvent(AWTEvent pEvent) {
        EmanEvent decodedEvent;
        switch (pEvent.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                final MouseEvent me = (MouseEvent) pEvent;
                switch (me.getModifiers()) {
                    case MouseEvent.CTRL_MASK | MouseEvent.BUTTON1_MASK:
                        decodedEvent = EmanEvent.obtain(eventManager, 2016);
                        break;
                    default:
                        decodedEvent = super.decodeAWTEvent(pEvent);
                }
                break;
            default:
                decodedEvent = super.decodeAWTEvent(pEvent);
        }
        return decodedEvent;
    }

    protected final void dropAction(Transferable t) {
        // Only XPath drops are taken, and only when the dragged document is the same object (==)
        // as the XSL transform's source. Then it is inserted into the transform's result document.
        if (t.isDataFlavorSupported(XPathTransferable.XPATH_FLAVOR)) {
            try {
                XPathDocument doc = (XPathDocument) t.getTransferData(XPathTransferable.XPATH_FLAVOR);
                Document sDoc = doc.getDocument();
                EmanDocument curDoc = (EmanDocument) referenceNode.getOwnerDocument();
                XSLTransformToH2ml htranser = curDoc.getXslTransform();
                if (htranser != null) {
                    Document cDoc;
                    if ((cDoc = htranser.getSourceDocument()) == sDoc) {
                        sourceNodeDrop(doc, htranser.getResultDocument());
                    }
                }
            } catch (UnsupportedFlavorException e) {
            } catch (IOException e) {
            }
        } else {
            // Drops of any other flavor are only printed to standard output.
            System.out.println(" Execution view in dropAction " + t);
        }
    }

    @Override
    protected void enterEditingMode() {
        super.enterEditingMode();
    }

    /**
     * Does not call the base method. It clears the flag itself and hides the controller's overlay,
     * and does nothing when already out of editing mode.
     */
    @Override
    protected void exitEditingMode() {
        if (editingMode) {
            editingMode = false;
            getExecutionDocument().hideOverlay();
        }
    }

    @Override
    protected void extendToolBar() {
        super.extendToolBar();
        // The IfAbsent calls keep repeated toolbar extension from adding the same group twice.
        getKaomiPanel().addSecondaryGroupIfAbsent("execution");
        getKaomiPanel().addSecondaryGroupIfAbsent("spatialedit");
    }

    @Override
    protected final boolean extendToolBarForPanel() {
        // A window that already has menus gets no spatialedit group here; otherwise the result of
        // adding the group is returned.
        if (getExecutionWindow().hasMenus()) {
            return false;
        }
        return getKaomiPanel().addSecondaryGroupIfAbsent("spatialedit");
    }

    @Override
    protected boolean hasSynchronizer() {
        return true;
    }

    protected final void processIntraLink(LinkElement ele) {
        // The link time is cast to int before seeking. States not listed below are ignored.
        int cTime = (int) ele.getTime();
        // The link time is applied according to the current state. When idle (0, 1, 3) or playing
        // (2) the view seeks to it and plays from there. While paused (4) it seeks and stays paused.
        switch (getExecutionDocument().getCurrentState()) {
            case 0:
            case 1:
            case 3:
            case 2:
                getExecutionDocument().seekTimeline(cTime);
                break;
            case 4:
                getExecutionDocument().seekTimeline(cTime);
                // stop after the seek keeps the paused document paused at the new time.
                getExecutionDocument().stop();
                break;
            default:
        }
    }

    // handler for event processing
    private void processStartAtEvent2(TemporalNavigationEvent pEvent) {
        // Resolves the event's sibling to its execution interval and jumps to its absolute begin
        // plus the event's offset. Example: a begin of 3000 and an offset of 500 seek to 3500. The
        // target is pushed before stopping so a later resumeFromStack can return to it.
        ExecutionController vExecDocument = getExecutionDocument();

        ExecInterval vExec = null;
        try {
            // A NullPointerException during lookup is printed and leaves vExec null, which leads
            // to the trace message below.
            vExec = (ExecInterval) pEvent.getSibling().getSynchronizedNode(vExecDocument);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (vExec != null) {
            // An interval without a parent is ignored without a message.
            if (vExec.getParentNode() != null) {
                ((ExecInterval) vExec.getParentNode()).getEnclosingGroup();

                vExecDocument.pushNavigationTarget(pEvent);
                int thisTime = vExec.getTemporalReference().getAbsoluteBegin();

                vExecDocument.stop();

                // Ancestors of the target are collected after the stop and before the seek, so the
                // seek works with them already gathered.
                vExecDocument.collectAncestors(pEvent.getSibling());

                vExecDocument.seekTimeline(thisTime + pEvent.getTimeOffset());
            }
        } else {
            ErrorDisplay.traceMessage(this, "processStartAtEvent(StartEvent pEvent)", 0, " BUG: processStartAtEvent(StartEvent pEvent) vExec is NULL");
        }
    }

    private void processStartElemEvent2(TemporalNavigationEvent pEvent) {
        ExecutionController vExecDocument = getExecutionDocument();
        ExecInterval vExec = null;
        try {
            // Unlike the other two handlers, any exception here is caught.
            vExec = (ExecInterval) pEvent.getSibling().getSynchronizedNode(vExecDocument);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vExec != null) {
            ExecInterval vParent = ((ExecInterval) vExec.getParentNode());
            // The element is started only while its parent interval is in state 2. Otherwise the
            // request is dropped without a trace message.
            if (vParent != null && vParent.getState() == 2) {
                ExecTimeContainer execContainer = vParent.getEnclosingGroup();
                // set the sourceEvent
                vExecDocument.pushNavigationTarget(pEvent);
                // add item to scheduler
                execContainer.getGroupScheduler().Play(vExec);
            }
        } else {
            ErrorDisplay.traceMessage(this, "processStartElemEvent(StartEvent pEvent)", 0, " BUG: processStartElemEvent(StartEvent pEvent) vExec is NULL");
        }
    }

    private void processEndElemEvent2(TemporalNavigationEvent pEvent) {
        ExecInterval vExec = null;
        try {
            vExec = (ExecInterval) pEvent.getSibling().getSynchronizedNode(getExecutionDocument());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Only an interval in state 2 is advanced; a null interval and any other state both
        // produce the same trace message.
        if (vExec != null && vExec.getState() == 2) {
            vExec.advanceIteration(0D);
        } else {
            ErrorDisplay.traceMessage(this, "processEndElemEvent(StartEvent pEvent)", 0, " BUG: processEndElemEvent(StartEvent pEvent) vExec is NULL or vExc's state is not an ACTIVE");
        }
    }

    /**
     * Looks up the execution interval for the event's temporal model and hands it to its own
     * scheduler. Nothing happens when the interval has no parent or no scheduler.
     */
    private void playTemporalEvent(TemporalEvent pEvent) {
        TemporalElement execTE = pEvent.getTemporalModel();
        if (execTE != null) {
            ExecInterval vExec = null;
            if ((vExec = (ExecInterval) execTE.getSynchronizedNode(getExecutionDocument())) != null) {
                if (vExec.getParentNode() != null) {
                    if (vExec.getScheduler() != null) {
                        vExec.getScheduler().Play(vExec);
                    }
                }
            }
        } else {
            TemporalElement tElement = pEvent.getTemporalModel();
            if (tElement != null) {
                ExecInterval vExec = null;
                if ((vExec = (ExecInterval) tElement.getSynchronizedNode(getExecutionDocument())) != null) {
                    ExecTimeContainer vExecContainer = vExec.getEnclosingGroup();
                    vExec = null;
                    // ép kiểu để chọn đúng hàm Play
                    if (vExecContainer.getGroupScheduler() != null) {
                        vExecContainer.getGroupScheduler().Play((ExecInterval) vExec);
                    }
                }
            }
        }
    }

    @Override
    protected final void selectNode(Node pSomeNode) {
        // The controller's players list is cleared before one element is shown, so a single
        // selection replaces whatever was shown before.
        getExecutionDocument().players.clear();
        getExecutionDocument().showElement((BaseNode) pSomeNode, true);
    }

    @Override
    protected final void selectMultiNode(List pSelectedNodes) {
        // Stops before index 0, so every element except the first is shown with false, and the
        // first is shown last with true. The list must hold at least one element, since get(0) is
        // read without a check.
        for (int i = pSelectedNodes.size() - 1; i > 0; i--) {
            getExecutionDocument().showElement((BaseNode) (pSelectedNodes).get(i), false);
        }
        getExecutionDocument().showElement((BaseNode) (pSelectedNodes).get(0), true);
    }

    protected void sourceNodeDrop(XPathDocument doc, Document mDoc) {
        // The dragged document's handler is cast to ActorDocumentManager, which then inserts the
        // dragged root element as a "Text" actor into mDoc.
        XmlDocument tDoc = (XmlDocument) doc.getDocument();
        ActorDocumentManager tDocListener = 
        		(ActorDocumentManager) tDoc.getDocumentHandler();
        tDocListener.insertActorInto(mDoc, "Text", doc.getDocumentElement());
    }

    @Override
    protected final void unselectNode(Node pSomeNode) {
        // Hiding goes through the controller, matching selectNode's showElement call.
        getExecutionDocument().hideElement((BaseNode) pSomeNode);
    }

    /**
     * Hiển thị đường dẫn tệp của tài liệu trên cửa sổ.
     */
    public void updateLocationShow() {
        // Only the file part of the document URL is shown, and nothing is added when the document
        // has no URL.
        XmlDocument emanDoc = (XmlDocument) getReferenceNode().getOwnerDocument();
        if (emanDoc.getDocumentUrl() != null) {
            getExecutionWindow().addToolbar(emanDoc.getDocumentUrl().getFile());
        }
    }
}
