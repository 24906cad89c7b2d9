package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeView;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ViewEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.MenuDefinition;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ResourceMenuBar;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A ViewManager handles the views associated to a given document. Views are
 * created from the "RegViews" resources, bound to the document nodes they
 * display and closed through this manager, which also translates the view
 * related events passing through its event dispatcher.
 */
public class ViewManager implements EventProcessor {
/**
     * When false, newly created views have their events disabled.
     */
    protected boolean eventsEnabled = true;
    /**
     * The dispatcher used to post events on behalf of this manager.
     */
    protected EventDispatcher eventHandler = null;
    /**
     * The document model the views are attached to.
     */
    protected DocumentModel document;
    /**
     * The views managed by this component.
     */
    protected Vector views;
    /**
     * The views that need a content node for root, left out of the View > Open a view list.
     */
    private static final List CONTENT_VIEWS = Arrays.asList(new String[] {"vs_summary_timeline_view", "vs_timeline_view", "video_structured_view"});
    /**
     * Loads the view registry resources and registers the menu listing the
     * names of the registered views.
     */
    static {
        // The bundle must be loaded before any lookup below, since every registry query reads the
        // "RegViews" keys.
        SystemResources.loadBundle("RegViews", "VN.tellazo.tienthinh.Eman.Controls.View.RegisterViews");
        ResourceMenuBar.registerDefinition(new MenuDefinition() {
            public final String getKey() {return "ViewsName";}
            public final List  getItems() {
                String part;
                int    index = 0;
                List   result = new ArrayList(20);
                // Views are numbered from 0 with no gaps: the scan stops at the first missing
                // "viewN.name", so with view0 and view2 defined only view0 is listed.
                for (;;) {
                    part = SystemResources.getValue("RegViews", "view" + index + ".name");
                    if (part != null) {
                        // Views of a content are opened on it from View > Structured video/audio.
                        if (!CONTENT_VIEWS.contains(part))
                            result.add(part);
                        index++;
                    } else
                        break;
                }
                return result;
            }
        });
    }
    /**
     * Create a manager bound to the given document. The event dispatcher of
     * this manager is attached to the event bus of the document.
     * @param pDocument The object associated with this manager.
     */
    public ViewManager(DocumentModel pDocument) {
        this();
        document = pDocument;
        this.getEventHandler().addParent(document.getEventBus());
    }
    /**
     * Initializes the list of views and the event dispatcher.
     */
    protected ViewManager() {
        views        = new Vector();
        eventHandler = new EventDispatcher(this);
    }
    /**
     * Returns null when the view at this index declares no root node.
     */
    public static String getRootNodeName(int pIndex) {
        return SystemResources.getValue("RegViews", "view" + pIndex + ".root_node");
    }
    /**
     * Maps the symbolic root node name of a view to the matching part of the document; any other
     * name, or none, leaves the given root unchanged.
     */
    public static Node resolveRootNode(Node pRoot, int pIndex) {
        String lName;
        if ((lName = ViewManager.getRootNodeName(pIndex)) != null) {
            // The owner document is assumed to be an XmlDocument whose document element is a
            // StructureElement; other nodes fail with a ClassCastException.
            XmlDocument lDocument =
                (XmlDocument)pRoot.getOwnerDocument();
            if (lName.equals("SpatialElement"))
                pRoot = ((StructureElement)lDocument.getDocumentElement()).getSpatialElement();
            else
            if (lName.equals("TemporalElement"))
                pRoot = ((StructureElement)lDocument.getDocumentElement()).getTemporalElement();
            else
            if (lName.equals("Content"))
                pRoot = ((StructureElement)lDocument.getDocumentElement()).getContentGroup();
        }
        return pRoot;
    }
    /**
     * A simple getter for the name of the view given it's index in the resource file.
     * @param pIndex the index of the view to get the name for.
     * @return The name of the view number given in parameter, or <code>null</code>
     *         if the view is not registered.
     */
    public static String getViewName(int pIndex) {
        return SystemResources.getValue("RegViews", "view" + pIndex + ".name");
    }
    /**
     * Returns the index of the first registered view with this name, or -1 when the scan reaches
     * the first gap without a match.
     */
    public static int indexOfView(String pName) {
        String lResult;
        int    lIndex = 0;
        while (true) {
            lResult = SystemResources.getValue("RegViews", "view" + lIndex + ".name");
            // A null name never matches, so it yields -1 once the registry is exhausted.
            if ((lResult == null) || lResult.equals(pName))
                break;
            lIndex++;
        }
        return ((lResult != null) ? lIndex : -1);
    }
    
