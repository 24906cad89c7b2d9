/*
 * Represents a container node on a temporal timeline: it keeps its children, the interval
 * relations between them, the causalities derived from each relation, a temporal graph and a
 * solver. A relation is accepted only after `buildCausalities` turns it into causalities from the
 * `TemporalRelations` resource table and, for any relation except "event", the graph builder finds
 * no cycle in them. An accepted relation is then recorded in the relation list and causality
 * table, added to the graph and applied to the solver. Inserting children into "seq", "videoseq"
 * or "videotrans" containers rewires and re-creates the ordering relations around the insertion
 * point. Timed inserts recompute timing and push duration changes up through enclosing
 * `TemporalElement2` parents.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeArrayList;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.RelationList;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalAttributes;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.Causality;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.CausalityList;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventException;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public class TemporalElement2 extends TemporalElement{
		
	/**
	 * When set, `insertNode` stores new children in this element's child list and makes it their
	 * parent instead of this container.
	 */
	protected TemporalElement wrapper=null;
	/**
	 * Causality table for every accepted relation; `removeRelation` and `insertBefore` drop
	 * entries by relation through `removeByRelation`.
	 */
	protected CausalityList causalities=null;
	protected boolean flagC = false;
	/**
	 * Read only by `isLeaf`, so a locked container reports itself as a leaf.
	 */
	protected boolean locked = false;
	
	/**
	 * Owns the temporal graph, checks new causalities for cycles and adds child arcs;
	 * `getTemporalGraph` reads its `graph` field directly.
	 */
	protected TemporalCausalityGraphBuilder relationGraph=null;
	protected TemporalRelationBuilder elementIndex;

	/**
	 * Relation list, stored as an attribute node so it lives alongside the timing attributes.
	 */
	protected RelationList relations=null;
	
	/**
	 * Builds the helpers first, because `setElementName` writes into `elementIndex` and would fail
	 * if it ran before them. The default timing is begin 0, duration 100000 and end 100000, and
	 * the duration attribute is created with origin 7, one of the two origins `setBeginAttr`
	 * recomputes.
	 */
	public TemporalElement2(Document owner,String elementName){
		super(owner,elementName);
		elementIndex = new TemporalRelationBuilder(this);
		solvers =new TemporalBehavior(this);
		relationGraph = new  TemporalCausalityGraphBuilder(this);
		setElementName(elementName);
		durationAttr = new IndexedIntAttr(this,"http://www.eman.example/dtd/eman",timingAttributeNames[2],100000,(short)7);
		beginAttr = new IndexedIntAttr(owner,timingAttributeNames[0],0);
		endAttr = new IndexedIntAttr(owner,timingAttributeNames[1],100000);
		relations = new RelationList(owner,"TemporalRelationList");
		causalities = new CausalityList(owner,"CausalityTable");
		// The ID uses the element name with '-' replaced by '_' plus the instance count, so
		// "video-seq" with count 12 gives "video_seq_12". The label keeps the unreplaced name.
		setAttributeNode(new TextAttr(this.getOwnerDocument(),"ID",elementName.replace('-','_')+"_"+BaseNode.getNbOfCreatedInstance()));
		setAttribute("label",elementName+"_"+BaseNode.getNbOfCreatedInstance(),(short)1);
		setAttributeNode(durationAttr);
		setAttributeNode(beginAttr);
		setAttributeNode(endAttr);
		setAttributeNode(relations);
		setAttributeNode(causalities);
		// Only this constructor calls `onAdded`, which runs `initRelations`; the timed constructor
		// below does not.
		onAdded();
	}
	

	/**
	 * Same setup as the default constructor, but it takes begin, duration and end from the
	 * arguments and does not call `onAdded`.
	 */
	public TemporalElement2(Document owner,String elementName,int begin,int duration,int end){
		super(owner,elementName);
		elementIndex = new TemporalRelationBuilder(this);
		solvers =new TemporalBehavior(this);
		relationGraph = new  TemporalCausalityGraphBuilder(this);
		setElementName(elementName);
		durationAttr = new IndexedIntAttr(this,"http://www.eman.example/dtd/eman",timingAttributeNames[2],duration,(short)7);
		beginAttr = new IndexedIntAttr(owner,timingAttributeNames[0],begin);
		endAttr = new IndexedIntAttr(owner,timingAttributeNames[1],end);
		relations = new RelationList(owner,"TemporalRelationList");
		causalities = new CausalityList(owner,"CausalityTable");
		setAttributeNode(new TextAttr(this.getOwnerDocument(),"ID",elementName.replace('-','_')+"_"+BaseNode.getNbOfCreatedInstance()));
		setAttribute("label",elementName+"_"+BaseNode.getNbOfCreatedInstance(),(short)1);
		setAttributeNode(durationAttr);
		setAttributeNode(beginAttr);
		setAttributeNode(endAttr);
		setAttributeNode(relations);
		setAttributeNode(causalities);
	}
	
	/**
	 * Resets or disposes each helper before the superclass teardown and nulls each reference, so
	 * calling it a second time skips the helpers that are already released.
	 */
	@Override
	public void destroyNode() {
		if (solvers!=null) { 
			solvers.reset(); 
			solvers=null;
		}
		if (elementIndex!=null) { 
			elementIndex.clearElement(); 
			elementIndex = null;
		}
		if (relations!=null){
			relations.dispose(); 
			relations = null;
		}
		if (causalities!=null){
			causalities.destroyNode();
			causalities = null;
		}
		if (relationGraph!=null) {
			relationGraph.dispose();
			relationGraph=null;
		}
		
		super.destroyNode();
		
	}
	
	/**
	 * This constructor creates none of the helpers, relation list or causality table that the
	 * other two build; it only runs the superclass copy.
	 */
	protected TemporalElement2(TemporalElement another){
		super(another);
	}
	
	@Override
	public final boolean isForward(){
		return false;
	}
	
	@Override
	public final boolean isContainer(){
		return true;
	}
	
	@Override
	public final boolean isLeaf(){
		// Leaf only while locked.
		return locked;
	}
		
	protected final void setElementName(String elementName){
		elementIndex.operatorKey = elementName;
	}

	public final CausalityList getCausalities(){
		return causalities;
	}
	
	@Override
	public final Graph getTemporalGraph(){ 
		return relationGraph.graph; 
	}
	
	public final RelationList getRelationList() {
		return relations;
	}
	
	/**
	 * Makes a shell copy through the protected constructor and then lets `Synchronize` fill it
	 * from this element.
	 */
	@Override
	public BaseNode Extend() {
		TemporalElement2 copy = new TemporalElement2(this);
		copy.Synchronize(this);
		return copy;
	}
	
	/**
	 * Builds an `IntervalRelation` between the two elements, copying `pParameter` into parameter
	 * slots 0 to n-1 in order. It returns whatever `insertRelation` decides about the relation.
	 */
	protected final boolean addRelation(String relationName,TemporalElement pDoc1,TemporalElement pDoc2,boolean pParamIsEffective,BaseAttr[] pParameter,int rank,short applicationTime){
		boolean returnValue=true;
		IntervalRelation relation=null;
		// Both operands null is reported as an error and no relation object is built.
		if (pDoc1==null && pDoc2==null){
			ErrorDisplay.reportErrorFor(this,"addRelation (String , TemporalElement pDoc1,TemporalElement pDoc2, boolean, float,int)",0,0,"pDoc1 = "+pDoc1+" pDoc2="+pDoc2,false);
			returnValue=false;
		}
		if (returnValue){			
			relation = new IntervalRelation(this.getOwnerDocument(),relationName);
			relation.setFirst(pDoc1);
			relation.setSecond(pDoc2);
			relation.setWithParam(pParamIsEffective);
			relation.setRank(rank);
			relation.setOrigin(applicationTime);
			for (int i=0;i<pParameter.length;i++)
				relation.setParam(i,pParameter[i]);
		}
		returnValue=insertRelation(relation);
		
		return returnValue;
	}
	/**
	 * The relation is accepted only if relations are globally enabled and, unless it is "event",
	 * its causalities keep the graph acyclic. On acceptance it is stored, its causalities are
	 * added to the table and, for non-event relations, they are added to the graph and applied to
	 * the solver. Any exception makes the result false.
	 */
	protected final boolean insertRelation(IntervalRelation pRelation){
		boolean returnValue=true;
		
		try {
			// Asks the builder for its graph when none is set yet, so the cycle check below has a
			// graph to test against.
			if (getTemporalGraph()==null) buildGraph();
			
			returnValue = RelationList.isEnabled();
			ArrayList listOfCaus=null;
			
			if (returnValue){
				listOfCaus=buildCausalities(pRelation);
				boolean buildGraph = true;
				// "event" relations get causalities and a table entry, but they are never
				// cycle-checked, added to the graph or given to the solver.
				if (pRelation.getName().equals("event"))
					buildGraph = false;
				if ( (buildGraph) && (!relationGraph.hasNoCycles(listOfCaus))) {
					String msg = "the relation is not coherente";
					// A cycle caused by "starts" with a first operand named "Fictif" is rejected
					// silently; every other cycle is reported.
					if (pRelation.getName().equals("starts") && pRelation.getFirst().getName().equals("Fictif")) { }
					else ErrorDisplay.reportErrorFor(this,"addRelation ["+pRelation.getName()+"]\n",15, 4,msg, true);
					returnValue = false;
				}
			}
			
			if (returnValue){
				relations.addRelation(pRelation);
				causalities.addAll(listOfCaus);
				if (!pRelation.getName().equals("event")) {	
					
					relationGraph.buildGraphFromCausalities(listOfCaus);
					solvers.applyCausalities(listOfCaus);
				}
			}
			// Cleared only after `addAll` has handed the causalities to the table.
			if (listOfCaus!=null){listOfCaus.clear();}
		} catch (Exception e) {
			returnValue = false;
			e.printStackTrace();
		}
		return returnValue;
	}
		
	/**
	 * A node whose name is a configured relation and that is not a `TemporalElement` is appended
	 * only if `insertRelation` accepts it. Any other node is appended and then cast to
	 * `TemporalElement` so its relations can be built. A `DOMNodeInserted` event that bubbles,
	 * cannot be cancelled and names this container as related node is then dispatched on the node.
	 */
	@Override
	public Node appendChild(Node node){
		Node returnValue=null;
		MutationEventImpl evt=null;
		try {
			if (IntervalRelation.isConfigured(node.getNodeName())&& !(node instanceof TemporalElement) ) {
				if( insertRelation((IntervalRelation) node) )
					returnValue = super.appendChild(node);
				else
					returnValue = null;
			} else {
				returnValue = super.appendChild(node);
				elementIndex.buildRelations((TemporalElement) node);
			}
			evt = new MutationEventImpl();
			evt.initMutationEvent ("DOMNodeInserted",true,false, this,null,null,null,MutationEvent.ADDITION);	
			((EventTarget)node).dispatchEvent(evt);
		}catch (EventException e) {
			returnValue = null;
			e.printStackTrace();
		}
		return returnValue;
	}
		
	/**
	 * Places the child and, for temporal children, fits its duration and adds it to the graph.
	 * Unlike `insertBefore`, it builds no relations for the child.
	 */
	@Override
	public final Node insertNode(Node child){
		TemporalElement parent;
		BaseNode baseNode = (BaseNode) child;	
		if (wrapper==null) {
			childList.addReplacing(child);
			parent = this;
		}
		else {
			((NodeArrayList)wrapper.getChildNodes()).addReplacing(child);
			parent = wrapper;
		}
		baseNode.setParentNode(parent);
		// Relation nodes skip the timing and graph steps unless they are also temporal elements.
		if (!IntervalRelation.isConfigured(child.getNodeName()) || baseNode.isTemporalElement()) {
			TemporalElement extendedChild = (TemporalElement) child;
			setBeginAttr(extendedChild);
			adjustNode(extendedChild);
			
			// non-fictive children get their solver flag reset
			if (!extendedChild.isFictive()) extendedChild.setSolverFlag(false);
		}
		return child;
	}
	
	/**
	 * Despite its name, this sets the child's duration to whatever remains of this container's
	 * duration after the child's begin. It does so only when the child's duration origin is 7 or
	 * 19.
	 */
	protected void setBeginAttr(TemporalElement o) {
		short type = o.getDurationAttr().getOrigin();
		if (type==7 || type==19) {
			// Example: container duration 100000 and child begin 2000 give a child duration of
			// 98000.
			int decall = getDuration() - o.getBegin();
			o.getDurationAttr().setIntValue(decall);
			// A child with origin 1 whose duration origin is 7 additionally gets its namespaced
			// Duration attribute set to "indefinite" after the numeric update.
			if (o.getOrigin()==1 && type==7) {
				o.setNamespacedAttribute("http://www.eman.example/dtd/eman","Duration","indefinite");
			}
		}
	}
			
	/**
	 * Reads the relation's recipe from the `TemporalRelations` resource under its lower-cased
	 * name. For "Meets", `meets.number` gives the causality count and `meets.param` gives the
	 * priority, and causality i uses keys such as `meets.1.instant1`. Instants and causality types
	 * are mapped to integers through `TemporalConstants`.
	 */
	private ArrayList buildCausalities(IntervalRelation pRelation) {
        String relationName=pRelation.getName().toLowerCase().intern();
        ArrayList returnValue=new ArrayList(3);
        try {
            String numberOfCausals = SystemResources.getValue("TemporalRelations", relationName+".number");
            // The priority is stored on the relation before the loop because the loop uses it to
            // choose the destination instant.
            pRelation.setPriority(Integer.parseInt(SystemResources.getValue("TemporalRelations", relationName+".param")));
            int loop=Integer.parseInt(numberOfCausals);
            for (int i=0;i<loop;i++){
                // The looked-up node is used only to log a missing first element.
                String firstString = SystemResources.getValue("TemporalRelations",relationName+"."+(i+1)+".FirstElement");
                EmanNode first=TemporalRelationBuilder.findRelatedNode(pRelation.getFirst(), firstString);
                if (first==null)
                    System.out.println("[TEMPORAL INFORMATION] Causality "+i+" First: "+firstString);
                String secondString = SystemResources.getValue("TemporalRelations",relationName+"."+(i+1)+".SecondElement");
                if (secondString!=null)
                    TemporalRelationBuilder.findRelatedNode(pRelation.getSecond(), secondString);
                
                String debInst = SystemResources.getValue("TemporalRelations",relationName+"."+(i+1)+".instant1");
                String endInst = SystemResources.getValue("TemporalRelations",relationName+"."+(i+1)+".instant2");
                String CausalType = SystemResources.getValue("TemporalRelations",relationName+"."+(i+1)+".CausalityRelation");
                String param = SystemResources.getValue("TemporalRelations",relationName+"."+(i+1)+".ParameterNumber");
                // A missing `ParameterNumber` defaults to parameter 1.
                if (param==null) param="1";
                String sourceInst = SystemResources.getValue("TemporalConstants", debInst.toLowerCase());
                // `instant2` is optional. If it is absent while the priority is not 1,
                // `parseInt(null)` throws and the catch below returns only the causalities built
                // so far.
                String destInst = endInst!=null ? SystemResources.getValue("TemporalConstants", endInst.toLowerCase()) : null;
                String relAtt = SystemResources.getValue("TemporalConstants", CausalType.toLowerCase());
                TemporalAttributeValue event=null;
                TemporalAttributeBase condition=null;
                TemporalAttribute action=null;
                // For "event" relations, parameter 0 must be a `TemporalAttributes` object that
                // supplies the event, condition and action.
                if (relationName.equals("event")){
                    TemporalAttributes ta=(TemporalAttributes)pRelation.getParam(0);
                    event=ta.getEvent();
                    condition=ta.getCondition();
                    action=ta.getAction();
                }
                
                // Priority 1 relations always use destination instant 0 instead of the configured
                // `instant2`.
                if (pRelation.getPriority()!=1)
                    returnValue.add(new Causality(pRelation.getFirst(),pRelation.getSecond(),event,condition,action,Integer.parseInt(sourceInst),Integer.parseInt(destInst),Integer.parseInt(relAtt),true,Integer.parseInt(param),pRelation));
                else
                    returnValue.add(new Causality(pRelation.getFirst(),pRelation.getSecond(),event,condition,action,Integer.parseInt(sourceInst),0,Integer.parseInt(relAtt),true,Integer.parseInt(param),pRelation));
            }
            
        }catch (Exception e) {
            // Failures are traced rather than thrown, so callers get the possibly partial list
            // that was collected before the error.
            ErrorDisplay.traceMessage("Error TemporalElementUtil","buildCausalities",
                    0,"Error Temporal Relation, propertie not found for this relation"+relationName+"("+e+")");
            e.printStackTrace();
        }
        return returnValue;
    }
	
	protected final void buildRelations(TemporalElement pDocument){
		elementIndex.buildRelations(pDocument);
	}
	
	protected final void adjustNode(TemporalElement newNode){
		relationGraph.addToGraph(newNode);
	}
	
	private Graph buildGraph(){
		return relationGraph.getGraph();
	}
	
	/**
	 * Removes every relation between the two elements through `removeRelation`. It returns true
	 * whether or not any relation was found.
	 */
	public final boolean removeRelationsBetween(TemporalElement tedoc1,TemporalElement tedoc2){		
		List relations = this.relations.findRelationsBetween(tedoc1,tedoc2);
		for (Iterator allRel=relations.iterator();allRel.hasNext();){
			IntervalRelation anotherRelation = (IntervalRelation)allRel.next();
			removeRelation(anotherRelation);
		}
		return true;
	}
	
	/**
	 * Removes the relation in this order: the DOM node, graph rewiring for ordering relations, the
	 * list entry, the solver slots recorded in its positions, its causalities, and finally any
	 * sub-interval nodes 1 to 3.
	 */
	protected final void removeRelation(IntervalRelation relation){
		TemporalElement2 container = this;
		TemporalElement second = (TemporalElement) relation.getSecond();		
		container.removeChild(relation);

		// Only these five relation kinds have graph edges around their second operand that
		// `updateGraphEdges` knows how to reconnect.
		if (relation.getNodeName().equals("meets") || 
				relation.getNodeName().equals("seq") ||
				relation.getNodeName().equals("equals") ||
				relation.getNodeName().equals("starts") ||
				relation.getNodeName().equals("finishes") ) {			
			container.updateGraphEdges(relation, second);
		}
		
		container.relations.removeRelation(relation);
		ArrayList listPostion = relation.getPositions();
		if (listPostion!=null) {	
			for (Object integer : listPostion) {
				container.getAltSolver().clearSlot((Integer) integer);
			}
		}
		container.causalities.removeByRelation(relation);
		
		for(int i=1;  i<4; i++)
			if (relation.getSubInterval(i)!=null) removeChild(relation.getSubInterval(i) );
	}
	
	/**
	 * Keeps the cached timing attribute fields and the graph reference pointing at the nodes
	 * actually attached. Attributes with any other name are ignored.
	 */
	@Override
	protected final void onAttributeAdded(Attr pAttribute){

		String name = pAttribute.getName();

		if (name.equals(timingAttributeNames[2])) {
			durationAttr =  (IntAttr)pAttribute;
			return;
		}else if (name.equals(timingAttributeNames[0])) {
			beginAttr =  (IntAttr)pAttribute;
			return;
		}else if (name.equals(timingAttributeNames[1])) {
			endAttr =  (IntAttr)pAttribute;
			return;
		}else if (name.equals("graph")) {
			relationGraph.graph = (BaseGraph) pAttribute;
			return;
		}
		
	}
	
	/**
	 * An element counts as detached when it has no parent or its parent is a structure element.
	 * `updateAncestors` relies on this before casting the parent to `TemporalElement2`.
	 */
	@Override
	public boolean isDetached() {
		BaseNode node  = (BaseNode) getParentNode();
		if (node!=null && !node.isStructureElement()) return false;
		return true;
	}
	
	/**
	 * Searches the temporal children depth first in child order and returns the first non-null
	 * binding, or null when none binds.
	 */
	@Override
	public final TemporalElement bindTimeline(MediaNode pTimelineDocument){
		for (int i=0;i<getChildNodes().getLength();i++){
			if (getChildNodes().item(i) instanceof TemporalElement){
				TemporalElement x=((TemporalElement)getChildNodes().item(i)).bindTimeline(pTimelineDocument);
				if (x!=null) return x;
			}
		}
		return null;
	}
	
	@Override
	public final void onAdded(){
		elementIndex.initRelations();
	}

	/**
	 * Starts this container's solver before notifying the temporal children. The child count is
	 * read once, before the loop.
	 */
	@Override
	public final void onRemoved(){
		getAltSolver().start();
		int loop = getChildNodes().getLength();
		for (int i=0; i<loop;i++){
			if (getChildNodes().item(i) instanceof TemporalElement)
				((TemporalElement)getChildNodes().item(i)).onRemoved();
		}
	}

	/**
	 * Stops the solver, then resets each temporal child recursively.
	 */
	@Override
	public final void onReset(){
		getAltSolver().stop();
		int loop = getChildNodes().getLength();
		for (int i=0; i<loop;i++){
			if (getChildNodes().item(i) instanceof TemporalElement)
				((TemporalElement)getChildNodes().item(i)).onReset();
		}
	}

	/**
	 * Updates the solver, then propagates the change to each temporal child recursively.
	 */
	@Override
	public final void onChange(){
		getAltSolver().update();
		int loop = getChildNodes().getLength();
		for (int i=0; i<loop;i++){
			if (getChildNodes().item(i) instanceof TemporalElement)
				((TemporalElement)getChildNodes().item(i)).onChange();
		}
	}

	/**
	 * Appends the child, recomputes timing, and walks up the ancestors only if this container's
	 * duration changed.
	 */
	@Override
	public final Node appendTimed(Node pNewChild) {
		int oldDuration = getDuration();
		appendChild(pNewChild);	
		applyTiming();
		// Example: if adding a child lengthens this container from 5000 to 8000, each enclosing
		// container reapplies its timing. The walk continues only while durations keep changing.
		if (getDuration()!=oldDuration) updateAncestors();		
		return pNewChild;
	}
	
	@Override
	public final Node insertTimed(Node pNewChild, Node pRefChild) {
		int oldDuration = getDuration();
		insertBefore(pNewChild, pRefChild);
		applyTiming();
		if (getDuration()!=oldDuration) updateAncestors();
		return pNewChild;
	}
	
	// propagates a duration change up through the enclosing containers
	private void updateAncestors(){
		// Recursion stops at a detached element or at the first parent whose duration is unchanged
		// after `applyTimingDown`.
		if (!isDetached()){
			TemporalElement2 parent = (TemporalElement2) getParentNode();
			int oldDuration = parent.getDuration();		
			parent.applyTimingDown();
			if (parent.getDuration()!=oldDuration){
				parent.updateAncestors();
			}
		}
	}


	/**
	 * A null reference child means append, handled by `insertNode`. Otherwise the ordering
	 * relation that ends at the reference child is removed first, the new child is placed before
	 * it, and a new relation linking the new child to the reference child is added.
	 */
	@Override
	public Node insertBefore(Node pNewChild, Node pRefChild) {
		Node returnValue = null;
		if (pRefChild==null) returnValue = insertNode(pNewChild);
		else {
			if (getNodeName().equals("seq") || getNodeName().equals("videoseq")) {
				// In a sequence the reference child is the second operand of at most the first
				// matching "seq" relation. That relation is undone fully: graph edges, list entry,
				// solver slots, causalities and its DOM node.
				if (getRelationList().findRelations((EmanNode)pRefChild,"seq", "second").size()>0) {
					IntervalRelation r = (IntervalRelation) getRelationList().findRelations((EmanNode)pRefChild, "seq", "second").elementAt(0);
					updateGraphEdges(r,(TemporalElement) pRefChild);
					getRelationList().removeRelation(r);
					
					ArrayList listPostion = r.getPositions();
					if (listPostion!=null) {	
						for (Object o : listPostion) {
							getAltSolver().clearSlot((Integer) o);
						}
					}
					getCausalities().removeByRelation(r);
					removeChild(r);
				}
			} 
			else if (getNodeName().equals("videotrans")){			
				// In a transition container, a "finishes" and a "starts" relation ending at the
				// reference child are each undone the same way.
				String[] ruleType = new String[] {"finishes", "starts"};
				for (String type : ruleType) {
					Vector t = getRelationList().findRelations((EmanNode)pRefChild, type, "second");
					if (t.size()>0) 
					{
						IntervalRelation r = (IntervalRelation) t.elementAt(0);
						updateGraphEdges(r,(TemporalElement) pRefChild);
						getRelationList().removeRelation(r);
						
						ArrayList listPostion = r.getPositions();
						if (listPostion!=null) {
							for (Object o : listPostion) {
								getAltSolver().clearSlot((Integer) o);
							}
						}
						getCausalities().removeByRelation(r);
						removeChild(r);
					}
				}										
			}
			
			// pNewChild takes pRefChild's index, which places it before pRefChild.
			int index = childList.indexOf(pRefChild);
			// The child list is changed directly, so `appendChild` and its relation-node path are
			// not used for the new child.
			childList.add(index, pNewChild);
			BaseNode baseNode = (BaseNode) pNewChild;
			baseNode.setParentNode(this);
			// Temporal children get the same duration fitting, graph insertion and solver flag
			// reset as in `insertNode`, and their relations are built as well.
			if (!IntervalRelation.isConfigured(pNewChild.getNodeName()) || pNewChild instanceof TemporalElement) {
				TemporalElement extendedChild = (TemporalElement) pNewChild;
				setBeginAttr(extendedChild);
				adjustNode(extendedChild);
				if (!extendedChild.isFictive()) extendedChild.setSolverFlag(false);
				elementIndex.buildRelations(extendedChild);
			}
			
			if (pNewChild instanceof TemporalElement && (getNodeName().equals("seq") || getNodeName().equals("videoseq"))) { 
				TemporalElement first = (TemporalElement) pNewChild;
				TemporalElement second = (TemporalElement) pRefChild;
				// Three zero-valued float parameters are passed with rank 3 and application origin
				// 1, and the relation is marked as not using parameters.
				AnonymousFloatAttr[] params = new AnonymousFloatAttr[3];		
				params[0]=new AnonymousFloatAttr(getOwnerDocument(),0.0f);
				params[1]=new AnonymousFloatAttr(getOwnerDocument(),0.0f);
				params[2]=new AnonymousFloatAttr(getOwnerDocument(),0.0f);
				addRelation("seq",first, second, false,params,3,(short)1);				
			} else if (pNewChild instanceof TemporalElement && getNodeName().equals("videotrans")) {
				// The relation type depends on the `SegmentType` of the nodes each child
				// references. A non-transition before a transition gives "finishes", a transition
				// before a non-transition gives "starts", and any other pair gives no relation.
				EmanNode newChild = (EmanNode) ((BaseNode) pNewChild).getReference();
				EmanNode next = (EmanNode) ((BaseNode) pRefChild).getReference();	
				IntervalRelation ir = null;
				if (!newChild.getAttribute("SegmentType").equals("Transition") && 
						next.getAttribute("SegmentType").equals("Transition") ) {
					ir = new IntervalRelation(getOwnerDocument(),"finishes");
				}
				else if (newChild.getAttribute("SegmentType").equals("Transition") && 
						!next.getAttribute("SegmentType").equals("Transition") )
				{
					ir = new IntervalRelation(getOwnerDocument(),"starts");
				}
				
				// The result of `insertRelation` is not checked here, so the new child stays
				// inserted even if the relation is rejected.
				if (ir!=null) {
					ir.setFirst((EmanNode)pNewChild);
					ir.setSecond((EmanNode)pRefChild);
					insertRelation(ir);
				}
			}
			
			// Dispatched on the new child the same way `appendChild` does, with this container as
			// the related node.
			MutationEventImpl evt = new MutationEventImpl();
			evt.initMutationEvent ("DOMNodeInserted",true,false, this,null,null,null,MutationEvent.ADDITION);	
			((EventTarget)pNewChild).dispatchEvent(evt);
			returnValue = pNewChild;
		}
		
		return returnValue;
	}


	/**
	 * Collects the graph arcs around element x's begin or end node and hands them, with that node,
	 * to `BaseGraph.updateArcs`. Where x is the second operand of an "inside_by" relation, that
	 * relation's sub-interval 1 arc joins the begin side and its sub-interval 2 arc joins the end
	 * side.
	 */
	protected final void updateGraphEdges(IntervalRelation r, TemporalElement x) {
		VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode desNode = null;
		
		ArrayList sourceList = new ArrayList();
		ArrayList destList = new ArrayList();
		Vector t = getRelationList().findRelations(x, "inside_by", "second");
		IntervalRelation insideBy = null; 
		if (t.size()>0) insideBy = (IntervalRelation) t.elementAt(0);	
		// For "meets" and "seq", being the first operand means x's end is involved, so x's arc is
		// the source. Being the second operand means x's begin is involved, so x's arc is the
		// destination.
		if (r.getNodeName().equals("meets") || r.getNodeName().equals("seq") ){
			if (r.getFirst() == x) {
				desNode = getTemporalGraph().findArcByDocument(x).end;				
				sourceList.add(getTemporalGraph().findArcByDocument(x));
				if (insideBy!=null) 
					destList.add(getTemporalGraph().findArcByDocument(insideBy.getSubInterval(2)));
			}
			else {
				desNode = getTemporalGraph().findArcByDocument(x).begin;	
				if (insideBy!=null) sourceList.add(getTemporalGraph().findArcByDocument(insideBy.getSubInterval(1)));
				destList.add(getTemporalGraph().findArcByDocument(x));
			}
		} else if (r.getNodeName().equals("equals")) {
			// "equals" touches both ends of x, so the begin side is updated first and the lists
			// are then reused for the end side.
			desNode = getTemporalGraph().findArcByDocument(x).begin;				
			destList.add(getTemporalGraph().findArcByDocument(x));
			if (insideBy!=null) sourceList.add(getTemporalGraph().findArcByDocument(insideBy.getSubInterval(1)));
			((BaseGraph) getTemporalGraph()).updateArcs(sourceList,destList,desNode);			
			
			desNode = getTemporalGraph().findArcByDocument(x).end;	
			destList.clear();
			sourceList.clear();
			sourceList.add(getTemporalGraph().findArcByDocument(x));
			if (insideBy!=null) destList.add(getTemporalGraph().findArcByDocument(insideBy.getSubInterval(2)));
			((BaseGraph) getTemporalGraph()).updateArcs(sourceList,destList,desNode);
			// Returns early because both `updateArcs` calls for "equals" have already been made.
			return;
		} else if (r.getNodeName().equals("starts")) {
			// "starts" handles only x's begin node, with x's arc as the destination.
			desNode = getTemporalGraph().findArcByDocument(x).begin;				
			destList.add(getTemporalGraph().findArcByDocument(x));
			if (insideBy!=null) sourceList.add(getTemporalGraph().findArcByDocument(insideBy.getSubInterval(1)));
		} else if (r.getNodeName().equals("finishes")) {
			// "finishes" handles only x's end node, with x's arc as the source.
			desNode = getTemporalGraph().findArcByDocument(x).end;			
			sourceList.add(getTemporalGraph().findArcByDocument(x));
			if (insideBy!=null) destList.add(getTemporalGraph().findArcByDocument(insideBy.getSubInterval(2)));
		}
		
		((BaseGraph) getTemporalGraph()).updateArcs(sourceList,destList,desNode);	
	}		 
	
	@Override
	public boolean isCliskToUnselectNode() {
		return true;
	}
		
}
