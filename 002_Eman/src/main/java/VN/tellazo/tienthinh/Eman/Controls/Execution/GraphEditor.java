package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.GraphEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A model adapter which is responsible for managing the editor's graph (model).
 */
public final class GraphEditor extends BaseGraph implements ServerModeSettings {

    /**
     * Creates an empty graph editor.
     */
    public GraphEditor() {
        super();
    }
    
    /**
     * Constructor.
     * 
     * @param graph
     * @param document
     */
    protected GraphEditor(Graph graph, EmanNode document){
    	super(graph, document);
    } 

    /**
     * Refreshes the entire graph.
     */
    public final synchronized void refreshAll() {
        Vector nodes = getNodes();
        for (int count = 0; count < nodes.size(); count++) {
            // Every node in this graph must be an ExecutionTracker, or this cast throws.
            ExecutionTracker node = (ExecutionTracker) nodes.elementAt(count);
            node.reset();
        }
        visitArcs();
    }

    @Override
    public final AbstractArc connectNodes(BaseNode begin, BaseNode end) {
        AbstractArc arc = null;
        int arcId = getArcCount();
        
        arc = new ExecutionArc(arcId, begin, end);
            
        // set a default duration
        ((ExecutionArc)arc).setDuration(Duration2.zeroDuration());
        addArc(arc );
       
        return arc;
    }
    
    @Override
    public final AbstractArc createArcBetween(EmanNode target, BaseNode begin, BaseNode end){
    	AbstractArc arc = null;
    	int arcId = getArcCount();
        arc = new ExecutionArc(arcId, target, begin, end);
        arc.setDuration(Duration2.zeroDuration());
        addArc(arc );
        // The document is set again after the edge is added, so it still holds even if the
        // constructor or addArc gave the edge a different one.
        arc.setDocument(target);
        return arc;
    }
    
    @Override
    public final BaseNode getFirstNode(){
    	
    	ExecutionTracker node = null;
    	
    	node = new ExecutionTracker(getNodeCount());
    	addNode(node);
    	return node;
    }
    
    @Override
    public final AbstractArc createEdge(AbstractArc edge, BaseNode begin, BaseNode end){
    	ExecutionArc arc = null;
    	arc = new ExecutionArc(getArcCount(), (BaseArc)edge, document, begin, end);
    	
    	addArc(arc);
    	return arc;
    }
 
    @Override
    public final BaseNode createNode(BaseNode e_node){
    	ExecutionTracker node = null;
    	node = new ExecutionTracker(getNodeCount(), e_node);
    	
    	addNode(node);
    	// The copies of the model graph's Begin and End become this graph's start and end.
    	updateBoundaryNode(node);
    	return node;
    } 
    
    /**
     * Passes the local edge that references the event's edge on, if there is one.
     * @param eve
     */
    @Override
    public final void onGraphAdded(GraphEvent eve){
		// The event's edge belongs to another graph; the local edge that references it is found by
		// identity and removed. When none matches, nothing happens.
		AbstractArc edges = findEdge(eve.getArc());
		if (edges != null)
			removeArc(edges);
    }
    
    @Override
    public final void onGraphChanged(GraphEvent eve){
		BaseNode node = findNode(eve.getNode());
		if (node != null)
			removeNodeAndArcs(node);
    }
    
    private AbstractArc findEdge(AbstractArc e_edge){
    	AbstractArc edge = null;
    	
    	Vector edges = getArcs();
    	 for (int count = 0; count < edges.size(); count++) {
    		 edge = (AbstractArc) edges.get(count);
             // Matching is by reference identity (==), not equals, so only the very object that is
             // referenced is found.
             if (e_edge == edge.getReference())
             	return edge;
    	 }
    	return null;
    }
    
    private BaseNode findNode(BaseNode e_node){
    	BaseNode node = null;
    	
    	Vector nodes = getNodes();
    	 for (int count = 0; count < nodes.size(); count++) {
    		 node = (BaseNode) nodes.get(count);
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
    public final void onGraphRemoved(GraphEvent eve){
    	BaseNode node = findNode(eve.getNode());
    	// Each event edge above or below the node is mapped to every local edge that references
    	// it, so one event edge can yield several local edges.
    	ArrayList linked_edges = eve.nodeList; 
    	Vector edges = getArcs();
    	AbstractArc e = null;
    	AbstractArc t = null;
    	
    	ArrayList linkups = new ArrayList();
    	
    	if (linked_edges != null){
    		for (int count = 0; count < linked_edges.size(); count++) {
        		e = (AbstractArc) linked_edges.get(count);
        		for (int j = 0; j < edges.size(); j++){
        			t = (AbstractArc) edges.get(j);
        			if (e == t.getReference()){
        				linkups.add(t);
        			}	
        		}
    		}
    	}
    	
       	ArrayList linkdowns = new ArrayList();
       	
       	linked_edges = eve.arcList; 
    	if (linked_edges != null){
    		for (int count = 0; count < linked_edges.size(); count++) {
        		e = (AbstractArc) linked_edges.get(count);
        		for (int j = 0; j < edges.size(); j++){
        			t = (AbstractArc) edges.get(j);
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
