/*
 * Callback interface that receives a batch of integer values through onValues.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

public interface ValuesListener {
	void onValues(int[] lsValues);
}
