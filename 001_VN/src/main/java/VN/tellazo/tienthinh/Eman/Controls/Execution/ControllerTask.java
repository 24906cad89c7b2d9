/*
 * Runnable that, each time it runs, calls refresh on the scheduler of the document given at
 * construction.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

final class ControllerTask implements Runnable {
    private ExecutionDocument controller;
    
    ControllerTask(ExecutionDocument controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        controller.scheduler.refresh();
    }
}
