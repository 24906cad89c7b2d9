/*
 * Drives the execution (playback) view by wrapping an ExecTimeContainer engine: play, stop, seek,
 * step and pause calls go to the engine, and all but the quiet variants then copy the engine's
 * state into the ExecutionView. onEvent sends ID 2014 to showElement and ID 2015 to hideElement.
 * These resolve a document node to its PlayerControl through the node's synchronized counterpart
 * for this controller, reposition the engine at the node's absolute begin, and open or end that
 * player's edit in the execution window. The methods share three collections: ancestors (filled by
 * collectAncestors, queried by isAncestor), pendingStack (pushed by pushNavigationTarget, popped
 * by resumeFromStack) and players (the players currently shown). The constructor hooks a key
 * handler onto the view and starts one static background thread running run(); destroy removes the
 * handler and tears down the engine-side groups.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEventListener;
import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EventGroupElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartAtElem;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.SelectedEventElem;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Utils.ArrayListPool;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Main controller of Execution View. Handle all of commands to operate execution view.
 * Contains main engine in container to proceed all of functional of presentation.
 */
public final class ExecutionController extends EmanDocument
implements EmanEventListener, DocumentView, Runnable {
	public static final ArrayListPool DEFAULT_SIZE = new ArrayListPool(25, 30);
	/**
	 * Current engine in container.
	 */
	public ExecTimeContainer engine;
	/**
	 * Command group. logAt forwards straight to its makeImages, so logAt needs this field to be
	 * non-null; destroy destroys the group and nulls the field.
	 */
	public ExecAGroup commandNode;
	public EventGroupElement actorNode;
	/**
	 * Layout group. findSpatialElement searches it for the player of a component, hideOverlay
	 * removes its default image, and destroy destroys it.
	 */
	public ExecutionGroup layoutNode;
	/**
	 * Referenced view to control.
	 */
	protected ExecutionView view;
	protected boolean initialized;
	/**
	 * Suspend state.
	 */
	private boolean suspended = false;
	protected boolean pending = false;
	
	/**
	 * Temporal elements whose parent repeats, gathered by collectAncestors for the element being
	 * sought. stop, resetExecution and hideElement empty it, so it only ever describes the latest
	 * seek.
	 */
	private ArrayList ancestors = new ArrayList(3);
	/**
	 * ExecInterval targets pushed by pushNavigationTarget. resumeFromStack pops the most recent
	 * one first; resetExecution discards them all.
	 */
	private Stack pendingStack = new Stack();
	
	/**
	 * Static, so it is shared by every controller. The constructor starts a thread only while this
	 * is null, which gives one checking thread per loaded class however many controllers are
	 * built.
	 */
	private static Thread licenseThread;
	private static de.schlichtherle.license.h licenseManager;
	private KeyCommandDispatcher keyHandler;
	
	/**
	 * Players currently shown for editing. showElement adds each one once, hideElement removes the
	 * player whose edit it ends, and a hide with a null node ends and clears them all.
	 */
	protected ArrayList players = new ArrayList(3);

	public final KeyCommandDispatcher getKeyHandler() {
		return keyHandler;
	}
	
	/**
	 * Returns the execution interval the scheduler reports as active for the media node. This only
	 * happens when the engine's scheduler is a SchedulingMachine; any other scheduler gives null.
	 */
	protected final ExecInterval getActivatingElement(MediaNode anode) {
		ExecInterval corsIntv = null;
		if(this.engine.getScheduler() instanceof SchedulingMachine) {
			SchedulingMachine cmps =  this.engine.getScheduler();
			corsIntv = cmps.getActivatingExeElmFromMedia(anode);
		}
		return corsIntv;
	}
	
	/**
	 * Constructor
	 */
	public ExecutionController(BasicView aview) {
		// The cast requires the view to be an ExecutionView; any other BasicView throws
		// ClassCastException here, before anything is registered.
		this.view = (ExecutionView)aview;
		this.initialized = true;
			
		this.keyHandler = new KeyCommandDispatcher(this);
		// destroy removes this same listener instance from the panel, so the handler must stay in
		// keyHandler until then.
		aview.getKaomiPanel().addKeyListener(this.keyHandler);

		// Only the first controller gets here; the manager and thread it creates are kept for
		// every later instance.
		if(licenseThread == null) {
			LicenseParams2 params = new LicenseParams2();
			licenseManager = new de.schlichtherle.license.h(params);
			licenseThread = new Thread(this);
			licenseThread.start();
		}
		
	}
	
	/**
	 * Returns the handled view cast to execution view.
	 */
	public final ExecutionView getExecutionView() {
		return (ExecutionView)this.getView();
	}
	
	/**
	 * Method to query current state of engine.
	 * @return State of the engine, or 4 when there is no engine
	 */
	protected final int getCurrentState() {
		// seekTimeline compares against 4 to decide whether to move the timeline view, so "no
		// engine" and engine state 4 are treated alike by callers.
		if(this.engine != null)
			return this.engine.getState();
		else
			return 4;
	}
	

	/**
	 * Get handling view.
	 */
	public final BasicView getView() {
		return this.view;
	}
	
	public final ExecutionWindow getExecutionWindow() {
		return this.getExecutionView().getExecutionWindow();
	}
	
	public final boolean isEditingMode() {
		return this.getView().isEditingMode();
	}
	
	public final void destroy() {
		// Input sources are detached first, so no key or focus event reaches the engine while it
		// is being torn down.
		this.view.getKaomiPanel().removeKeyListener(this.keyHandler);
		this.keyHandler.dispose();
		if(this.eventDispatcher != null) {
			this.eventDispatcher.dispose();
		}
		
		if(this.engine != null) {
			// The engine is unsynchronized before destroyNode, and the layout and command groups
			// are destroyed after it. The collections below are only released when an engine
			// exists.
			this.engine.unSynchronize();
			this.engine.destroyNode();
			if(this.layoutNode != null) {
				this.layoutNode.destroyNode();
				this.layoutNode = null;
			}
			if(this.commandNode != null) {
				this.commandNode.destroyNode();
				this.commandNode = null;
			}
			// The actor node is the document's own E-Group (ExecutionVisitor takes it from the
			// model): it is only released here, not destroyed.
			this.actorNode = null;
			
			this.ancestors.clear();
			this.ancestors = null;
			this.pendingStack.clear();
			this.pendingStack = null;
			this.players.clear();
			this.players = null;

			// The engine object is still referenced after destroyNode, so its final state can
			// still be shown in the view.
			this.getExecutionView().setState(this.engine.getState());
			System.gc();
			
		}
	}

	public final void setExecutionState(int state) {
		if(this.engine != null) {
			// The view shows whatever state the engine reports after the transition, not the
			// requested value.
			this.engine.transition(state);
			this.getExecutionView().setState(this.engine.getState());
		}
	}
	
	public final void stepForward() {
		if(this.engine != null) {
			this.engine.fastForward();
			this.getExecutionView().setState(this.engine.getState());
		}
	}
	
	/**
	 * Same as stepForward but leaves the view's state display untouched; playQuiet and stopQuiet
	 * follow the same pattern.
	 */
	public final void stepForwardQuiet() {
		if(this.engine != null) {
			this.engine.fastForward();
		}
	}
	
	public final void seekToStart() {
		this.seekTimeline(0);
	}
	
	public final void seekTimeline(int newTime) {
		if(this.engine != null) {
			// The state is read before playing because playing changes it; the timeline is
			// only moved when the engine was in a state other than 4 beforehand.
			int currentState = this.getCurrentState();
			// playFrom alone is ignored while playing and is a resume when paused: seek first.
			this.engine.seek(newTime);
			this.engine.playFrom(newTime);
			this.getExecutionView().setState(this.engine.getState());
			//Seek to Timeline time
			if(currentState != 4) {
				TimeLineView timelineView = null;
				Vector views = this.view.getViewManager().getViews();
				boolean found = false;
				// The first view named "timeline_view" wins; with no such view, only the engine
				// moves.
				for(int i = 0; i < views.size() && !found; i++) {
					if((((BasicView)views.elementAt(i)).getViewName()).equals("timeline_view")) {
						timelineView = (TimeLineView)(views.elementAt(i));
						found = true;
					}
				}
				if(timelineView != null) {
					timelineView.getContentPanel().setPosition(newTime);
				}
			}
		}			
	}

	/**
	 * Moves to the target's absolute begin. stop runs before collectAncestors because stop clears
	 * the list, so the ancestors gathered here are present while seekTimeline runs.
	 */
	private void seekToElement(ExecInterval trgElm) {
		int pos = trgElm.getTemporalReference().getAbsoluteBegin();
		this.stop();
		//collect the elements whose parent is repeated
		this.collectAncestors(trgElm.getTemporalReference());
		this.seekTimeline(pos);
	}
	
	public final void resumeFromStack() {
		// An empty stack makes this a no-op.
		if(!this.pendingStack.isEmpty()) {
			ExecInterval element = (ExecInterval)this.pendingStack.pop();
			this.seekToElement(element);
		}
	}
	

	/**
	 * Only StartAtElem sources are handled; the StartAtElem's grandparent is taken as the
	 * DefaultEvent, whose trigger must be a SelectedEventElem. A temporal target maps straight to
	 * its execution interval. A spatial target goes through its execution spatial element to the
	 * owning logic element's temporal element. Any cast or null failure is printed and nothing is
	 * pushed.
	 */
	protected final void pushNavigationTarget(TemporalNavigationEvent aEvent) {
		try {
			if(aEvent.getSource() instanceof StartAtElem) {
				DefaultEvent theAction = (DefaultEvent)((StartAtElem)aEvent.getSource()).getParentNode().getParentNode();
				if(theAction.getEventType() instanceof SelectedEventElem) {
					SelectedEventElem theTrigger = (SelectedEventElem)theAction.getEventType();
					ExecInterval targetElement = null;
					if(theTrigger.getTarget() instanceof TemporalElement) {
						TemporalElement rgxTemp = (TemporalElement)theTrigger.getTarget();
						targetElement = (ExecInterval)rgxTemp.getSynchronizedNode(this);
					} else if(theTrigger.getTarget() instanceof SpatialElement) {
						ExecutionSpatialElement view = (ExecutionSpatialElement)((SpatialElement)theTrigger.getTarget()).getSynchronizedNode(this);
						TemporalElement rgxTemp =  ((LogicElement)((SpatialElement)view.getSpatial()).getOwner()).getTemporalElement();
						targetElement = (ExecInterval)rgxTemp.getSynchronizedNode(this);
					}
					// A target with no synchronized node for this controller is not pushed, so the
					// stack never holds null.
					if(targetElement != null) {
						this.pendingStack.push(targetElement);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean hasPendingStack() {
		if(!this.pendingStack.isEmpty()) return true;
		return false;
	}
	
	/**
	 * Unlike seekTimeline, this seeks without playing and always moves the timeline view, whatever
	 * the engine state was.
	 */
	public final void seekToTime(int newTime) {
		if(this.engine != null) {
			this.engine.seek(newTime);
			this.getExecutionView().setState(this.engine.getState());
			//Seek to Timeline time
			TimeLineView timelineView = null;
			Vector views = this.view.getViewManager().getViews();
			boolean found = false;
			for(int i = 0; i < views.size() && !found; i++) {
				if((((BasicView)views.elementAt(i)).getViewName()).equals("timeline_view")) {
					timelineView = (TimeLineView)(views.elementAt(i));
					found = true;
				}
			}
			if(timelineView != null) {
				timelineView.getContentPanel().setPosition(newTime);
			}
		}
	}


	public final void play() {
		if(this.engine != null) {
			this.engine.play();
			this.getExecutionView().setState(this.engine.getState());
		}
	}
	
	public final void playQuiet() {
		if(this.engine != null) {
			this.engine.play();
		}
	}

	public final void stop() {
		if(this.engine != null) {
			this.engine.stop();
			this.getExecutionView().setState(this.engine.getState());
			// Clearing here is why every caller that needs ancestors collects them after its own
			// stop.
			this.ancestors.clear();
		}
	}
	
	public final void stopQuiet() {
		if(this.engine != null) {
			this.engine.stop();
		}
	}

	private KeyDispatcher eventDispatcher;
	
	
	public final void onEvent(EmanEvent event) {
		switch(event.getID()) {
			// Any ID other than 2014 or 2015 is ignored. Showing from an event always advances
			// (resets, seeks and stops the engine).
			case 2014:
				this.showElement(event.getDocument(), true);
				break;
			case 2015:
				this.hideElement(event.getDocument());
				break;
		}

	}
	
	public final void pause() {
		if(this.engine != null) {
			// The engine's current time is truncated to int for the pause position; the view state
			// is not refreshed.
			this.engine.pauseAt((int) this.engine.getCurrentTime());
		}
	}
	
	public final void resume() {
		if(this.engine != null) {
			this.engine.resume();
		}
	}
	
	public final void hideOverlay() {
		if(this.layoutNode != null) {
			this.layoutNode.unmapDefaultImage();
		}
	}
	
	protected final ExecutionSpatialElement findSpatialElement(Component view) {
		ExecutionSpatialElement result = null;
		if(this.layoutNode != null) {
			result = this.layoutNode.findPlayerFor(view);
		}
		return result;
	}
	
	/**
	 * Returns null for a null element or for one with no synchronized node; a non-null node is
	 * assumed to be an ExecActor.
	 */
	private PlayerControl getPlayerFor(MediaElement theMElm) {
		PlayerControl player = null;
		if(theMElm != null) {
			ExecActor theAct = (ExecActor)((BaseNode)theMElm).getSynchronizedNode(this);
			if(theAct != null) {
				player = theAct.getPlayer();
			}
		}
		return player;
	}
	
	public final void bindDocument(Node aDoc) {
		this.setReference(aDoc);
	}
	
	
	public final void resetExecution() {
		if(this.engine != null) {
			try {
				// The reset runs on the Swing event thread: directly when already on it, else
				// this call waits for it. Interrupt and invocation failures are swallowed and the
				// view state is still updated.
				if (EventQueue.isDispatchThread()) {
					engine.reset();
				} else {
					EventQueue.invokeAndWait(new Runnable() {
						public final void run() {
							engine.reset();
						}
					});
				}
			} catch (InvocationTargetException e) {
			} catch (InterruptedException e) {
			}
				
			this.getExecutionView().setState(this.engine.getState());
			// A reset also discards queued navigation targets, so showElement with advance drops
			// any pending resume.
			this.ancestors.clear();
			this.pendingStack.clear();
		}
		
	}

	@Override
	public final void unSynchronize() {
		// Only the document reference is cleared; the engine and its groups are left as they are.
		this.setReference(null);
	}

	public final boolean isSuspended() {
		return this.suspended;
	}

	public final void setSuspended(boolean suspend) {
		this.suspended = suspend;
	}
	
	protected final ExecActor getActorNode(MediaElement actor) {
		return (ExecActor)((BaseNode)actor).getSynchronizedNode(this);
	}
	
	/**
	 * First classifies the node to find its player, its target temporal element and a start
	 * position creatPos. Media and region nodes use their own temporal model, temporal nodes use
	 * themselves, non-region spatial nodes are layouts, and logic nodes use their temporal and
	 * space parts. Then, when advancing, the engine is reset, ancestors are collected, and the
	 * engine seeks to creatPos and stops. For example, a temporal element whose absolute begin is
	 * 5000 ends with the engine stopped at 5000 and every mapped player reopened for editing.
	 */
	protected final void showElement(BaseNode elem, boolean advance) {
		PlayerControl playerView = null;
		boolean isLayout = false;
		boolean isEvent = false;
		TemporalElement trgTemp = null;
		// 1012 is passed to beginPlayerEdit for every kind except a layout group, which uses 1008.
		int playerType = 1012;
		int creatPos = 0;
		
		// Media node
		if(elem instanceof MediaElement) {
			playerView = this.getPlayerFor((MediaElement)elem);
			if(XmlDocument.isRegionNode(elem)) {
				// A region media node serves as its own temporal element.
				trgTemp = (TemporalElement)elem;
				creatPos = ((TemporalElement)elem).getAbsoluteBegin();
			} else {
				if(((MediaElement)elem).getTemporalModel() != null) {
					trgTemp = ((MediaElement)elem).getTemporalModel();
					creatPos = trgTemp.getAbsoluteBegin();
				}
			}
			playerType = 1012;
		} else if(elem.isTemporalElement()) { //temporal element
			isEvent = true;
			trgTemp = (TemporalElement)elem;
			// Only a forward interval yields a media item and thus a player; otherwise isEvent
			// still allows the seek-only branch below.
			if(((TemporalElement)elem).isForward()) {
				MediaElement mElm1 = ((TemporalInterval)elem).getMediaItem();
				playerView = this.getPlayerFor(mElm1);
			}
			creatPos = trgTemp.getAbsoluteBegin();
			playerType = 1012;
		} else if(elem.isSpatialElement()) { //space element
			if(XmlDocument.isRegionNode(elem)) {
				MediaRegion trgSpace =(MediaRegion)elem;
				List medias = trgSpace.getActors();
				if(medias != null && medias.size() >= 1) {
					playerView = this.getPlayerFor((MediaElement)medias.get(0));
					// When the first actor has no temporal model, the start time stays 0.
					if((trgTemp = ((MediaElement)medias.get(0)).getTemporalModel()) != null)
						creatPos = trgTemp.getAbsoluteBegin();;
				}
				playerType = 1012;
			} else {
				// Layouts never trigger the reset/seek block; they only open the group's player
				// for editing.
				isLayout = true;
				ExecutionGroup view = (ExecutionGroup)elem.getSynchronizedNode(this);
				if(view != null) {
					playerView = view.view;
				}
				playerType = 1008;
			}
		} else if(elem.isLogicElement()) {
			isEvent = true;
			LogicElement motherElm = (LogicElement)elem;
			trgTemp = motherElm.findTemporalElement();
			if(trgTemp != null) {
				if(trgTemp.isForward()) {
					MediaElement mElm1 = ((TemporalInterval)trgTemp).getMediaItem();
					playerView = this.getPlayerFor(mElm1);
				}
				creatPos = trgTemp.getAbsoluteBegin();
			} else if(motherElm.isSceneRoot()) {
				NodeList childs = motherElm.getChildNodes();
				int childCount = childs.getLength();
				for(int i = 0; i < childCount; i++) {
					LogicElement childScene = (LogicElement)childs.item(i);
					if(childScene.findTemporalElement() != null) {
						creatPos = childScene.findTemporalElement().getAbsoluteBegin();
						trgTemp = childScene.findTemporalElement();
						break;
					}
				}
			}
			playerType = 1012;
			//Space component
			SpatialElement elmSpac = motherElm.findSpaceElement();
			if(elmSpac != null) {
				if(elmSpac.isRegion()) {
					List medias = elmSpac.getActors();
					if(medias != null && medias.size() >= 1) {
						playerView = this.getPlayerFor((MediaElement)medias.get(0));
						if((trgTemp = ((MediaElement)medias.get(0)).getTemporalModel()) != null)
							creatPos = trgTemp.getAbsoluteBegin();
					}
				} else {
					ExecutionGroup view = (ExecutionGroup)elmSpac.getSynchronizedNode(this);
					if(view != null) {
						playerView = view.view;
					}
				}
				playerType = 1012;
			}
		}
		
		if(playerView != null) {//Player type
			// Order matters: the reset clears state, ancestors are collected so they exist during
			// the seek, and the stop that follows clears them again.
			if(isLayout == false && advance == true) {
				this.resetExecution();
				this.collectAncestors(trgTemp);
				this.seekTimeline(creatPos);
				this.stop();
				//show again every registered player which is mapped
				Iterator teIter = this.players.iterator();
				while(teIter.hasNext()) {
					PlayerControl thePlayer = (PlayerControl)teIter.next();
					if(thePlayer.isMapped()) {
						this.getExecutionView().getExecutionWindow().beginPlayerEdit(thePlayer, playerType);
					} else if(playerView.isVisiblePlayer() && trgTemp != null && trgTemp.getAttribute("Begin").equals("indefinite")) {
						//Must on time to show Player somewhere
						ExecInterval link = (ExecInterval)trgTemp.getSynchronizedNode(this);
						if(link != null) {
							ExecTimeContainer parent = link.getEnclosingGroup();
							parent.getGroupScheduler().ShowElem(link);
							this.getExecutionView().getExecutionWindow().beginPlayerEdit(playerView, playerType);
						}						
					}
				}
			}
			
			if(advance == true) {
				if(playerView.isMapped()) this.getExecutionView().getExecutionWindow().beginPlayerEdit(playerView, playerType);
				else {
					if(playerView.isVisiblePlayer() && trgTemp != null && trgTemp.getAttribute("Begin").equals("indefinite")) {	//Must on time to show Player somewhere
						ExecInterval link = (ExecInterval)trgTemp.getSynchronizedNode(this);
						if(link != null) {
							// The same indefinite-begin path, but it is skipped when the target
							// interval reports state 4.
							if(link.getState() != 4) {
								
								ExecTimeContainer parent = link.getEnclosingGroup();
								parent.getGroupScheduler().ShowElem(link);
								if(advance == true && playerView != null) 
									this.getExecutionView().getExecutionWindow().beginPlayerEdit(playerView, playerType);
							}
						}						
					}
				}
			}

			//Register the shown player, once, so that one hide removes it
			if(!this.players.contains(playerView))
				this.players.add(playerView);
			
		} else if(trgTemp != null) { //No player: only seek to the element
			if(isEvent) {
				if(advance == true) {
					this.resetExecution();
					this.collectAncestors(trgTemp);
					this.seekTimeline(creatPos);
					this.stop();
					//show again every registered player which is mapped
					Iterator teIter = this.players.iterator();
					while(teIter.hasNext()) {
						PlayerControl thePlayer = (PlayerControl)teIter.next();
						if(thePlayer.isMapped()) {
							this.getExecutionView().getExecutionWindow().beginPlayerEdit(thePlayer, playerType);
						}
					}
				}
			}
		}
		
		
	}
		
	/**
	 * Collects every temporal element of the chain whose parent is repeating.
	 */
	public final void collectAncestors(TemporalElement element) {
		if(element != null) {
			TemporalElement currentPoint = element;
			this.ancestors.clear();
			while((((BaseNode)currentPoint.getParentNode()).isTemporalElement())) {
				TemporalElement parentPoint = (TemporalElement)currentPoint.getParentNode();
				if(parentPoint.isRepeating()) {
					this.ancestors.add(currentPoint);
				}
				currentPoint = parentPoint;
			}
		}
	}		
	
	/**
	 * Mirrors showElement's classification but ends edits instead of opening them; logic nodes use
	 * getTemporalElement and getSpaceElement rather than the find variants.
	 */
	protected final void hideElement(BaseNode elem) {
		PlayerControl playerView = null;
			
		if(elem != null) {
			// Anchor node
			if(elem.isActorElement()) {
				MediaElement mElm = (MediaElement)elem;
				playerView = this.getPlayerFor(mElm);
			} else if(elem.isTemporalElement()) { //temporal element
				if(((TemporalElement)elem).isForward()) {
					MediaElement mElm1 = ((TemporalInterval)elem).getMediaItem();
					playerView = this.getPlayerFor(mElm1);
				}
			} else if(elem.isSpatialElement()) { //space element
				if(XmlDocument.isRegionNode(elem)) {
					MediaRegion trgSpace =(MediaRegion)elem;
					List medias = trgSpace.getActors();
					if(medias != null && medias.size() >= 1) {
						playerView = this.getPlayerFor((MediaElement)medias.get(0));
					}
				} else {
					ExecutionGroup view = (ExecutionGroup)elem.getSynchronizedNode(this);
					if(view != null) {
						playerView = view.view;
					}
				}
			} else if(elem.isLogicElement()) {
				LogicElement motherElm = (LogicElement)elem;
				//Temporal component			
				TemporalElement trgTemp = motherElm.getTemporalElement();
				if(trgTemp != null) {
					if(trgTemp.isForward()) {
						MediaElement mElm1 = ((TemporalInterval)trgTemp).getMediaItem();
						playerView = this.getPlayerFor(mElm1);
					}
				}
				// The temporal part's player is ended right away because the space part below may
				// replace playerView; only the player left at the end is removed from players.
				if(playerView != null) {
					this.getExecutionView().getExecutionWindow().endPlayerEdit(playerView);
				}
				//Space component
				SpatialElement elmSpac =motherElm.getSpaceElement();
				if(elmSpac != null) {
					if(XmlDocument.isRegionNode(elmSpac)) {
						List medias = elmSpac.getActors();
						if(medias != null && medias.size() >= 1) {
							playerView = this.getPlayerFor((MediaElement)medias.get(0));
						}
					} else {
						ExecutionGroup view = (ExecutionGroup)elmSpac.getSynchronizedNode(this);
						if(view != null) {
							playerView = view.view;
						}
					}
				}
			}
		
			if(playerView != null) {//Player type
				this.getExecutionView().getExecutionWindow().endPlayerEdit(playerView);
				this.players.remove(playerView);
			}

		} else {
			// a global deselection ends the edit of every shown player
			for(Object shown : this.players)
				this.getExecutionView().getExecutionWindow().endPlayerEdit((PlayerControl)shown);
			this.players.clear();
		}
		// Runs for every hide, whatever kind of node was passed.
		ancestors.clear();
	}
	
	public final void logAt(String alog, int i) {
		this.commandNode.makeImages(alog, i);
	}
	/**
	 * @return whether the node is among the collected ancestors
	 */
	public final boolean isAncestor(Node elem) {
		// Membership uses equals on the nodes gathered by the latest collectAncestors.
		return this.ancestors.contains(elem);
	}
	
	/**
	 * Verifies the license every four minutes and exits when the check fails.
	 */
	public final void run() {
		// Lowest priority, so the checks do not compete with playback.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		while(true) {
			try {
				// 4*60*1000 = 240000 ms. An interrupt during the sleep ends the loop and the
				// thread.
				Thread.sleep(4*60*1000);
			} catch (InterruptedException e) {
				break;
			}
			try {
				// Any exception from the manager's call shows its localized message in an error
				// dialog, then the JVM exits with status 0.
				licenseManager.b();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), " License Verify Problem", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
			
		}
	}
	
	protected final void addFocusNavigator(FocusNavigator listener) {
		// The dispatcher is created lazily on the main window at the first add. If there is no
		// window yet, the handler is dropped and creation is retried on the next call.
		if(eventDispatcher == null) {
			MainWindow window = this.getExecutionWindow().getWindow();
			
			if(window != null) {
				this.eventDispatcher = new KeyDispatcher(window);
				
			}
		}
		if(eventDispatcher != null) eventDispatcher.addHandler(listener);
	}
	
	protected final void removeFocusNavigator(FocusNavigator listener) {
		// Does nothing when no dispatcher was ever created.
		if(eventDispatcher != null) {
			eventDispatcher.removeHandler(listener);
		}
	}
	
}