    /**
     * Traverse the list of registered views and return the first execution
     * view encountered.
     * @return An execution view if any present or null if none registered.
     * @see ExecutionView
     */
    public final ExecutionView getExecutionView() {
        ExecutionView result = null;
        
        for(int i = 0;i < getViews().size();i++) {
            if(getViews().elementAt(i) instanceof ExecutionView) {
                result = (ExecutionView) getViews().elementAt(i);
                break;
            }
        }
        return (result);
    }
    
    /** Asks every execution view still opened to update its location display.
     */
    public final void updateExecutionViews() {
        for(int i = 0;i < getViews().size();i++) {
            if(getViews().elementAt(i) instanceof ExecutionView) {
                ((ExecutionView) getViews().elementAt(i)).updateLocationShow();
            }
        }
    }
    
    /**
     * Traverse the list of registered views and return the first attributes
     * view encountered.
     * @return An attributes view if any present or null if none registered.
     * @see AttributeView
     */
    public final AttributeView getAttributeView() {
        AttributeView result = null;
        
        for(int i = 0;i < getViews().size();i++) {
            if(getViews().elementAt(i) instanceof AttributeView) {
                result = (AttributeView) getViews().elementAt(i);
                break;
            }
        }
        return (result);
    }
    
    /**
     * A getter that just return the value of the internal event dispatcher attribute.
     * @return The attribute <i>eventHandler</i>.
     */
    public final  EventDispatcher getEventHandler() {return eventHandler;}
    /**
     * This is a simple getter for the document list associated with this manager.
     * @return The list of pages of the associated document.
     */
    public final  List        getDocumentList() {return getDocument().getPages();}
    /**
     * A getter that returns the number of view for this manager.
     * @return An integer giving the number of views for this manager.
     */
    public final  int         getViewCount()   {return views.size();}
    /**
     * @return The listeners registered on the associated document.
     */
    public final  List        getDocumentItems() {return document.getListeners();}
    
    /**
     * Attaches the given node to the associated document.
     * @param pNode The node to insert in this document.
     */
    public final void insertNode(Node pNode) {
        document.attachNode(pNode);
    }
    
    /**
     * Property getter.
     * @return The value of the <code>document</code> attribute.
     */
    public final DocumentModel getDocument() {return document;}

    /**
     * Property getter.
     * @return The value of the <code>views</code> attribute.
     */
    public final Vector getViews() {return views;}

