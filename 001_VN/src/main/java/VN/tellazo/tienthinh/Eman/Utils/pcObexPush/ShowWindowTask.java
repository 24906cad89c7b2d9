package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

/**
 * Task that displays the child window of the BluetoothManager frame
 */
final class ShowWindowTask implements Runnable {
    private BluetoothManager owner;

    ShowWindowTask(BluetoothManager frame) {
        this.owner = frame;
    }

    /**
     * Must run after CreateWindowTask has set owner.frame, or this throws NullPointerException.
     */
    public final void run() {
        this.owner.frame.setVisible(true);
    }
}
