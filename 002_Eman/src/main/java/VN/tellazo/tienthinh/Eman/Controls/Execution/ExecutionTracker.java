package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.IndexedNode;

import java.util.ArrayList;

/**
*	tracks the objects visited in the graph
*/
public final class ExecutionTracker extends IndexedNode implements ServerModeSettings
{
	private ArrayList visited;
	public ExecutionTracker(int index)
	{
		super(index);
        visited = new ArrayList(4);
	}

	public ExecutionTracker(int index, BaseNode parent)
	{
		super(index, parent);
        visited = new ArrayList(4);
	}

	/**
	* return that all relatives are visited
	* @return - if this object has so far been visited
	*/
	public final synchronized boolean isAllVisited()
	{
		// Visited counts distinct objects; the tracker is complete once it holds at least as many
		// as there are incoming arcs, even with none.
		if(getIncoming().size() <= visited.size())
			return true;
		return false;
	}

	// reset the list
	public final synchronized void reset()
	{
		visited.clear();
	}

	// mark visited
	public final synchronized void markVisited(Object arc)
	{
		if(!visited.contains(arc))
			visited.add(arc);
	}
}
