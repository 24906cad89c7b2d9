package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Base event of the application. Instances are pooled for reuse.
 * 
 */
public class EmanEvent extends AWTEvent {

    // the AWT event this event originates from
    protected AWTEvent sourceEvent = null;

    // Reference the Node to which this event refers to, null if none.
    protected Node node = null;

    // An optional list of arguments
    protected Object[] args = null;

    // The processors the event has been pushed to, the last one being the
    // current one.
    protected List processors = null;

    // A pool of EmanEvent
    private static EmanEvent[] pool = new EmanEvent[10];
    /**
     * -1 means the pool is empty. The highest index used is 9, which gives room for 10 events.
     */
    private static int poolTop = -1; // index of the top pooled event

    // an optional document state that may be bound to the event
    protected DocumentModel state = null;

    // the event mode
    protected short mode;

    // a view the event is bound to
    protected BasicView view = null;

    // true while the event is being dispatched
    protected boolean dispatching;

    // should the dispatch be passed first to the parent
    protected boolean propagateFirst = false;

    /**
     * public constructor
     * 
     * @param source
     *            the source of the event
     * @param i
     *            the event identifier
     */
    public EmanEvent(Object source, int i) {
        super(source, i);
    }

    // reinitialise a pooled event
    private void reinit(Object source, int i) {
        // Writes the protected AWTEvent id directly, and setSource changes the source in place.
        this.id = i;
        this.setSource(source);
    }

    public EmanEvent(Object source, int i, AWTEvent sourceEvent) {
        this(source, i);
        this.sourceEvent = sourceEvent;
    }

    private void reinit(Object source, int i, AWTEvent sourceEvent) {
        this.reinit(source, i);
        this.sourceEvent = sourceEvent;
    }

    /*********************************************************************
     * BASIC QUESTION / ANSWER
     *********************************************************************/

    /** Set the source event */
    public final void setSourceEvent(AWTEvent sourceEvent) {
        this.sourceEvent = sourceEvent;
    }

    /** Set <code>BaseNode</code> for this net event */
    public void setDocument(BaseNode doc) {
        node = doc;
    }

    /** Set the event identification */
    public final void setId(int i) {
        this.id = i;
    }

    /** Set the <code>DocumentModel</code> to this event */
    public final void setState(DocumentModel state) {
        this.state = state;
    }

    /**
     * 
     * @return the source event
     */
    public final AWTEvent getSourceEvent() {
        return sourceEvent;
    }

    /**
     * 
     * @return the source node
     */
    public final BaseNode getDocument() {
        return (BaseNode) this.node;
    }

    /**
     * 
     * @return the array inside this event
     */
    public final Object[] getArgs() {
        return args;
    }

    /**
     * 
     * @return the processing list
     */
    public final List getProcessors() {
        return processors;
    }

    /**
     * 
     * @return the state the document
     */
    public DocumentModel getState() {
        return state;
    }

    /**
     * 
     * @return the mode of this event
     */
    public final short getMode() {
        return this.mode;
    }

    /**
     * 
     * @return the view this event is bound to
     */
    public BasicView getView() {
        return view;
    }

    /**
     * return mergeability marker
     * 
     * @return <code>true</code> if the event can be merged, <code>false
     * otherwise</code>
     */
    public boolean isMergeable() {
        return false;
    }

    /** @return <code>true</code> is the event is still dispatching */
    public final boolean isDispatching() {
        return dispatching;
    }

    /** stop the dispatching of the event */
    public final void stopDispatch() {
        // Dispatchers check this flag between steps, so clearing it stops the remaining listeners,
        // children and parents from getting the event.
        dispatching = false;
    }

    /**
     * Merge another event into this one. Override in derived classes to
     * support merging.
     * 
     * @exception Exception
     *                always, merging is not supported here
     */
    public void merge(EmanEvent e) throws Exception {
        // The base class always throws. mergeQueued catches this and leaves both events in the
        // queue.
        throw new Exception("EmanEvent not supported merging");
    }

