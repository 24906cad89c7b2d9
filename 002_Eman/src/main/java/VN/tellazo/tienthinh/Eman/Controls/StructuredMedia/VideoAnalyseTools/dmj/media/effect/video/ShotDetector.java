/*
 * Detects cuts in a video by comparing per-channel sums of consecutive int[] frames. processFrame
 * sums each channel, measures the change against the previous frame's sums, and records a shot
 * when any channel's change exceeds the threshold. Between cuts the sums are accumulated, so each
 * recorded shot also gets the average sums of the frames before it. getShots copies out only the
 * recorded rows, and configure lets the threshold be set from text.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoAnalyseTools.dmj.media.effect.video;

import javax.media.Buffer;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoAnalyseTools.dmj.common.DmjHelper;

public final class ShotDetector extends DmjEffect {

    int count = 0;

    double[] histoGlob = new double[3];
    int shotCnt = 0;
    /**
     * Each row holds the cut time in seconds, the average red, green and blue sums of the
     * preceding frames, and the mean relative change; at most 10000 rows fit.
     */
    double[][] shotsParam = new double[10000][5];

    int rVPMem = 0;
    int gVPMem = 0;
    int bVPMem = 0;

    double trsh = 50;

    public final double[][] getShots() {
        double[][] shots = new double[shotCnt][5];
        for (int i = 0; i < shotCnt; i++) {
            shots[i][0] = shotsParam[i][0];
            shots[i][1] = shotsParam[i][1];
            shots[i][2] = shotsParam[i][2];
            shots[i][3] = shotsParam[i][3];
            shots[i][4] = shotsParam[i][4];
        }
        return shots;
    }

    /**
     * A previous sum of 10000 or more turns the change ratio into a percentage. With the default
     * threshold of 50 and a previous sum of 200000, a cut needs a drop below 100000 or a rise
     * above 300000; smaller sums stay a plain ratio.
     */
    private static double scaleFactor(double p) {
        if (p < 10000)
            return 1;
        else
            return 100;
    }

    @Override
    public final String getName() {
        return "ShotDetector";
    }

    @Override
    public final boolean configure(String key, String val, String xtra) {
        if (key.equals("debug")) {
            helper.setDebug(true);
        }
        else if (key.equals("help") || key.equals("--help") || key.equals("-h")) {
            printHelp();
        }
        else if (key.equals("threshold")) {
            trsh = Double.parseDouble(val);
        }
        else if (key.equals("indication")) {
            // accepted and validated, but the value is not used
            Double.parseDouble(val);
        }
        else return false;
        return true;
    }

    @Override
    public final void processFrame(Buffer inBuffer) {
        Object o = inBuffer.getData();
        if (!(o instanceof int[])) {
            DmjHelper.log("\nWrong format");
            return;
        }

        int[] pixels = (int[]) o;

        int rVTot = 0;
        int gVTot = 0;
        int bVTot = 0;

        for (int i = 0; i < pixels.length; i++) {
            rVTot += pixels[i] & 0xFF;
            gVTot += (pixels[i] & 0xFF00) >> 8;
            bVTot += (pixels[i] & 0xFF0000) >> 16;
        }

        double rVDif = 0;
        double gVDif = 0;
        double bVDif = 0;

        // On the first frame the stored sums are 0, so every change stays 0 and no cut is
        // recorded.
        int rDif = Math.abs(rVPMem - rVTot);
        if (rVPMem != 0)
            rVDif = rDif * scaleFactor(rVPMem) / rVPMem;
        int gDif = Math.abs(gVPMem - gVTot);
        if (gVPMem != 0)
            gVDif = gDif * scaleFactor(gVPMem) / gVPMem;
        int bDif = Math.abs(bVPMem - bVTot);
        if (bVPMem != 0)
            bVDif = bDif * scaleFactor(bVPMem) / bVPMem;

        if (rVDif > trsh || gVDif > trsh || bVDif > trsh) {
            shotsParam[shotCnt][0] = (double) (inBuffer.getTimeStamp() / 1e9F);
            shotsParam[shotCnt][4] = (rVDif + gVDif + bVDif) / 3;
            // count is 0 when cuts come on two consecutive frames, which leaves that row's average
            // columns at 0.
            if (count != 0) {
                shotsParam[shotCnt][1] = histoGlob[0] / count;
                shotsParam[shotCnt][2] = histoGlob[1] / count;
                shotsParam[shotCnt][3] = histoGlob[2] / count;
                histoGlob[0] = 0;
                histoGlob[1] = 0;
                histoGlob[2] = 0;
                count = 0;
            }
            shotCnt++;
        }
        else {
            histoGlob[0] += rVTot;
            histoGlob[1] += gVTot;
            histoGlob[2] += bVTot;
            count++;
        }
        rVPMem = rVTot;
        gVPMem = gVTot;
        bVPMem = bVTot;
    }

    @Override
    public final void printHelp() {
        String name = getName();
        String str = name + "(debug threshold=50 indication=0.05)";

        DmjHelper.showHelp(name, "debug help indication= threshold=", str);
    }

}
