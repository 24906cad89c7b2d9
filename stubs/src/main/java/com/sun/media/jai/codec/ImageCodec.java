// Stand-in for the JAI image codec package (com.sun.media.jai.codec), which no package registry serves.
// Written from the callers (BasicView snapshots, BitmapFont GenerateListener) only; the encoding is
// handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Finds encoders by format name. */
public final class ImageCodec {
    private ImageCodec() {
    }

    /** An encoder writing the named format ("PNG") to dst, or null when no writer knows it. */
    public static ImageEncoder createImageEncoder(final String name, final OutputStream dst, ImageEncodeParam param) {
        if (!ImageIO.getImageWritersByFormatName(name).hasNext()) {
            return null;
        }
        // param is ignored here; JAI's encoders apply its settings.
        return new ImageEncoder() {
            public void encode(RenderedImage image) throws IOException {
                if (!ImageIO.write(image, name, dst)) {
                    throw new IOException("No " + name + " writer for this image");
                }
                dst.flush();
            }
        };
    }
}
