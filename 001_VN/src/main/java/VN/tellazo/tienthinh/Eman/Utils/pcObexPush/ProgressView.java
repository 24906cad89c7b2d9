package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

/**
 * Progress view interface.
 */
public interface ProgressView {
    /**
     * Sets the progress text.
     *
     * @param progressText the progress text.
     */
    void setProgressText(String progressText);

    /**
     * Sets the maximum progress count.
     *
     * @param max the maximum progress count.
     */
    void setMaximum(int max);

    /**
     * Sets the progress value.
     *
     * @param value the progress value.
     */
    void setValue(int value);

    /**
     * Finishes progress.
     */
    void finish();
}
