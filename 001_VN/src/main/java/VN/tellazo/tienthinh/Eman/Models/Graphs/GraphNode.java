/*
 * Represents a graph vertex holding a label, a numeric type, flags, lists of attached arcs and
 * subgraphs, and an ArcDispatcher. A node built from another becomes its copy: it takes a label
 * built from the original's label, stores the original as parent, and registers with the
 * original's ports. The NodeArcEvent handlers then add or remove the event's source arc. Identity
 * is decided by a serial number, and destroyNode releases every held structure.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ArcDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeArcEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;

import java.util.ArrayList;

public abstract class GraphNode extends BaseAttr {
	/**
	 * Counts every GraphNode construction; each node's serial is the count after its own
	 * construction, so the first node gets 1.
	 */
	private static int instanceCount = 0;
	private int serial=0;
	private ArcDispatcher ports=null;
	private TextAttr label = null;
	
	private int type=0;
	private int flags=0;
	
    /**
     * Holds arcs that end at this node, since Arc registers through endNode.addOutArc; inArcs
     * holds arcs that start here.
     */
    private ArrayList outArcs=null;
	private ArrayList inArcs=null;	
	
	private ArrayList subGraphs = null;
	public GraphNode() {
		super();
		instanceCount++;
		this.label = new TextAttr(getOwnerDocument(),"< Default NodeName >");
        this.subGraphs = new ArrayList<SubGraph>(1);
		this.outArcs = new ArrayList<Arc2>(10);
		this.inArcs = new ArrayList<Arc2>(10);
		this.ports = new ArcDispatcher();
		this.serial = instanceCount;
   }
	
	public GraphNode(int id) {
		this();
		this.type = id;
	}
	
	@Override
	public void destroyNode() {
	    this.label = null;
	    // A copy first unregisters from its parent's ports; each attached arc is then destroyed
	    // before its list is dropped.
	    if (this.reference != null) {
	        GraphNode graphNode = (GraphNode)this.reference;
	        graphNode.ports.removeListener(this);
	        this.reference = null;
	    }
	    if (this.subGraphs != null) {
	        this.subGraphs.clear();
	        this.subGraphs = null;
	    }
	    if (this.outArcs!= null) {
	        int cnt = this.outArcs.size();
	        for (int i=0;i<cnt;i++)
	            ((BaseNode)this.outArcs.get(i)).destroyNode();
	        this.outArcs.clear();
	        this.outArcs= null;
        }
	    if (this.inArcs!= null) {
		    int cnt = this.inArcs.size();
		    for (int i=0;i<cnt;i++)
		        ((BaseNode)this.inArcs.get(i)).destroyNode();
		    this.inArcs.clear();
		    this.inArcs= null;
	    }
	    if (this.ports !=null) {
	        this.ports.dispose();
	        this.ports = null;
	    }
	}

	public GraphNode(int id, GraphNode nd) {
		this(id);
	    // A new TextAttr is built from the parent's label, then the node registers on the parent's
	    // ports dispatcher.
	    this.label = new TextAttr(nd.label);
        this.reference = nd;
        ((GraphNode)this.reference).ports.addListener(this);
	}

    public final void setType(int id) {
        this.type = id;
    }

    public final void setFlags(int flag) {
        this.flags = flag;
    }

    public final void setLabel(String nodename) {
        this.label.setValue(nodename);
    }

    public final ArrayList getOutArcs() {
        return this.outArcs;
    }

    public final ArrayList getInArcs() {
        return this.inArcs;
    }

    public final int getType() {
        return this.type;
    }

    public final int getSerial() {
        return this.serial;
    }

    public final int getFlags() {
        return this.flags;
    }

    @Override
    public String getName() {
        return this.label.getValue();
    }

    public final GraphNode getParent() {
        return (GraphNode) this.reference;
    }

    public final ArrayList getSubGraphs() {
        return this.subGraphs;
    }

    public final boolean hasSubGraphs() {
        return (this.subGraphs.size()>0);
    }

    public final boolean isTerminal() {
         return ((this.outArcs.size()==0) && (this.inArcs.size()==0));
    }

    @Override
    public boolean isReference() {
        return (this.reference == null);            
    }
    
    /***
     * Verifies whether there exists a path between current node and the one passed as a parameter.
     */
    public final boolean hasPathTo(GraphNode search) {
        
        // Breadth-first search that follows each in-arc, which starts at the visited node, to its
        // end node; new nodes go to the front and the last element is taken next. Example: for
        // arcs A to B and B to C, A.hasPathTo(C) queues B, then finds C among B's arcs. The node
        // itself is not tested, so it reaches itself only through a cycle.
        ArrayList tempList = ApplicationManager.defaultSize.acquire();
        
        for (int i=this.inArcs.size()-1;i>=0;i--) {
            GraphNode as = ((Arc2)this.inArcs.get(i)).getEndNode();
            if (as.isSameAs(search)) {
                tempList.clear();
                return true;
            }
            tempList.add(0,as);
        }
        
        while (! tempList.isEmpty()) {
            GraphNode node = (GraphNode)tempList.get(tempList.size()-1);
            tempList.remove(tempList.size()-1);

            for (int i=node.inArcs.size()-1;i>=0;i--) {
                GraphNode as1 = ((Arc2)node.inArcs.get(i)).getEndNode();
                if (as1.isSameAs(search)) {
                    tempList.clear();
                    return true;    
                }
                tempList.add(0,as1);
            }
        }
        ApplicationManager.defaultSize.release(tempList);
        return false;
    }
 
	/**
	 * Compares serials rather than object identity; a copy has its own serial, so it does not
	 * equal its parent.
	 */
	public final boolean isSameAs(GraphNode obj) {
		if (obj==null) return false;
		if (this.serial==obj.serial) return true;
		return false;
	}
	
	/**
	 * Only logs; no state changes.
	 */
	public final void notifyModified() {
		ErrorReporter.log(this, "NodeModified", 0, "Not yet implemented");
	}
	
	public final void addOutArc (Arc2 link) {
	    this.outArcs.add(link);
	}

	/**
	 * Handlers for events from the parent's ports: each adds or removes the arc that is the
	 * event's source.
	 */
	public final void outArcAdded(NodeArcEvent evt) {
		this.addOutArc((Arc2) evt.getSource());
	}

    public final void addInArc (Arc2 link) {
        this.inArcs.add(link);
    }
	
    // The arc goes to the given position.
    public final void insertInArc(Arc2 arc, int pos) {
        // pos must lie between 0 and the current in-arc count, or add(pos, arc) throws
        // IndexOutOfBoundsException.
        this.inArcs.add(pos,arc);
    }
	public final void inArcAdded(NodeArcEvent evt)	{
	    addInArc((Arc2) evt.getSource());
	}

	public final void addSubGraph(SubGraph subGraph){
		this.subGraphs.add(subGraph);
	}

    /**
     * After destroyNode the list is null; the caught NullPointerException then makes removal a
     * no-op, and removeInArc does the same.
     */
    public final void removeOutArc(Arc2 arc) {
        try {
            this.outArcs.remove(arc);            
        } catch (NullPointerException ex) {            
        }
    }

	public final void outArcRemoved(NodeArcEvent evt) {
	    removeOutArc((Arc2) evt.getSource());
	}

	public final void removeInArc(Arc2 arc) {
        try {
            this.inArcs.remove(arc);
        } catch (NullPointerException ex) {            
        }
	}

    public final void inArcRemoved(NodeArcEvent evt) {
        this.removeInArc((Arc2) evt.getSource());
    }

	@Override
	public void unSynchronize() {
		ErrorReporter.log(this, "unSynchronize", 0, "Not yet implemented yet"); 
	}
}
