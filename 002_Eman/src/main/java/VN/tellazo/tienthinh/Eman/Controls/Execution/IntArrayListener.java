package VN.tellazo.tienthinh.Eman.Controls.Execution;

/**
 * Callback that receives an array of int values.
 */
public interface IntArrayListener {
    /**
     * Receives an array of int values.
     * @param values the int values.
     */
    void onValues(int[] values);

}