    /**
     * Translates a menu event into the view event it requests.
     * @param pEvent The original event.
     * @return The translated event, or null when the event is not handled here.
     */
    public final EmanEvent translateEvent(EmanEvent pEvent) {
        EmanEvent      lResult = null;
        String         lName   = ((ValueEvent)pEvent).getValue();
        if (lName.equals("view.close")) {
            // The view to close is taken as the last processor the event went through, so the
            // event must have passed through a BasicView last.
            BasicView lParent = (BasicView)pEvent.getProcessors().get(pEvent.getProcessors().size() - 1);
            lResult  = new ViewEvent(eventHandler, lParent, false);
        } else if (lName.startsWith("view.new.")) {
            String  lAttributeName;
            Node    lDocument;
            int     lIndex;
            // The remaining name is either a registered view name or a structured view name
            // followed by the id of its root element, such as "video_structured_view.x".
            lName    = lName.substring("view.new.".length());
            if (lName.startsWith("video_structured_view.")) {
                lAttributeName = lName.substring("video_structured_view.".length());
                lIndex         = ViewManager.indexOfView("video_structured_view");
                // An unknown id gives a null node, and then no event is produced.
                lDocument      = document.getDom().getElementById(lAttributeName);
            } else if (lName.startsWith("audio_structured_view.")) {
                lAttributeName = lName.substring("audio_structured_view.".length());
                lIndex         = ViewManager.indexOfView("audio_structured_view");
                lDocument      = document.getDom().getElementById(lAttributeName);
            } else if (lName.equals("summary_view")) {
                ErrorDisplay.reportErrorFormatted(
                    this,
                    "actionMenuItem(EmanEvent pEvent)",
                    16, 1,
                    new Object[] {lName}, true);
                return null;
            } else {
                lIndex    = ViewManager.indexOfView(lName);
                // When the name is not registered the index is -1 and the root node is left as the
                // DOM itself.
                lDocument = ViewManager.resolveRootNode(document.getDom(), lIndex);
            }
            BaseNode     lNode;
            // A null node leaves the result null, so processEvent lets the original event
            // continue.
            if ((lNode = (BaseNode)lDocument) != null) {
                lResult = new ContainerNodeEvent(eventHandler, lIndex, lNode, null, null);
            }
        } else if (lName.equals("view.synchronize")) {
        }
        return lResult;
    }
    /**
     * Closes and removes every view of the given type.
     */
    public final void closeViewsOfType(int pIndex) {
        BasicView lView;
        
        for (int lCurrent = 0; lCurrent < views.size(); lCurrent++) {
            lView = (BasicView)views.elementAt(lCurrent);
            if (lView.getViewType() == pIndex) {
                lView.Close();
                views.removeElement(lView);
                // Stepping back keeps the loop on the element that shifted into the removed slot,
                // so no view is skipped.
                lCurrent--;
            }
        }
    }
    
    /**
     * Just close all views associated with this manager and force them to disapear from
     * the kaomi manager.
     */
    public final void closeAllViews() {
        // The list is cleared only after the loop, so removing inside it cannot skip views.
        for (int lCurrent = 0; lCurrent < views.size(); lCurrent++) {
            BasicView lView = (BasicView)views.elementAt(lCurrent);
            lView.Close();
            WindowManager.getInstance().close(lView.getKaomiPanel());
        }
        views.removeAllElements();
    }
    
    /**
     * Reset all views bound to this manager.
     */
    public final void resetAllViews() {
        for (int lCurrent = 0; lCurrent < views.size(); lCurrent++) {
            BasicView lView = (BasicView)views.elementAt(lCurrent);
            lView.Reset();
        }
    }
    
    /**
     * Just remove a view from the list. The kaomi panel of the view is removed automatically
     * from the kaomi manager. When no view remains, a "file.close" event is posted.
     */
    public final void removeView(BasicView pView) {
        pView.Close();
        // Detached before removal so that the closed view no longer feeds events to this manager.
        pView.removeParentManagerListener(eventHandler);
        
        // --- Request the panel to be freed from the window manager ---
        WindowManager.getInstance().close(pView.getKaomiPanel());
        views.removeElement(pView);
        // The close request goes through the dispatcher queue instead of being handled here
        // directly.
        if (views.size() == 0) {
            ValueEvent lEvent = new ValueEvent(this, "file.close");
            eventHandler.enqueue(lEvent, (short) 0);
        }
    }
    
