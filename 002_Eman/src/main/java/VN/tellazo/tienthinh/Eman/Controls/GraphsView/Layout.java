/*
 * Layout contract: reset computes node positions from scratch; apply is the repeatable step.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

public abstract interface Layout
{
	public abstract void reset();

	public abstract void apply();
}
