// Stand-in for Jawin (com.develop.jawin), the Java/Win32 COM bridge the slide importers use to drive
// PowerPoint, a host program; no package registry serves it. Written from the callers (PowerPointImporter,
// SlideshowImporter) only. There is no COM runtime and no PowerPoint here: creating the PowerPoint
// dispatch object throws COMException saying so, and the importers' own error paths run.
package com.develop.jawin;

/** A COM call failed. */
public class COMException extends Exception {
    public COMException(String message) {
        super(message);
    }
}
