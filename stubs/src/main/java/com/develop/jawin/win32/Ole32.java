// Stand-in for Jawin (com.develop.jawin), the Java/Win32 COM bridge the slide importers use to drive
// PowerPoint, a host program; no package registry serves it. Written from the callers (PowerPointImporter,
// SlideshowImporter) only. There is no COM runtime and no PowerPoint here: creating the PowerPoint
// dispatch object throws COMException saying so, and the importers' own error paths run.
package com.develop.jawin.win32;

import com.develop.jawin.COMException;

/**
 * COM library start and stop for the calling thread. Initialisation is counted per thread as
 * CoInitialize/CoUninitialize pair up; un-initialising a thread that was not initialised fails.
 */
public final class Ole32 {
    private static final ThreadLocal<Integer> initCount = ThreadLocal.withInitial(() -> 0);

    private Ole32() {
    }

    public static void CoInitialize() throws COMException {
        // Only counts calls per thread; no COM library is started here, unlike Jawin.
        initCount.set(initCount.get() + 1);
    }

    public static void CoUninitialize() throws COMException {
        int n = initCount.get();
        if (n == 0) {
            throw new COMException("CoUninitialize without CoInitialize on this thread");
        }
        initCount.set(n - 1);
    }
}
