/*
 * Empty final class with only a no-argument constructor and no state.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

public final class ExecutionPlaceholder {

    public ExecutionPlaceholder() {
    }
}
