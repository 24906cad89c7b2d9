// Stand-in for Jawin (com.develop.jawin), the Java/Win32 COM bridge the slide importers use to drive
// PowerPoint, a host program; no package registry serves it. Written from the callers (PowerPointImporter,
// SlideshowImporter) only. There is no COM runtime and no PowerPoint here: creating the PowerPoint
// dispatch object throws COMException saying so, and the importers' own error paths run.
package com.develop.jawin.stubs.PowerPoint;

import com.develop.jawin.COMException;
import com.develop.jawin.IUnknown;

/** The slides of a presentation (only reachable through a running PowerPoint). */
public class Slides extends IUnknown {
    private Slides(IUnknown pointer) throws COMException {
        super(pointer);
    }

    /**
     * Always throws here; PowerPoint would return the number of slides.
     */
    public int getCount() throws COMException {
        throw new COMException("PowerPoint is not running");
    }

    /** The slide at a 1-based index. */
    public IUnknown Item(Object index) throws COMException {
        throw new COMException("PowerPoint is not running");
    }
}
