// Stand-in for Jawin (com.develop.jawin), the Java/Win32 COM bridge the slide importers use to drive
// PowerPoint, a host program; no package registry serves it. Written from the callers (PowerPointImporter,
// SlideshowImporter) only. There is no COM runtime and no PowerPoint here: creating the PowerPoint
// dispatch object throws COMException saying so, and the importers' own error paths run.
package com.develop.jawin.stubs.PowerPoint;

import com.develop.jawin.COMException;
import com.develop.jawin.IUnknown;

/** PowerPoint's Application object, created by its ProgID ("PowerPoint.Application"). */
public class _Application extends IUnknown {
    public _Application(String progId) throws COMException {
        super(progId);
    }

    public Presentations getPresentations() throws COMException {
        throw new COMException("PowerPoint is not running");
    }

    /**
     * Always throws here, so PowerPoint is never told to exit.
     */
    public void Quit() throws COMException {
        throw new COMException("PowerPoint is not running");
    }
}
