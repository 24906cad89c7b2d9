/*
 * Detects shot changes by comparing whole-frame colour sums between consecutive frames. For each
 * frame, analyzeBuffer sums the red, green and blue bytes of every pixel and measures each
 * channel's relative change against the previous frame. When any channel's change exceeds
 * threshold, it records a row: timestamp in seconds, mean channel sums over the quiet frames since
 * the last row, and the average change. Frames below the threshold are added to running block sums
 * instead. getFeatures returns only the rows recorded so far.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.effects;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser.OptionParser;

import javax.media.Buffer;

/**Shot detection
 */
public final class ShotDetector extends PassThroughEffect {

    /**
     * Number of below-threshold frames summed into blockSums since the last recorded row.
     */
    private int blockCount = 0; 

    private double blockSums[] = new double[3];

    private int featureCount = 0;

    /**
     * Room for 10000 rows; cuts found after that are not recorded.
     */
    private double features[][] = new double[10000][5];

    private int prevRed = 0;

    private int prevGreen = 0;

    private int prevBlue = 0;

    private double threshold = 50;

    
    /**
     * Handle command line options.
     */
    public final boolean accept(String pkg, String val, String what) {

        if (pkg.equals("debug")) {
            log.setVerbose(true);
        } else if (pkg.equals("help") || pkg.equals("--help") || pkg.equals("-h"))
            printHelp();
        else if (pkg.equals("threshold"))
            threshold = Double.parseDouble(val);
        else if (pkg.equals("indication")) {
            // The indication value is parsed but not used.
            Double.parseDouble(val);
        } else
            return false;

        return true;

    }

    /**
     * Get the codec name.
     */
    public final String getName() {
        return "ShotDetector";
    }


    /**
     * Sums the colour channels of a frame and records a feature row whenever
     * the change against the previous frame exceeds the threshold.
     */
    public final void analyzeBuffer(Buffer buffer) {

        int pixels[];
        double redmotif;
        double greenmotif;
        double bluemotif;
        double motif;
        Object data;

        if ((data = buffer.getData()) instanceof int[]) {
            pixels = (int[]) data;
        } else {
            OptionParser.fail("\nWrong format");
            return;
        }

        int red = 0;
        int green = 0;
        int blue = 0;
        for (int i = 0; i < pixels.length; i++) {
            red += pixels[i] & 0xFF;
            // Shifting binds tighter than &, so this takes bits 8 to 15, the green byte.
            green += pixels[i] >> 8 & 0xFF; 
            blue += pixels[i] >> 16 & 0xFF; 
        } 
        redmotif = 0.0;
        greenmotif = 0.0;
        bluemotif = 0.0;

        // On the first frame the previous sums are 0, so every change stays 0 and no cut can be
        // recorded.
        int redChange = Math.abs(prevRed - red);
        if (prevRed != 0) {
            // Example: a previous sum of 20000 scales by 100, so a change of 12000 gives 12000 *
            // 100 / 20000 = 60, which is above the default threshold of 50.
            redmotif = ((double) redChange * pixelScale(prevRed)) / prevRed;
        }
        int greenChange = Math.abs(prevGreen - green);
        if (prevGreen != 0) {
            greenmotif = ((double) greenChange * pixelScale(prevGreen)) / prevGreen;
        }
        int blueChange = Math.abs(prevBlue - blue);

        if (prevBlue != 0) {
            bluemotif = ((double) blueChange * pixelScale(prevBlue)) / prevBlue;
        }

        if (redmotif > threshold || greenmotif > threshold || bluemotif > threshold) {
            // Once the table is full, cuts are ignored and the block sums are neither reset nor
            // increased.
            if (featureCount < features.length) {

            // Buffer timestamps are in nanoseconds, so this converts them to seconds.
            features[featureCount][0] = buffer.getTimeStamp() / 1000000000.0F;
            motif = (redmotif + greenmotif + bluemotif) / 3;
            features[featureCount][4] = motif;

            // When two cuts come on consecutive frames, no frames were summed, and columns 1 to 3
            // keep their initial 0.
            if (blockCount != 0) {
                features[featureCount][1] = blockSums[0] / blockCount;
                features[featureCount][2] = blockSums[1] / blockCount;
                features[featureCount][3] = blockSums[2] / blockCount;

                blockSums[0] = 0;
                blockSums[2] = 0;
                blockSums[1] = 0;
                blockCount = 0;
            }
            featureCount++;
            }

        } else // =========> ELSE
        {
            //BLOCK SUM
            blockSums[0] += red;
            blockSums[1] += green;
            blockSums[2] += blue;
            blockCount++;
        }

        // The previous sums are updated on every frame, cut or not, so each frame is compared only
        // with the frame just before it.
        prevRed = red;
        prevGreen = green;
        prevBlue = blue;

    }

    public final double[][] getFeatures()
    {
        // Only filled rows are copied, so the result is empty when no cut was found.
        double outputFeature[][]= new double[featureCount][5];
        
        for(int i=0;i<featureCount;i++)
        {
            outputFeature[i][0]= features[i][0];
            outputFeature[i][1]= features[i][1];
            outputFeature[i][2]= features[i][2];
            outputFeature[i][3]= features[i][3];
            outputFeature[i][4]= features[i][4];
            
        }
        return outputFeature;
    }
    
    /**
     * Scale factor for a channel sum.
     */
    private static double pixelScale(final double n) {

        // Sums under 10000 get a factor of 1 and larger sums a factor of 100.
        if (n < 10000.0) {
            return 1.0;
        }

        return 100.0;
    }

  
    /**
     * Show help on commands.
     */
    public final void printHelp() {
        String name = getName();
        OptionParser.printUsage(name, "debug help indication= threshold=", new String(name + "(debug threshold=50 indication=0.05)"));
    }


}