    /**
     * stop the dispatching of the event
     */
    public final void cancelDispatch() {
        this.dispatching = false;
    }

    /**
     * Identify the event
     * 
     * @return a <code>String</code>
     */
    public String toString() {
        if (node == null)
            return "(ID = " + getID() + ", Node = null)";

        else
            return "(ID = " + getID() + ", Node = " + node + "@" + node.hashCode() + ")";
    }

    /*********************************************************************
     * STACK HANDLING
     *********************************************************************/

    /**
     * push a processor handling the event
     * 
     * @param p
     *            the processor to be pushed
     */
    protected final void pushProcessor(EventProcessor p) {
        if (processors == null)
            processors = new ArrayList(5);

        processors.add(p);
    }

    /**
     * Remove the last processor, if any.
     */
    protected final void popProcessor() {
        if (processors != null && processors.size() > 0)
            processors.remove(processors.size() - 1);
    }

    /**
     * return the top-most processor
     * 
     * @return the processor currently handling the process.
     */
    public final EventProcessor topProcessor() {
        // Throws when nothing has been pushed: NullPointerException if no list exists yet, or an
        // index error if it is empty.
        return (EventProcessor) processors.get(processors.size() - 1);
    }

    /*********************************************************************
     * POOLING
     *********************************************************************/

    /**
     * release this event
     * 
     * @see EmanEvent#recycle
     */
    public void release() {
        // The wrapped MousePlayerEvent goes back to its own pool before the reference is dropped.
        if (this.sourceEvent instanceof MousePlayerEvent)
            MousePlayerEvent.recycle((MousePlayerEvent) this.sourceEvent);

        this.node = null;
        args = null;
        sourceEvent = null;
        state = null;
        view = null;

        mode = 0;
        dispatching = false;
        processors = null;
        propagateFirst = false;
        consumed = false;

        recycle();
    }

    /**
     * This is to free what will be reused.
     */
    protected void recycle() {
        // Guarded by the same lock as obtain. Once 10 events are pooled, further ones
        // are dropped.
        synchronized (EmanEvent.class) {
            if (poolTop < 9)
                pool[++poolTop] = this;
        }
    }

    /**
     * Obtain an event from the pool, or create one
     */
    public static synchronized EmanEvent obtain(Object source, int i) {
        EmanEvent e = null;
        if (poolTop >= 0) { // case where there is at least 1 event in the
            // pool.
            e = pool[poolTop];
            // Clears the slot so the pool keeps no reference to an event handed out.
            pool[poolTop] = null;
            poolTop--;
            e.reinit(source, i);
            ErrorDisplay.traceMessage("", "getKaomiEvent(2)", 0, "!!! REUSE a EmanEvent at (" + poolTop + ")");
        }
        else {
            // case where no event in the pool
            ErrorDisplay.traceMessage("", "getKaomiEvent(2)", 0, "Have to creat a new EmanEvent (" + poolTop + ")");
            e = new EmanEvent(source, i);
        }
        return e;
    }

    public static synchronized EmanEvent obtainWithSource(Object source, int i, AWTEvent sourceEvent) {
        EmanEvent e = null;
        if (poolTop >= 0) { // case where there is at least 1 event in the
            // pool.
            e = pool[poolTop];
            pool[poolTop] = null;
            poolTop--;
            e.reinit(source, i, sourceEvent);
            // The message says SelectEvent, but this pool holds plain EmanEvent objects.
            ErrorDisplay.traceMessage(e, "getSelectEvent(4)", 0, "REUSE a SelectEvent (" + poolTop + ")isConsumed="
                    + e.isConsumed());
        }
        else {
            // case where no event in the pool
            ErrorDisplay.traceMessage("", "getSelectEvent(4)", 0, "Have to creat a new SelectEvent (" + poolTop + ")");
            e = new EmanEvent(source, i, sourceEvent);
        }
        return e;
    }
}
