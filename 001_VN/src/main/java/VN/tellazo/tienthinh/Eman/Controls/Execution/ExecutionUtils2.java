/*
 * Holds an empty final class with no fields or methods.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

public final class ExecutionUtils2 
{
}
