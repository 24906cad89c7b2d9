package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.StateTable;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.VideoObjectPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExecInterval extends EmanNode implements TimeListener, Refreshable,
		Runnable,
		AttributeHandler {

	// the timeline
	private ExecutionArc timeline;

	// the time clock
	protected ExecClock clock = new ExecClock(this);

	// the default clock
	private final static Duration2 defaultClock = new Duration2(10000);

	// the list of players associated to this node
	protected java.util.List players;

	// the offset time
	protected int startTime;

	/***************************************************************************
	 * State of the node, used as the row of the transition table; 5 is the
	 * initial state.
	 **************************************************************************/
	private int state;

	/***************************************************************************
	 * Private members for repeatability
	 **************************************************************************/
	private double repeatCount;
	private double iteration;
	private double activeDuration;

	/***************************************************************************
	 * Private member for keyValue
	 **************************************************************************/
	private String keyValue;

	/***************************************************************************
	 * Private collection of listeners
	 **************************************************************************/
	private java.util.ArrayList listeners2;

	/***************************************************************************
	 * Creates an interval owned by the given document.
	 * 
	 * @param pOwnerDoc
	 *            The document that owns the node
	 **************************************************************************/
	public ExecInterval(Document pOwnerDoc) {

		super(pOwnerDoc, "ExecInterval");

		if (isRootInterval()) {
			this.getController().getExecutionView().setClock(this.clock);
		}

		// first state is the initial one
		state = 5;
	}

	/**
	 * Creates a node with the given name, for subclasses.
	 * 
	 * @param pOwnwerDoc
	 * @param pName
	 */
	protected ExecInterval(Document pOwnwerDoc, String pName) {
		super(pOwnwerDoc, pName);
		state = 5;
	}

	public final ExecutionArc getTimeline() {
		return timeline;
	}

	public final ExecClock getClock() {
		return clock;
	}

	protected final Duration2 getTimingAttributes() {
		// Without a timeline, the default of 10000 is used.
		if (timeline != null) {
			return timeline.duration;
		}
		return defaultClock;
	}

	public final long getCurrentTime() {
		// The offset plus the clock's elapsed time. For example, startTime 3000 with 500 elapsed
		// gives 3500.
		return startTime + clock.getElapsedTime();
	}

	/**
	 * Matches by identity with the reference node. Every child is cast to ExecInterval, so every
	 * child must be one.
	 */
	protected final ExecInterval findByReference(TemporalElement tempRef) {
		if (getReference() == tempRef) {
			return this;
		}

		ExecInterval bTimed;
		for (int i = 0; i < getChildNodes().getLength(); i++) {
			bTimed = ((ExecInterval) getChildNodes().item(i)).findByReference(tempRef);
			if (bTimed != null)
				return bTimed;
		}
		return null;
	}

	public final ExecInterval findInGroup(TemporalElement pTemporal) {
		return getEnclosingGroup().findByReference(pTemporal);
	}

	/**
	 * Method that returns the controller associated to the element.
	 * 
	 * @return ExecutionController - the controller of all the execution
	 */
	public final ExecutionController getController() {
		return (ExecutionController) getOwnerDocument();
	}

	/**
	 * Returns this node if it is a group, otherwise the nearest enclosing
	 * group.
	 * 
	 * @return - ExecTimeContainer - the enclosing exec time container
	 */
	public final ExecTimeContainer getEnclosingGroup() {
		if (isGroup()) {
			return (ExecTimeContainer) this;
		}
		// Walks up until a group is found. The chain must reach a group before the parent stops
		// being an ExecInterval.
		return ((ExecInterval) getParentNode()).getEnclosingGroup();
	}

	/**
	 * Method that returns the underlying player (subcass of PlayerControl) that
	 * this interval is associated to.
	 * 
	 * @return PlayerControl - the first player associated with this interval
	 */
	public PlayerControl getPlayer() {
		// Only the first actor's player is returned.
		if (players == null || players.size() == 0) {
			return null;
		}
		return ((ExecActor) players.get(0)).getPlayer();
	}

	public final int getState() {
		return state;
	}

	public final TemporalElement getTemporalReference() {
		return (TemporalElement) getReference();
	}

	public final boolean isDefault() {
		return getReference().getNodeName().equals("default");
	}

	public final boolean isFictif() {
		return getReference().getNodeName().equals("Fictif");
	}

	public boolean isGroup() {
		return false;
	}

	public final boolean isRootInterval() {
		if (getController().engine == this) {
			return true;
		}
		return false;
	}

	public final void reset() {
		transition(5);
	}

	public final void seek(int pStartTime) {
		startTime = pStartTime;
		transition(1);
	}

	/***************************************************************************
	 * The stop method Makes a transition on the state matrix.
	 **************************************************************************/
	public final void stop() {
		transition(4);
	}

	/***************************************************************************
	 * Plays the interval from the beginning.
	 **************************************************************************/
	public final void play() {
		playFrom(0);
	}

	/***************************************************************************
	 * The play function. Starts the interval at the given begin time.
	 * 
	 * @param pStartTime
	 *            the begin time to start the playback of the temporal node
	 **************************************************************************/
	public final void playFrom(int pStartTime) {
		startTime = pStartTime;
		// A negative start time is traced but still used.
		if (startTime < 0) {
			ErrorDisplay.traceMessage(this, "Play(StartTime)", 0, getID()
					+ " * StartTime=" + pStartTime);
		}
		transition(2);

		// Begin-event actions fire only when playing from time 0, so a seek or mid-play start does
		// not repeat them.
		if (startTime == 0 && getReference() != null) {

			ElementRefAttr lRef = (ElementRefAttr) getTemporalReference().getAttributeNode("begineventelementattr");

			if (lRef != null) {
				scheduleActions((DefaultEvent) lRef.getElement().getParentNode());
			}

		}
		// refocus the content
		if (listeners2 != null) {
			// Listeners registered through addListener are refocused after every start.
			int count = listeners2.size();
			for (int i = 0; i < count; i++) {
				FocusNavigator listener = (FocusNavigator) listeners2.get(i);
				listener.refocus();
			}
		}
	}

	/***************************************************************************
	 * The pause function.
	 * 
	 * @param pStartTime - the time to pause at
	 **************************************************************************/
	public final void pauseAt(int pStartTime) {
		startTime = pStartTime;
		if (startTime < 0) {
			ErrorDisplay.traceMessage(this, "Pause(StartTime)", 0, getID()
					+ " * StartTime=" + pStartTime);
		}
		transition(4);
	}

	/**
	 * This method can be used to play media outside the context of the document The argument is a media reference
	 * @param media
	 */
	public final void playMedia(BaseNode media) {
		if (getPlayer() instanceof JMFStructuredVideoMediaPlayer) {
			((JMFStructuredVideoMediaPlayer) getPlayer()).Play(media);
		}
	}

	/***************************************************************************
	 * Resumes the interval.
	 **************************************************************************/
	public final void resume() {
		transition(2);
	}

	public final void end() {
		transition(3);
	}

	protected PlayerControl prepareMediaPlayer(ExecActor pActor) {
		PlayerControl lPlayer = pActor.createPlayer();

		// A player-dependent player is bound to the interval in the same group that plays the
		// temporal node it depends on.
		if (lPlayer instanceof PlayerDependent) {
			TemporalElement Depended = ((TemporalInterval) getTemporalReference()).getDependedTemporal();
			((PlayerDependent) lPlayer).setPlayerDepended(findInGroup(Depended));
		}

		// A video-object player whose content layout is locked switches the clock to mode 1.
		if ((lPlayer instanceof VideoObjectPlayer)
				&& ((ExecutionSpatialElement) pActor.getContent()).isLayoutLocked()) {
			clock.setMode(1);
		}
		return lPlayer;
	}

	/***************************************************************************
	 * Fast-forwards all the players of this interval.
	 **************************************************************************/
	public final void fastForward() {
		// cycle through the players forwarding all of them
		if (players != null) {
			Iterator lIter = players.iterator();
			ExecActor lActor;
			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();
				lActor.getPlayer().fastForward();
			}
		}
	}

	/***************************************************************************
	 * The fastRewind function causes the media players to rewind the media
	 **************************************************************************/
	public final void fastRewind() {
		// cycle through the players rewinding all of them
		if (players != null) {
			Iterator lIter = players.iterator();
			ExecActor lActor;
			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();
				lActor.getPlayer().fastReward();
			}
		}
	}

	/**
	 * Method that retrieves the actor whose media node has the given ID
	 */
	public final ExecActor findMediaById(String pID) {
		ExecActor lActor;
		// players must be non-null. The first actor whose media ID matches wins.
		Iterator lIter = players.iterator();
		while (lIter.hasNext()) {
			lActor = (ExecActor) lIter.next();
			if (lActor.getMediaReference().getAttribute("ID").equals(pID)) {
				return lActor;
			}
		}
		return null;
	}

	/***************************************************************************
	 * Removes the child and takes it off the scheduler's active list
	 **************************************************************************/
	public Node removeChild(Node pChild) {
		super.removeChild(pChild);

		// The scheduler is looked up after the removal, from this node's group.
		SchedulingMachine sched = getEnclosingGroup().scheduler;
		if (sched != null) {
			if (pChild instanceof ExecInterval) {
				sched.RemoveFromActiveList((ExecInterval) pChild);
			}
		}
		return pChild;
	}

	public void destroyNode() {

		if (players != null) {
			players.clear();
			players = null;
		}

		super.destroyNode();
	}

	/**
	 * pOffset is not read. The clock is frozen and the state reset before deciding whether to
	 * repeat, so a replay starts from a reset state.
	 */
	protected final void advanceIteration(double pOffset) {

		clock.freeze();
		resetState();

		// media type 13: hand the end over to the scheduler
		if (getTemporalReference() != null && getTemporalReference().isForward()
				&& getTemporalReference().getTimeline() != null) {
			if (this.getTemporalReference().getTimeline().getMediaType() == 13) {
				this.getScheduler().notifyEndOfObject(this);
				return;
			}
		}

		// The root has no parent group, so it neither notifies nor repeats.
		if (!isRootInterval()) {
			// send a notification upwards
			if (iteration == 1) {
				getEnclosingGroup().notifyChildEnded(this);
			}

			// The scheduler comes from the parent's group, not from this node's group, because
			// this node may itself be a group.
			SchedulingMachine sched = ((ExecInterval) getParentNode()).getEnclosingGroup().getGroupScheduler();
			sched.RemoveFromActiveList(this);

			// Repeat bookkeeping. With repeatCount 2.5: the first end gives iteration 1 < 2.5 and
			// 2 <= 2.5, so activeDuration is 1 and iteration becomes 2. The second end gives 3 >
			// 2.5, so activeDuration is 0.5 and iteration becomes 3. The third end fails 3 < 2.5
			// and resets to iteration 1. The scheduled replay uses activeDuration to scale the
			// clock in startAll.
			if (iteration < repeatCount) {
				if (iteration + 1 <= repeatCount) {
					activeDuration = 1;
				} else {
					activeDuration = repeatCount - iteration;
				}
				iteration++;
				sched.playNode(timeline.begin);
				return;
			} else {
				iteration = 1;
				activeDuration = (repeatCount < 1) ? repeatCount : 1;
			}
		}
	}

	public void notifyEndOfTime() {
		clock.freeze();
		resetState();

		// media type 13: hand the end over to the scheduler
		if (getTemporalReference() != null && getTemporalReference().getTimeline() != null) {
			if (this.getTemporalReference().getTimeline().getMediaType() == 13) {
				this.getScheduler().notifyEndOfObject(this);
				return;
			}
		}

		if (!isRootInterval()) {
			// send a notification upwards
			if (iteration == 1) {
				((this.usesParentGroup()) ? (ExecInterval) getParentNode() : this).getEnclosingGroup().notifyChildEnded(
						this);
			}

			SchedulingMachine sched = ((ExecInterval) getParentNode()).getEnclosingGroup().getGroupScheduler();

			sched.RemoveFromActiveList(this);

			// Same repeat rule as advanceIteration. For example, repeatCount 2.5 yields passes
			// scaled 1, 1 and 0.5, then resets to iteration 1. A repeatCount below 1, such as 0.5,
			// never repeats and leaves activeDuration at 0.5.
			if (iteration < repeatCount) {
				if (iteration + 1 <= repeatCount) {
					activeDuration = 1;
				} else {
					activeDuration = repeatCount - iteration;
				}
				iteration++;
				sched.playNode(timeline.begin);
				return;
			} else {
				iteration = 1;
				activeDuration = (repeatCount < 1) ? repeatCount : 1;
			}
		}
	}

	/***************************************************************************
	 * Fires the events created by the actions of the given event element.
	 **************************************************************************/
	protected final void scheduleActions(DefaultEvent pElem) {
		int count = pElem.getEventChildren().getLength();

		for (int i = 0; i < count; i++) {
			ActionElement lActNative = (ActionElement) pElem.getEventChildren().item(i);

			// create an instance of the javaevent
			EmanEvent lActJava = lActNative.createEvent();

			// invoke the controller itself
			notifyEvent(lActJava);
		}
	}

	/***************************************************************************
	 * Forwards an event to the view of the controller.
	 * 
	 * @param pElem
	 *            The event to be fired.
	 **************************************************************************/
	public final void notifyEvent(EmanEvent pElem) {
		getController().getView().notifyEvent(pElem);
	}

	/***************************************************************************
	 * Applies a changed attribute of the temporal reference to this interval.
	 **************************************************************************/
	public void applyAttribute(Attr pAttr) {
		// media objects are added to the players
		if (pAttr.getNodeName().equals("MediaObject")) {
			addMediaFromAttr(pAttr);
			return;
		}

		// if we are notified that we should apply preferences
		if (TemporalElement.isPrefAttr(pAttr)) {

			if (pAttr.getNodeName().equals("DurPref")) {
				// The remaining duration is the full duration minus the offset already played.
				// With no timeline the default of 10000 applies.
				clock.adjustDuration(getTimingAttributes().getSeconds() - startTime);
			}

		} else {

			if (pAttr.getNodeName().equals("repeatCount")) {
				try {
					// An unparsable value falls back to a single pass.
					repeatCount = Double.parseDouble(pAttr.getValue());
				} catch (NumberFormatException e) {
					repeatCount = 1;
				}
				activeDuration = (repeatCount < 1) ? repeatCount : 1;
				iteration = 1;
				return;
			}

			if (pAttr.getNodeName().equals("Key_Value")) {
				// The old binding is removed before the new one is added, so a node never holds
				// two keys. An empty value means no binding.
				if (keyValue != null && !keyValue.equals("")) {
					getController().getKeyHandler().unbind(keyValue, this);
				}
				keyValue = pAttr.getValue();
				if (keyValue != null && !keyValue.equals("")) {
					getController().getKeyHandler().bind(keyValue, this);
				}
			}
		}
	}

	/***************************************************************************
	 * notifyTick::Function called to notify one time tick passing; updates the
	 * timing of the animating players
	 **************************************************************************/
	public final void notifyTick() {
		Timeable lTime;
		PlayerControl lPlayer;
		// players must be non-null here. Only animating players are assumed to be Timeable.
		Iterator lIter = players.iterator();
		ExecActor lActor;
		while (lIter.hasNext()) {
			lActor = (ExecActor) lIter.next();
			lPlayer = lActor.getPlayer();
			if (lPlayer.isAnimatingPlay()) {
				lTime = (Timeable) lPlayer;
				lTime.timingUpdate(clock.getElapsedTime());
			}
		}
	}

	/***************************************************************************
	 * updateAnimations::Function called by the engine to update all the
	 * animation timings...
	 **************************************************************************/
	public final void updateAnimations() {
		if (players != null) {
			Iterator lIter = players.iterator();
			ExecActor lActor;
			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();
				if (lActor.getPlayer() instanceof Timeable) {
					// Players in the initial state 5 are loaded first, so timingUpdate has a
					// player to move.
					if (state == 5) {
						lActor.getPlayer().Load();
					}
					((Timeable) lActor.getPlayer()).timingUpdate(timeline.duration.getSeconds() + 1000);
				}
			}
		}
	}

	/***************************************************************************
	 * refresh method Refresh the node if needed.
	 * 
	 **************************************************************************/
	public final void refresh() {
		if (getController().getCurrentState() != 2) {
			return;
		}

		advanceIteration(0);

	}

	/***************************************************************************
	 * Runnable implementation. Creates the players of this interval, then
	 * signals the loader.
	 **************************************************************************/
	public void run() {
		// Player creation runs at minimum priority.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		if ((players != null) && (getTemporalReference().isForward())) {

			if (getTemporalReference().getTimeline() == null || getTemporalReference().getTimeline().getMediaType() != 13) {
				// preparing the list of players for createplayer
				if (players != null) {
					int count = players.size();
					for (int i = 0; i < count; i++) {
						prepareMediaPlayer((ExecActor) players.get(i));
					}
				}
			}
		}
		// signal the loading thread that the action is done
		getController().getExecutionView().putLoad();

	}

	/***************************************************************************
	 * Binds this interval to its temporal reference node
	 **************************************************************************/
	public void synchronize(Node pNode) {
		setReference(pNode);

		if (getTemporalReference().isForward()) {
			TemporalInterval lTemporal = (TemporalInterval) getTemporalReference();
			java.util.List lArray = lTemporal.getTemporalChildren();

			if (lArray != null && !lArray.isEmpty()) {
				int count = lArray.size();
				// allocate the member for players
				players = new java.util.ArrayList(count);

				ExecActor lPlayer;
				for (int i = 0; i < count; i++) {

					// Media with no actor are skipped, so players can hold fewer entries than the
					// temporal node has children.
					lPlayer = getController().getActorNode((MediaElement) lArray.get(i));

					if (lPlayer != null) {
						players.add(lPlayer);
						lPlayer.engine = this;

						// if it is animation...handle the scaling of the player
						if (((MediaElement) lArray.get(i)).getContentType().startsWith("animation")) {
							clock.setMode(1);
						}
					}
				}
			}

			MediaElement mElem = lTemporal.getMediaItem();

			// When the reference is synchronized, or its media supplies its own duration and any
			// Duration attribute does not have origin 1, the media ends the interval and the
			// clock's end timer is disabled.
			if ((mElem != null)
					&& (lTemporal.isSynchronized() || ((mElem.getMedia() instanceof DurationProvider) && ((getTemporalReference().getAttributeNode("Duration") == null) || ((BaseAttr) getTemporalReference()
							.getAttributeNode("Duration")).getOrigin() != 1))))

			{
				// don't let the clock do slipping in this case....the media is
				// "driver enough"
				clock.disableEndTimer(true);
			}

			// parse the key Value for this node...
			if (!((Element) pNode).getAttribute("Key_Value").equals("")) {
				keyValue = ((Element) pNode).getAttribute("Key_Value");
			}
		}

		// compute the repeat value for temporal repeatability, for every reference: a reference
		// that is not forward plays once too, not zero times
		parseRepeatCount();
	}

	public final void parseRepeatCount() {
		try {
			// A missing or unparsable repeatCount becomes 1. A value below 1 becomes the share of
			// a single pass.
			repeatCount = Double.parseDouble(getTemporalReference().getAttribute("repeatCount"));
			activeDuration = (repeatCount < 1) ? repeatCount : 1;
			iteration = 1;
		} catch (NumberFormatException e) {
			repeatCount = 1;
			activeDuration = 1;
			iteration = 1;
		}
	}

	/***************************************************************************
	 * Resets the state of the node when its time ends.
	 **************************************************************************/
	public void resetState() {
		transition(0);
	}

	public void unSynchronize() {
		// The transition runs before the clock is cleared, because the actions it triggers use the
		// clock.
		transition(5);
		clock = null;
		super.unSynchronize();
	}

	/**
	 * Protected setter for the timeline
	 * 
	 * @param pTimeline
	 *            - the new timeline
	 */
	protected final void setTimeline(ExecutionArc pTimeline) {
		timeline = pTimeline;
	}

	/**
	 * Protected setter for the state of the interval
	 * 
	 * @param pState
	 *            - the new state
	 */
	protected final void setState(int pState) {
		state = pState;
	}

	/**
	 * Gets the scheduling machine for the enclosing group
	 * 
	 * @return
	 */
	public final SchedulingMachine getScheduler() {
		// The root container has no parent group and so has no scheduler.
		if (isRootNode()) {
			return null;
		}
		return ((ExecInterval) getParentNode()).getEnclosingGroup().getGroupScheduler();
	}

	/***************************************************************************
	 * Returns the root container of the controller
	 **************************************************************************/
	protected final ExecTimeContainer getRootContainer() {
		return getController().engine;
	}

	/***************************************************************************
	 * Function that returns the control for implementing navigation. Actually
	 * fetches the key on the inner node that is responsible for navigation
	 * controlling.
	 * 
	 * @return the KeyNavigator responsible for handling this node.
	 **************************************************************************/
	public final KeyNavigator getParentTransition() {

		ExecTimeContainer lParent = this.getEnclosingGroup();

		// A group's navigation is used only if it has key bindings. Otherwise the search continues
		// up through the parent intervals.
		if ((lParent.navigation != null) && (lParent.navigation.hasKeyBindings())) {
			return lParent.navigation;
		}
		if (getParentNode() instanceof ExecInterval) {
			return ((ExecInterval) getParentNode()).getParentTransition();
		}
		return null;
	}

	/***************************************************************************
	 * Returns the XML id of the interval.
	 **************************************************************************/
	public final String getID() {
		return ((Element) getReference()).getAttribute("ID");
	}

	protected final boolean isRootNode() {
		if (getRootContainer() == this) {
			return true;
		}
		return false;
	}

	/***************************************************************************
	 * Removes the key value attribute
	 **************************************************************************/
	public final void clearKeyValue() {
		if (keyValue != null && !keyValue.equals("")) {
			getController().getKeyHandler().unbind(keyValue, this);
			keyValue = null;
		}
	}

	/**
	 * Adds a listener to the observer list
	 * 
	 * @param listener
	 */
	protected final void addListener(FocusNavigator listener) {
		if (listeners2 == null) {
			listeners2 = new java.util.ArrayList();
		}
		// Duplicates are ignored, so a listener is refocused once per start.
		if (!listeners2.contains(listener)) {
			listeners2.add(listener);
		}
	}

	/**
	 * Remove an observer to the list
	 * 
	 * @param listener
	 */
	protected final void removeListener(FocusNavigator listener) {
		if (listeners2 != null) {
			listeners2.remove(listener);
		}
	}

	/***************************************************************************
	 * These are the marker methods. Semantics: false by default can be
	 * redefined in by extended classes.
	 **************************************************************************/
	/**
	 * Returns true if the end of this node must be notified to the group of
	 * the parent, false otherwise.
	 * 
	 * @return true if the end of this node must be notified to the group of
	 *         the parent, false otherwise.
	 */
	protected boolean usesParentGroup() {
		return false;
	}

	/***************************************************************************
	 * Hook that prepares the node before its media are played; empty here.
	 **************************************************************************/
	protected void ensureReady() {
	}

	/***************************************************************************
	 * Destroys the player of the given actor
	 **************************************************************************/
	protected static void destroyMedia(ExecActor pActor) {
		if (pActor != null && pActor.getPlayer() != null) {
			pActor.getPlayer().Destroy();
		}
	}

	protected void destroyAll() {

		if (players != null) {
			int count = players.size();
			for (int i = 0; i < count; i++) {
				destroyMedia((ExecActor) players.get(i));
			}
		}
		// Row 5 is the initial state, so a destroyed interval can be loaded again.
		setState(5);
	}

	/***************************************************************************
	 * Creates and loads the player of the given actor
	 **************************************************************************/
	protected static void loadMedia(ExecActor pActor) {
		if (pActor != null) {
			PlayerControl lPlayer = pActor.createPlayer();
			if (lPlayer != null) {
				lPlayer.Load();
			}
		}
	}

	protected void loadAll() {
		if (players != null) {
			int count = players.size();
			for (int i = 0; i < count; i++) {
				loadMedia((ExecActor) players.get(i));
			}
		}
		// Players that were loaded put the interval in row 6, the same row resetAll uses.
		setState(6);
	}

	/***************************************************************************
	 * Show the media player
	 **************************************************************************/
	protected static void showMedia(ExecActor pActor, int pStartTime) {
		// Visible players are mapped only through the actor's listener, with the start offset.
		// Non-visible players are mapped only if they are audible or player-dependent. Any other
		// player stays unmapped.
		if (pActor != null && pActor.getPlayer() != null) {
			PlayerControl lPlayer = pActor.getPlayer();
			if (lPlayer.isVisiblePlayer()) {
				if (pActor.listener != null) {
					pActor.listener.mapPlayer(pActor, pStartTime);
				}
			} else if (lPlayer.isAudible() || lPlayer instanceof PlayerDependent) {
				lPlayer.Map();
			}
		}
	}

	/***************************************************************************
	 * Shows all the media of this interval
	 **************************************************************************/
	protected void playAll() {
		if (players != null) {
			int count = players.size();

			for (int i = 0; i < count; i++) {
				showMedia((ExecActor) players.get(i), startTime);
			}

		}
		// The key binding is added after state 1 is set, so it is active only while the media are
		// shown.
		setState(1);

		if (keyValue != null && !keyValue.equals("")) {
			getController().getKeyHandler().bind(keyValue, this);
		}
	}

	/***************************************************************************
	 * Pauses the player of the given actor
	 **************************************************************************/
	protected static void pauseMedia(ExecActor pActor) {
		if (pActor.getPlayer() != null) {
			pActor.getPlayer().Pause();
		}
	}

	protected void pauseAll() {
		// The clock pauses before the players, so elapsed time stops at the moment the pause is
		// requested.
		clock.pause();
		if (players != null) {
			int count = players.size();

			for (int i = 0; i < count; i++) {
				pauseMedia((ExecActor) players.get(i));
			}
		}
		setState(4);
	}

	protected final void playMedia(ExecActor pActor, int pStartTime) {

		// if the player or the arc is missing, we should make adjustment in
		// order to make it play...
		if ((pActor.getPlayer() == null) || (timeline == null)) {

			// if the active arc wasn't reached by now..we should abandon
			if (timeline == null) {
				return;
			}

			// ready the enclosing group for playing
			getEnclosingGroup().ensureReady();

			if (pActor.getPlayer() == null) {
				return;
			}
		}

		pActor.getPlayer().Play(timeline.duration, pStartTime);
	}

	/***************************************************************************
	 * Starts all the media of this interval and the clock
	 **************************************************************************/
	protected void startAll() {

		// play all the media items if they have been setted
		if (players != null) {
			Iterator lIter = players.iterator();
			ExecActor lActor;

			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();

				playMedia(lActor, startTime);
			}
		}

		setState(2);

		// set, reset and Start the clock for the node
		int duration = getTimingAttributes().getSeconds();

		if (!getTemporalReference().getAttribute("Duration").equals("indefinite") && duration > 0) {
			// The clock runs for the remaining time scaled by the iteration share. For example,
			// duration 10000, startTime 2000 and activeDuration 0.5 give 4000. An "indefinite"
			// Duration, or a duration of 0 or less, leaves the clock unstarted.
			clock.initDuration((int) ((duration - startTime) * activeDuration));
			clock.play();
		}

	}

	/***************************************************************************
	 * Select the media of the given actor.
	 **************************************************************************/
	protected final void selectMedia(ExecActor pActor, int pStartTime) {

		// if the player or the arc is missing, we should make adjustment in
		// order to make it play...
		if ((pActor.getPlayer() == null) || (timeline == null)) {

			// if the active arc wasn't reached by now..we should abandon
			if (timeline == null) {
				return;
			}

			// ready the enclosing group for playing
			getEnclosingGroup().ensureReady();

			if (pActor.getPlayer() != null) {
				pActor.getPlayer().Select(timeline.duration, pStartTime);
			}

			ErrorDisplay.traceMessage(this, "internalPlay(ExecutionActorElem pActor,int pStartTime)",
					0, " BUG: iArc=NULL");
			return;

		} else {
			pActor.getPlayer().Select(timeline.duration, pStartTime);
		}

	}

	/***************************************************************************
	 * Selects all the media of this interval and starts the clock
	 **************************************************************************/
	protected void endAll() {

		if (players != null) {
			Iterator lIter = players.iterator();
			ExecActor lActor;

			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();
				selectMedia(lActor, startTime);
			}
		}

		// set the duration and start the clock
		int duration = getTimingAttributes().getSeconds();

		if (!getTemporalReference().getAttribute("Duration").equals("indefinite") && duration > 0) {
			// Uses the same scaled duration as startAll, but calls clock.start() instead of
			// clock.play().
			clock.initDuration((int) ((duration - startTime) * activeDuration));
			clock.start();
		}

		setState(4);

	}

	/***************************************************************************
	 * Resets the player of the given actor
	 **************************************************************************/
	protected static void resetMedia(ExecActor pActor) {
		if (pActor != null && pActor.getPlayer() != null) {
			pActor.getPlayer().resetPlayer();
		}
	}

	protected final void resetAll() {

		if (players != null) {
			int count = players.size();
			for (int i = 0; i < count; i++) {
				resetMedia((ExecActor) players.get(i));
			}
		}
		// Players are reset but not destroyed, so the interval lands in row 6 rather than 5.
		setState(6);
	}

	/***************************************************************************
	 * Resumes the player of the given actor
	 **************************************************************************/
	protected static void resumeMedia(ExecActor pActor) {
		if (pActor.getPlayer() != null) {
			pActor.getPlayer().Resume();
		}
	}

	protected void resumeAll() {

		if (players != null) {
			int count = players.size();

			for (int i = 0; i < count; i++) {
				resumeMedia((ExecActor) players.get(i));
			}
		}
		setState(2);

		// get the clock running again..
		int duration = getTimingAttributes().getSeconds();

		// The clock is only unfrozen when a finite positive duration exists, matching the cases
		// where startAll started it.
		if (!getTemporalReference().getAttribute("Duration").equals("indefinite") && duration > 0) {
			clock.unfreeze();
		}
	}

	/***************************************************************************
	 * Stops the player of the given actor
	 **************************************************************************/
	protected static void stopMedia(ExecActor pActor) {

		if (pActor.getPlayer() != null) {
			pActor.getPlayer().Stop();
		}
	}

	protected final void activateEndEvents() {
		ElementRefAttr lRef = null;

		if (getTemporalReference() != null) {
			lRef = (ElementRefAttr) getTemporalReference().getAttributeNode("endeventelementattr");
			if (lRef != null) {
				scheduleActions((DefaultEvent) lRef.getElement().getParentNode());
			}
		}
	}

	protected void finish() {
		// Order matters: the clock freezes before players stop, so no end-of-time tick arrives
		// mid-stop. End events fire last, after the state is already 3.
		clock.freeze();
		if (players != null) {
			Iterator lIter = players.iterator();
			ExecActor lActor;
			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();
				stopMedia(lActor);
			}
		}
		// Only the root reports state 3 to the execution view.
		if (isRootInterval()) {
			((ExecutionController) getOwnerDocument()).getExecutionView().setState(3);
		}
		setState(3);

		// see if we should fire end event....
		activateEndEvents();
	}

	/***************************************************************************
	 * Unmap all the media from the views...
	 **************************************************************************/
	/***************************************************************************
	 * Hides the player of the given actor, as unmapAll does for each actor.
	 **************************************************************************/
	protected final void unmapMedia(ExecActor pActor) {
		if (pActor == null || pActor.player == null)
			return;
		if (pActor.player.isVisiblePlayer()) {
			if (pActor.listener != null) {
				pActor.listener.unmapPlayer(pActor);
			}
		} else {
			pActor.player.unMap();
		}
	}

	protected void unmapAll() {

		// let the players know
		if (players != null) {

			Iterator lIter = players.iterator();
			ExecActor lActor;
			PlayerControl lPlayer;

			while (lIter.hasNext()) {
				lActor = (ExecActor) lIter.next();
				// Actors without a created player are skipped. Visible players are unmapped
				// through the actor's listener, and all other players directly.
				if (lActor == null || lActor.player == null)
					continue;
				lPlayer = lActor.player;
				if (lPlayer.isVisiblePlayer()) {
					if (lActor.listener != null) {
						lActor.listener.unmapPlayer(lActor);
					}
				} else {
					lPlayer.unMap();
				}
			}
		}

		// The binding removed uses the current Key_Value attribute text, not the keyValue field.
		setState(0);

		// drop the key binding
		if (keyValue != null && !keyValue.equals("")) {
			getController().getKeyHandler().unbind(getTemporalReference().getAttribute("Key_Value"), this);
		}
	}

	/***************************************************************************
	 * Looks up the action for the given event in the current state
	 **************************************************************************/
	protected final int getTransition(int pEvent) {
		return StateTable.transitionTable[getState()][pEvent];
	}

	protected static int lookupTransition(int pState, int pEvent) {
		return StateTable.transitionTable[pState][pEvent];
	}

	/***************************************************************************
	 * Runs the actions the transition table returns for the event until it
	 * answers 516.
	 **************************************************************************/
	protected final void transition(int pEvent) {
		// Drives the state machine: the table row is the current state and the column is the
		// event. Each action below calls setState, so the next lookup uses the new row. The loop
		// ends only when the table answers 516. An action that leaves the state unchanged would
		// look up the same cell again and loop forever.
		int iRet = -1;
		while (true) {
			iRet = getTransition(pEvent);

			switch (iRet) {
			case 516:
				return;
			case 513:
				playAll();
				break;
			case 59:
				finish();
				break;
			case 511:
				pauseAll();
				break;
			case 54:
				startAll();
				break;
			case 60:
				destroyAll();
				break;
			case 515:
				unmapAll();
				break;
			case 56:
				resumeAll();
				break;
			case 514:
				endAll();
				break;
			case 61:
				resetAll();
				break;
			// 517 falls through to default, which only breaks, so the effect matches every other
			// case.
			case 517:
				loadAll();
			default:
				break;
			}
		}
	}

	/***************************************************************************
	 * Runs the actions the transition table returns for the event and the
	 * state of the actor's player until it answers 516.
	 **************************************************************************/
	protected final void transitionMedia(int pEvent, ExecActor pActor) {
		// Same loop as transition, but the row is the actor's player state rather than the
		// interval's state. The table is shared with the interval, so both use the same codes.
		int iRet = -1;
		while (true) {
			iRet = lookupTransition(pActor.getPlayerState(), pEvent);

			switch (iRet) {
			case 516:
				return;
			case 513:
				showMedia(pActor, startTime);
				break;
			case 59:
				stopMedia(pActor);
				break;
			case 511:
				pauseMedia(pActor);
				break;
			case 54:
				playMedia(pActor, startTime);
				break;
			case 60:
				destroyMedia(pActor);
				break;
			case 515:
				// Unlike the other cases here, 515 unmaps every player of the interval, not only
				// pActor.
				unmapAll();
				break;
			case 56:
				resumeMedia(pActor);
				break;
			case 517:
				loadMedia(pActor);
			default:
				break;
			}
		}
	}

	/***************************************************************************
	 * Adds the media items of the attribute to the players of this interval.
	 * Each new actor gets its player created and is brought to the state of
	 * the interval.
	 **************************************************************************/
	protected final void addMediaFromAttr(Attr pAttr) {
		java.util.List lArray;
		int count;

		lArray = ((NodeListAttr) pAttr).getNodes();

		if (lArray != null) {

			count = lArray.size();

			// The list is created lazily because synchronize only allocates it when the temporal
			// node has children.
			if (players == null) {
				players = new java.util.ArrayList(count);
			}

			ExecActor lPlayer;

			for (int i = 0; i < count; i++) {
				// Actors already in the list are skipped, so applying the same attribute twice
				// adds nothing.
				lPlayer = getController().getActorNode((MediaElement) lArray.get(i));
				// make the processing only when the player was succesfully
				// retrieved
				if (lPlayer != null && (players.indexOf(lPlayer) == -1)) {
					players.add(lPlayer);

					lPlayer.engine = this;
					lPlayer.createPlayer();
					// The interval's current state number is passed as the event, to bring the new
					// player up to the interval's state.
					transitionMedia(getState(), lPlayer);
				}
			}
		}
	}

	/***************************************************************************
	 * Sends event 5 to the actor and removes it from the players.
	 **************************************************************************/
	protected final void removeMedia(ExecActor pActor) {
		// Event 5 is sent while the actor is still listed, then the actor is dropped from players.
		transitionMedia(5, pActor);
		if (players != null) {
			players.remove(pActor);
		}
	}
}
