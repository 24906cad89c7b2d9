/*
 * Tests ExecClock by counting its callbacks on a TimeListener whose two latches record the end
 * notification and the first three ticks. The first test runs a 200 ms duration to its end. The
 * second pauses a 400 ms clock and resumes it with unfreeze. The third runs in mode 1 with a 20 ms
 * tick interval and then calls increment while paused. Each test calls initDuration before play
 * and waits on a latch with a 5 s bound, so it does not depend on a fixed sleep.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The clock of an execution interval: it signals the end of the interval once its duration has
 * run, keeps its time while paused, and ticks in mode 1.
 */
public class ExecClockTest {

    /**
     * end opens after one notifyEndOfTime and ticks after three notifyTick calls; counting down
     * past zero leaves a latch at zero.
     */
    private static final class Listener implements TimeListener {
        final CountDownLatch end = new CountDownLatch(1);
        final CountDownLatch ticks = new CountDownLatch(3);
        public void notifyEndOfTime() { end.countDown(); }
        public void notifyTick() { ticks.countDown(); }
    }

    @Test
    public void theEndOfTheIntervalIsSignalledAfterItsDuration() throws Exception {
        Listener listener = new Listener();
        ExecClock clock = new ExecClock(listener);
        clock.initDuration(200);
        long started = System.currentTimeMillis();
        clock.play();

        assertTrue(listener.end.await(5, TimeUnit.SECONDS));
        // The bound of 190 accepts an end signalled up to 10 ms before the 200 ms duration
        // measured from just before play.
        assertTrue(System.currentTimeMillis() - started >= 190);
    }

    @Test
    public void aPausedClockKeepsItsTimeAndResumesWhereItStopped() throws Exception {
        Listener listener = new Listener();
        ExecClock clock = new ExecClock(listener);
        clock.initDuration(400);
        clock.play();
        Thread.sleep(100);
        clock.pause();
        long atPause = clock.getElapsedTime();
        // 500 ms is longer than the whole 400 ms duration, so a pause that failed to hold the time
        // would already have reached the end.
        Thread.sleep(500);

        assertEquals(atPause, clock.getElapsedTime());
        // A zero timeout only reads the latch's current count and does not wait.
        assertFalse("no end while paused", listener.end.await(0, TimeUnit.MILLISECONDS));

        clock.unfreeze();
        assertTrue(listener.end.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void modeOneTicksAndAnIncrementAdvancesTheTime() throws Exception {
        Listener listener = new Listener();
        ExecClock clock = new ExecClock(listener);
        clock.setMode(1);
        clock.setTickInterval(20);
        clock.initDuration(10000);
        clock.play();
        // Three ticks 20 ms apart arrive long before the 10000 ms duration ends.
        assertTrue(listener.ticks.await(5, TimeUnit.SECONDS));

        // Pausing first stops the elapsed time, so before + 1000 can be compared exactly.
        clock.pause();
        long before = clock.getElapsedTime();
        clock.increment(1000);
        assertEquals(before + 1000, clock.getElapsedTime());
    }
}
