/*
 * Runs LicenseChecker.validateLicense on its own thread with no key installed, while a daemon
 * thread disposes each dialog it shows and counts them. The test expects the check to end within
 * 30 seconds, return false, show at least one dialog and leave an empty status message.
 */
package VN.tellazo.tienthinh.Eman.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LicenseCheckerTest {

    // Closes each message dialog the check shows, and counts them.
    private static Thread dialogCloser(final AtomicInteger closed, final Thread checker) {
        // Loops while the checker thread lives, disposing each showing JDialog on the event thread
        // every 100 ms; any exception, interruption included, ends the loop.
        Thread t = new Thread() {
            public void run() {
                while (checker.isAlive()) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows()) {
                                    if (w instanceof JDialog && w.isShowing()) {
                                        w.dispose();
                                        closed.incrementAndGet();
                                    }
                                }
                            }
                        });
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        return t;
    }

    @Test
    public void withNoKeyInstalledTheCheckRefusesAndSaysSo() throws Exception {
        final LicenseChecker checker = new LicenseChecker();
        // Starts as true, so a false result shows that validateLicense really returned false and
        // not that the thread never wrote it.
        final boolean[] result = {true};
        Thread check = new Thread() {
            public void run() {
                result[0] = checker.validateLicense();
            }
        };
        AtomicInteger closed = new AtomicInteger();
        check.start();
        dialogCloser(closed, check).start();
        // The join gives up after 30 s, so the isAlive check below tells a hung check from a
        // finished one.
        check.join(30000);
        assertFalse(check.isAlive());
        assertFalse(result[0]);
        // the trial key could not be installed, then the verification problem is shown
        assertTrue(closed.get() >= 1);
        assertEquals("", checker.getStatusMessage());
    }
}
