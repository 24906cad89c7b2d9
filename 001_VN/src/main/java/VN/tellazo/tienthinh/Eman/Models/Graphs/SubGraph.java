package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;

import java.util.Vector;

/**
 *  Nodes comprises bot start and end of Arc to be added.
 */
public final class  SubGraph extends BaseAttr {
	private static int instanceCount = 0;
	private int serial=0;
	
    private Vector arcs=null;
    private String name="< default SubGraph Name >";
    private Vector nodes = null;
    
    /**
     * The arc's start and end become the first two nodes, and the arc becomes the first arc and
     * takes this subgraph as owner.
     */
    public SubGraph(Arc2 arc) {
    	instanceCount++;
    	this.serial=instanceCount;

    	this.nodes = new Vector<GraphNode>(10,10);
    	this.addNode(arc.getStartNode());
    	this.addNode(arc.getEndNode());
    	this.arcs= new Vector<Arc2>(5,10);
    	this.arcs.addElement(arc);
   	
    	this.name=arc.getName();
    	arc.setOwner(this);
    }
    
    public final void setStartNode(GraphNode node){
        // Start and end of the subgraph are those of the first arc, so changing them changes that
        // arc.
        Arc2 first = this.getFirstArc();
        first.setStartNode(node);
    }

    public final void setEndNode(GraphNode node){
        Arc2 first = this.getFirstArc();
        first.setEndNode(node);
    }
    
    /***
     * This method forces the first arc to be the given one.
     */
    public final void setFirstArc(Arc2 arc){
        if (arc == null) {
        	ErrorReporter.report(this,"setFirstArc",14,6,
        			"",false);
        	return;
        } 
        // Inserted at index 0 without removing an earlier copy, so the arc can occur twice.
        this.arcs.insertElementAt(arc, 0);
    }    
    
    public final GraphNode getStartNode(){
        Arc2 first = getFirstArc();
        return first.getStartNode();            
    }

    public final GraphNode getEndNode(){
        Arc2 first = getFirstArc();
        return first.getEndNode();
    }
    
    public final Arc2 getFirstArc(){
    	// Throws NoSuchElementException if arcs is empty.
    	return (Arc2)this.arcs.firstElement();
    }
    
    public final int getSerial(){
    	return this.serial;
    }
    
    @Override
    public final String getName(){
    	return this.name;
    }    
            
	/***
	 * Adds a new Arc to the subgraph and Extends subgraph domain accordingly.
	 */
	public final void addArc(Arc2 arc) {
		// Duplicates and null are ignored; the arc's nodes join the subgraph too.
		if (arc != null && !this.arcs.contains(arc)) {
		    this.arcs.addElement(arc);
		    this.addNode(arc.getStartNode());
		    this.addNode(arc.getEndNode());
		    arc.setOwner(this);
		}
	}
	
	/***
	 * This method basically add a new node to subgraph recognized nodes.
	 */
	public final void addNode(GraphNode node) {
		if (node != null && ! this.nodes.contains(node)) {
			this.nodes.addElement(node);
			node.addSubGraph(this);
		}
	}
	
	/***
	 * Removes a node from the subgraph's nodes only.
	 * It does not eliminate those nodes off arcs.
	 */
	public final void removeNode(GraphNode node) throws GraphException {
		// Throws GraphException when the node is not in this subgraph.
		if (! this.nodes.removeElement(node))
			throw new GraphException("[Graphs.SubGraphBase] Try to remove an inexistant node in a subgraph");
	}
}
