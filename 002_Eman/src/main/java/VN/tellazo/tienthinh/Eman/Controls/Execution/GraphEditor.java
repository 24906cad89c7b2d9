package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ModelAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.DurationAttribute;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.GraphEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.Document;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Edge;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Node;
import VN.tellazo.tienthinh.Eman.Models.Graphs.ReferenceEdge;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.GraphChangeListener;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.GraphEventListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A model adapter which is responsible for managing the editor's graph (model).
 */
public final class GraphEditor extends Graph implements ModelAdapter, GraphEventListener, GraphChangeListener {

    /**
     * Creates an empty graph editor.
     */
    public GraphEditor() {
        super();
    }
    
    /**
     * Constructor.
     * 
     * @param obj
     * @param document
     */
    protected GraphEditor(Graph obj, Document document){
    	super(obj, document);
    } 

    /**
     * Refreshes the entire graph.
     */
    public final synchronized void refreshAll() {
        Vector nodes = getNodes();
        for (int count = 0; count < nodes.size(); count++) {
            // Every node in this graph must be an ExecutionNode, or this cast throws.
            ExecutionNode node = (ExecutionNode) nodes.elementAt(count);
            node.refresh();
        }
        refreshGraph();
    }

    @Override
    public final Edge connectNodes(Node node1, Node node2) {
        Edge arc = null;
        int arcId = nextEdgeId();
        
        arc = new ExecutionEdge(arcId, node1, node2);
            
        // set a default duration
        ((ExecutionEdge)arc).setDuration(DurationAttribute.zeroDuration());
        addEdge(arc );
       
        return arc;
    }
    
    @Override
    public final Edge createArcBetween(Document target, Node node1, Node node2){
    	Edge arc = null;
    	int arcId = nextEdgeId();
        arc = new ExecutionEdge(arcId, target, node1, node2);
        arc.setDuration(DurationAttribute.zeroDuration());
        addEdge(arc );
        // The document is set again after the edge is added, so it still holds even if the
        // constructor or addEdge gave the edge a different one.
        arc.setDocument(target);
        return arc;
    }
    
    @Override
    public final Node getFirstNode(){
    	
    	ExecutionNode node = null;
    	
    	node = new ExecutionNode(nextNodeId());
    	addNode(node);
    	return node;
    }
    
    @Override
    public final Edge createEdge(Edge edge, Node node1, Node node2){
    	ExecutionEdge arc = null;
    	arc = new ExecutionEdge(nextEdgeId(), (ReferenceEdge)edge, document, node1, node2);
    	
    	addEdge(arc);
    	return arc;
    }
 
    @Override
    public final Node createNode(Node e_node){
    	ExecutionNode node = null;
    	node = new ExecutionNode(nextNodeId(), e_node);
    	
    	addNode(node);
    	return node;
    } 
    
    /**
     * Passes the local edge that references the event's edge on, if there is one.
     * @param eve
     */
    @Override
    public final void setSolver(GraphEvent eve){
		// The event's edge belongs to another graph; the local edge that references it is found by
		// identity and removed. When none matches, nothing happens.
		Edge edges = findEdge(eve.getEdge());
		if (edges != null)
			removeEdge(edges);
    }
    
    @Override
    public final void removeNodeAttribute(GraphEvent eve){
		Node node = findNode(eve.getNode());
		if (node != null)
			removeNode(node);
    }
    
    private Edge findEdge(Edge e_edge){
    	Edge edge = null;
    	
    	Vector edges = getEdges();
    	 for (int count = 0; count < edges.size(); count++) {
    		 edge = (Edge) edges.get(count);
             // Matching is by reference identity (==), not equals, so only the very object that is
             // referenced is found.
             if (e_edge == edge.getReference())
             	return edge;
    	 }
    	return null;
    }
    
    private Node findNode(Node e_node){
    	Node node = null;
    	
    	Vector nodes = getNodes();
    	 for (int count = 0; count < nodes.size(); count++) {
    		 node = (Node) nodes.get(count);
             if (e_node == node.getReference())
             	return node;
    	 }
    	return null;
    }
    
    /**
     * Connect an edge to the node, if it's possible.
     * @param eve
     */
    @Override
    public final void connectEdge(GraphEvent eve){
    	Node node = findNode(eve.getNode());
    	// Each event edge above or below the node is mapped to every local edge that references
    	// it, so one event edge can yield several local edges.
    	ArrayList linked_edges = eve.linkUps; 
    	Vector edges = getEdges();
    	Edge e = null;
    	Edge t = null;
    	
    	ArrayList linkups = new ArrayList();
    	
    	if (linked_edges != null){
    		for (int count = 0; count < linked_edges.size(); count++) {
        		e = (Edge) linked_edges.get(count);
        		for (int j = 0; j < edges.size(); j++){
        			t = (Edge) edges.get(j);
        			if (e == t.getReference()){
        				linkups.add(t);
        			}	
        		}
    		}
    	}
    	
       	ArrayList linkdowns = new ArrayList();
       	
       	linked_edges = eve.linkDowns; 
    	if (linked_edges != null){
    		for (int count = 0; count < linked_edges.size(); count++) {
        		e = (Edge) linked_edges.get(count);
        		for (int j = 0; j < edges.size(); j++){
        			t = (Edge) edges.get(j);
        			if (e == t.getReference()){
        				linkdowns.add(t);
        			}	
        		}
    		}
    	}
    	
    	// Arcs are rebuilt only when the node is known locally and at least one edge is found on
    	// each side; otherwise the event is ignored.
    	if (node != null && linkups.size() > 0 && linkdowns.size() > 0)
    		updateArcs(linkups, linkdowns, node);
    		
    } 
}
