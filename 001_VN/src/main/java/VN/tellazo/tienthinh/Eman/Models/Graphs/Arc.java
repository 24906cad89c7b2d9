/*
 * Builds graph arcs: each constructor sets an arc's id, name, endpoints, kind and duration, and
 * registers it with its nodes. The start node lists the arc among its in-arcs and the end node
 * lists it among its out-arcs. An arc can be made plain, from a document element, or as a copy of
 * a parent graph's arc.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.EventPump;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListListener;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;

public class Arc extends Arc2 implements EmanFlags , MediaTypes , NodeListListener  {
    private static int instanceCount2 = 0;
    
	/***
	 * Creates the null arc for an empty graph.
	 */
	public Arc( int id, GraphNode source, GraphNode target ) {
		this(); 
		this.code = ++instanceCount;
		this.position = id;
		this.nameValue = new TextAttr(getOwnerDocument(),"< Default ArcName >");
		this.startNode = source;
		this.endNode = target;

        this.startNode.addInArc(this);
		this.endNode.addOutArc( this );
		this.document=null;
		this.duration = Duration2.defaultDuration();
		this.kind=1233;
        new EventPump();
	}
	
	/***
	 * Normal arc constructor.
	 */
	public Arc( int id, ResolvableElement doc, GraphNode source, GraphNode target ) {
        // Delegates to the plain constructor, so a null doc keeps the placeholder name and the
        // default duration.
        this( id, source, target );
		this.document=doc;

		if (this.document != null) {
			// Here the name comes from the Ref attribute, and the preferred duration comes from
			// DurPref.
			this.nameValue = new TextAttr((BaseAttr)this.document.getAttributeNode("Ref"));
			if (EmanDocument.isUnstructuredTimedOrSpatial(doc))
				this.kind=1230;
			else
				this.kind=1231;
			doc.getAttributeNode("DurPref");
			doc.getAttributeNode("DurPref");
			this.duration = new Duration2((IntAttr)doc.getAttributeNode("DurPref"));
		} else {
			this.kind=1236;
		}
	}
	
	/***
	 * Spread control arc creator. 
	 */
	public Arc(int id, Arc2 arc, ResolvableElement doc, GraphNode node1, GraphNode node2) {
		this();
		this.reference = arc;
		this.code = ++instanceCount;
		this.position = id;
		this.kind = arc.getKind();
		// The copy has a document only when both doc and the copied arc have one; it is the arc's
		// element synchronized into doc's owner document.
		if ((doc != null) && arc.getDocument()!=null) {
			this.document = arc.getDocument().getSynchronizedNode(doc.getOwnerDocument());
		}
		// Without a document this throws NullPointerException, and the fallback name gets a suffix
		// from instanceCount2, so the first two such names end in 0 and 1.
		try {
			this.nameValue = new TextAttr((BaseAttr)this.document.getAttributeNode("Name"));
		} catch (NullPointerException nullExc) {
			this.nameValue = new TextAttr(getOwnerDocument(),"< Default Arc Name >" + instanceCount2++);
		}
		// If node1 is not a copy of the source arc's start node, it still becomes the start, but
		// the mismatch is reported and node1 does not list the arc.
		if (node1.getParent().isSameAs(arc.getStartNode())) {
			this.startNode = node1;
			node1.addInArc(this);
		}
		else {
			this.startNode = node1;
			ErrorReporter.report(this,"BaseArc (int, arc,doc,node,node)",14, 1,
					"Ids= " + node1.getType() + " " + arc.getStartNode().getType(),false);
		}
		if (node2==null) {
			ErrorReporter.report(this,"BaseArc (int, arc,doc,node,node)",14, 3,"",false);
		}
		if (node2.getParent().isSameAs(arc.getEndNode())) {
			this.endNode = node2;
			node2.addOutArc(this);
		}
		else {
			this.endNode = node2;
			ErrorReporter.report(this,"BaseArc (int, arc,doc,node,node)",14, 2,
					"Ids= " + node2.getType() + " " + arc.getEndNode().getType(),false);
		}
		Duration2 durArc = arc.getDuration();
		this.duration = new Duration2(durArc.getPref());
        
	}
	
	/**
	 * Each public constructor runs this first, so an arc always starts with a default duration.
	 */
	protected Arc() {
        this.duration = Duration2.defaultDuration();
	}
}
