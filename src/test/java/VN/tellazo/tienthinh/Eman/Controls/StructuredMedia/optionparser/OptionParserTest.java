/*
 * Checks that OptionParser.parse splits a space-separated option string into key, value and
 * argument parts, in order, and hands each group to an OptionHandler. A Recorder handler captures
 * what it is given as key|value|attrs strings, which the tests compare.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The option strings that VideoAnalyser and its codecs are configured with. */
public class OptionParserTest {

    /**
     * Joins each accepted group with '|', so a missing value or argument shows as the text null.
     * It accepts every key.
     */
    private static final class Recorder implements OptionHandler {
        final List<String> seen = new ArrayList<String>();
        public boolean accept(String key, String value, String attrs) {
            seen.add(key + "|" + value + "|" + attrs);
            return true;
        }
        public void report(String msg) {
        }
    }

    @Test
    public void analyserOptionStringIsSplitIntoKeyValueAndArguments() {
        Recorder r = new Recorder();
        new OptionParser().parse(r, "noaudio url=file:/tmp/a.mpg rate=0.5 "
                + "codec=x.y.ShotDetector(help indication=0.0 threshold=1)");
        assertEquals(4, r.seen.size());
        assertEquals("noaudio|null|null", r.seen.get(0));
        assertEquals("url|file:/tmp/a.mpg|null", r.seen.get(1));
        assertEquals("rate|0.5|null", r.seen.get(2));
        assertEquals("codec|x.y.ShotDetector|help indication=0.0 threshold=1", r.seen.get(3));
    }

    @Test
    public void onlyOuterParenthesesGroupArguments() {
        Recorder r = new Recorder();
        // The inner (d) stays inside the argument text, because only the outermost pair of
        // parentheses groups a value's arguments. The f after it is a bare key.
        new OptionParser().parse(r, "a=b(c (d) e) f");
        assertEquals(2, r.seen.size());
        assertEquals("a|b|c (d) e", r.seen.get(0));
        assertEquals("f|null|null", r.seen.get(1));
    }
}
