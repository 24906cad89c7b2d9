/*
 * Tick listener that logs each tick to standard output and then asks its view to make a snapshot;
 * at end of time it only logs.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Controls.Execution.TickListener;

/**
 * Makes a snapshot of the view on every tick.
 */
final class SnapshotTickListener implements TickListener
{
    private BasicView controller;
    SnapshotTickListener(BasicView lis)
    {
        controller = lis;
    }
    @Override
    public void notifyTick()
    {
        System.out.println("[View MakeSnapShot] NotifyTick()");
        // Called on every tick, so the view gets one snapshot per tick.
        controller.MakeSnapshot();
    }
    @Override
    public void notifyEndOfTime()
    {
        System.out.println("[View MakeSnapShot] NotifyEndOfTime()");
    }
}
