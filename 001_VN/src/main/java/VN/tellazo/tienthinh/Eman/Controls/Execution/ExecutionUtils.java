/*
 * Declares a final class with no members, so it holds no state.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

public final class ExecutionUtils {
}
