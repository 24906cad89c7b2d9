package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

/**
 * The event thread takes the queued events and has their dispatchers process
 * them.
 * 
 * @see EventDispatcher
 */

public final class MainEventThread extends Thread {

    /** the MainEventThread singleton */
    public static MainEventThread instance;

    static {
        // Created on class load. The constructor starts the thread at once.
        instance = new MainEventThread();
    }

    /*
     * The event thread is started when created.
     */
    protected MainEventThread() {
        super("MainAppEventThread");
        // The thread starts before its priority is raised, so it runs briefly at the default
        // priority.
        start();
        setPriority(MAX_PRIORITY);
    }

    /*
     * wait for an invent and make the corresponding EventDispatcher process the
     * invent
     */
    public final void run() {
        EventDispatcher l_Dispatcher;
        EmanEvent e;

        // the run loop
        while (this.isAlive()) {
            // dispath all event in the queue
            while (EventDispatcher.queueDispatchers.size() > 0) {
                // get the event and its corresponding dispather
                synchronized (this) {
                    e = (EmanEvent) EventDispatcher.queue.getFirst();
                    // queue and queueDispatchers are parallel lists, and both fronts are read
                    // together. The loop checks the size of queueDispatchers only.
                    l_Dispatcher = (EventDispatcher) EventDispatcher.queueDispatchers.getFirst();
                }

                // Entries are removed only after a dispatch succeeds, so an event that throws
                // stays at the front until the catch block clears it.
                try {
                    // mode 1 dispatches locally, any other mode from the queue
                    if (e.getMode() == 1) {
                        l_Dispatcher.dispatchLocal(e);
                    } else {
                        l_Dispatcher.dispatchFromQueue(e);
                    }

                    // remove the event and the dispatcher from the front of the
                    // queues
                    synchronized (this) {
                        EventDispatcher.queue.removeFirst();
                        // Both fronts must be removed together to keep the two lists aligned.
                        EventDispatcher.queueDispatchers.removeFirst();
                    }

                    // destroy the event
                    e.release();
                } catch (Exception ex) {
                    ErrorDisplay.reportErrorWithCause(2, 3,
                            new Object[] { ex.getMessage() }, ex);
                    ex.printStackTrace();
                    // Only the event and dispatcher that failed are removed; the others stay
                    // pending.
                    synchronized (this) {
                        EventDispatcher.queue.removeFirst();
                        EventDispatcher.queueDispatchers.removeFirst();
                    }
                    System.out.println("[MainAppEventThread].run(): bug resolved");
                    // Leaves the inner loop; the wait below is skipped while events remain.
                    break;
                }
            }

            // wait
            try {
                synchronized (this) {
                    // The queue is checked again under the lock enqueue notifies with, so an event
                    // enqueued after the size check above is not left waiting for the next notify.
                    if (EventDispatcher.queueDispatchers.size() == 0) {
                        wait();
                    }
                }
            } catch (InterruptedException error) {
            }
        }
    }
}
