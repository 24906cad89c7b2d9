// Stand-in for Jawin (com.develop.jawin), the Java/Win32 COM bridge the slide importers use to drive
// PowerPoint, a host program; no package registry serves it. Written from the callers (PowerPointImporter,
// SlideshowImporter) only. There is no COM runtime and no PowerPoint here: creating the PowerPoint
// dispatch object throws COMException saying so, and the importers' own error paths run.
package com.develop.jawin;

/**
 * A COM interface pointer. None can be obtained here: every way of getting one (creating a COM
 * object by its ProgID, or querying another pointer for an interface) throws COMException.
 */
public class IUnknown {
    /**
     * Always throws, unlike Jawin on Windows, which creates the registered COM object.
     */
    protected IUnknown(String progId) throws COMException {
        throw new COMException("Cannot create COM object \"" + progId + "\": no COM server is available here"
                + " (PowerPoint is not installed on this system)");
    }

    protected IUnknown(IUnknown other) throws COMException {
        throw new COMException("No COM interface available" + (other == null ? ": null pointer" : ""));
    }
}
