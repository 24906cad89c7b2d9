/*
 * Models a timed graph whose nodes and arcs come from factory methods. These build locally when
 * isReference() is true; otherwise they forward to the parent container, mapping copied nodes back
 * to their parents. A graph starts with Begin and End nodes joined by one null arc. A derived
 * graph listens on its parent's dispatcher and is then handed with the parent to a GraphTraversal.
 * Node creation, node and arc updates and arc moves post numbered GraphEvents through the
 * dispatcher held in tree.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.GraphEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.GraphTraversal;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities.TraversalHandler;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;

import java.util.ArrayList;
import java.util.Vector;

public class Graph extends Graph2 implements MediaTypes ,TraversalHandler {
	public Graph() {
		super();
		this.setNodeName("Graph");
		this.graphNumber = ++ Graph2.idCounter;
		// tree must exist before createNode below, which posts a creation event on it.
		this.tree = new EventDispatcher(); 
        this.nameValue = new TextAttr(getOwnerDocument(),"graph");
		this.level = 1;
		this.nodes = new Vector<GraphNode>(20,20);
		this.arcs = new Vector<Arc2>(20,20);
		this.startNode = this.createNode(); this.startNode.setLabel("Begin");
		this.endNode = this.createNode(); this.endNode.setLabel("End");
		// The Arc constructor puts this arc first in startNode's in-arcs, and the document
		// constructor below relies on that to find it.
		Arc2 arc = this.createDocumentArc((ResolvableElement)null,this.startNode,this.endNode);
		arc.setDuration(Duration2.zeroDuration());
		arc.setKind(1232);
	}
	
	public Graph(ResolvableElement doc) {
		this();
        this.document = doc;
        
        TemporalElement docTemp = (TemporalElement)document;
        
        // Index 0 is the null arc made by this(); the element's DurPref becomes its preferred
        // duration, and the name becomes the element ID plus the graph number.
        Arc2 nullArc = (Arc2)this.startNode.getInArcs().get(0);
        if(doc != null) {
	        nullArc.setKind(1232);
	        nullArc.setDocument(docTemp);
	        IntAttr durPref = (IntAttr)docTemp.
        		getAttributeNode("DurPref");
	        Duration2 dur = nullArc.getDuration();
	        dur.setPref(durPref);
	        this.nameValue = new TextAttr(getOwnerDocument(),doc.getID() + " " + this.graphNumber);
		}else {
	        nullArc.setDuration(Duration2.zeroDuration());
		}
	}
	
	public Graph(GraphContainer parent, ResolvableElement doc) {
		// this() has already built Begin, End and the null arc and taken a graph number; with a
		// null parent the graph stays like that and doc is not stored.
		this();
        if (parent == null) return;
        this.reference = (Graph)parent;
        Graph gp = (Graph)this.getParent();
        gp.tree.addListener(this);
        
        // A second number is drawn, so the counter advances twice for each derived graph.
        this.graphNumber = ++ Graph2.idCounter;
        try {
        	ResolvableElement dummy = parent.getDocument();
            // The name is the parent document's ID attribute plus the number; a parent without a
            // document throws NullPointerException, and the graph is then named graph.
            this.nameValue = new TextAttr(
            		getOwnerDocument(),dummy.getAttribute("ID") + " " + this.graphNumber);
        } catch (NullPointerException nullexc) {
            this.nameValue = new TextAttr(getOwnerDocument(),"graph");
            // graph has no document
        }
        
        this.document = doc;
        // Fresh vectors drop the nodes and arcs that this() added before the traversal of the
        // parent runs.
        this.nodes = new Vector<GraphNode>(20,20);
        this.arcs = new Vector<Arc2>(20,20);
        
        GraphTraversal traversal = new GraphTraversal();
        traversal.traverse(this, parent);
	}
	
	/***
	 * Destroys graph and every structure in it.
	 */
	@Override
	public void destroyNode() {
		// The listener is removed from the parent before this graph's own dispatcher is disposed;
		// nodes and arcs are each destroyed before their lists are dropped.
		if (this.reference != null) {
			Graph gp = (Graph)this.getParent();
			gp.tree.removeListener(this);
			this.reference=null;
		}
		if (this.tree != null) {
			this.tree.dispose();
			this.tree = null;
		}
		if (this.nodes != null) {
			int count = this.nodes.size();
			for (int i=0;i<count;i++)
				((BaseNode)(this.nodes.get(i))).destroyNode();
			this.nodes.clear();
			this.nodes=null;
		}
		if (this.arcs != null) {
			int count = this.arcs.size();
			for (int i=0;i<count;i++)
				((BaseNode)(this.arcs.get(i))).destroyNode();
			this.arcs.clear();
			this.nodes=null;
		}
		this.startNode = null;
		this.endNode = null;
		super.destroyNode();
	}
	
	@Override
	public BaseNode Extend() {
		return null;
	}
	
	/***
	 * Treat startNode and EndNode specially.
	 */
	@Override
	public final void adoptNode(GraphNode node) {
	    // A node whose parent is the parent graph's start or end node becomes this graph's start
	    // or end; other nodes leave both fields unchanged.
	    GraphNode parent = node.getParent();
	    if (parent.isSameAs(this.getParent().getStartNode())) {
	        this.startNode = node;
	    } else if (parent.isSameAs(this.getParent().getEndNode())) {
            this.endNode = node;
        }
	}
	
	@Override
	public final Arc2 createSubArc(ResolvableElement doc) {
	    
        // Example: on a fresh graph with Begin to End, this adds zero-duration arcs Begin to n1
        // and n2 to End, and returns the document arc n1 to n2, all beside the null arc.
        if (this.isReference()) {
            GraphNode newStartNode = this.createNode();
            GraphNode newEndNode = this.createNode();
            Arc2 startArc = this.createArc(this.getStartNode(),newStartNode);
            startArc.setDuration(Duration2.zeroDuration());
            Arc2 endArc = this.createArc(newEndNode,this.getEndNode());
            endArc.setDuration(Duration2.zeroDuration());
            return this.createDocumentArc(doc,newStartNode,newEndNode);
        }
        else {
          GraphContainer parent = this.getParent();                 	
          return parent.createSubArc(doc);
        }
    }
    
	/***
	 * Client must set owner document afterwards
	 */
    @Override
    public Arc2 createArc (GraphNode startNode, GraphNode endNode) {
        if (this.isReference()) {
            int aid1 = this.nextArcId();
            Arc arc = new Arc(aid1,startNode,endNode);
            arc.setDuration(Duration2.zeroDuration());
            this.addArc(arc);
            return arc;
        } else {
  	      	GraphContainer parent = this.getParent();
            // The parent only knows its own nodes, so each copied node is replaced by the node it
            // was copied from before delegating.
            if (!(startNode.isReference()))
                startNode = startNode.getParent();
            if (!(endNode.isReference()))
                endNode = endNode.getParent();
            return parent.createArc(startNode,endNode);
        }
    }
	
	/***
	 * This method creates an arc from 2 nodes of the graph.
	 */
	@Override
	public Arc2 createDocumentArc (ResolvableElement doc, GraphNode startNode, GraphNode endNode) {
        if (this.isReference()) {
            int aid = this.nextArcId();
            Arc2 arc = new Arc(aid,doc,startNode,endNode);
            this.addArc(arc);
		    // The Arc constructor has already stored doc; with a non-null doc, the arc's name
		    // becomes the element ID.
		    arc.setDocument(doc);
		    if (doc != null) {
		    	arc.setName(doc.getID());
		    }
            return arc;
        } else {
            GraphContainer parent = this.getParent();
            if (!(startNode.isReference()))
                startNode = startNode.getParent();
            if (!(endNode.isReference()))
                endNode = endNode.getParent();
            return parent.createDocumentArc(doc, startNode, endNode);
        }
	}
	
	/***
	 * Add a new node to this graph.
	 */
	@Override
	public GraphNode createNode() {
        if (this.isReference()) {
            int id = this.nextNodeId();
            GraphNode brandNew = new DefaultNode(id);
            this.addNode(brandNew);
            // Event code 2000 announces the new node to listeners on tree.
            this.tree.postEvent(brandNew,2000);
            return brandNew;
        } else {
            GraphContainer parent = this.getParent();
            return parent.createNode();
        }
	}
	
	
	@Override
	public final Arc2 createBareArc (GraphNode startNode, GraphNode endNode) {
	    int aid = this.nextArcId();
		Arc arc = new Arc(aid,startNode,endNode);
		this.addArc(arc);
		return arc;
	}
	
	
	/**
	 * Arcs in inArcs end at owner and are re-pointed to end at a fresh node; arcs in outArcs start
	 * at owner and now start at that node. owner must be non-null whenever either list has
	 * entries. Listeners get event 2004 carrying both lists.
	 */
	public final void moveArcsToNewNode(ArrayList inArcs, ArrayList outArcs, GraphNode owner) {
	    
	    if (inArcs.size()==0 && inArcs.size()==0 && owner==null) {
	        Double.parseDouble("");
	    }
	    
	    GraphNode newNode = this.createNode();
	    
	    for (int i=0; i<inArcs.size();i++) {
	        Arc2 a = (Arc2)inArcs.get(i);
	        a.setEndNode(newNode);
	        newNode.addOutArc(a);
	        owner.removeOutArc(a);
	    }
        for (int i=0; i<outArcs.size();i++) {
            Arc2 a = (Arc2)outArcs.get(i);
            a.setStartNode(newNode);
            newNode.addInArc(a);
            owner.removeInArc(a);
        }
        if (this.isReference()) {
        	this.tree.processEvent(
        			new GraphEvent(this.tree,owner,2004,inArcs,outArcs));
        }
	}
	
	
	@Override
	public Arc2 copyArc(Arc2 parent,GraphNode startNode, GraphNode endNode) {
        int aid = this.nextArcId();
        // The copy's document is resolved against this graph's own document.
        Arc arc = new Arc(aid,(Arc)parent,document,startNode,endNode);
        this.addArc(arc);
        return arc;
	}
	
	@Override
	public GraphNode createReferenceNode(GraphNode startNode) {
	    
	    // The new node takes startNode's label and registers with its ports, but unlike createNode
	    // it posts no creation event.
	    int id = this.nextNodeId();
	    DefaultNode another = new DefaultNode(id,startNode);
	    this.addNode(another);
	    return another;
	}
	
    
	/**
	 * Graph ignores these dispatcher callbacks.
	 */
	public void nodeArcAdded (GraphEvent evt) {
	}
	
    public void nodeArcDeleted (GraphEvent evt) {
    }
    
    public void neighbourChanged (GraphEvent evt) {
    }

    /***
     * Forwards the arc as a graph event when this graph is the reference.
     */
    @Override
    public final void updateArc(Arc2 arc) {
	    super.updateArc(arc);
        if (this.isReference()) {
	       	this.tree.processEvent(
        			new GraphEvent(this.tree,arc,2003));
        }
    }

    /***
     * Forwards the node as a graph event when this graph is the reference.
     */
    @Override
    public final void updateNode(GraphNode node) {
        super.updateNode(node);
        if (this.isReference()) {
	       	this.tree.processEvent(
       			new GraphEvent(this.tree,node,2002));
        }
    }    

	@Override
	public void unSynchronize() {
		ErrorReporter.log(this, "unSynchronize", 0, "Not yet implemented");
	}
}
