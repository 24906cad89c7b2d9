// Stand-in for the JAI image codec package (com.sun.media.jai.codec), which no package registry serves.
// Written from the callers (BasicView snapshots, BitmapFont GenerateListener) only; the encoding is
// handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;

/**
 * PNG encoding parameters. The default ones keep the image's own colour model, which is what the
 * ImageIO PNG writer writes.
 */
public class PNGEncodeParam implements ImageEncodeParam {
    private PNGEncodeParam() {
    }

    public static PNGEncodeParam getDefaultEncodeParam(RenderedImage image) {
        // image is ignored here, unlike JAI.
        return new PNGEncodeParam();
    }
}