    /**
     * Just opens a new view registered under the given index.
     * @param pIndex Index of the view to be created in the resources.
     * @param pDocument Document to handle by this view.
     */
    public final BasicView createView(int pIndex, Node pDocument) {
        MainWindow lWindow = (MainWindow)WindowManager.getInstance().getWindows().get(0);
        // As for the initial view, the first window is reused while it holds no views.
        return createViewIn(pIndex, pDocument, lWindow.hasNoViews() ? lWindow : null, null);
    }
    /**
     * Creates the view registered under the given index and displays its panel.
     * @param pIndex Index of the view to be created in the resources.
     * @param pDocument Document to handle by this view.
     * @param pWindow Window receiving the panel of the view, may be null.
     * @param pAfter Container passed to the window manager when displaying the panel, may be null.
     * @return The created view, or null when it could not be created.
     */
    public final BasicView createViewIn(int pIndex, Node pDocument, MainWindow pWindow, Container pAfter) {
        BasicView   lView  = null;
        String      lClass;
        Object     [] lArgs = new Object[2];
        
        // An index without a class entry, including -1 from indexOfView, is reported as error 1.
        if ((lClass = SystemResources.getValue("RegViews", "view" + pIndex + ".class")) == null) {
            lArgs[0] = new Integer(pIndex);
            ErrorDisplay.reportErrorFormatted(
                this, "createView", 20,
                1, lArgs, true);
        } else {
            try {
                Node lRootNode;
                // A view class must have a public constructor taking a ViewManager.
                Constructor lConstructor =
                    Class.forName(lClass).getConstructor(Class.forName("VN.tellazo.tienthinh.Eman.Controls.View.ViewManager"));
                // The root node is replaced only when the view declares a known root node name.
                if ((lRootNode = ViewManager.resolveRootNode(pDocument, pIndex)) != null) {
                    pDocument = lRootNode;
                }
                lView      = (BasicView)lConstructor.newInstance(this);
                lView.setViewType(pIndex);
                // Events of the view must reach this manager's dispatcher before the view is shown
                // or bound to a document.
                lView.addParentManagerListener(eventHandler); /// [*] Associate events listener.
                
                if (lView.getKaomiPanel() != null)  {
                        WindowManager.getInstance().display(
                            lView.getKaomiPanel(), pWindow, pAfter);
                        // A standalone panel whose window is not the only one has that window made
                        // visible.
                        if ((WindowManager.getInstance().getWindows().size() > 1) &&
                            (lView.getKaomiPanel().standalone))
                            {
                            MainWindow lContainingWindow;
                            (lContainingWindow =
                                WindowManager.getInstance().findWindow(lView.getKaomiPanel()))
                                    .setVisible(true);
                        }
                }
                // The document is bound after the panel is displayed.
                lView.setReferenceDocument(pDocument);
                if (!eventsEnabled)
                    lView.disabledEvents();
                // The view joins the list only once everything above succeeded, so a failed
                // creation leaves the list unchanged.
                views.addElement(lView);
            } catch (ClassNotFoundException c) {
                lArgs[0] = lClass;
                lArgs[1] = new Integer(pIndex);
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    2, lArgs, true);
            } catch (NoClassDefFoundError n) {
                lArgs[0] = lClass;
                lArgs[1] = new Integer(pIndex);
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    2, lArgs, true);
            } catch (InstantiationException i) {
                lArgs[0] = lClass;
                lArgs[1] = i;
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
            } catch (IllegalAccessException i) {
                lArgs[0] = lClass;
                lArgs[1] = i;
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
            } catch (IllegalArgumentException i) {
                lArgs[0] = lClass;
                lArgs[1] = i;
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
                i.printStackTrace();
            } catch (InvocationTargetException i) {
                lArgs[0] = lClass;
                lArgs[1] = i.getTargetException();
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
                i.getTargetException().printStackTrace();
            } catch (NoSuchMethodException e) {
                lArgs[0] = lClass;
                lArgs[1] = e;
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
            } catch (SecurityException s) {
                lArgs[0] = lClass;
                lArgs[1] = s;
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
            } catch (Exception e) {
                lArgs[0] = lClass;
                lArgs[1] = new Integer(pIndex);
                ErrorDisplay.reportErrorFormatted(
                    this, "createView", 20,
                    3, lArgs, true);
                e.printStackTrace();
            }
            // A view that failed on the way is undone as removeView undoes a view, so that it
            // neither stays on screen nor keeps getting this manager's events; a half-made view
            // may fail to close, and is dropped all the same.
            if ((lView != null) && !views.contains(lView)) {
                lView.removeParentManagerListener(eventHandler);
                WindowManager.getInstance().close(lView.getKaomiPanel());
                try {
                    lView.Close();
                } catch (RuntimeException e) {
                }
                lView = null;
            }
        }
        return lView;
    }
    /**
     * Registers a new view just created under the control of this manager: the view
     * is added to the document and the "tools" and "help" toolbar groups are added
     * to its panel.
     *
     * @param pView View to register.
     */
    public void registerView(BasicView pView) {
        this.getDocument().addView(pView);
        pView.getKaomiPanel().addToolbarGroup("tools");
        pView.getKaomiPanel().addToolbarGroup("help");
    }
    /**
     * Unregister a view from the document.
     * @param pView The view to unregister.
     */
    public final void unregisterView(BasicView pView) {
        getDocument().removeView(pView);
    }
    /**
     * Central dispatch code for the events handled by this manager: view removal,
     * time selection and menu selection.
     * @param pEvent The event that is passing.
     */
    public void processEvent(EmanEvent pEvent) {
        EmanEvent lEvent;
        
        switch (pEvent.getID()) {
            // Close request: the view is removed, and removing the last view closes the document.
            case 2001 :
                removeView(pEvent.getView());
                break;
            case 2012 :
                // Events in mode 1 pass through untouched; others are stopped and posted again by
                // this manager.
                if (pEvent.getMode() == 1) return;
                pEvent.cancelDispatch();
                lEvent = new TimeSelectEvent(this, ((TimeSelectEvent)pEvent).getStart(), ((TimeSelectEvent)pEvent).getDuration());
                eventHandler.enqueue(lEvent, (short) 1);
                break;
            case 2021 :
                // Only handled menu events are stopped; unhandled ones keep going to other
                // processors.
                if ((lEvent = this.translateEvent(pEvent)) != null) {
                    pEvent.cancelDispatch();
                    eventHandler.enqueue(lEvent, (short) 0);
                }
                break;
            default: break;
        }
    }

    /**
     * Binds every view to the given document root, or opens the initial view when
     * no view exists yet.
     * @param pRoot The root node of the document that have changed.
     */
    public final void updateViewsFor(BaseNode pRoot) {
        BasicView     lCurrent;
        BaseNode lSpecific;
        // With no view open, the document is shown by opening the initial view instead.
        if (views.size() == 0)
            openInitialView(pRoot);
        else {
            for (int lCurrent1 = 0; lCurrent1 < views.size(); lCurrent1++) {
                lCurrent = (BasicView)views.elementAt(lCurrent1);
                lSpecific = (BaseNode)resolveRootNode(pRoot, lCurrent.getViewType());
                // Hierarchical views get the root of the model structure, when there is one; other
                // views get the root resolved for their type, or the given root itself.
                if ((lCurrent instanceof HierarchicalView) &&
                   ((pRoot instanceof EmanDocument) &&
                   (((EmanDocument)pRoot).getDocumentModel().getDocumentHandler() != null) &&
                   (((EmanDocument)pRoot).getDocumentModel().getDocumentHandler() != null)))
                   lCurrent.setReferenceDocument(((EmanDocument)pRoot).getDocumentModel().getDocumentHandler().getTreeNode());
                else
                    lCurrent.setReferenceDocument((lSpecific == null) ? pRoot : lSpecific);
            }
        }
    }
    
    /**
     * Opens the main application view for the given document. The first window is
     * reused when it has no views yet.
     * @param pDocument The structure element of the document model the view will
     *                  manage.
     */
    protected final void openInitialView(BaseNode pDocument) {
        int         lMainViewIndex;
        MainWindow  lWindow;
        lMainViewIndex = ViewManager.indexOfView("main_application_view");
        // The window list must not be empty. The first window is reused only when it holds no
        // views; otherwise null lets the window manager choose.
        if ((lWindow =
            (MainWindow)WindowManager.getInstance().getWindows().get(0)).hasNoViews())
            document.getDocumentState().listenTo(lWindow);
        else
            lWindow = null;
        createViewIn(lMainViewIndex, pDocument, lWindow, null);
     }
}
