/*
 * Enumerates all nodes of one vector and then all edges of another, reading both vectors live by
 * index rather than from a copy.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

final class NodeEdgeEnumerator implements Enumeration
{
	private Vector nodes;
	private Vector edges;
	private int nodeIndex;
	private int edgeIndex;

	public NodeEdgeEnumerator(Vector nodes, Vector edges)
	{
		this.nodes = nodes;
		this.edges = edges;
		this.nodeIndex = 0;
		this.edgeIndex = 0;
	}

	public final boolean hasMoreElements()
	{
		// Both methods lock nodes before edges, in the same order each time, and read sizes under
		// the locks so a concurrent change cannot slip between the check and the read.
		synchronized (this.nodes)
		{
			synchronized (this.edges)
			{
				return this.nodeIndex == this.nodes.size() ? this.edgeIndex < this.edges.size() : this.nodeIndex < this.nodes.size();
			}
		}
	}

	public final Object nextElement()
	{
		synchronized (this.nodes)
		{
			synchronized (this.edges)
			{
				if (this.nodeIndex < this.nodes.size())
					return this.nodes.elementAt(this.nodeIndex++);
				if (this.edgeIndex < this.edges.size())
				{
					return this.edges.elementAt(this.edgeIndex++);
				}
			}
		}
		throw new NoSuchElementException("NodeEdgeEnumerator");
	}
}
