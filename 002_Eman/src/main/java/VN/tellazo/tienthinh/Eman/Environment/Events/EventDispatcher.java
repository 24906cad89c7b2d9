package VN.tellazo.tienthinh.Eman.Environment.Events;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * An event dispatcher is an entity that can dispatch an event
 * 
 * 
 */
public final class EventDispatcher implements EmanEventListener {
    /**
     * a vector of pending events to dispatch (only contains EmanEvent object)
     */
    protected static LinkedList queue = new LinkedList();

    /*
     * the dispatchers of the pending events, in the same order as the queue.
     */
    protected static LinkedList queueDispatchers = new LinkedList();

    /*
     * this dispatcher children.
     */
    protected List children = null;

    /*
     * the listeners of each event ID
     */
    protected Hashtable listenersByType = null;

    /*
     * The processor receiving the events dispatched by this dispatcher.
     */
    protected EventProcessor processor = null;

    /*
     * this dispatchers's parents for propagating events.
     */
    protected List parents = null;

    /**
     * The listener table starts empty and nothing here adds to it, so listenersFor returns null
     * until entries are put in.
     */
    public EventDispatcher(EventProcessor processor) {
        this.processor = processor;
        this.listenersByType = new Hashtable(30);
        this.parents = new ArrayList(1);
        this.children = new ArrayList(5);
    }

    /*
     * Get the list of handlers for a certain event ID
     */
    private List listenersFor(int eventId) {
        // Returns null when no listener list exists for the id.
        return (List) listenersByType.get(new Integer(eventId));
    }

    /*********************************************************************
     * DISPATCHING ROUTINES
     *********************************************************************/

    /*
     * Dispatch the event locally when this dispatcher is used as a listener.
     */
    public final void onEvent(EmanEvent e) {
        dispatchLocal(e);
    }

    /**
     * Register a new child dispatcher for this dispatcher, and this dispatcher
     * as its parent
     * 
     * @param child
     *            the new child dispatcher to register
     * @exception NullPointerException
     *                if the child is null
     */
    public final void addChild(EventDispatcher child) {
        // addChild and addParent call each other. The contains checks end the recursion once the
        // link exists both ways.
        if (!children.contains(child)) {
            children.add(child);
            child.addParent(this);
        }
    }

    /**
     * Register a dispatcher for parent dispatching.
     * 
     * @param parent
     *            the dispatcher to which this event should be redirected
     * @exception NullPointerException
     *                if the parent is null
     */
    public final void addParent(EventDispatcher parent) {
        if (!parents.contains(parent)) {
            parents.add(parent);
            parent.addChild(this);
        }
    }

    /**
     * remove a child
     * 
     * @param child
     *            the child to remove
     */

    private void removeChild(EventDispatcher child) {
        children.remove(child);
    }

    /**
     * remove a parent
     * 
     * @param parent
     *            the parent to remove
     */
    public final void removeParent(EventDispatcher parent) {
        // Unlinks both sides, so the parent no longer has this dispatcher as a child.
        parents.remove(parent);
        parent.removeChild(this);
    }

    /*********************************************************************
     * DISPATCHING SCHEMES
     *********************************************************************/

    /**
     * enqueue the event in the EventThread event records. The event is
     * scheduled for dispatching from the EventThread. A mergeable event is
     * first merged with the same event if it is already queued.
     * 
     * @param e
     *            the event to enqueue
     * @param mode
     *            the dispatch mode
     * @see EmanEvent#merge
     */
    public final void enqueue(EmanEvent e, short mode) {

        // Mode 1 later makes the event thread call dispatchLocal, which goes down to children. Any
        // other mode calls dispatchFromQueue, which goes up to parents.
        e.mode = mode;
        // Must be true before dispatch starts, or every step of the dispatch is skipped.
        e.dispatching = true;

        // The lists are changed under the event thread's monitor, which it holds to take and
        // remove their fronts: the Swing thread enqueues while the event thread dequeues.
        synchronized (MainEventThread.instance) {
            // for events that can be merged, pull-in as information as possible to
            // avoid notifying twice the same objects.
            if (e.isMergeable())
                e = mergeQueued(e);

            // The event and this dispatcher are appended together to keep the lists aligned.
            queue.add(e);
            queueDispatchers.add(this);
            // wake up the EventThread that will decipher what to do with the event
            MainEventThread.instance.notify();
        }
    }

