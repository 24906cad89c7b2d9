package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

/**
 * Runnable that performs no action.
 */
final class NoOpRunnable implements Runnable {
    /**
     * The owner is accepted but not stored.
     */
    NoOpRunnable(CaretUpdateListener owner) {}

    @Override
    public final void run() {
        /* No-op. */
    }

}
