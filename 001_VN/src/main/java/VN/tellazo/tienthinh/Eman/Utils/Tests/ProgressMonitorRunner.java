/*
 * Runnable whose run simply calls ProgressMonitorDemo.updateProgress and does nothing else.
 */
package VN.tellazo.tienthinh.Eman.Utils.Tests;

final class ProgressMonitorRunner implements Runnable {
    ProgressMonitorRunner() {
    }

    public final void run() {
        ProgressMonitorDemo.updateProgress();
    }
}
