/*
 * Graph arc for the execution view; every constructor passes its arguments to Arc unchanged.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;

public final class ExecutionEdge extends Arc implements EmanFlags {
	public ExecutionEdge(int id, GraphNode startNode, GraphNode endNode) {
		super(id, startNode, endNode);
	}
	
	public ExecutionEdge(int id, ResolvableElement refElement, GraphNode startNode, GraphNode endNode) {
		super(id, refElement, startNode, endNode);
	}
	
	public ExecutionEdge(int id, Arc arcPred, ResolvableElement refElement, GraphNode startNode, GraphNode endNode) {
		super(id, arcPred, refElement, startNode, endNode);
		
		// The variant that takes a predecessor arc also links a present reference element back to
		// this edge. That element must then be an ExecInterval, or the cast throws
		// ClassCastException.
		if(getRefElement() != null) {
			((ExecInterval)getRefElement()).setArc(this);
		}
	}
}
