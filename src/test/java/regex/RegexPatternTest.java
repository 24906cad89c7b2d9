/*
 * Exercises RegexPattern through whole-input match enumeration with capture groups, greedy and
 * lazy backtracking, anchors, alternation and backreferences. It also checks that repeated empty
 * matches stop at the end of the input and that malformed patterns throw RegexSyntaxException.
 */
package regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RegexPatternTest {

    // The option syntax OptionParser compiles: "name", "name=value" or "name=value{args}".
    private static final String OPTIONS = "((\\w+)\\s+)|((\\w+)=([^\\s\\{\\}]+)\\s+)|((\\w+)=([^\\s]+)\\{(.*?)\\}\\s+)";

    @Test
    public void enumeratesEveryMatchWithItsGroups() throws Exception {
        // Every alternative of OPTIONS needs trailing whitespace, so the input ends with a space.
        MatchEnumeration e = new RegexPattern(OPTIONS).matches(new StringBuffer("verbose level=3 cut=shot{0.5 2} "));
        RegexMatchResult m = e.nextMatch();
        assertEquals("verbose ", m.group(0));
        assertEquals("verbose", m.group(2));
        // Group 4 lies in an alternative that did not take part, and it reads as "" here, not
        // null.
        assertEquals("", m.group(4));
        m = e.nextMatch();
        assertEquals("level", m.group(4));
        assertEquals("3", m.group(5));
        m = e.nextMatch();
        assertEquals("cut", m.group(7));
        assertEquals("shot", m.group(8));
        // The lazy .*? stops at the first '}', so the arguments are "0.5 2".
        assertEquals("0.5 2", m.group(9));
        assertFalse(e.hasMoreElements());
    }

    @Test
    public void greedyAndLazyRepetitionsBacktrack() throws Exception {
        assertEquals("<a><b>", new RegexPattern("<.*>").match("x<a><b>y").group(0));
        assertEquals("<a>", new RegexPattern("<.*?>").match("x<a><b>y").group(0));
        assertEquals("aaab", new RegexPattern("a{2,}b").match("caaab").group(0));
        assertEquals("abab", new RegexPattern("(ab)\\1").match("xababy").group(0));
        // ^x already matches at offset 0, so the y$ branch is never reached.
        assertEquals("x", new RegexPattern("^x|y$").match("xay").group(0));
        assertNull(new RegexPattern("^a").match("ba"));
    }

    @Test
    public void emptyMatchesStopAtTheEnd() throws Exception {
        MatchEnumeration e = new RegexPattern("x*").matches("ab");
        int n = 0;
        while (e.hasMoreElements()) {
            e.nextMatch();
            n++;
        }
        // "x*" matches empty at offsets 0, 1 and 2 (the end), so there are three matches.
        assertEquals(3, n);
    }

    @Test
    public void malformedPatternsAreRefused() {
        // These are an unclosed group, an unopened group, an unclosed class, a leading quantifier,
        // a {min,max} with min > max, and a backreference placed before its group.
        for (String bad : new String[] {"(ab", "ab)", "[ab", "*a", "a{3,1}", "\\2(a)"}) {
            try {
                new RegexPattern(bad);
                fail(bad);
            } catch (RegexSyntaxException expected) {
            }
        }
    }
}