    /*
     * Push the processor and dispatch the event locally to every child.
     */
    private void forwardToChildren(EmanEvent e) {
        int j;
        // The processor is pushed and never popped here, so each level of children adds one more
        // entry to the stack.
        e.pushProcessor(this.processor);
        for (j = 0; j < children.size(); j++)
            ((EventDispatcher) children.get(j)).dispatchLocal(e);
    }

    /**
     * Propagate the scheduled event to the processor, the listeners and the
     * children dispatchers. This means that the processor receive the event
     * before any children dispatcher does.
     * 
     * @param e
     *            the scheduled event
     * @see #forwardToChildren
     */
    protected final void dispatchLocal(EmanEvent e) {
        // The processor gets the event first. If it stops dispatching, listeners and children are
        // skipped.
        processor.processEvent(e);

        /* dispatch that event to all the listeneres of that document */
        if (e.dispatching) {
            List listeners = listenersFor(e.getID());
            if (listeners != null) {
                for (int l = 0; l < listeners.size(); l++) {
                    // Null entries in a listener list are skipped here but not in
                    // dispatchFromQueue.
                    if (listeners.get(l) != null)
                        ((EmanEventListener) listeners.get(l)).onEvent(e);
                }
            }
        }

        // propagate to children
        if (e.dispatching)
            forwardToChildren(e);
    }

    /*
     * search the event queue for the same event with the same ID. Merge the
     * queued event into the given one and remove it from the queue.
     */
    private static EmanEvent mergeQueued(EmanEvent e) {
        int index = -1;

        // lastIndexOf uses equals. Unless EmanEvent overrides it, this only finds the very same
        // object. The front is never merged: the event thread may be dispatching it and removes
        // the front itself afterwards.
        if ((index = queue.lastIndexOf(e)) > 0) {
            EmanEvent oldEvent = (EmanEvent) queue.get(index);

            // Ids must match before merging. If merge throws, both events stay and the queued one
            // is not removed.
            if (oldEvent.getID() == e.getID()) {
                try {
                    e.merge(oldEvent);

                    // the queued event has been merged, remove it
                    queue.remove(index);
                    // Removes the dispatcher at the same index, to keep the two lists aligned.
                    queueDispatchers.remove(index);
                }
                catch (IllegalArgumentException except) {
                }
                catch (Exception except) {
                }
            }
        }
        // The merged event is returned and queued again at the tail, so it loses its old position.
        return e;
    }

    /**
     * Propagate the event to the processor, the listeners and the parent
     * dispatchers. Depending on the event, the parents receive it before or
     * after the processor.
     * 
     * @param e
     *            the event
     * @see #forwardToParents
     */
    protected final void dispatchFromQueue(EmanEvent e) {
        // With propagateFirst set, the ancestors handle the event before the local processor, and
        // any of them can stop it.
        if (e.propagateFirst && e.dispatching)
            forwardToParents(e);

        if (e.dispatching) {
            processor.processEvent(e);

            List listeners;

            /* dispatch that event to all the listeneres of that document */
            if (e.dispatching && (listeners = listenersFor(e.getID())) != null) {
                for (int l = 0; l < listeners.size(); l++)
                    ((EmanEventListener) listeners.get(l)).onEvent(e);
            }
        }

        // propagate to parents
        if (!e.propagateFirst && e.dispatching)
            forwardToParents(e);
    }

    /*
     * Push the processor, dispatch the event to every parent, then pop the
     * processor.
     */
    private void forwardToParents(EmanEvent e) {
        int j;
        // The processor is pushed for the ancestors' dispatch and popped afterwards, so the stack
        // shows the chain of callers.
        e.pushProcessor(this.processor);
        for (j = 0; j < parents.size(); j++)
            ((EventDispatcher) parents.get(j)).dispatchFromQueue(e);

        e.popProcessor();
    }
}
