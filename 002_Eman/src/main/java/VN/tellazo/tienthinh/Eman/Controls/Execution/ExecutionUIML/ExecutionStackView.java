/*
 * Document synchronizer holding a back stack and a forward stack, both empty once construction
 * finishes.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionUIML;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentSynchronizer;
import VN.tellazo.tienthinh.Eman.Controls.View.TreeEventListener;

import java.util.Stack;

public final class ExecutionStackView extends DocumentSynchronizer {

	protected Stack backStack;
	protected Stack forwardStack;

	public ExecutionStackView(TreeEventListener eventListener) {
		super(eventListener);
		// The fields have no initializers, so a stack set during the superclass constructor is
		// kept and only emptied here.
		if (backStack == null) {
			backStack = new Stack();
		}
		backStack.clear();
		if (forwardStack == null)
			forwardStack = new Stack();

		forwardStack.clear();
	}

}
