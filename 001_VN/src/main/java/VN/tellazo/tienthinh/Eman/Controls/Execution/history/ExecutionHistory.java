/*
 * Creates two empty stacks, undoStack and redoStack, each time the view is built on top of the
 * given BaseViewHandler.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution.history;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseViewHandler;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView2;

import java.util.Stack;

public final class ExecutionHistory extends DocumentView2 {
	private Stack undoStack;
	private Stack redoStack;
	
	public ExecutionHistory(BaseViewHandler view) {
		super(view);
		if (undoStack == null)
			undoStack = new Stack();
		else
			undoStack.clear();
		if (redoStack == null)
			redoStack = new Stack();
		else
			redoStack.clear();
	}
}
