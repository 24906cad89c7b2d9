/*
 * Models an abstract weighted arc between a start and an end GraphNode, kept in an owning graph's
 * arc vector by its 1-based position. Its weight comes from a Duration2 built around the attached
 * document's "DurPref" attribute, so setDocument with a non-null node must run before getWeight,
 * setWeight or setDuration. The code and kind fields drive lookups and classification in Graph2,
 * and the owner links the arc to a SubGraph.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;

abstract public class Arc2 extends BaseAttr implements MediaTypes {

	static protected int instanceCount = 0;
	public Duration2 duration = null;
	public GraphNode endNode = null;
	public TextAttr nameValue = null;
	public GraphNode startNode = null;
	public boolean fixed = false;
	public BaseNode document = null;
	/**
	 * 1-based slot in the graph's arc vector: Graph2.addArc inserts at index position-1, and
	 * deleteArc rewrites it when another arc is removed.
	 */
	public int position = 0;
	/**
	 * Identifier matched by Graph2.findArcById and by hasSameCode.
	 */
	public int code = 0;
	private SubGraph owner = null;
	public int kind = 0;

	public Arc2(){

	}

	public final GraphNode getEndNode(){
		return endNode;
	}

	public final SubGraph getOwner(){
		return owner;
	}
	
	public final int getPosition2(){
		return position;
	}

	public final BaseNode getDocument(){
		return document;
	}

	public final Duration2 getDuration(){
		return duration;
	}

	/**
	 * Returns the attached document's ID, or "no document" when no document is set.
	 */
	@Override
	public String getName(){
		String name = "no document";
		if(document != null){
			name = ((ResolvableElement)document).getID();
		}
		return name;
	}

	public final GraphNode getStartNode(){
		return startNode;
	}

	public final int getKind(){
		return kind;
	}

	/**
	 * Requires a duration, which only setDocument creates.
	 */
	public final int getWeight(){
		return duration.getSeconds();
	}

	public final int getCode(){
		return this.code;
	}

	/**
	 * A null document clears the link but leaves any earlier duration in place; a non-null one
	 * gets a fresh Duration2 over its "DurPref" IntAttr.
	 */
	public final void setDocument(BaseNode _document){
		if ((this.document = _document) != null){
			_document.getAttributeNode("DurPref");
			_document.getAttributeNode("DurPref");
			this.duration = new Duration2((IntAttr)_document.getAttributeNode("DurPref"));
		}
	}

	/**
	 * Graph2.getSubGraphs collects only arcs of this kind, and fuseNodes drops those of the
	 * isDummy kind.
	 */
	public final boolean isNormal(){
		return kind==1230;
	}

	public final boolean isDummy(){
		return kind==1233;
	}

	public final boolean hasOwner(){
		if (owner != null){
			return true;
		}
		return false;
	}

	/**
	 * Yields true only when reference is null.
	 */
	@Override
	public boolean isReference(){
		boolean flag = true;
		if (reference != null){
			flag = false;
		}
		return flag;
	}

	public final void setOwner(SubGraph subgraph){
		this.owner = subgraph;
	}

	public final void setWeight(int weight){
		duration.setSeconds(weight);
	}

	public final boolean hasSameCode( final Arc2 arc){
		// A null argument gives false instead of throwing.
		return arc != null && (this.code == arc.code) ? true : false;
	}

	public final void setStartNode(GraphNode graphnode){
		this.startNode = graphnode;
	}

	public final void setEndNode(GraphNode graphnode){
		this.endNode = graphnode;
	}

	public final void setPosition(int i){
		this.position = i;
	}

	public final void setName(String name){
		(nameValue).setValue(name);
	}

	public final void setKind(int i){
		this.kind = i;
	}

	public final void setDuration(Duration2 duration2){
		// Copies into the existing duration object rather than replacing it, so other holders of
		// that object see the change.
		duration.copyFrom(duration2);
	}

	@Override
	public String toString(){
		// Both start and end nodes must be set, since their serials are read.
		return getName() + " " + startNode.getSerial() + "-" + endNode.getSerial();
	}

}
