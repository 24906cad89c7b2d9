/*
 * Checks how EventDispatcher delivers EmanEvents. Enqueued with mode 1, an event reaches the
 * dispatcher's processor and then its children; with mode 0, it goes from the child up to its
 * parents. A processor can stop an event, and a throwing processor does not block later events.
 * Recorders append name:id to the shared received list, and waitFor blocks on that list until
 * enough entries arrive.
 */
package VN.tellazo.tienthinh.Eman.Environment.Events;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {

    /**
     * Shared by all Recorders and guarded by its own monitor. Each append wakes waitFor.
     */
    private final List received = new ArrayList();

    private final class Recorder implements EventProcessor {
        private final String name;
        private final boolean stops;

        Recorder(String name, boolean stops) {
            this.name = name;
            this.stops = stops;
        }

        public void processEvent(EmanEvent e) {
            synchronized (received) {
                received.add(name + ":" + e.getID());
                received.notifyAll();
            }
            if (stops) {
                // The event is stopped only after it has been recorded, so the stopping processor
                // still appears in the list.
                e.stopDispatch();
            }
        }
    }

    private List waitFor(int count) throws InterruptedException {
        // Waits at most five seconds, in 100 ms slices, and returns a copy taken under the lock. A
        // list that is too short then fails the equality check rather than hanging the test.
        long end = System.currentTimeMillis() + 5000;
        synchronized (received) {
            while (received.size() < count && System.currentTimeMillis() < end) {
                received.wait(100);
            }
            return new ArrayList(received);
        }
    }

    @Test
    public void localDispatchReachesTheProcessorThenTheChildren() throws Exception {
        EventDispatcher parent = new EventDispatcher(new Recorder("parent", false));
        parent.addChild(new EventDispatcher(new Recorder("child", false)));
        parent.enqueue(new EmanEvent(this, 2021), (short) 1);
        assertEquals("[parent:2021, child:2021]", waitFor(2).toString());
    }

    @Test
    public void queuedDispatchGoesUpToTheParents() throws Exception {
        EventDispatcher parent = new EventDispatcher(new Recorder("parent", false));
        EventDispatcher child = new EventDispatcher(new Recorder("child", false));
        child.addParent(parent);
        child.enqueue(new EmanEvent(this, 2005), (short) 0);
        assertEquals("[child:2005, parent:2005]", waitFor(2).toString());
    }

    /** A processor that throws loses its own event only: the one queued behind it still arrives. */
    @Test
    public void aProcessorThatThrowsLeavesTheEventsQueuedBehindIt() throws Exception {
        List<Object> shown = new ArrayList<>();
        // The closer thread closes message dialogs as they appear and collects them in shown. It
        // is interrupted at the end.
        Thread closer = BehindTheCheck.closeMessages(shown); // the error is shown in a message dialog
        try {
            EventDispatcher failing = new EventDispatcher(e -> { throw new IllegalStateException("broken"); });
            EventDispatcher other = new EventDispatcher(new Recorder("other", false));
            synchronized (MainEventThread.instance) { // both wait in the queue before the event thread takes one
                failing.enqueue(new EmanEvent(this, 2030), (short) 1);
                other.enqueue(new EmanEvent(this, 2031), (short) 1);
            }
            // Only the other processor records anything. The failing one never reaches the list.
            assertEquals("[other:2031]", waitFor(1).toString());
        } finally {
            closer.interrupt();
        }
    }

    @Test
    public void aProcessorThatStopsTheEventKeepsItFromTheChildren() throws Exception {
        EventDispatcher parent = new EventDispatcher(new Recorder("parent", true));
        parent.addChild(new EventDispatcher(new Recorder("child", false)));
        parent.enqueue(new EmanEvent(this, 2006), (short) 1);
        parent.enqueue(new EmanEvent(this, 2007), (short) 1);
        // the queue is dispatched in order, so a child reached by 2006 would show before parent:2007
        assertEquals("[parent:2006, parent:2007]", waitFor(2).toString());
    }
}
