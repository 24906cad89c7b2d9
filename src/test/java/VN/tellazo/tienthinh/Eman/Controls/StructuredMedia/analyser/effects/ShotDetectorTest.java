package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.effects;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.media.Buffer;
import javax.media.Codec;

import org.junit.Test;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser.OptionHandler;

/** The shot (cut) detection that VideoAnalyser puts in the video track's codec chain. */
public class ShotDetectorTest {

    private static void feed(ShotDetector det, int pixel, int count, long[] clock) {
        // 100 × 100 = 10000 pixels per frame by default.
        feed(det, pixel, count, clock, 100 * 100);
    }

    private static void feed(ShotDetector det, int pixel, int count, long[] clock, int size) {
        for (int i = 0; i < count; i++) {
            int[] frame = new int[size];
            Arrays.fill(frame, pixel);
            Buffer in = new Buffer();
            in.setData(frame);
            in.setLength(frame.length);
            in.setTimeStamp(clock[0]);
            clock[0] += 40000000L; // 25 frames a second, in nanoseconds
            Buffer out = new Buffer();
            out.setData(new int[frame.length]);
            // Every frame must be processed successfully, cut or not.
            assertEquals(Codec.BUFFER_PROCESSED_OK, det.process(in, out));
            // frames pass through unchanged
            assertEquals(frame, out.getData());
        }
    }

    @Test
    public void cutsBetweenGeneratedShotsAreDetected() {
        ShotDetector det = new ShotDetector();
        long[] clock = {0};
        feed(det, 0x101010, 4, clock);   // dark shot, frames 0..3
        feed(det, 0x808080, 3, clock);   // bright shot starts at frame 4 (0.16 s)
        feed(det, 0x102030, 2, clock);   // coloured shot starts at frame 7 (0.28 s)

        double[][] f = det.getFeatures();
        assertEquals(2, f.length);
        assertEquals(0.16, f[0][0], 1e-6);
        // mean channel sums of the shot before the cut (4 frames of 10000 pixels at 0x10)
        assertEquals(160000.0, f[0][1], 1e-6);
        assertEquals(160000.0, f[0][2], 1e-6);
        assertEquals(160000.0, f[0][3], 1e-6);
        // change in percent: 0x10 -> 0x80 is +700 % on every channel
        assertEquals(700.0, f[0][4], 1e-6);
        // Frame 7 × 0.04 s = 0.28 s.
        assertEquals(0.28, f[1][0], 1e-6);
        // the cut frame itself is not averaged: 2 frames of the bright shot
        assertEquals(1280000.0, f[1][1], 1e-6);
    }

    @Test
    public void thresholdOptionAndSmallFrames() {
        // a change below the threshold set through the options is no cut
        ShotDetector det = new ShotDetector();
        // 0x10 to 0x80 is +700 %, under 800, so no cut is found.
        assertEquals(true, det.accept("threshold", "800", null));
        long[] clock = {0};
        feed(det, 0x101010, 2, clock);
        feed(det, 0x808080, 2, clock);
        assertEquals(0, det.getFeatures().length);
        // unknown options are refused
        assertEquals(false, det.accept("colour", "red", null));

        // a black frame before gives no previous sum: never a cut
        ShotDetector dark = new ShotDetector();
        long[] c2 = {0};
        // All-zero frames give a channel sum of 0, so there is nothing to take a percentage of.
        feed(dark, 0x000000, 2, c2);
        feed(dark, 0x808080, 1, c2);
        assertEquals(0, dark.getFeatures().length);

        // channel sums under 10000 are compared as a plain ratio, not in percent:
        // 100 pixels 0x10 -> 0x80 is a ratio of 7, under the default threshold of 50
        ShotDetector tiny = new ShotDetector();
        long[] c3 = {0};
        // 100 pixels × 0x10 = 1600 per channel, under 10000.
        feed(tiny, 0x101010, 2, c3, 100);
        feed(tiny, 0x808080, 1, c3, 100);
        assertEquals(0, tiny.getFeatures().length);
    }
    @Test
    public void codecNamedByTheVideoSegmentTakesItsOptionString() throws Exception {
        // VideoAnalyser loads the codec by the class name VideoSegment gives it, hands it the
        // argument string between the parentheses, then puts it in the codec chain
        Object codec = ClassLoader.getSystemClassLoader().loadClass(
                "VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.effects.ShotDetector").newInstance();
        ((OptionHandler) codec).report("indication=0.0 threshold=1");
        ShotDetector det = (ShotDetector) codec;
        long[] clock = {0};
        // 0x10 -> 0x12 on every channel is +12.5 %: a cut at threshold 1, none at the default 50
        feed(det, 0x101010, 2, clock);
        feed(det, 0x121212, 2, clock);
        assertEquals(1, det.getFeatures().length);
        assertEquals(12.5, det.getFeatures()[0][4], 1e-9);
    }
}
