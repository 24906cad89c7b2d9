/*
 * Runs a loaded multimedia document in a playback window and turns user input and scheduled events
 * into calls on that playback. Menu and toolbar commands, clicks on links, timed events and
 * document actions all arrive through processEvent, processMenuItem, processTimeEvent and
 * notifyAWTEvent, and are routed to the ExecutionDocument that acts as this view's document view.
 * The ExecutionWindow that acts as its panel holds the frame that the bounds methods size and
 * centre on the screen. State numbers read from the execution document drive both the toolbar
 * (setState) and the choice of playback call. A shared clock with a start-up mark gives relative
 * time, and a wait/notify counter caps how many loads run at once. Spatial edit commands align or
 * unlink the selected regions inside one edit transaction, with undo entries.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.ElApos;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ExitApplication;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.NodeModify;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.SysVarUpdate;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.VarModify;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.SpatialAlignment;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.FloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.transfer.NodeFlavors;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.transfer.RemoteTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionWindow;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDropHandler;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecTimeGroup;
import VN.tellazo.tienthinh.Eman.Controls.Execution.PlaybackClock;
import VN.tellazo.tienthinh.Eman.Controls.Execution.UimlExecutionBuilder;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseViewHandler;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewMarker;
import VN.tellazo.tienthinh.Eman.common.log.ErrorReporter;
import VN.tellazo.tienthinh.Eman.common.event.ActionEvent2;
import VN.tellazo.tienthinh.Eman.common.event.ChangeStateEvent;
import VN.tellazo.tienthinh.Eman.common.event.ExecutionEvent;
import VN.tellazo.tienthinh.Eman.common.event.LinkEvent;
import VN.tellazo.tienthinh.Eman.common.event.MenuEvent;
import VN.tellazo.tienthinh.Eman.common.event.TimeAction;
import VN.tellazo.tienthinh.Eman.common.ui.toolbar.ExecutionControl;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ExecutionView extends BaseView {

	/**
	 * Needed by setStartUpTime and getTime, so it must be set through setClock before either is
	 * called.
	 */
	private PlaybackClock clock = null;
	/**
	 * Number of loads currently admitted by getLoad and not yet returned by putLoad, guarded by
	 * this object's monitor.
	 */
	private int loadCount = 0;
	/**
	 * Switched on and off only by the "execution.preload.yes" and "execution.preload.no" menu
	 * commands and read back through getPreloadOn.
	 */
	private boolean preloadOn = false;
	/**
	 * Clock reading captured by setStartUpTime, and subtracted by getTime so that times are
	 * relative to that mark.
	 */
	private int startUpTime = 0;

	static{
		// Runs once, when the class is initialised, so the resource is registered before any
		// instance is built.
		SystemResources.registerResource("I8",  "VN.tellazo.tienthinh.Eman.Controls.Execution.I8");
	}

	/**
	 * Built as a field initialiser, so it receives this view before the constructor body below has
	 * run.
	 */
	private ExecutionDropHandler dropHandler = new ExecutionDropHandler(this);

	public ExecutionView(ViewManager pVIM) {
		super(pVIM);
		// Set after the superclass constructor has run, so the view always starts outside editing
		// mode.
		editingMode = false;
	}

	/**
	 * Sets the playback clock.
	 * @param pCLK
	 */
	public void setClock(PlaybackClock pCLK) {
		clock = pCLK;

	}

	/**
	 * Replaces the document being played: the current playback is stopped and disposed unless its
	 * state is 5 or 60, and it is unsynchronised in every case before the superclass installs the
	 * new reference. The toolbar is then reset to state 0. Both branches call play; without
	 * play-on-init a reset follows at once, and with it the frame may first be fitted to the
	 * screen when the XmlDocument asks for screen size. A reference that is not an XmlDocument
	 * takes the play-then-reset branch.
	 */
	@Override
	public void setReferenceDocument( Node pRefDoc) {
		if (getExecutionDocument() != null) {
			if ((getExecutionDocument().getState() != 5) &&
			(getExecutionDocument().getState() != 60)) {
				getExecutionDocument().stop();
				getExecutionDocument().dispose();
			}

			documentView.unSynchronize();
		}

		// getExecutionDocument() is read again after this call, so the play calls below act on the
		// document view in place once the new reference is set.
		super.setReferenceDocument(pRefDoc);
		setState(0);

		boolean playOnInit = false;
		boolean useScreenSize = false;
		if (pRefDoc instanceof XmlDocument){
			playOnInit = ((XmlDocument)pRefDoc).isPlayOnInit();
			useScreenSize = ((XmlDocument)pRefDoc).isUseScreenSize();
		}
		if (playOnInit) {
			if (useScreenSize)
				getExecutionWindow().getFrame().fitToScreen();
			getExecutionDocument().play();
		}else{
			getExecutionDocument().play();
			getExecutionDocument().reset();
		}
	}

	/**
	 * Sizes the frame from the root layout, but only when the root layout's GEOMETRY_ATTRS[3] and
	 * GEOMETRY_ATTRS[2] attributes are both non-empty. The centred position is only used to test
	 * whether the frame fits; any dimension that does not fit is clamped to the screen. Example on
	 * a 1024x768 screen: a 1200x700 layout gives width 1220 and locX -98, so width becomes 1024,
	 * while height 844 gives locY -38 and becomes 768.
	 */
	public void setDefaultBounds() {
		 SpatialElement layoutTag;
	   	 layoutTag = ((EmanDocument)getReferenceNode()).getLayoutSection().getRootLayout();
	    	if (!((layoutTag.getAttribute(AttributeNames.GEOMETRY_ATTRS[3])).equals(""))&&
	    		!((layoutTag.getAttribute(AttributeNames.GEOMETRY_ATTRS[2])).equals(""))) {
	    		int width=layoutTag.getLayoutWidth()+20;
	    		int height=layoutTag.getLayoutHeight()+108+36;
	    		Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
	    	    //calculate location
	    	    int locX=(dimension.width-width)/2;
	    	    int locY=(dimension.height-height)/2;
	    	    //
	    	    if(locX<0) width=dimension.width;
	    	    if(locY<0) height=dimension.height;
	    	    getKaomiPanel().getFrame().setSize(width, height);
	    	}

	}

	/**
	 * Configure the exec view to fit correponding to its view mode
 	 */
	@Override
	protected void fixExecView() {

	    int expectedWidth;
	    int expectedHeight;
	    expectedWidth = ((EmanDocument)referenceNode).getLayoutSection().getRootLayout().getLayoutWidth();
	    expectedHeight = ((EmanDocument)referenceNode).getLayoutSection().getRootLayout().getLayoutHeight();
		//windows position for Execution document
	    Container content = getExecutionWindow().getFrame().getContentPane();
		Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
	    //calculate location
	    int locX=(dimension.width-expectedWidth)/2;
	    int locY=(dimension.height-expectedHeight)/2;
	    getExecutionWindow().getFrame().setBounds(locX, locY,expectedWidth,expectedHeight);
		//disable resize execution view
        getExecutionWindow().getFrame().setResizable(false);

		content.invalidate();
		content.validate();
		getExecutionWindow().getFrame().pack();
		getExecutionWindow().getFrame().show();
	}

	/**
	 * Returns the root layout's size centred on the screen, with each axis clamped separately.
	 * Example: a 1280x720 layout on a 1024x768 screen gives locX -128, which becomes 0 with width
	 * 1024, and locY 24, which is kept with height 720, giving Rectangle(0, 24, 1024, 720).
	 */
	@Override
	public Rectangle getTransBoundsForFullScreenPanel() {
		ExecutionWindow ew = getExecutionWindow();
		ew.layeredPane.getComponentCount();
		int expectedWidth;
		int expectedHeight;
	    expectedWidth = ((EmanDocument)referenceNode).getLayoutSection().getRootLayout().getLayoutWidth();

	    expectedHeight = ((EmanDocument)referenceNode).getLayoutSection().getRootLayout().getLayoutHeight();
	    //windows position for Execution document
	    Dimension dimension=Toolkit.getDefaultToolkit().getScreenSize();
	    //calculate location
	    int locX=(dimension.width-expectedWidth)/2;
	    int locY=(dimension.height-expectedHeight)/2;
	    //
	    if(locX<0) {
	        locX=0;
	        expectedWidth=dimension.width;
	     }
	    if(locY<0) {
	        locY=0;
	        expectedHeight=dimension.height;
	     }
		return new Rectangle(locX, locY, expectedWidth,expectedHeight);

	}

	/**
	 * Marks the current clock reading as time zero for getTime; the clock must already be set.
	 */
	public void setStartUpTime(){
		startUpTime = (int)clock.getElapsedTime();
	}

	/**
	 * Sets the state of the execution view.
	 * The control panel for the execution view is updated to
	 * reflect this change.
	 * @param pState the state to be put in.
	 */
	public void setState(int pState) {
		// All three toolbar buttons are deselected first, so only the case below decides what is
		// shown selected. A state outside 0 to 4 leaves them all deselected and changes neither
		// the enabled flags nor the editing mode. Only state 4 enters editing mode; states 0 to 3
		// leave it. Nothing happens at all if the global toolbar is missing.
		ExecutionControl ec =
			getKaomiPanel().getToolBar("tb_global");
		if (ec != null) {
			ec.setSelected("execution.play", false);
			ec.setSelected("execution.stop", false);
			ec.setSelected("execution.pause", false);
			// 2 is the running state, 4 the paused one
			switch (pState) {
				case 0 :
				case 1 :
				case 3 :
					ec.setEnabled("execution.stop", false);
					ec.setEnabled("execution.pause", false);
					exitEditingMode();
					break;
				case 2 :
					ec.setSelected("execution.play", true);
					ec.setEnabled("execution.pause", true);
					ec.setEnabled("execution.stop", true);
					exitEditingMode();
					break;
				case 4 :
					ec.setEnabled("execution.pause", true);
					ec.setSelected("execution.pause", true);
					ec.setEnabled("execution.stop", true);
					enterEditingMode();
					break;
			}
		}
	}

	public PlaybackClock getClock() {
		return clock;
	}

	/**
	 * Admission gate for loads, paired with putLoad. Callers block while more than four loads are
	 * active, so at most five run at once: with loadCount at 4 the caller passes and sets it to 5,
	 * and the next caller waits until putLoad brings it back to 4. An interrupt does not end the
	 * wait; the loop simply checks again.
	 */
	public synchronized void getLoad() {
		while (loadCount > 4)
			try {
				wait();
			} catch (InterruptedException e) {
			}
		loadCount++;
	}

	public boolean getPreloadOn() {
		return preloadOn;
	}

	/**
	 * Example: a mark of 2500 set by setStartUpTime and a clock reading of 12500 give 10000. Both
	 * readings are truncated to int before the subtraction.
	 */
	public int getTime() {
		return ((int) clock.getElapsedTime()) - startUpTime;
	}

	/**
	 * The document is released before the superclass closes the view, so playback is synchronised
	 * and disposed while the view still exists.
	 */
	@Override
	public void Close() {
		CloseDocument();
		super.Close();
	}

	/**
	 * Unlike setReferenceDocument, the playback is synchronised with the display rather than
	 * stopped before it is disposed, and that step is skipped in states 5 and 60. Unsynchronising
	 * happens whenever a document view exists, whatever its state.
	 */
	@Override
	public void CloseDocument() {

		ExecutionDocument vxd;
		vxd = getExecutionDocument();
		if (vxd != null) {
			if 	((vxd.getState() != 5) &&
				(vxd.getState() != 60)){
					vxd.syncDisplay();
					vxd.dispose();
				}

			documentView.unSynchronize();
		}
	}

	@Override
	public DocumentView createDocumentView() {
		return new ExecutionDocument(this);
	}


	@Override
	protected BasicViewPanel createKaomiPanel() {
		return new ExecutionWindow(this);
	}

	public void giveExecutionReport(ViewMarker pElem){
	}

	@Override
	protected BaseViewHandler createSynchronizer() {
		return new UimlExecutionBuilder();
	}

	/**
	 * decodeAWTEventForExecView
	 * @param pAWTEvent
	 * @return ActionEvent2, or null for events other than a mouse press
	 */
	protected final ActionEvent2 decodeAWTEventForExecView(AWTEvent pAWTEvent) {
		switch (pAWTEvent.getID()) {
			case MouseEvent.MOUSE_PRESSED :
				int modif = ((java.awt.event.MouseEvent) pAWTEvent).getModifiers();
				switch (modif) {
					case java.awt.event.MouseEvent.BUTTON1_MASK
						| java.awt.event.MouseEvent.CTRL_MASK :
					                    	return ActionEvent2.create(eventSource, 2016);
				}
				return super.decodeAWTEvent(pAWTEvent);
		}
		return null;
	}



	/**
	 * notifyAWTEvent
	 * @param pAWTEvent
	 * @param pNodeSrcView
	 * @return boolean
	 */
	// manage click on link ; this method is different from the View.java
	@Override
	public final boolean notifyAWTEvent(AWTEvent pAWTEvent, BaseNode pNodeSrcView) {
		// Refinement of notifyEvent for clicking on links
		if (pNodeSrcView != null) {
			ActionEvent2 decodedAWTEvent = decodeAWTEventForExecView(pAWTEvent);
			// Manage event due to click on active elements
			if (decodedAWTEvent != null) {
				int id = decodedAWTEvent.getID();
				switch (id) {
					case 2027 : {
							if ((!pNodeSrcView.getAttribute("HRef").equals("")) &&
								(pNodeSrcView.getAttributeNode("ActivatedMedia") != null)) {
								activateEleLink(pNodeSrcView);
								return true;
							}
						}
				}
			}
		}
		return super.notifyAWTEvent(pAWTEvent, pNodeSrcView);
	}

	/**
	 * activateEleLink
	 * Activates the link carried by the clicked node.
	 * @param pClickElem node that activates the link
	 */
	protected void activateEleLink(BaseNode pClickElem) {
		BaseAttr activatedMediaAttrNode=(BaseAttr)pClickElem.getAttributeNode("ActivatedMedia");
		MediaElement activatedNode=(MediaElement)activatedMediaAttrNode.getElement();
		ExecInterval vexec;
		if ((vexec = getExecutionDocument().findActivatingExeElem(activatedNode))!=null) {
			BaseAttr linkedFragNode=(BaseAttr)pClickElem.getAttributeNode("FragmentRef");
			BaseNode linkedFragment=(BaseNode)linkedFragNode.getElement();
			vexec.playFragment(linkedFragment);
		}
	}

	/**
	 * processEvent
	 * @param pEvt
	 */
	@Override
	public final void processEvent(ActionEvent2 pEvt) {
		int eventID = pEvt.getID();
		switch (eventID) {
			// Listener for click on source anchor of intra link
			case 2018 :
				processIntraLink(((LinkEvent)pEvt).getLink());
				break;

			// Listener for selection of slide
			case 2039 :
				// A selected element plays its interval through the parent player, and only when
				// the interval has both a parent node and a parent player. With no selection, the
				// deselected element's interval makes its time group's player play null instead.
				ChangeStateEvent changeStateEvt = (ChangeStateEvent)pEvt;
				TemporalElement sourceSlideElem = changeStateEvt.getSelectedElement();
				if (sourceSlideElem != null){

					ExecInterval vexec =
						(ExecInterval) sourceSlideElem.getSynchronizedNode(getExecutionDocument());
					if (vexec != null && vexec.getParentNode()!= null
						&& vexec.getParentPlayer() != null) {
						vexec.getParentPlayer().Play(vexec);
					}
				} else {
					sourceSlideElem = changeStateEvt.getDeselectedElement();
					if (sourceSlideElem != null){
						ExecInterval vexec = (ExecInterval)sourceSlideElem.getSynchronizedNode(getExecutionDocument());
						if (vexec != null){
							ExecTimeGroup execMaster = vexec.getTimeGroup();
							if (execMaster.getPlayer() != null){
								execMaster.getPlayer().Play((ExecInterval)null);
							}
						}
					}
				}
				break;

			case 2040 :
				String menuId = ((MenuEvent) pEvt).getCommand();
				// Each command is skipped when the document is already in the matching state (2
				// running, 4 paused), so repeated clicks do not restart an action. Replay stops
				// first so that playFrom(0) starts from a clean state.
				if (menuId.equals("execution.play")) {
					if (getExecutionDocument().getState() != 2)
						getExecutionDocument().unpause();
				} else if (menuId.equals("execution.replay")){
					getExecutionDocument().stop();
					getExecutionDocument().playFrom(0);
				} else if (menuId.equals("execution.pause")) {
					if (getExecutionDocument().getState() != 4)
						getExecutionDocument().pause();
				} else if (menuId.equals("execution.stop")) {
					if (getExecutionDocument().getState() != 3)
						getExecutionDocument().halt();
				}
				break;

			// Case of Vars modifs
			case 2047 :
				VarModify vaa = (VarModify)((ActionEvent2)pEvt).getSource();
				if (vaa != null) vaa.doAction();
				break;

			// Case of node modifs
			case 2048 :
				NodeModify noa = (NodeModify)((ActionEvent2)pEvt).getSource();
				if (noa != null) {
							// A transform failure is logged and printed, and event processing
							// carries on with the next event.
							try {
								noa.doAction();
							} catch (TransformerException ex) {
								Logger.getLogger(ExecutionView.class.getName()).log(Level.SEVERE, null, ex);
								ex.printStackTrace();
							}
				}
				break;

			// Case of exit Channel
			case 2049 :
				ExitApplication eaa = (ExitApplication)((ActionEvent2)pEvt).getSource();
				// The ExitApplication object only has to be present; its content is not used, and
				// the display is synchronised.
				if (eaa != null) getExecutionDocument().syncDisplay();
				break;

			case 2042 :
				startPlay((ExecutionEvent)pEvt);
				break;

			case 2043 :
				start((ExecutionEvent) pEvt);
				break;

			case 2045 :
				pause((ExecutionEvent) pEvt);
				break;

			case 2046 :
				resume((ExecutionEvent) pEvt);
				break;

			case 2044 :
				 stop((ExecutionEvent) pEvt);
				 break;

			case 2052 :
				showFocus((ExecutionEvent)pEvt, true);
				break;

			case 2053 :
				showFocus((ExecutionEvent)pEvt, false);
				break;

			case 2054 :
				SysVarUpdate sv = (SysVarUpdate)((ActionEvent2)pEvt).getSource();
				if (sv != null) sv.doAction();
				break;

			default :
				super.processEvent(pEvt);
				break;
		}
	}

	/**
	 * process event by the uiml controller
	 * @param pEvt
	 * @return boolean
	 */
	@Override
	public final boolean processMenuItem(MenuEvent pEvt) {
		String command = pEvt.getCommand();
		if (command.equals("execution.back")
			|| command.equals("navigation.back")) {
			System.out.println("[Execution] not yet implemented" + command);
			getExecutionDocument().goBack();
		} else
			if (command.startsWith("spatialedit.")) {
			pEvt.markHandled();
			// The prefix is stripped before dispatch, so "spatialedit.left" reaches runSpatialEdit
			// as "left".
			String baseCommand = command.substring("spatialedit.".length());
			runSpatialEdit(baseCommand);
		} else if (command.equals("execution.play")) {
				TimeAction vAction = new TimeAction(getEventManager(), 0,
					0);
			getEventManager().postEvent(vAction, (short) 0);
		} else if (command.equals("execution.stop")) {
			TimeAction vAction = new TimeAction(getEventManager(), TimeAction.STOP,
				0);
			getEventManager().postEvent(vAction, (short) 0);
		} else if (command.equals("execution.pause")) {
			if (getExecutionDocument().getState() != 4) {
				TimeAction vAction =
					new TimeAction(getEventManager(), TimeAction.PAUSE,
						0);
				getEventManager().postEvent(vAction, (short) 0);
			} else {
				TimeAction vAction =
					new TimeAction(getEventManager(), TimeAction.RESUME,
						0);
				getEventManager().postEvent(vAction, (short) 0);
			}
		} else if (command.equals("execution.preload.yes")) {
			preloadOn = true;
		} else if (command.equals("execution.preload.no")) {
			preloadOn = false;
		} else if (command.equals("execution.reward")) {
			getExecutionDocument().stepBackward();
		} else if (command.equals("execution.forward")) {
			getExecutionDocument().stepForward();
		}else if (command.equals("execution.record")){
			giveExecutionReport(null);
		} else {
			return super.processMenuItem(pEvt);
		}
		return true;
	}

	/**
	 * Applies a spatial edition command (alignment, equal sizes or kill)
	 * to the spatial elements of the current selection.
	 * @param pCommand command name without the "spatialedit." prefix
	 */
	private void runSpatialEdit(String pCommand) {
		// Each known command is mapped to an alignment name and the geometry attribute it changes;
		// "kill" has no attribute, and an unknown command leaves alignCommand null so nothing at
		// all is done.
		String alignCommand = null;
		String attrName = null;
		if (pCommand.equals("left")) {
			alignCommand = "Left_align";
			attrName = AttributeNames.GEOMETRY_ATTRS[0];
		} else if (pCommand.equals("vcenter")) {
			alignCommand = "Center_v";
			attrName = AttributeNames.GEOMETRY_ATTRS[0];
		} else if (pCommand.equals("hcenter")) {
			alignCommand = "Center_h";
			attrName = AttributeNames.GEOMETRY_ATTRS[1];
		} else if (pCommand.equals("right")) {
			alignCommand = "Right_align";
			attrName = AttributeNames.GEOMETRY_ATTRS[0];
		} else if (pCommand.equals("top")) {
			alignCommand = "Top_align";
			attrName = AttributeNames.GEOMETRY_ATTRS[1];
		} else if (pCommand.equals("bottom")) {
			alignCommand = "Bottom_align";
			attrName = AttributeNames.GEOMETRY_ATTRS[1];
		} else if (pCommand.equals("vequals")) {
			alignCommand = "vequals_align";
			attrName = AttributeNames.GEOMETRY_ATTRS[2];
		} else if (pCommand.equals("hequals")) {
			alignCommand = "hequals_align";
			attrName = AttributeNames.GEOMETRY_ATTRS[3];
		} else if (pCommand.equals("kill")) {
			alignCommand = "kill";
		}
		DocumentManager2 manager = (DocumentManager2) getViewManager().getEditionManager();
		List selection = manager.getSelectedNodes();
		if (alignCommand != null && selection.size() > 0) {
			// Everything below runs between begin and end of the manager's transaction, and the
			// pooled list is returned to LIST_POOL afterwards, even when no spatial element was
			// found.
			manager.getTransaction().begin();
			EmanDocument ownerDocument = (EmanDocument) ((Node) selection.get(0)).getOwnerDocument();
			ArrayList elements = ExecutionDocument.LIST_POOL.obtain();
			for (int i = 0; i < selection.size(); i++) {
				// Selected nodes are mapped to their spatial elements without duplicates. Example:
				// nodes that resolve to A, B and A again give [A, B], with A used as the
				// reference.
				SpatialElement element = EmanDocument.findSpatialElement((Node) selection.get(i));
				if (element != null && !elements.contains(element)) {
					elements.add(element);
				}
			}
			if (elements.size() > 0) {
				// Two or more alignable elements are aligned or unlinked against the first one. A
				// single element can only be unlinked with "kill". Any other case shows error
				// message 3 when there is a single element, or message 2 when the elements cannot
				// be aligned.
				if (elements.size() >= 2 && SpatialAlignment.isAlignable(elements)) {
					if (!alignCommand.equals("Break_h") && !alignCommand.equals("Break_v") && !alignCommand.equals("kill")) {
						AnonymousFloatAttr[] attrs = new AnonymousFloatAttr[3];
						for (int i = 0; i < 3; i++) {
							attrs[i] = new AnonymousFloatAttr(ownerDocument, 0.0F);
						}
						try {
							FloatAttr floatAttr = attrs[0];
							floatAttr.setFloatValue(0.0F);
						} catch (NumberFormatException ex) {
						}
						SpatialElement reference = (SpatialElement) elements.get(0);
						reference.getParentNode();
						int size = elements.size();
						ArrayList edits = UndoManager2.LIST_POOL.obtain();
						UndoManager2 undoManager = ((EmanDocument) getExecutionDocument().getReference()).getEditionManager().getUndoManager();
						// The old value of each element's attribute is captured as an undo edit
						// before applyAlignment changes it. For [A, B] with "left", one edit
						// records B's GEOMETRY_ATTRS[0] and B is then aligned to A. The edits are
						// grouped so that a single undo reverses them all.
						for (int i = 1; i < size; i++) {
							SpatialElement other = (SpatialElement) elements.get(i);
							BaseAttr attributeNode = (BaseAttr) other.getAttributeNode(attrName);
							edits.add(undoManager.createAttrEdit(attributeNode, attributeNode.getValue()));
							SpatialContainer.applyAlignment(alignCommand, reference, other);
						}
						undoManager.addCompoundEdit(edits, "EditionManager_spatialattrs");
					} else {
						SpatialElement reference = (SpatialElement) elements.get(0);
						SpatialContainer parentNode = (SpatialContainer) reference.getParentNode();
						int size = elements.size();
						for (int i = 1; i < size; i++) {
							// For "kill", the constraint between the reference and each other
							// element is removed through the reference's parent container, and no
							// undo edits are recorded.
							parentNode.removeConstraint(reference, (SpatialElement) elements.get(i));
						}
					}
					manager.setModified(true);
				} else if (elements.size() < 2 && alignCommand.equals("kill")) {
					SpatialElement single = (SpatialElement) elements.get(0);
					((SpatialContainer) single.getParentNode()).removeConstraints(single);
				} else if (elements.size() < 2) {
					ErrorReporter.showMessage(this, "actionPerformed", 16, 3, "", true);
				} else {
					ErrorReporter.showMessage(this, "actionPerformed", 16, 2, "", true);
				}
			}
			manager.getTransaction().end();
			ExecutionDocument.LIST_POOL.release(elements);
		}
	}

	@Override
	public boolean processTimeEvent(TimeAction pAction) {
		if (pAction.getMode() == 1) {
			if (pAction.getAction() == 0) {
				((DocumentManager2) ((EmanDocument) getExecutionDocument().getReference()).getEditionManager()).setSelectedNode(null);
				getExecutionDocument().playFrom(pAction.getTime());
			} else if (pAction.getAction() == 5) {
				getExecutionDocument().stop();
				((DocumentManager2) ((EmanDocument) getExecutionDocument().getReference()).getEditionManager()).setSelectedNode(null);
				getExecutionDocument().playFrom(pAction.getTime());
			} else if (pAction.getAction() == TimeAction.STOP) {
				getExecutionDocument().syncDisplay();
			} else if (pAction.getAction() == TimeAction.PAUSE) {
				getExecutionDocument().reset();
			} else if (pAction.getAction() == TimeAction.RESUME) {
				((DocumentManager2) ((EmanDocument) getExecutionDocument().getReference()).getEditionManager()).setSelectedNode(null);
				getExecutionDocument().resume();
			} else if (pAction.getAction() == TimeAction.SEEK) {
				getExecutionDocument().seek(pAction.getTime());
			}
		}
		return false;
	}

	/**
	 * Releases a slot taken by getLoad. notifyAll wakes every blocked caller, and each one
	 * re-checks the limit in its own loop.
	 */
	public synchronized void putLoad() {
		loadCount--;
		notifyAll();
	}

	/**
	 * processIntraLink
	 * Process a click on a link
	 * @param pLinkInstance
	 */
	final protected void processIntraLink(LinkElement pLinkInstance) {
		// The link's target time is truncated to int. In state 2 (running) the document seeks and
		// then plays from the target. In state 4 (paused) it seeks and then resets instead of
		// playing. States 0, 1 and 3 just play from the target, and any other state ignores the
		// link.
		int targetTime = (int) pLinkInstance.getTargetTime();
		switch (getExecutionDocument().getState()) {
			case 0 :
			case 1 :
			case 3 :
				getExecutionDocument().playFrom(targetTime);
				break;
			case 2 :
				getExecutionDocument().seek(targetTime);
				getExecutionDocument().playFrom(targetTime);
				break;
			case 4 :
				getExecutionDocument().seek(targetTime);
				getExecutionDocument().reset();
				break;
		}

	}


	/**
	 * startPlay
	 * Plays the document from the start time of the event's element
	 * @param pEvent
	 */
	private void startPlay(ExecutionEvent pEvent) {
		ExecutionDocument exDoc = getExecutionDocument();
		ExecInterval vexec;
		try{
			// A null element makes this lookup throw; the exception is caught, the trace is
			// printed, and the null path below logs the error.
			vexec = (ExecInterval) pEvent.getElement().getSynchronizedNode(exDoc);
		} catch (NullPointerException e) {
			e.printStackTrace();
			vexec = null;
		}
		if(vexec !=null){
			// An interval without a parent node is ignored without any log.
			if (vexec.getParentNode() != null) {
				((ExecInterval) vexec.getParentNode()).getTimeGroup();
				exDoc.handleStartAtEvent(pEvent);
				// The start time is read before the stop. Example: a start time of 3000 with a
				// "timeoffset" of 500 gives playFrom(3500); an offset of Integer.MAX_VALUE gives
				// playFrom(3000).
				int time = vexec.getTemporalNode().getStartTime();
				exDoc.stop();
				exDoc.setStartElement(pEvent.getElement());
				// Integer.MAX_VALUE means no time offset
				int offset = ((ElApos) pEvent.getSource()).getIntValue("timeoffset");
				exDoc.playFrom(time + (offset == Integer.MAX_VALUE ? 0 : offset));
			}
		} else{
			ErrorReporter.logError(this,"processStartAtEvent(StartEvent pEvent)",0
				," BUG: processStartAtEvent(StartEvent pEvent) vExec is NULL");
		}
	}


	/**
	 * start
	 * Process H2MLStartElement event
	 * @param pEvent
	 */
	private void start(ExecutionEvent pEvent) {
		ExecutionDocument exDoc = getExecutionDocument();
		ExecInterval vexec;
		try {
			vexec = (ExecInterval) pEvent.getElement().getSynchronizedNode(exDoc);
		} catch (Exception e) {
			e.printStackTrace();
			vexec = null;
		}
		// Starts an interval that is not yet running (state 2 is running) inside a parent that is
		// running, through the parent time group's player. Any other combination is logged, and
		// nothing is started.
		if (vexec != null && vexec.getState() != 2){
			ExecInterval vexecParent = (ExecInterval)vexec.getParentNode();
			if  (vexecParent != null && vexecParent.getState() == 2){
				ExecTimeGroup vxpar = vexecParent.getTimeGroup();
				exDoc.handleStartAtEvent(pEvent);
				vxpar.getPlayer().Play(vexec);
			}else{
				ErrorReporter.logError(
					this,
					"processStartElemEvent(StartEvent pEvent)",
					0,
					" BUG: processStartElemEvent(StartEvent pEvent) " +
					"vExecParent is NULL or vExecParent.getState()!=ACTIVE "
						+ (vexec.getState() != 2));
			}
		}else{
			ErrorReporter.logError(
				this,
				"processStartElemEvent(StartEvent pEvent)",
				0,
				" BUG: processStartElemEvent(StartEvent pEvent) " +
				"vExec is NULL or vExec.getState()!=ACTIVE "
					+ (vexec != null && vexec.getState() != 2));
		}
 	}

	/**
	 * stop
	 * Ends the active element of the event
	 * @param pEvent
	 */
	private void stop(ExecutionEvent pEvent) {
		ExecInterval vexec;
		try {
			vexec = (ExecInterval) pEvent.getElement().getSynchronizedNode(getExecutionDocument());
		} catch (NullPointerException e) {
			e.printStackTrace();
			vexec = null;
		}
		// Only a running interval is ended, with 0.0 passed to end; any other state is logged.
		if (vexec != null && vexec.getState() == 2){
			vexec.end(0.0);
		}else{
			ErrorReporter.logError(
				this,
				"processEndElemEvent(StartEvent pEvent)",
				0,
				" BUG: processEndElemEvent(StartEvent pEvent) vExec is NULL or vExc's state is not an ACTIVE");
		}
	}

	private void pause(ExecutionEvent pEvent) {
		ExecutionDocument exDoc = getExecutionDocument();
		ExecInterval vexec;
		try {
			vexec = (ExecInterval) pEvent.getElement().getSynchronizedNode(exDoc);
		} catch (Exception e) {
			e.printStackTrace();
			vexec = null;
		}
		// Only a running interval can be paused; a missing or non-running one is logged.
		if (vexec != null && vexec.getState() == 2){
			vexec.pause();
		}else{
			ErrorReporter.logError(
				this,
				"processPauseElemEvent(StartEvent pEvent)",
				0,
				" BUG: processPauseElemEvent(StartEvent pEvent) " +
				"vExec is NULL or vExec.getState()==ACTIVE "
					+ (vexec != null && vexec.getState() == 2));
		}
	}

	private void resume(ExecutionEvent pEvent) {
		ExecutionDocument exDoc = getExecutionDocument();
		ExecInterval vexec;
		try {
			vexec = (ExecInterval) pEvent.getElement().getSynchronizedNode(exDoc);
		} catch (Exception e) {
			e.printStackTrace();
			vexec = null;
		}
		// Resume is the mirror of pause: it applies only to an interval that is not running (state
		// other than 2), and a running one is logged.
		if (vexec != null && vexec.getState() != 2){
			vexec.resume();
		}else{
			ErrorReporter.logError(
				this,
				"processResumeElemEvent(StartEvent pEvent)",
				0,
				" BUG: processResumeElemEvent(StartEvent pEvent) " +
				"vExec is NULL or vExec.getState()!=ACTIVE "
					+ (vexec != null && vexec.getState() != 2));
		}
	}
	/**
	 * processShowFocus
	 * @param pEvent
	 */
	private void showFocus(ExecutionEvent pEvent, boolean state) {
		ExecutionDocument exDoc = getExecutionDocument();
		ExecInterval vexec;
		try{
		  vexec = (ExecInterval) pEvent.getElement().getSynchronizedNode(exDoc);
		} catch (Exception e) {
		  e.printStackTrace();
		  vexec = null;
		}

		if (vexec != null && vexec.getState() == 2) {
				try{
					BaseNodeHolder bnHolder = (BaseNodeHolder) vexec.getTemporalNode().getSpatialOwner().getFragment().getSynchronizedNode(exDoc);
					ExecutionNavigator execElem = null;
				if(bnHolder instanceof ExecutionSpatialElement) {
						ExecutionSpatialElement esp = (ExecutionSpatialElement)bnHolder;

					execElem = esp.getNavigator();
				}
					if (execElem != null){
							exDoc.setFocus(execElem, state);
					}
				}catch (Exception e){}
		} else {
			ErrorReporter.logError(this,"processSetFocusMenuEvent(StartEvent pEvent)",0," BUG: processSetFocusMenuEvent(StartEvent pEvent) vExec is NULL");
		}
	}

	@Override
	final protected ActionEvent2 decodeAWTEvent(AWTEvent pAWTEvent) {
		switch (pAWTEvent.getID()) {
			case MouseEvent.MOUSE_PRESSED :
				int modif = ((java.awt.event.MouseEvent) pAWTEvent).getModifiers();
				switch (modif) {
					case java.awt.event.MouseEvent.BUTTON1_MASK
						| java.awt.event.MouseEvent.CTRL_MASK :
						return ActionEvent2.create(eventSource,
							2016);
				}
				break;
		}
		return super.decodeAWTEvent(pAWTEvent);
	}

	protected final void dropAction(Transferable pTransfer) {
		if (pTransfer
			.isDataFlavorSupported(NodeFlavors.H2O_NODE_FLAVOR)) {
			try {
				RemoteTransferable transf =
					(RemoteTransferable) pTransfer.getTransferData(
						NodeFlavors.H2O_NODE_FLAVOR);
				Document newxml = null;
				newxml = transf.getDocument();
				EmanDocument doc =
					(EmanDocument) (referenceNode).getOwnerDocument();
				XSLTransformToH2ml xslt = doc.getXslTransform();
				// A drop of the node flavour is passed on only when the document has an XSL
				// transform and the transferable carries a document. Flavour and I/O failures are
				// ignored.
				if (xslt != null && null != newxml){
					this.sourceNodeDrop(transf, newxml);
				}
			} catch (UnsupportedFlavorException ex) {
			} catch (IOException ex) {
			}
		} else{
			// Any other transferable is only written to the log line.
			System.out.println(" Execution view in dropAction " +
				pTransfer);
		}
	}

	@Override
	protected void enterEditingMode() {
		super.enterEditingMode();
	}

	@Override
	protected void exitEditingMode() {
		if (editingMode) {
			editingMode = false;
			getExecutionDocument().exitEditing();
		}
	}

	@Override
	protected final boolean extendToolBarForPanel() {
		ExecutionWindow execWin = getExecutionWindow();
		if(execWin.isFullScreenMode()){
			return false;
		}else{
			return getKaomiPanel().addToolBar("spatialedit");
		}
	}

	@Override
	protected void extendToolBar(){
		super.extendToolBar();
		getKaomiPanel().addToolBar("execution");
		getKaomiPanel().addToolBar("spatialedit");
	}

	/**
	 * @return
	 */
	public ExecutionDocument getExecutionDocument() {
		return (ExecutionDocument) documentView;
	}

	/**
	 * @return
	 */
	public ExecutionWindow getExecutionWindow() {
		return (ExecutionWindow) getKaomiPanel();
	}

	@Override
	protected boolean hasSynchronizer() {
		return true;
	}

	/**
	 * selectMultiNode
	 * @param pnodes
	 */
	@Override
	protected final void selectMultiNode(List pnodes) {
        int i, ns = pnodes.size() - 1;
        for (i = ns; i > 0; --i)  getExecutionDocument().showElement((BaseNode)pnodes.get(i), false);
        getExecutionDocument().showElement((BaseNode)pnodes.get(0), true);
	}

	/**
	 * unselectNode
	 * @param pn
	 */
	@Override
	protected final void unselectNode(Node pn) {
		getExecutionDocument().hideElement((BaseNode) pn);
	}


	/**
	 * selectNode
	 * @param pn
	 */
	@Override
	protected final void selectNode(Node pn){
		// The execution document's media player list is cleared before the single node is shown.
		getExecutionDocument().mediaPlayers.clear();
		getExecutionDocument().showElement((BaseNode) pn, true);
	}

	/**
	 * gets the drop handler
	 * @return ExecutionDropHandler
	 */
	public ExecutionDropHandler getDnDManager(){
		return this.dropHandler;
	}
	/**
	 * Reads the transferable's document again, this time as an XmlDocument, and lets its document
	 * handler insert the dropped XML as a "Text" actor.
	 */
	protected void sourceNodeDrop(RemoteTransferable rt,Document newxml){
		XmlDocument eqSrc = (XmlDocument) rt.getDocument();
		ActorDocumentManager dh = (ActorDocumentManager) eqSrc.getDocumentHandler();
		dh.insertActorInto(newxml, "Text", rt);
	}

	protected void contentNodeDrop(Node pn){
	}

	/**
	 * updateLocationShow: updates the title of the execution window with the document's file name
	 */
    public void updateLocationShow(){
	XmlDocument referenceDoc=(XmlDocument)this.getReferenceNode().getOwnerDocument();
	if (referenceDoc.getDocumentUrl()!=null){
		ExecutionWindow eview=this.getExecutionWindow();
		String filename=referenceDoc.getDocumentUrl().getFile();
        //modify title
		String currentTitle = eview.getFrame().getTitle();
		String fixedTitle;
		if (currentTitle.indexOf(" - ")!=-1)
		{
			fixedTitle=currentTitle.substring(0, currentTitle.indexOf(" - ")+3)+filename;
		}
		else
		{
			fixedTitle=currentTitle+" - "+filename;
		}
		eview.getFrame().setTitle(fixedTitle);
	}
    }

}
