// Stand-in for the JAI image codec package (com.sun.media.jai.codec), which no package registry serves.
// Written from the callers (BasicView snapshots, BitmapFont GenerateListener) only; the encoding is
// handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/** Writes images to the stream it was created for. */
public interface ImageEncoder {
    void encode(RenderedImage image) throws IOException;
}
