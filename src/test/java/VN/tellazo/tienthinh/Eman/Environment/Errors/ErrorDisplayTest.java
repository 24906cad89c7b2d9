/*
 * Checks ErrorDisplay's static trace list, text areas and tabbed pane. A trace is stored with the
 * caller's class and a prefix that identifies the caller. A warning is formatted from its message
 * bundle into its group's text area. A logged error lands in area 0. The scroll pane of each
 * written area then appears as a tab.
 */
package VN.tellazo.tienthinh.Eman.Environment.Errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorDisplayTest {

    @Test
    public void traceIsRecordedWithTheCallerPrefixButHiddenWhileNoFilterIsSelected() {
        ErrorDisplay.traceMessage(this, "run", 3, "hello trace");
        ErrorDisplay.TraceEntry entry =
                (ErrorDisplay.TraceEntry) ErrorDisplay.traceEntries.get(ErrorDisplay.traceEntries.size() - 1);
        assertEquals("ErrorDisplayTest", entry.className);
        assertEquals(3, entry.type);
        // The prefix reads class.method@ followed by the hash code in hex, so the object passed as
        // this identifies the caller.
        assertTrue(entry.message, entry.message.endsWith("[ErrorDisplayTest.run@" + Integer.toHexString(hashCode()) + "] hello trace"));
        // Area 0 is where logged errors appear. The trace must stay out of it.
        assertFalse(ErrorDisplay.textAreas[0].getText().contains("hello trace"));
    }

    @Test
    public void warningIsFormattedFromTheErrorsCodeBundleIntoItsGroupPane() {
        ErrorDisplay.reportWarning(2, 1, new Object[] {"Plan9"});
        String text = ErrorDisplay.textAreas[2].getText();
        assertTrue(text, text.contains("Unsupported operating system: Plan9"));
        assertTrue(ErrorDisplay.tabbedPane.indexOfComponent(ErrorDisplay.scrollPanes[2]) != -1);
    }

    @Test
    public void aLoggedErrorIsShownInItsOwnTab() {
        ErrorDisplay.logError("disk full");
        assertTrue(ErrorDisplay.textAreas[0].getText().contains("disk full"));
        assertTrue(ErrorDisplay.tabbedPane.indexOfComponent(ErrorDisplay.scrollPanes[0]) != -1);
    }
}
