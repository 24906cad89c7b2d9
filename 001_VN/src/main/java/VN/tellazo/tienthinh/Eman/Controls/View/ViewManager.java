/*
 * Keeps the views open on one DocumentModel, along with an EventDispatcher that reports to this
 * manager and is attached to the document's content tree. View types are numbered entries in the
 * RegViews bundle, which the static block loads before any lookup. Each index N has keys
 * view<N>.name, view<N>.class and optionally view<N>.root_node. createView instantiates a type by
 * reflection, shows its panel through WindowManager and adds it to the list. applyDocument and
 * applyDocumentAndRefresh point every open view at a new document root. processEvent turns
 * incoming events into new dispatches, such as opening or closing a view.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;






import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeView;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionView;
import VN.tellazo.tienthinh.Eman.Controls.Structure.HierarchicalView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.windows.ViewFrame;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;
import VN.tellazo.tienthinh.Eman.core.events.DocumentListener2;
import VN.tellazo.tienthinh.Eman.core.events.TimeAction;
import VN.tellazo.tienthinh.Eman.core.events.ViewEvent;
import VN.tellazo.tienthinh.Eman.core.events.ViewEvent2;
import VN.tellazo.tienthinh.Eman.core.ui.bars.MenuBar;

import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

public class ViewManager implements DocumentListener2 {

	/**
	 * Read only in createView: when false, each newly created view has its events disabled.
	 */
	private boolean				eventsEnabled	= true;

	private EventDispatcher			eventManager	= null;
	protected DocumentModel			document		= null;
	/**
	 * Open BasicView instances in creation order; lookups such as getAttributeView and
	 * getExecutionView return the first match in this order.
	 */
	protected Vector				views			= null;

	static {
		// Runs once per class load, so the RegViews keys are available to the static lookups and
		// to ViewNamesProvider before any view is created.
		SystemResources.loadBundle("RegViews", "VN.tellazo.tienthinh.Eman.Controls.View.RegisterViews");
		MenuBar.registerProvider(new ViewNamesProvider());
	}

	/**
	 * pDocument must be non-null because its content tree is attached to the dispatcher right
	 * away.
	 */
	public ViewManager(DocumentModel pDocument) {
		this();
		document = pDocument;
		eventManager.attach(document.getContentTree());
	}

	protected ViewManager() {
		views = new Vector();
		eventManager = new EventDispatcher(this);
	}

	public final AttributeView getAttributeView() {

		AttributeView hierarchicalView = null;

		// Linear scan that stops at the first AttributeView; returns null when none is open.
		for (int i = 0; i < views.size(); i++) {
			if (views.elementAt(i) instanceof AttributeView) {
				hierarchicalView = (AttributeView) views.elementAt(i);
				break;
			}
		}

		return hierarchicalView;
	}

	public final ExecutionView getExecutionView() {
		ExecutionView executionView = null;

		for (int i = 0; i < views.size(); i++) {
			if (views.elementAt(i) instanceof ExecutionView) {
				executionView = (ExecutionView) views.elementAt(i);
				break;
			}
		}

		return executionView;
	}

	public final void updateExecutionViewLocations() {
		// Unlike getExecutionView, this reaches every ExecutionView, not only the first.
		for (int i = 0; i < views.size(); i++) {
			if (views.elementAt(i) instanceof ExecutionView) {
				((ExecutionView) views.elementAt(i)).updateLocationShow();
			}
		}
	}

	public final EventDispatcher getEventManager() {
		return eventManager;
	}

	public final List getDocumentEntries() {
		return document.getRecentFiles();
	}

	public final int getViewCount() {
		return views.size();
	}

	public final List getDocumentElements() {
		return document.getChildNodes();
	}

	public final void loadNode(Node pNode) {
		document.selectNodeForDocument(pNode);
	}

	public final DocumentModel getDocument() {
		return document;
	}

	public final Vector getViews() {
		return views;
	}

	public final void closeViewsOfType(int pTypeId) {
		for (int i = 0; i < views.size(); i++) {
			BasicView view = (BasicView) views.elementAt(i);

			if (view.getViewType() == pTypeId) {
				view.Close();
				views.removeElement(view);
				// the next view has moved into this slot
				i--;
			}
		}
	}

	public final void closeAllViews() {
		// Views are closed and their windows removed inside the loop, but the list is emptied only
		// afterwards, so indices do not shift while iterating.
		for (int i = 0; i < views.size(); i++) {
			BasicView view = (BasicView) views.elementAt(i);
			view.Close();
			WindowManager windowMgr = WindowManager.getInstance();
			windowMgr.closeView(view.getKaomiPanel());
		}

		views.removeAllElements();
	}

	public final void resetAllViews() {
		for (int i = 0; i < views.size(); i++) {
			BasicView view = (BasicView) views.elementAt(i);
			view.Reset();
		}
	}

	public final void removeView(BasicView pView) {
		// Steps run in order: close the view, detach it from the dispatcher, close its window,
		// then drop it from the list.
		pView.Close();
		pView.removeParentManagerListener(eventManager);
		WindowManager windowMgr = WindowManager.getInstance();
		windowMgr.closeView(pView.getKaomiPanel());
		views.removeElement(pView);
		// Removing the last view dispatches a "file.close" ValueEvent with mode argument 0.
		if (views.size() == 0) {
			EmanEvent actionevent = new ValueEvent(this, "file.close");
			eventManager.dispatch(actionevent, (short) 0);
		}
	}

	public final BasicView createView(int pViewType, Node pRootNode) {
		return createView(pViewType, pRootNode, null, null);
	}

	public final BasicView createView(int pViewType, Node pRootNode, ViewFrame frame, Container baseplan) {
		BasicView baseView = null;
		Object[] args = new Object[2];
		// The class name comes from the view<type>.class key; an unregistered type is reported and
		// null is returned.
		String viewClass = SystemResources.getValue("RegViews", "view" + pViewType + ".class");

		if (viewClass == null) {
			args[0] = Integer.valueOf(pViewType);
			ErrorDisplay.reportErrorFormatted(this, "createView", 20, 1, args, true);
		} else
			try {
				// The view class must have a public constructor taking a ViewManager;
				// getConstructor throws NoSuchMethodException otherwise.
				Class clazz = Class.forName(viewClass);
				@SuppressWarnings("unchecked")
				Constructor constructor = clazz.getConstructor(Class.forName("VN.tellazo.tienthinh.Eman.Controls.View.ViewManager"));
				// The registered root node replaces the given one when the type declares a
				// root_node key.
				Node rootNode = resolveRootNode(pRootNode, pViewType);

				if (rootNode != null)
					pRootNode = rootNode;

				baseView = (BasicView) constructor.newInstance(this);
				baseView.setViewType(pViewType);
				baseView.addParentManagerListener(eventManager);
				ViewPanel panel = baseView.getKaomiPanel();

				if (panel != null) {
					WindowManager windowMgr = WindowManager.getInstance();
					windowMgr.showView(baseView.getKaomiPanel(), frame, baseplan);

					// When more than one window exists and the panel is in panel mode, the frame
					// holding it is made visible explicitly.
					if (windowMgr.getWindows().size() > 1 && baseView.getKaomiPanel().panelMode) {
						ViewFrame viewframe = windowMgr.findFrameFor(baseView.getKaomiPanel());
						viewframe.setVisible(true);
					}
				}

				baseView.setReferenceDocument(pRootNode);
				if (!eventsEnabled)
					baseView.disabledEvents();

				// The view joins the list only after every earlier step succeeded, so a failed
				// creation leaves the list unchanged and returns null.
				views.addElement(baseView);
			} catch (ClassNotFoundException _ex) {
				args[0] = viewClass;
				args[1] = pViewType;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 2, args, true);
			} catch (NoClassDefFoundError noClassDef) {
				args[0] = viewClass;
				args[1] = pViewType;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 2, args, true);
			} catch (InstantiationException instantiationEx) {
				args[0] = viewClass;
				args[1] = instantiationEx;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
			} catch (IllegalAccessException illegalAccessEx) {
				args[0] = viewClass;
				args[1] = illegalAccessEx;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
			} catch (IllegalArgumentException illegalArgumentEx) {
				args[0] = viewClass;
				args[1] = illegalArgumentEx;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
				illegalArgumentEx.printStackTrace();
			} catch (InvocationTargetException invocationTargetEx) {
				args[0] = viewClass;
				args[1] = invocationTargetEx.getTargetException();
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
				invocationTargetEx.getTargetException().printStackTrace();
			} catch (NoSuchMethodException noSuchMethodEx) {
				args[0] = viewClass;
				args[1] = noSuchMethodEx;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
			} catch (SecurityException securityEx) {
				args[0] = viewClass;
				args[1] = securityEx;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
			} catch (Exception pE) {
				args[0] = viewClass;
				args[1] = pViewType;
				ErrorDisplay.reportErrorFormatted(this, "createView", 20, 3, args, true);
				pE.printStackTrace();
			}

		return baseView;
	}

	public void detachView(BasicView pView) {
		// Makes the view active in the document and adds the "tools" and "help" menu groups to its
		// panel.
		document.setActiveView(pView);
		ViewPanel panel = pView.getKaomiPanel();
		panel.addMenuGroup("tools");
		panel.addMenuGroup("help");
	}

	public final void hideView(BasicView pView) {
		document.removeHandler(pView);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void processEvent(EmanEvent actionevent) {
		switch (actionevent.getID()) {
			case 2012:
				// Events already in mode 1 are skipped; otherwise the event is marked handled and
				// a fresh TimeAction with the same start and end is dispatched from this manager
				// with 1 as the mode argument.
				if (actionevent.getMode() != 1) {
					actionevent.markHandled();
					TimeAction timeaction = new TimeAction(this, ((TimeAction) actionevent).getStart(), ((TimeAction) actionevent).getEnd());

					eventManager.dispatch(timeaction, (short) 1);
				}
				break;
			case 2001:
				loadNode(actionevent.getTargetNode());
				break;
			case 2021:
				EmanEvent actionevent1 = null;

				if (actionevent instanceof ValueEvent) {
					String name = ((ValueEvent) actionevent).getCommand();

					if (name.equals("view.close")) {
						List l = actionevent.getSources();
						// The view to close is taken as the last entry of the event's source list.
						BasicView view = (BasicView) l.get(l.size() - 1);
						actionevent1 = new ViewEvent(eventManager, view, false);
					} else if (name.startsWith("view.new.")) {
						String s1;
						int type;
						BaseNode root;

						// The "view.new." prefix is removed, so
						// "view.new.video_structured_view.s12" leaves "video_structured_view.s12"
						// and then the element id "s12".
						name = name.substring("view.new.".length());

						if (name.startsWith("video_structured_view.")) {
							s1 = name.substring("video_structured_view.".length());
							type = getViewIndex("video_structured_view");
							// Structured views are rooted at the document element whose id follows
							// the view name, not at the registered root node.
							root = (BaseNode) document.getDocument().getElementById(s1);
						} else if (name.startsWith("audio_structured_view.")) {
							s1 = name.substring("audio_structured_view.".length());
							type = getViewIndex("audio_structured_view");
							root = (BaseNode) document.getDocument().getElementById(s1);
						} else if (name.equals("summary_view")) {
							ErrorDisplay.reportErrorFormatted(this, "actionMenuItem(EmanEvent pEvent)", 16, 1,
									"Sorry this view <<" + name + ">> is not implemented yet in this version.", true);
							// This break leaves the whole switch, so nothing is dispatched and the
							// event is not marked handled.
							break;
						} else {
							type = getViewIndex(name);
							// Any other suffix is treated as a registered view name, and its root
							// comes from the type's root_node rule.
							root = (BaseNode) resolveRootNode(document.getDocument(), type);
						}

						// An id that matches no element leaves root null, and no view is opened.
						if (root != null) {
							actionevent1 = new ViewEvent2(eventManager, type, root, null, null);
						}
					} else if (name.equals("view.synchronize")) {
					}
				}

				// The original event is marked handled only when a replacement event was built.
				if (actionevent1 != null) {
					actionevent.markHandled();
					eventManager.dispatch(actionevent1, (short) 0);
				}
				break;
		}
	}

	// Picks the part of the document a view type is registered to show, or the node itself
	public static Node resolveRootNode(Node node, int viewType) {
		String rootNodeType;
		// The key is view<type>.root_node; node must be non-null when that key exists. Values
		// "SpatialElement", "TemporalElement" and "Content" select the matching part of the
		// document element, and any other value or a missing key returns node unchanged.
		if ((rootNodeType = SystemResources.getValue("RegViews", "view" + viewType + ".root_node")) != null) {
			XmlDocument document = (XmlDocument) node.getOwnerDocument();

			if (rootNodeType.equals("SpatialElement"))
				return ((StructureElement) document.getDocumentElement()).getSpatialElement();
			if (rootNodeType.equals("TemporalElement"))
				return ((StructureElement) document.getDocumentElement()).getTemporalElement();
			if (rootNodeType.equals("Content"))
				return ((StructureElement) document.getDocumentElement()).getContentGroup();
		}

		return node;
	}

	public static String getViewName(int viewIndex) {
		return SystemResources.getValue("RegViews", "view" + viewIndex + ".name");
	}

	public static int getViewIndex(String viewName) {
		int count;
		String name = null;

		// Names are read from index 0 upward until a match or the first missing index. With
		// view0=a and view1=b only, "b" gives 1 and "c" gives -1, and an entry after a gap is
		// never found.
		for (count = 0, name = SystemResources.getValue("RegViews", "view" + count + ".name");
		name != null && !name.equals(viewName); count++, name = SystemResources.getValue("RegViews", "view" + count + ".name"))
			;
		if (name != null)
			return count;
		else
			return -1;
	}

	public final boolean applyDocument(BaseNode pRootNode) {
		boolean viewChanged = true;

		// With no views open, the main_application_view type is created instead of rebinding.
		if (views.size() == 0) {
			boolean created = false;
			int viewIndex = getViewIndex("main_application_view");
			WindowManager windowMgr = WindowManager.getInstance();

			if (windowMgr != null) {
				ViewFrame frame = null;
				Container baseplan = null;

				// The first window must exist. If it holds no views, it is attached to the
				// document handler and receives the view; otherwise the view gets no frame from
				// here.
				if ((frame = (ViewFrame) WindowManager.getInstance().getWindows().get(0)).hasNoViews()) {
					document.getDocumentHandler().attachFrame(frame);
				} else
					frame = null;

				createView(viewIndex, pRootNode, frame, baseplan);
				created = true;
			}
			// False only when WindowManager has no instance; the rebinding branch always returns
			// true.
			viewChanged = created;
		} else {

			for (int i = 0; i < views.size(); i++) {
				BasicView view = (BasicView) views.elementAt(i);

				BaseNode rootNode = (BaseNode) resolveRootNode(pRootNode, view.getViewType());

				Node rootDocNode = null;

				// A HierarchicalView given an EmanDocument with a hierarchy root is pointed at
				// that hierarchy's root node instead of its registered root.
				if (view instanceof HierarchicalView
						&& pRootNode instanceof EmanDocument
						&& ((EmanDocument) pRootNode).getModel().getHierarchyRoot() != null
						&& ((EmanDocument) pRootNode).getModel().getHierarchyRoot() != null) {

					rootDocNode = ((EmanDocument) pRootNode).getModel().getHierarchyRoot().getRootNode();
				} else
					rootDocNode = rootNode == null ? pRootNode : rootNode;

				view.setReferenceDocument(rootDocNode);
			}
		}

		return viewChanged;
	}

	public final boolean applyDocumentAndRefresh(BaseNode pRootNode) {
		boolean refreshed = true;

		// Unlike applyDocument, this creates no view when none is open and returns false.
		if (views.size() == 0)
			refreshed = false;
		else {
			for (int i = 0; i < views.size(); i++) {
				BasicView view = (BasicView) views.elementAt(i);
				BaseNode rootNode = (BaseNode) resolveRootNode(pRootNode, view.getViewType());

				Node rootDocNode = rootNode == null ? pRootNode : rootNode;

				view.setReferenceDocument(rootDocNode);
			}

			// Queued on the event thread so the first view's frame is raised after the pending
			// rebinding work is processed.
			EventQueue.invokeLater(new BringToFrontTask(this));
		}

		return refreshed;
	}
}
