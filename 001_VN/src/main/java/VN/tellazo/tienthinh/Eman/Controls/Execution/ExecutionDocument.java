/*
 * Runs an authored document for playback and editing. Transport commands (play, seek, jumpTo,
 * pause, resume, stop, step) go to the ExecTimeGroup held in scheduler, and most of them then push
 * the scheduler's state to the ExecutionView. Show and hide events arrive through onEvent. Each
 * event resolves a document node to a PlayerControls, seeks to that node's begin time, and starts
 * or stops player editing in the execution window. Calls share three pieces of state: mediaPlayers
 * holds players shown for editing, pendingNodes2 holds temporal ancestors whose parent is
 * parallel, and pendingStack holds intervals that goBack returns to.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Framework.Events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.Framework.Events.EventSource;
import VN.tellazo.tienthinh.Eman.Framework.Events.ExecutionEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.StartAtElem;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.EventTypeElem;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.SelectedEventElem;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.VariableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.InsertPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.MenuNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Logic.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Spatial.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Spatial.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Temporal.Elements.IntervalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Temporal.Elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Xml.XmlDocument;
import VN.tellazo.tienthinh.Eman.Utils.ArrayListPool;
import VN.tellazo.tienthinh.Eman.Views.Frames.ViewFrame;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

public final class ExecutionDocument extends EmanDocument implements DocumentView, EventSource, Runnable {
    public static final ArrayListPool DEFAULT_SIZE = new ArrayListPool(25, 30);
    public ExecGroup elementManager;
    public InsertPanel rootNode;
    public ExecutionGroup layout;
    /**
     * Set from outside this class. Every transport method checks it for null and does nothing
     * while it is unset.
     */
    public ExecTimeGroup scheduler;
    private ExecutionView view;
    protected boolean enabled;
    /**
     * Only stored and returned here; no method of this class acts on it.
     */
    private boolean inhibited = false;
    protected boolean locked = false;
    /**
     * Filled by collectTemporalAncestors and queried by isPending. It is cleared by stop,
     * syncDisplay and hideElement, so it only describes the latest element shown.
     */
    private ArrayList pendingNodes2 = new ArrayList(3);
    /**
     * Intervals pushed by handleStartAtEvent and popped last-in-first-out by goBack. syncDisplay
     * empties it.
     */
    private Stack pendingStack = new Stack();
    private KeyRouter keyListener;
    /**
     * Players currently shown for editing. showElement adds a player only if it is absent, and
     * hideElement removes it.
     */
    protected ArrayList mediaPlayers = new ArrayList(3);
    /**
     * Created lazily by addNavigator once the execution window has a ViewFrame.
     */
    private KeyDispatcher overlay;

    /**
     * The cast means a BaseView that is not an ExecutionView fails with ClassCastException. The
     * key listener attached here is removed again in dispose.
     */
    public ExecutionDocument(BaseView baseView) {
        this.view = (ExecutionView) baseView;
        this.enabled = true;
        this.keyListener = new KeyRouter(this);
        baseView.getKaomiPanel().getInputComponent().addKeyListener(this.keyListener);
    }

    public final InsertPanel getRootNode() {
        return this.rootNode;
    }

    public final KeyRouter getKeyListener() {
        return this.keyListener;
    }

    protected final ExecTimeGroup getScheduler() {
        return this.scheduler;
    }

    /**
     * Needs a non-null scheduler. Returns null unless the scheduler's player is a
     * SchedulingMachine.
     */
    protected final ExecInterval findActivatingExeElem(MediaElement media) {
        ExecInterval interval = null;
        if (this.scheduler.getPlayer() instanceof SchedulingMachine) {
            interval = ((SchedulingMachine) this.scheduler.getPlayer()).getActivatingExeElmFromMedia(media);
        }

        return interval;
    }

    public final ExecutionView getExecutionView() {
        return (ExecutionView) this.view;
    }

    /**
     * Returns 4 when no scheduler exists. playFrom compares against this same value to decide
     * whether to scroll the timeline.
     */
    protected final int getState() {
        return this.scheduler != null ? this.scheduler.getState() : 4;
    }

    public final BaseView getView() {
        return this.view;
    }

    public final ExecutionWindow getExecutionWindow2() {
        return this.getExecutionView().getExecutionWindow();
    }

    public final boolean isEditingMode() {
        return this.view.isEditingMode();
    }

    /**
     * The key listener is detached first so key events stop reaching this document. The node trees
     * are torn down only when a scheduler exists, and the state still comes from the disposed
     * scheduler afterwards.
     */
    public final void dispose() {
        this.view.getKaomiPanel().getInputComponent().removeKeyListener(this.keyListener);
        this.keyListener.release();
        if (this.overlay != null) {
            this.overlay.release();
        }

        if (this.scheduler != null) {
            this.scheduler.dispose();
            this.scheduler.destroyNode();
            if (this.layout != null) {
                this.layout.destroyNode();
                this.layout = null;
            }

            if (this.elementManager != null) {
                this.elementManager.destroyNode();
                this.elementManager = null;
            }

            if (this.rootNode != null) {
                this.rootNode.destroyNode();
                this.rootNode = null;
            }

            this.pendingNodes2.clear();
            this.pendingNodes2 = null;
            this.pendingStack.clear();
            this.pendingStack = null;
            this.mediaPlayers.clear();
            this.mediaPlayers = null;
            this.getExecutionView().setState(this.scheduler.getState());
            System.gc();
        }

    }

    public final void seek(int time) {
        if (this.scheduler != null) {
            this.scheduler.seek(time);
            this.getExecutionView().setState(this.scheduler.getState());
        }

    }

    /**
     * Pauses rather than stops, then clears the listeners of every Variable so they are re-linked
     * by prepareVariables on the next play or resume.
     */
    public final void reset() {
        if (this.scheduler != null) {
            this.scheduler.pause();
            this.getExecutionView().setState(this.scheduler.getState());
            this.refreshVariables();
        }

    }

    /**
     * Selects every Variable element below the content node of the referenced document with XPath.
     * If the query fails, the exception is printed and no variable is touched.
     */
    private void refreshVariables() {
        try {
            EmanDocument document;
            NodeIterator iterator = XPathAPI.selectNodeIterator(
                    (document = (EmanDocument) this.reference).getRootElement().getContentNode(), ".//:Variable",
                    document);

            Node node;
            while ((node = iterator.nextNode()) != null) {
                VariableElement variable = (VariableElement) node;
                variable.clearListeners();
            }
        } catch (TransformerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Links every Variable element to its name before playback. It mirrors refreshVariables, which
     * undoes this by clearing listeners.
     */
    private void prepareVariables() {
        try {
            EmanDocument document;
            NodeIterator iterator = XPathAPI.selectNodeIterator(
                    (document = (EmanDocument) this.reference).getRootElement().getContentNode(), ".//:Variable",
                    document);

            Node node;
            while ((node = iterator.nextNode()) != null) {
                VariableElement variable = (VariableElement) node;
                variable.linkToName();
            }
        } catch (TransformerException e) {
            e.printStackTrace();
        }

    }

    public final void pause() {
        if (this.scheduler != null) {
            this.scheduler.pause();
        }

    }

    /**
     * Always plays from time 0.
     */
    public final void play() {
        System.out.println("ExecutionDocument Play()");
        this.playFrom(0);
    }

    /**
     * The state is read before playing. When it was 4, the timeline is not scrolled; otherwise the
     * first view named "timeline_view" is scrolled to startTime, for example to 5000 after
     * playFrom(5000).
     */
    public final void playFrom(int startTime) {
        System.out.println("ExecutionDocument Play(int pStartTime)");
        if (this.scheduler != null) {
            this.prepareVariables();
            int previousState = this.getState();
            this.scheduler.playFrom(startTime);
            this.getExecutionView().setState(this.scheduler.getState());
            if (previousState != 4) {
                TimeLineView timeLineView = null;
                Vector views = this.view.getViewManager().getViews();
                boolean found = false;

                for (int index = 0; index < views.size() && !found; ++index) {
                    if (((BaseView) views.elementAt(index)).getViewName().equals("timeline_view")) {
                        timeLineView = (TimeLineView) views.elementAt(index);
                        found = true;
                    }
                }

                if (timeLineView != null) {
                    timeLineView.getContentPanel().scrollTo(startTime);
                }
            }
        }

    }

    /**
     * Reads the begin time before stopping and marks the interval's parallel-child ancestors as
     * pending, then plays from that time. Because the stack is last-in-first-out, after StartAt
     * events for A then B, the first goBack returns to B.
     */
    public final void goBack() {
        if (!this.pendingStack.isEmpty()) {
            ExecInterval interval = (ExecInterval) this.pendingStack.pop();
            int begin = interval.getReferenceElement().getAbsoluteBegin();
            this.stop();
            this.collectTemporalAncestors(interval.getReferenceElement());
            this.playFrom(begin);
        }

    }

    /**
     * Expects the event source to be a StartAtElem whose grandparent is a MenuNode with a
     * SelectedEventElem as first child. A temporal target maps straight to its synchronized
     * interval. A spatial target maps through its layout region's reference element to that
     * element's target. Any exception, such as a failed cast, is printed and nothing is pushed.
     */
    protected final void handleStartAtEvent(ExecutionEvent event) {
        try {
            if (event.getSource() instanceof StartAtElem) {
                MenuNode menuNode = (MenuNode) ((StartAtElem) event.getSource()).getParentNode().getParentNode();
                if ((EventTypeElem) menuNode.getFirstChild() instanceof SelectedEventElem) {
                    SelectedEventElem selected = (SelectedEventElem) (EventTypeElem) menuNode.getFirstChild();
                    ExecInterval interval = null;
                    if (selected.getTarget() instanceof TemporalElement) {
                        interval = (ExecInterval) ((TemporalElement) selected.getTarget()).getSynchronizedNode(this);
                    } else if (selected.getTarget() instanceof SpatialElement) {
                        ExecutionSpatialElement spatialNode = (ExecutionSpatialElement) ((SpatialElement) selected
                                .getTarget()).getSynchronizedNode(this);
                        ReferenceElement refElement = (ReferenceElement) ((SpatialElement) (LayoutRegion) spatialNode
                                .getReference()).getRefElement();
                        interval = (ExecInterval) refElement.getTargetElement().getSynchronizedNode(this);
                    }

                    if (interval != null) {
                        this.pendingStack.push(interval);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final boolean hasPending() {
        return !this.pendingStack.isEmpty() ? true : false;
    }

    /**
     * Unlike playFrom, this scrolls the timeline whatever the previous state was. Afterwards it
     * clears the variable listeners, as reset does.
     */
    public final void jumpTo(int time) {
        if (this.scheduler != null) {
            this.scheduler.jumpTo(time);
            this.getExecutionView().setState(this.scheduler.getState());
            TimeLineView timeLineView = null;
            Vector views = this.view.getViewManager().getViews();
            boolean found = false;

            for (int index = 0; index < views.size() && !found; ++index) {
                if (((BaseView) views.elementAt(index)).getViewName().equals("timeline_view")) {
                    timeLineView = (TimeLineView) views.elementAt(index);
                    found = true;
                }
            }

            if (timeLineView != null) {
                timeLineView.getContentPanel().scrollTo(time);
            }

            this.refreshVariables();
        }

    }

    /**
     * Links variables before resuming and then updates the view state.
     */
    public final void resume() {
        if (this.scheduler != null) {
            this.prepareVariables();
            this.scheduler.resume();
            this.getExecutionView().setState(this.scheduler.getState());
        }

    }

    /**
     * Resumes without linking variables or updating the view state.
     */
    public final void unpause() {
        if (this.scheduler != null) {
            this.scheduler.resume();
        }

    }

    /**
     * After stopping, the pending ancestors are dropped, but the goBack stack is kept.
     */
    public final void stop() {
        if (this.scheduler != null) {
            this.scheduler.stop();
            this.getExecutionView().setState(this.scheduler.getState());
            this.pendingNodes2.clear();
        }

    }

    /**
     * Stops the scheduler only, leaving the view state and pendingNodes2 untouched.
     */
    public final void halt() {
        if (this.scheduler != null) {
            this.scheduler.stop();
        }

    }

    /**
     * Event 2014 shows the element with editing on and 2015 hides it. Any other ID is ignored.
     */
    @Override
    public final void onEvent(ActionEvent2 event) {
        switch (event.getID()) {
            case 2014:
                this.showElement(event.getElement(), true);
                break;
            case 2015:
                this.hideElement(event.getElement());
        }

    }

    public final void stepForward() {
        if (this.scheduler != null) {
            this.scheduler.stepForward();
        }

    }

    public final void stepBackward() {
        if (this.scheduler != null) {
            this.scheduler.stepBackward();
        }

    }

    protected final ExecutionSpatialElement findExecutionElement(Component component) {
        return this.layout != null ? this.layout.findNodeByComponent(component) : null;
    }

    /**
     * Returns null for a null media element or when the element has no synchronized node for this
     * document. Otherwise the synchronized node is cast to ExecActor.
     */
    private PlayerControls getPlayerFor(MediaElement2 media) {
        if (media != null) {
            ExecActor actor;
            if ((actor = (ExecActor) ((BaseNode) media).getSynchronizedNode(this)) != null) {
                return actor.getPlayer();
            }
        }

        return null;
    }

    protected final void unmapMedia() {
        if (this.layout != null) {
            this.layout.unmapMedia();
        }

    }

    @Override
    public final void onNodeReferenced(Node node) {
        this.setReference(node);
    }

    /**
     * Runs a ControllerTask on the AWT event thread and blocks until it finishes, so it cannot be
     * called from that thread. If the task fails, the scheduler is unmapped. It also empties both
     * pending collections, which discards the goBack history.
     */
    public final void syncDisplay() {
        if (this.scheduler != null) {
            try {
                EventQueue.invokeAndWait(new ControllerTask(this));
            } catch (Exception e) {
                e.printStackTrace();
                this.scheduler.unmap();
            }

            this.getExecutionView().setState(this.scheduler.getState());
            this.pendingNodes2.clear();
            this.pendingStack.clear();
        }

    }

    @Override
    public final void unSynchronize() {
        this.setReference((Node) null);
    }

    protected final boolean isInhibited() {
        return this.inhibited;
    }

    public final void setInhibited(boolean inhibited) {
        this.inhibited = inhibited;
    }

    /**
     * Unlike getPlayerFor, this has no null check, so a null media argument throws.
     */
    protected final ExecActor findMediaPlayerNode(MediaElement2 media) {
        return (ExecActor) ((BaseNode) media).getSynchronizedNode(this);
    }

    /**
     * Resolves a player, a target and a begin time by node kind. Media uses its own player. A
     * temporal node uses its first media object's player only when reversed. A region uses its
     * first actor. Another spatial node uses its group's player view, with event 1008 and no
     * seeking. A logic node uses its target, or its first child that has a target, and its source
     * then overrides the player.
     */
    protected final void showElement(BaseNode node, boolean edit) {
        PlayerControls player = null;
        int eventId = 0;
        boolean isLogic = false;
        boolean isTemporal = false;
        boolean isSpatialView = false;
        TemporalElement target = null;
        int beginTime = 0;
        if (node instanceof MediaElement2) {
            player = this.getPlayerFor((MediaElement2) node);
            // A processing-instruction node is itself the timed target; otherwise the media's
            // filter supplies the begin time when one is set.
            if (XmlDocument.isProcessingInstructionNode(node)) {
                beginTime = (target = (TemporalElement) node).getAbsoluteBegin();
            } else if (((MediaElement2) node).getFilter() != null) {
                beginTime = (target = ((MediaElement2) node).getFilter()).getAbsoluteBegin();
            }

            eventId = 1012;
        } else if (node.isTemporalElement()) {
            isTemporal = true;
            if ((target = (TemporalElement) node).isReverse()) {
                player = this.getPlayerFor(((IntervalElement) target).getFirstMediaObject());
            } else {
                player = null;
            }

            beginTime = target.getAbsoluteBegin();
            eventId = 1012;
        } else if (node.isSpatialElement()) {
            if (XmlDocument.isRegionNode(node)) {
                List actors;
                if ((actors = ((MediaRegion) node).getActors()) != null && actors.size() >= 1) {
                    player = this.getPlayerFor((MediaElement2) actors.get(0));
                    if ((target = ((MediaElement2) actors.get(0)).getFilter()) != null) {
                        beginTime = target.getAbsoluteBegin();
                    }
                }

                eventId = 1012;
            } else {
                isSpatialView = true;
                ExecutionGroup group;
                if ((group = (ExecutionGroup) node.getSynchronizedNode(this)) != null) {
                    player = group.getPlayerView();
                }

                eventId = 1008;
            }
        } else if (node.isLogicElement()) {
            isLogic = true;
            ReferenceElement refElement;
            // When the reference has no direct target but is linkable, the first child reference
            // that finds a target supplies both target and begin time.
            if ((target = (refElement = (ReferenceElement) node).findTargetElement()) != null) {
                if (target.isReverse()) {
                    player = this.getPlayerFor(((IntervalElement) target).getFirstMediaObject());
                } else {
                    player = null;
                }

                beginTime = target.getAbsoluteBegin();
            } else if (refElement.isLinkable()) {
                NodeList childNodes = refElement.getChildNodes();
                int length = childNodes.getLength();

                for (int index = 0; index < length; ++index) {
                    ReferenceElement child = (ReferenceElement) childNodes.item(index);
                    if (child.findTargetElement() != null) {
                        beginTime = child.findTargetElement().getAbsoluteBegin();
                        target = child.findTargetElement();
                        break;
                    }
                }
            }

            SpatialElement source;
            // A source element, when present, replaces the player chosen from the target. A region
            // source also replaces the target and begin time with its first actor's filter.
            if ((source = refElement.findSourceElement()) != null) {
                if (source.isRegion()) {
                    List actors;
                    if ((actors = source.getActors()) != null && actors.size() >= 1) {
                        player = this.getPlayerFor((MediaElement2) actors.get(0));
                        if ((target = ((MediaElement2) actors.get(0)).getFilter()) != null) {
                            beginTime = target.getAbsoluteBegin();
                        }
                    }
                } else {
                    ExecutionGroup group;
                    if ((group = (ExecutionGroup) source.getSynchronizedNode(this)) != null) {
                        player = group.getPlayerView();
                    }
                }
            }

            eventId = 1012;
        }

        ExecInterval interval;
        if (player != null) {
            // Editing from a non-spatial node first syncs the display, marks pending ancestors and
            // seeks to the begin time. It then re-opens editing for each tracked player that is
            // still mapped.
            if (!isSpatialView && edit) {
                this.syncDisplay();
                this.collectTemporalAncestors(target);
                this.jumpTo(beginTime);
                Iterator iterator = this.mediaPlayers.iterator();

                while (iterator.hasNext()) {
                    PlayerControls other = (PlayerControls) iterator.next();
                    if (other.isMapped()) {
                        this.getExecutionView().getExecutionWindow().startPlayerEditing(other, eventId);
                    } else if (player.isVisiblePlayer() && target != null
                            && target.getAttribute("Begin").equals("indefinite")
                            && (interval = (ExecInterval) target.getSynchronizedNode(this)) != null) {
                        ExecTimeGroup sequence = interval.getSequence();
                        sequence.getScheduler().ShowElem(interval);
                        this.getExecutionView().getExecutionWindow().startPlayerEditing(player, eventId);
                    }
                }
            }

            if (edit) {
                if (player.isMapped()) {
                    this.getExecutionView().getExecutionWindow().startPlayerEditing(player, eventId);
                } else if (player.isVisiblePlayer() && target != null && target.getAttribute("Begin").equals("indefinite") && (interval = (ExecInterval) target.getSynchronizedNode(this)) != null && interval.getState() != 4) {
                    ExecTimeGroup sequence = interval.getSequence();
                    sequence.getScheduler().ShowElem(interval);
                    this.getExecutionView().getExecutionWindow().startPlayerEditing(player, eventId);
                }
            }

            // The player is added once, so that one hide removes it.
            if (!this.mediaPlayers.contains(player)) {
                this.mediaPlayers.add(player);
            }
        } else if (target != null && (isLogic || isTemporal) && edit) {
            this.syncDisplay();
            this.collectTemporalAncestors(target);
            this.jumpTo(beginTime);
            Iterator iterator = this.mediaPlayers.iterator();

            while (iterator.hasNext()) {
                PlayerControls other = (PlayerControls) iterator.next();
                if (other.isMapped()) {
                    this.getExecutionView().getExecutionWindow().startPlayerEditing(other, eventId);
                }
            }
        }

    }

    /**
     * Walks up while the parent is temporal and records each node whose parent is parallel. For A
     * (parallel) over B (sequence) over C, starting at C gives [B]: C's parent B is not parallel,
     * and B's parent A is. A null element leaves the list unchanged.
     */
    public final void collectTemporalAncestors(TemporalElement element) {
        if (element != null) {
            this.pendingNodes2.clear();

            TemporalElement parent;
            // Every ancestor reached needs a parent that casts to BaseNode, or the walk throws.
            for (TemporalElement current = element; ((BaseNode) current.getParentNode()).isTemporalElement(); current = parent) {
                parent = (TemporalElement) current.getParentNode();
                if (parent.isParallel()) {
                    this.pendingNodes2.add(current);
                }
            }
        }

    }

    /**
     * Stops editing for the player behind the node and removes it from mediaPlayers.
     */
    protected final void hideElement(BaseNode node) {
        PlayerControls player = null;
        if (node != null) {
            if (node.isActorElement()) {
                player = this.getPlayerFor((MediaElement2) node);
            } else if (node.isTemporalElement()) {
                // A temporal node maps to a player only when it is reversed, using its first media
                // object.
                if (((TemporalElement) node).isReverse()) {
                    player = this.getPlayerFor(((IntervalElement) node).getFirstMediaObject());
                }
            } else if (node.isSpatialElement()) {
                if (XmlDocument.isRegionNode(node)) {
                    List actors;
                    if ((actors = ((MediaRegion) node).getActors()) != null && actors.size() >= 1) {
                        player = this.getPlayerFor((MediaElement2) actors.get(0));
                    }
                } else {
                    ExecutionGroup group;
                    if ((group = (ExecutionGroup) ((BaseNode) node).getSynchronizedNode(this)) != null) {
                        player = group.getPlayerView();
                    }
                }
            } else if (node.isLogicElement()) {
                TemporalElement target;
                if ((target = ((ReferenceElement) node).getTargetElement()) != null && target.isReverse()) {
                    player = this.getPlayerFor(((IntervalElement) target).getFirstMediaObject());
                }

                if (player != null) {
                    this.getExecutionView().getExecutionWindow().stopPlayerEditing(player);
                }

                SpatialElement source;
                if ((source = ((ReferenceElement) node).getSourceElement()) != null) {
                    if (XmlDocument.isRegionNode(source)) {
                        List actors;
                        if ((actors = source.getActors()) != null && actors.size() >= 1) {
                            player = this.getPlayerFor((MediaElement2) actors.get(0));
                        }
                    } else {
                        ExecutionGroup group;
                        if ((group = (ExecutionGroup) source.getSynchronizedNode(this)) != null) {
                            player = group.getPlayerView();
                        }
                    }
                }

                if (player != null) {
                    this.getExecutionView().getExecutionWindow().stopPlayerEditing(player);
                    this.mediaPlayers.remove(player);
                }

                // Cleared so the shared block below does not stop the same player a second time.
                player = null;
            }
        }

        if (player != null) {
            this.getExecutionView().getExecutionWindow().stopPlayerEditing(player);
            this.mediaPlayers.remove(player);
        }

        // Runs on every hide, even for a null node.
        this.pendingNodes2.clear();
    }

    /**
     * Requires elementManager to be set; otherwise this throws NullPointerException.
     */
    public final void forwardAction(String name, int value) {
        this.elementManager.makeImages(name, value);
    }

    /**
     * Membership uses equals on the nodes collected by the last collectTemporalAncestors call.
     */
    public final boolean isPending(Node node) {
        return this.pendingNodes2.contains(node);
    }

    @Override
    public final void run() {
        // Re-checks the licence every four minutes and ends the program when the check fails.
        while (true) {
            try {
                Thread.sleep(240000L);
            } catch (InterruptedException e) {
                return;
            }

            try {
                ((de.schlichtherle.license.l) null).a();
            } catch (Exception e) {
                JOptionPane.showMessageDialog((Component) null, e.getLocalizedMessage(), " License Verify Problem", 0);
                System.exit(0);
            }
        }
    }

    /**
     * Does nothing until addNavigator has created the overlay.
     */
    protected final void setNavigatorActive(ExecutionNavigator navigator, boolean active) {
        if (this.overlay != null) {
            this.overlay.setActive(navigator, active);
        }

    }

    /**
     * The overlay is built on first use from the execution window's ViewFrame. If no frame exists
     * yet, the navigator is not registered, and a later call tries again.
     */
    protected final void addNavigator(ExecutionNavigator navigator) {
        if (this.overlay == null) {
            ViewFrame frame;
            if ((frame = this.getExecutionView().getExecutionWindow().getViewFrame()) != null) {
                this.overlay = new KeyDispatcher(frame);
            }
        }

        if (this.overlay != null) {
            this.overlay.addHandler(navigator);
        }

    }

    /**
     * Does nothing until addNavigator has created the overlay.
     */
    protected final void removeNavigator(ExecutionNavigator navigator) {
        if (this.overlay != null) {
            this.overlay.removeHandler(navigator);
        }

    }
}
