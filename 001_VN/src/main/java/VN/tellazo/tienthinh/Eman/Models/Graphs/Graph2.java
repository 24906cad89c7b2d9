/*
 * Holds an abstract directed graph of GraphNodes and Arc2s, both stored in vectors by a 1-based
 * index kept on each element (arc position, node type). Lookups scan these vectors from the end,
 * and most of them turn a NullPointerException into a null result. Structural edits such as
 * fuseNodes, removeArc2 and detachArc unlink arcs from their nodes and then call deleteArc or
 * deleteNode. Those two fill the freed slot with the last element so the indices stay dense. A
 * ConsistencyChecker is created on first request and reused afterwards.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.core.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.core.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade.ConsistencyChecker;
import VN.tellazo.tienthinh.Eman.core.debug.ErrorReporter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

abstract public class Graph2 extends BaseAttr implements GraphContainer{

	static protected int idCounter = 0;

	/**
	 * An arc with position p sits at index p-1; index 0 is the arc returned by getFirstArc.
	 */
	protected Vector arcs = null;
	protected GraphNode startNode = null;
	protected GraphNode endNode = null;
	protected EventDispatcher tree = null;
	protected TextAttr nameValue = null;
	/**
	 * A node whose getType() is t sits at index t-1; addNode and deleteNode depend on this.
	 */
	protected Vector nodes = null;
	protected ResolvableElement document = null;
    protected int arcCount = 0;
    protected int level = 1;
	private ConsistencyChecker solver = null;

	protected Graph2(){
	}

	@Override
	public final GraphNode getEndNode(){

		return endNode;
	}

	@Override
	public final ResolvableElement getDocument(){
		return document;
	}

	@Override
	public final Arc2 findArcByName(String pName){

		Arc2 arc = null;
		Vector arcs = this.arcs;

		try {
			int i1 = arcs.size()-1;
			boolean flag = false;
            do
            {
                if(i1 < 0 || flag)
                    break;
                arc = (Arc2)arcs.elementAt(i1);

                if(pName.equals(((Arc2)arc).getName()))
                	flag = true;
                else
                    i1--;
            } while(true);
            if(!flag)
                arc = null;
        }

        catch(NullPointerException nullpointerexception)
        {
        	arc = null;
        }

        return arc;
	}

	@Override
	public final Arc2 findArcById(int id){

		Arc2 arc = null;
		Vector v1 = arcs;
		boolean flag = true;

		try {
        for(int i1 = v1.size()-1; i1 >= 0 && flag; i1--)
        {
            arc = (Arc2)v1.elementAt(i1);
            if(id==arc.getCode())
                flag = false;
        }
        if(flag)
            arc = null;
        }
        catch(NullPointerException nullpointerexception)
        {
            arc =null;
        };

        return arc;
	}

	@Override
	public final Arc2 findArcByElement(ResolvableElement pDoc){

		Arc2 arc = null;
		Vector v1 = arcs;
        try {
            for(int i1 = v1.size()-1; i1 >= 0; i1--)
            {
                arc = (Arc2)v1.elementAt(i1);
                if(arc.getDocument() != null)
                    if(pDoc.getID().compareTo(((ResolvableElement)arc.getDocument()).getID()) == 0)
                        return arc;
            }

        }
        catch(NullPointerException nullpointerexception)
        {
            return null;
        }
        return null;

	}

	@Override
	public final Vector getArcsBetween(GraphNode node1, GraphNode node2){

		Vector vector = new Vector(1, 1);

		ArrayList arrayList = node1.getInArcs();

		for(int i = arrayList.size() - 1; i >= 0; i--){
            Arc2 arc = (Arc2)arrayList.get(i);
            if(arc.getEndNode().isSameAs(node2)){
            	vector.addElement(arc);
            }
		}
		return vector;
	}

	public final int getArcCount(){
		// Returns one more than the number of stored arcs; getNodeCount does the same for nodes.
		return arcs.size() + 1;
	}

	@Override
	public final Vector getArcs(){
		return arcs;
	}

	@Override
	public String getName(){
		String str = null;
		try {
			str = nameValue.getValue();
		}
		catch (NullPointerException npe){
			str = null;
		}
		return str;
	}

	public final int getNodeCount(){
		return nodes.size()+1;
	}

	@Override
	public final GraphNode findNodeById(int id){

            GraphNode graphNode = null;
            Vector vector = nodes;
            try {
            for(int i = vector.size()-1; i >= 0; i--) {
            	
                graphNode = (GraphNode)vector.elementAt(i);
                if(id == graphNode.getSerial())
                	return graphNode;
            }    
            }
            catch(NullPointerException nullpointerexception){ 
                return null;
            }

            return null;
	}

	@Override
	public final Vector getNodes(){
		return nodes;
	}

	@Override
	public final GraphNode getStartNode(){
		return startNode;
	}


	@Override
	public final ConsistencyChecker getSolver(){

		if (solver == null){
			solver = new ConsistencyChecker(this);
		}
		return solver;

	};

	@Override
	public final Vector getSubGraphs(){

		Vector vector = new Vector(10, 10);

		Vector vector1 = arcs;

		for(int i = 1, count = vector1.size(); i < count; i++){

			Arc2 arc = (Arc2)vector1.elementAt(i);

			if(arc.isNormal()){
				vector.addElement(((TemporalContainer)arc.getDocument()).getGraphNode());
            }
		}
		return vector;
	}

	@Override
	public final Arc2 getFirstArc(){
            return (Arc2)arcs.elementAt(0);
	}

	public final GraphContainer getParent(){
		return (GraphContainer)reference;
	}

	@Override
	public final GraphContainer getParentGraph(){
		// An indefinite document has no parent graph; otherwise the parent document node's graph
		// node is returned.
		if(((TemporalElement)document).isIndefinite()){
			return null;
		}
		return ((TemporalContainer)document.getParentNode()).getGraphNode();
	}

	@Override
	public final void printGraph(){
		Graph2 graph = this;
		String saStr[] = new String[20];
		for(int count = 0; count < 20; count++){
			saStr[count] = "";
		}
		Stack stack = new Stack();
		for(int count = graph.nodes.size(); count-- > 0;){
			((GraphNode)graph.nodes.elementAt(count)).setFlags(-1);
		}
		GraphNode node = graph.startNode;
		node.setFlags(0);
		stack.push(node);
		while(!stack.empty()){
			node = (GraphNode)stack.pop();
			int level = node.getFlags() + 1;
			ArrayList list = node.getInArcs();
			for(int count1 = 0, size = list.size(); count1 < size; count1++){
				GraphNode node1 = ((Arc2)list.get(count1)).getEndNode();
				if(node1.getFlags() == -1){
					node1.setFlags(level);
					stack.push(((Object) (node1)));
				}
				Arc2 arc = (Arc2)list.get(count1);
				String s;
				// Arcs with the default placeholder name print as "def".
				if(arc.getName().equals("< Default ArcName >")){
					s = "def";
				}
				else{
					s = arc.getName();
				}
				s = s + "(" + arc.getStartNode().getSerial() + "-" + arc.getEndNode().getSerial() + ")" + arc.getDuration();
				saStr[level] += "  " + s;

			}
		}
		for(int i = 0, size = graph.nodes.size(); i < size; i++){
			((GraphNode)graph.nodes.elementAt(i)).setFlags(0);
		}
		String sa2ndBrackStr[] = saStr;
		System.out.println("Printing Graph \"" + getName() + "\"");
		for(int count = 0; count < 20; count++){
			if(!sa2ndBrackStr[count].equals("")){
				System.out.println("LEVEL " + count + ": " + sa2ndBrackStr[count]);
			}
		}
		ErrorReporter.report(this, "MyPrintGraph", 0, "end Graph...\n");
	}

	@Override
	public final void resetFirstArc(Duration2 duration2){
		getFirstArc().setDuration(null);
	}

	@Override
	public final void setLevel(int _level){
		this.level = _level;
	}

	public final void addArc(Arc2 arc){
		// Inserting at position-1 shifts later arcs up without changing their stored positions.
		arcs.insertElementAt(arc, arc.getPosition2() - 1);
	}

	public final void addNode(GraphNode node){
		if(nodes != null){
			nodes.insertElementAt(node, node.getType() - 1);
		}
	}

	@Override
	public final boolean canConnect(GraphNode node1, GraphNode node2){
		boolean flag = true;
		if(!node1.hasPathTo(node2)){
			flag = node2.hasPathTo(node1);
		}
		return flag;
	}

	@Override
	public final void fuseNodes(GraphNode node1, GraphNode node2) throws GraphException{
		if(node1 != null && node2 != null){
			if(node1.isSameAs(node2)){
				throw new GraphException("Try to fuse identical Nodes");
			}
		}
		else{
			throw new GraphException("Try to fuse some null nodes");
		}

		// If node2 is the graph's start or end node, the roles are swapped so that terminal node
		// survives. Fusing two terminal nodes throws instead.
		if(node2.isSameAs(endNode) || node2.isSameAs(startNode)){

			if(!node1.isSameAs(endNode) && !node1.isSameAs(startNode)){
				fuseNodes(node2, node1);
			}
			else{
				throw new GraphException("It isn't possible to fuse the begin node" +
										 "with the end node of the graph.");
			}
		}
		else{
			int count = 0;
			int size = 0;
			ArrayList list = null;
			// Iterates from the end so that entries removed by detachArc or list.remove do not
			// shift the entries still to visit. Dummy arcs are dropped, and the others are rewired
			// to node1.
			count = (list = node2.getInArcs()).size() - 1;
			while(count >= 0){
				Arc2 arc = (Arc2)list.get(count);
				if(arc.isDummy()){
					detachArc(arc);
				}
				else{
					arc.setStartNode(node1);
					node1.addInArc(arc);
					list.remove(count);
				}
				count--;
			}

			for(count = (count = node2.getOutArcs().size()) - 1; count >= 0; count--){
				Arc2 arc1 = (Arc2)node2.getOutArcs().get(count);
				if(arc1.isDummy()){
					detachArc(arc1);
				}
				else{
					arc1.setEndNode(node1);
					node1.addOutArc(arc1);
					node2.getOutArcs().remove(count);
				}
			}

			// For a non-terminal node1, dummy arcs are removed while more than one arc remains on
			// that side, so node1 keeps at least one out arc and one in arc.
			if(!node1.isSameAs(endNode) && !node1.isSameAs(startNode)){
				for(count = (count = node1.getOutArcs().size()) - 1; count >= 0 && node1.getOutArcs().size() > 1; count--){
					Arc2 arc2 = (Arc2)node1.getOutArcs().get(count);
					if(arc2.isDummy()){
						detachArc(arc2);
					}
				}

				for(count = (count = node1.getInArcs().size()) - 1; count >= 0 && node1.getInArcs().size() > 1; count--){
					Arc2 arc3 = (Arc2)node1.getInArcs().get(count);
					if(arc3.isDummy()){
						detachArc(arc3);
					}
				}

			}
			// Subgraphs owned by node2 move to node1, and a source or target that was node2
			// becomes node1.
			if(node2.hasSubGraphs()){
				ArrayList arraylist1 = node2.getSubGraphs();
				size = arraylist1.size();
				count = 0;
				while(count < size){
					SubGraph subgraph1 = (SubGraph)arraylist1.get(count);
					subgraph1.setOwnerNode(node1);
					if(subgraph1.getSource().isSameAs(node2)){
						subgraph1.setSource(node1);
					}
					else if(subgraph1.getTarget().isSameAs(node2)){
						subgraph1.setTarget(node1);
					}
					count++;
				}
			}

			removeNode(node2);
		}
	}

	public final void iterateArcs(){
		Vector v = arcs;
		int i = 0;
		int size = v.size();
		while (i < size){
			v.elementAt(i);
			i++;
		}
	}

	@Override
	public String toString() {
		Arc2 a = null;
		String arcStates = null;
		String comma = ",";
		String hyphen = "-";
		Enumeration arcsIterator;
		arcsIterator = arcs.elements();
		a = ((Arc2)arcsIterator.nextElement());
		if (a != null){
			arcStates = "" + a.getStartNode().getSerial() + hyphen + a.getEndNode().getSerial();
			System.out.println(a.getName() + " " + a.getDuration().toString());
			while (arcsIterator.hasMoreElements()){
				a = ((Arc2)arcsIterator.nextElement());
				arcStates = arcStates + comma + a.getStartNode().getSerial() + hyphen + a.getEndNode().getSerial();
				System.out.println(a.getName() + " " + a.getStartNode().getSerial() + "-" + a.getEndNode().getSerial() + " " + a.getDuration().toString());
			}
		}
		else{
			arcStates = "( Empty Graph )";
		}
		return arcStates;
	}

	@Override
	public boolean isReference(){
		boolean flag = true;
		if(reference != null){
			flag = false;
		}
		return flag;
	}

	@Override
	public final void removeArc2(ResolvableElement pDoc){

		Arc2 arc = null;
		if ((arc = findArcByElement(pDoc)) != null){
			GraphNode m;
			(m = arc.getStartNode()).removeOutArc(arc);
			if (m.isTerminal()){
				removeNode(m);
			}
			GraphNode n;
			(n = arc.getEndNode()).removeInArc(arc);
			if (n.isTerminal()){
				removeNode(n);
			}
			deleteArc(arc);
			return;
		}
		ErrorReporter.report(this, "removeArc(... pDoc)",
											  14,
											  6,
											  " Unknown bug! can't remove element [" + pDoc.getID() + "] from Graph ",
											  true);
	}

	@Override
	public final void detachArc(Arc2 pArc){

		GraphNode source;
		(source = pArc.getStartNode()).removeOutArc(pArc);
		GraphNode target;
		(target = pArc.getEndNode()).removeInArc(pArc);
		deleteArc(pArc);

	}

	public final void removeNode(GraphNode pNode){

        int size = (pNode.getSubGraphs()).size();
        for(int i = 0; i < size; i++){
            SubGraph subgraph = (SubGraph)(pNode.getSubGraphs()).get(i);
            try{
            	subgraph.detachNode(pNode);
            }
            catch(GraphException graphexception){
            	graphexception.printStackTrace();
            }
        }

        deleteNode(pNode);
	}

	public void deleteArc(Arc2 arc){

		int i = arc.getPosition2();

		if (i == arcs.size()){
			arcs.removeElementAt(i - 1);
		}
		else{
			int count = 0;
			Arc2 lastArc = null;
			arcs.setElementAt(lastArc = (Arc2)arcs.elementAt(count = arcs.size() - 1), i - 1);
			lastArc.setPosition(i);
			arcs.removeElementAt(count);
		}
	}

	public void deleteNode(GraphNode pNode){

        GraphNode lastNode = null;
        int i = pNode.getType();
        lastNode = (GraphNode)nodes.lastElement();
        lastNode.setType(i);
        if(i < nodes.size() - 1)
        {
            nodes.insertElementAt(lastNode, i - 1);
            nodes.removeElementAt(i);
            nodes.removeElementAt(nodes.size() - 1);
        } else
        {
            nodes.removeElementAt(i - 1);
        }
	}

	@Override
	public final int getLevel(){
		return level;
	}
}
