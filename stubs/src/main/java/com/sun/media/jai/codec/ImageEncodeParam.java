// Stand-in for the JAI image codec package (com.sun.media.jai.codec), which no package registry serves.
// Written from the callers (BasicView snapshots, BitmapFont GenerateListener) only; the encoding is
// handed on to javax.imageio.
package com.sun.media.jai.codec;

/** Parameters of an image encoder. */
public interface ImageEncodeParam {
}
