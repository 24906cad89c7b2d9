package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.WeightAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.causality.Causality;
import VN.tellazo.tienthinh.Eman.Models.Document.causality.CausalityList;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeArrayList;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.RelationAttributeMap;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.RelationSet;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.util.errors.ErrorReporter;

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

/**
 * Base class for all complex temporal elements.
 */

public class TemporalContainer extends TemporalElement {

    /**
     * Target for insertChildNode while non-null: new children are added to this element's child
     * list and get it as parent, instead of this container.
     */
    private TemporalElement delegateParent = null;
    private CausalityList causalityTable = null;
    protected boolean locked = false;
    /**
     * Neither locked nor updating is changed anywhere in this class; only isLocked reads locked.
     */
    private boolean updating = false;

    // ===================== LINKS ================== //
    /* link to the graph manager */
    private CausalityGraphBuilder graphManager = null;
    /* link to the relation builder*/
    private RelationBuilder relationBuilder;
    /* the relations of this container */
    protected RelationSet temporalRelations = null;

    /**
     * Order matters: relationBuilder must exist before loadRelations and onReady use it, and
     * constraints and graphManager before any child or relation is added.
     */
    public TemporalContainer(Document pDoc, String name) {
        super(pDoc, name);

        relationBuilder = new RelationBuilder(this);
        constraints = new SolverBinding(this);
        graphManager = new CausalityGraphBuilder(this);
        //Parse and load the specification file of the relations
        loadRelations(name);

        //create the child attributes
        duration = new IndexedIntAttr(this, "http://www.eman.example/dtd/eman", attributeNames[2], 100000, (short) 7);
        // Defaults give begin 0, end 100000 and duration 100000, so end equals begin plus
        // duration.
        begin = new IndexedIntAttr(pDoc, attributeNames[0], 0);
        end = new IndexedIntAttr(pDoc, attributeNames[1], 100000);
        temporalRelations = new RelationSet(pDoc, "TemporalRelationList");
        causalityTable = new CausalityList(pDoc, "CausalityTable");
        // The ID swaps '-' for '_' and adds the created-instance count, so "video-seq" could give
        // "video_seq_12". The label keeps the raw name. The two reads of the count may differ if
        // the attribute constructors create instances in between.
        setAttributeNode(new TextAttr(getOwnerDocument(), "ID", name.replace('-', '_') + "_" + BaseNode.getNbOfCreatedInstance()));
        setAttribute("label", name + "_" + BaseNode.getNbOfCreatedInstance(), (short) 1);
        setAttributeNode(duration);
        setAttributeNode(begin);
        setAttributeNode(end);
        setAttributeNode(temporalRelations);
        setAttributeNode(causalityTable);
        // Only this constructor calls onReady; the one that takes explicit begin, duration and end
        // does not initialize the relation builder head.
        onReady();
    }

    /**
     * Same setup as the default constructor, but with caller-given begin, duration and end.
     * Nothing checks that pEnd equals pBegin + pDuration.
     */
    public TemporalContainer(Document pDoc, String name, int pBegin, int pDuration, int pEnd) {
        super(pDoc, name);
        relationBuilder = new RelationBuilder(this);
        constraints = new SolverBinding(this);
        graphManager = new CausalityGraphBuilder(this);
        loadRelations(name);
        this.duration = new IndexedIntAttr(this, "http://www.eman.example/dtd/eman", attributeNames[2], pDuration, (short) 7);
        this.begin = new IndexedIntAttr(pDoc, attributeNames[0], pBegin);
        this.end = new IndexedIntAttr(pDoc, attributeNames[1], pEnd);
        temporalRelations = new RelationSet(pDoc, "TemporalRelationList");
        causalityTable = new CausalityList(pDoc, "CausalityTable");
        setAttributeNode(new TextAttr(getOwnerDocument(), "ID", name.replace('-', '_') + "_" + BaseNode.getNbOfCreatedInstance()));
        setAttribute("label", name + "_" + BaseNode.getNbOfCreatedInstance(), (short) 1);
        setAttributeNode(duration);
        setAttributeNode(begin);
        setAttributeNode(end);
        setAttributeNode(temporalRelations);
        setAttributeNode(causalityTable);
    }

    /**
     * Notify the temporalContainer that if it is deleted, it will have time to
     * remove its dependencies : the constraints which were added to the local
     * and global solver
     */
    @Override
    public void destroyNode() {
        // Each link is released once and then set to null, so a second destroyNode call skips
        // them. super.destroyNode runs last, after the dependencies are gone.
        if (constraints != null) {
            constraints.dispose();
            constraints = null;
        }
        if (relationBuilder != null) {
            this.relationBuilder.clearOwner();
            this.relationBuilder = null;
        }
        if (temporalRelations != null) {
            this.temporalRelations.clear();
            this.temporalRelations = null;
        }
        if (causalityTable != null) {
            this.causalityTable.destroyNode();
            this.causalityTable = null;
        }
        if (this.graphManager != null) {
            this.graphManager.release();
            this.graphManager = null;
        }
        super.destroyNode();
    }

    /**
     * Used only by Extend. It skips the builder, solver and graph setup, so those fields stay null
     * until Synchronize fills whatever it fills.
     */
    private TemporalContainer(TemporalElement pElement) {
        super(pElement);
    }

    /**
     * @return  True, this method returns always true in order to allows the
     *          relations to appeared as the 1rst or 2nd argument
     */
    @Override
    public final boolean isIntervalLike() {
        // Always true, so a container can be either argument of a relation.
        return true;
    }

    /** Loading the relations;
     * @param name the name of this container*/
    private void loadRelations(String name) {
        this.relationBuilder.setOperator(name);
    }

    public final CausalityList getCausalityTable() {
        return this.causalityTable;
    }

    @Override
    public final GraphContainer getGraphNode() {
        // May return null until addRelation has created the graph with getOrCreateGraph.
        return graphManager.getGraph();
    }

    /** Returns the builder of the relations of this container, built from an operator as 'seq', 'par',... */
    protected final RelationBuilder getRelationBuilder() {
        return this.relationBuilder;
    }

    public final RelationSet getTemporalRelations() {
        return this.temporalRelations;
    }

    @Override
    public final boolean isReverse() {
        return false;
    }

    protected final boolean isLocked() {
        return this.locked;
    }

    @Override
    public final boolean isSpecial() {
        return false;
    }

    @Override
    public boolean isIndefinite() {
        // A container with no parent, or whose parent is a structure element, has indefinite
        // duration. It is definite only inside a non-structure parent.
        final BaseNode parent = (BaseNode) getParentNode();
        if (parent != null && !parent.isStructureElement()) {
            return false;
        }
        return true;
    }

    /** Allocate a new TemporalContainer synchronized with this one */
    @Override
    public BaseNode Extend() {
        // The copy is built without a relation builder, solver or graph manager.
        TemporalContainer temporal = new TemporalContainer(this);
        temporal.Synchronize(this);
        return temporal;
    }

    /**
     * Builds the relation between pDoc1 and pDoc2
     * and adds this relation to the relation list.
     * @return  false in the case when the relation is not coherente
     * @param pOperator         the operator name, for example 'seq'
     * @param pDoc1             the first TemporalElement
     * @param pDoc2             the Second TemporalElement
     * @param weights           the weights of the relation
     */
    protected final boolean addRelation(String pOperator, TemporalElement pDoc1,
            TemporalElement pDoc2, boolean strict,
            WeightAttr[] weights, int size, short origin) {
        // Rejected only when both elements are null; one null element is let through.
        boolean pass = true;
        if ((pDoc1 == null) && (pDoc2 == null)) {
            ErrorReporter.report(this, "addRelation (String , TemporalElement pDoc1,TemporalElement pDoc2, boolean, float,int)", 0, 0, "pDoc1 = " + pDoc1 + " pDoc2=" + pDoc2, false);
            pass = false;
        }

        // If rejected, relation stays null and is still passed to addRelation(IntervalRelation).
        // rel.getName() there throws, the catch logs it, and the result is false.
        IntervalRelation relation = null;
        if (pass) {
            relation = new IntervalRelation(getOwnerDocument(), pOperator);
            relation.setFirst(pDoc1);
            relation.setSecond(pDoc2);
            // The values set here are fixed; the strict, size and origin arguments are not used.
            // Weights are copied for every index of the array, whatever size says.
            relation.setStrict(false);
            relation.setSize(3);
            relation.setOrigin((short) 1);
            for (int i = 0; i < weights.length; i++) {
                relation.setWeight(i, weights[i]);
            }
        }
        return this.addRelation(relation);

    }

    /** Try to add relation to this composer.
     * If the added relation introduces a cycle in causality graph or
     * is not coherente, it will be discared.
     * @return true : if the operation success
     *          : false, otherwise
     */
    protected final boolean addRelation(IntervalRelation rel) {
        // Returns false for an incoherent relation or any exception, and leaves the relation list,
        // causality table and graph unchanged in the incoherent case.
        boolean sucess = true;
        try {
            // Create the graph is it's necessary 
            if (this.graphManager.getGraph() == null) {
                // The graph is created lazily on the first relation, so buildGraphFromCausalities
                // always has a target.
                this.graphManager.getOrCreateGraph();
            }
            //get all causalities introduce by the relation rel.
            ArrayList causalities = this.buildCausalities(rel);
            // An "event" relation skips the cycle check and never adds to the graph or the solver.
            // Its causalities still go into the causality table.
            boolean coherente = true;
            //When add a relation (!= 'event') of one of following types: seq, par,...
            //We must be care to cycle introductor.
            if (!rel.getName().equals("event")) {
                // A false result means the causalities would introduce a cycle, so the relation is
                // rejected.
                if (!this.graphManager.introduceCycles(causalities)) {
                    //if the causalities introduce a cycle, checks the caller
                    //in order to carry out the appropriate operation
                    if (!(rel.getName().equals("starts") && rel.getFirst().getName().equals("Fictif"))) {
                        // A "starts" relation whose first element is named "Fictif" is rejected
                        // silently; all other cycles are reported.
                        ErrorReporter.report(this, "addRelation [" + rel.getName() + "]\n", 15, 4, "the relation is not coherente", true);
                    }
                    coherente = false;


                }
            }
            if (coherente == true) {
                // The relation and its causalities are recorded before the graph and constraints
                // are built from them. If either build throws, the relation stays recorded and
                // false is returned.
                this.temporalRelations.addRelation(rel);
                this.causalityTable.addAll(causalities);
                //when rel is de type "event"
                if (!rel.getName().equals("event")) {
                    this.graphManager.buildGraphFromCausalities(causalities);
                    this.constraints.buildConstraints(causalities);
                }
            } else {
                sucess = false;
            }

            // The list is cleared after the graph and solver have consumed it. The causality table
            // received its entries through addAll before this.
            causalities.clear();

        } catch (Exception e) {
            sucess = false;
            e.printStackTrace();
        }

        return sucess;
    }

    /** Append a a child to this TemporalContainer.
     * @param aChild    the child to append
     * @return          the appended child, or null in the case when aChild is a
     *                  IntervalRelation but it's not coherent.
     * @see #appendChild(Node)
     */
    @Override
    public Node appendChild(Node aChild) {
        return appendChildNode(aChild, true);
    }

    /** Appends a child, registering relations or elements, and optionally dispatches DOMNodeInserted */
    private Node appendChildNode(Node childNode, boolean dispatch) {
        Node retValue = null;
        try {
            // Any node that is not a relation name, or that is a TemporalElement, is appended
            // without a coherence check and cast to TemporalElement. A non-temporal node with a
            // non-relation name makes that cast throw ClassCastException, which the catch below
            // does not handle.
            if (IntervalRelation.isRelationName(childNode.getNodeName()) == false || childNode instanceof TemporalElement) {
                retValue = super.appendChild(childNode);
                this.relationBuilder.buildRelations((TemporalElement) childNode);
            } else {
                //chech appendChild() of IntervalRelation
                if (this.addRelation((IntervalRelation) childNode)) {
                    retValue = super.appendChild(childNode);
                }
            }
            if (dispatch) {
                // Only EventException is caught. A child that is not an EventTarget throws
                // ClassCastException to the caller.
                final MutationEventImpl event = new MutationEventImpl();
                event.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, (short) 2);
                ((EventTarget) childNode).dispatchEvent(event);
            }

        } catch (EventException ex) {
            ex.printStackTrace();
            retValue = null;
        }
        return retValue;

    }

    /**
     * Insert a new child at the end of the list of children,
     * or of the delegate parent's children when there is one.
     * @param aChild the child to insert
     */
    @Override
    public final Node insertChildNode(Node aChild) {
        // Bypasses the checks in appendChild: the node is added directly, without coherence
        // validation, and addReplacing may replace an equal existing entry.
        BaseNode child = (BaseNode) aChild;
        if (delegateParent == null) {
            childList.addReplacing(aChild);
            child.setParentNode(this);
        } else {
            ((NodeArrayList) delegateParent.getChildNodes()).addReplacing(aChild);
            child.setParentNode(delegateParent);
        }

        // A plain relation node gets no duration, graph or solver handling.
        if (IntervalRelation.isRelationName(aChild.getNodeName()) &&
                !child.isTemporalElement()) {
            return aChild;
        }

        TemporalElement element = (TemporalElement) aChild;
        adjustDuration(element);
        registerRelations(element);

        // Non-fictional children have their own solver turned off, so the container's constraints
        // drive them.
        if (element.isFictional() == false) {
            element.setSolverEnabled(false);
        }
        return aChild;
    }

    /** Special duration for discretes medias like text, files,... */
    protected void adjustDuration(TemporalElement element) {
        // Only duration origins 7 and 19 are stretched to fill the rest of the container. For
        // example, duration 100000 with a child beginning at 30000 gives 70000.
        short type = element.getDurationConstraint().getOrigin();
        if (type == 7 ||
                type == 19) {

            element.getDurationConstraint().setValue(this.getDuration() - element.getBegin());
            // Origin 1 with duration origin 7 also marks the duration "indefinite".
            if (element.getOrigin() == 1 && type == 7) {
                // If the duration is not specified by rel and the Element hasn't no reference, 
                //then the duration is indefinit
                element.setEmanAttribute("http://www.eman.example/dtd/eman", "Duration", "indefinite");

            }
        }
    }

    /** Build causalities based on the temporal relations described in the resources
    "TemporalRelations" and "TemporalConstants"
     * @param rel a given relation
     * return       the casualities induite by rel */
    private ArrayList buildCausalities(IntervalRelation rel) {
        // Keys are the lowercased relation name plus a suffix, as in "seq.number", "seq.param" and
        // "seq.1.FirstElement" (1-based). The read values are then mapped through
        // TemporalConstants to numbers.
        final String TEMPORAL_CONSTANT_FILE_NAME = "TemporalConstants";
        String name = rel.getName().toLowerCase().intern();
        ArrayList causalities = new ArrayList(3);

        try {
            //Number
            String num = SystemResources.b("TemporalRelations", name + ".number");
            //Parameter number
            String param = SystemResources.b("TemporalRelations", name + ".param");
            // A missing ".param" or ".number" key makes parseInt throw. The catch logs it and
            // returns an empty or partly filled list, which addRelation treats as coherent.
            rel.setParameterCount(Integer.parseInt(param));
            int numInt = Integer.parseInt(num);

            for (int i = 0; i < numInt; i++) {
                //Recuperer le 1rst element
                String fElement = SystemResources.b("TemporalRelations", name + "." + (i + 1) + ".FirstElement");
                ResolvableElement temp = RelationBuilder.selectNode(rel.getFirst(), fElement);
                if (temp != null) {
                    System.out.println("[TEMPORAL INFORMATION] Causality " + i + " First: " + temp.getID());
                }
                //recuperer le 2nd element
                String sElement = SystemResources.b("TemporalRelations", name + "." + (i + 1) + ".SecondElement");
                if (sElement != null) {
                    // The selected second node is discarded; only the first and second elements of
                    // the relation are passed to Causality.
                    RelationBuilder.selectNode(rel.getSecond(), sElement);
                }
                //recuperer instant du premier
                String instant1 = SystemResources.b("TemporalRelations", name + "." + (i + 1) + ".instant1");
                //recuperer instant du second si existe.
                String instant2 = SystemResources.b("TemporalRelations", name + "." + (i + 1) + ".instant2");
                //recuperer causalit relation.
                String causRelation = SystemResources.b("TemporalRelations", name + "." + (i + 1) + ".CausalityRelation");
                //recuperer le nombre de parametre
                String nbParam = SystemResources.b("TemporalRelations", name + "." + (i + 1) + ".ParameterNumber");
                // Defaults to one parameter per causality when the key is absent.
                if (nbParam == null) {
                    nbParam = "1";
                }
                //recuperer le Instant correspondant.
                instant1 = SystemResources.b(TEMPORAL_CONSTANT_FILE_NAME, instant1.toLowerCase());
                if (instant2 != null) {
                    instant2 = SystemResources.b(TEMPORAL_CONSTANT_FILE_NAME, instant2.toLowerCase());
                }
                // Lookups for instant1 and the causality relation are required; a missing key
                // throws NullPointerException and ends the loop. instant2 is optional.
                causRelation = SystemResources.b(TEMPORAL_CONSTANT_FILE_NAME, causRelation.toLowerCase());
                //cree une causalit
                FirstEndpoint firstElement = null;
                SecondEndpoint secondElement = null;
                SyncListener syncListener = null;
                // For "event" the endpoints and listener stay null, the same as every other
                // relation.
                if (name.equals("event")) {
                    RelationAttributeMap param1 = (RelationAttributeMap) rel.getParameter(0);
                    firstElement = null;
                    secondElement = null;
                    syncListener = null;

                }

                Causality temporalCausality = null;
                // Weight mode 1 fixes the second instant at 0 and does not read instant2.
                // Otherwise instant2 must resolve, or parseInt(null) throws.
                if (rel.getWeightMode() != 1) {
                    temporalCausality = new Causality(rel.getFirst(), rel.getSecond(), firstElement, secondElement, syncListener, Integer.parseInt(instant1),
                            Integer.parseInt(instant2), Integer.parseInt(causRelation), true, Integer.parseInt(nbParam), rel);
                } else {
                    temporalCausality = new Causality(rel.getFirst(), rel.getSecond(), firstElement, secondElement, syncListener, Integer.parseInt(instant1),
                            0, Integer.parseInt(causRelation), true, Integer.parseInt(nbParam), rel);
                }
                //ajouter causalit dans une liste.
                causalities.add(temporalCausality);
            }
        } catch (Exception ex) {
            ErrorReporter.log("Error TemporalElementUtil", "buildCausalities", 0, "Error Temporal Relation, propertie not found for this relation" + name + "(" + ex + ")");
            ex.printStackTrace();
        }
        //return the causalities that have been created
        return causalities;
    }

    protected final void registerElement(TemporalElement pElement) {
        this.relationBuilder.buildRelations(pElement);
    }

    /**
     * Adds constraints according to the specified relation to the given element
     * @param pRelation     an existing and valide relation of this TemporalContainer
     * @param pElement      one of pRelation's elements
     */
    protected final void addConstraintsFor(IntervalRelation pRelation, TemporalElement pElement) {
        // Before a relation involving pElement is dropped, this links pElement's graph node to its
        // neighbours, using any "inside_by" relation in which pElement is second. That keeps the
        // graph ordering once the relation is gone.
        GraphNode preX = null;
        ArrayList before = new ArrayList(), next = new ArrayList();

        //For Relation Inside_By
        Vector relationsInsideBy = ((TemporalContainer) this).getTemporalRelations().findRelations(pElement, "inside_by", "second");
        IntervalRelation relInsidde_By = null;
        if (relationsInsideBy.size() > 0) {
            // Only the first matching "inside_by" relation is used; argument 1 is its predecessor
            // side and argument 2 its successor side.
            relInsidde_By = (IntervalRelation) relationsInsideBy.elementAt(0);
        }
        //end
        if (pRelation.getNodeName().equals("meets") ||
                pRelation.getNodeName().equals("seq")) {
            //patern: X->Y
            //pre(X) = pre(A) and next(Y) = next(B)
            if (pRelation.getFirst() == pElement)
            {
                // For seq or meets with pElement first, the link is anchored at pElement's end and
                // leads to the inside_by successor. With pElement second, it is anchored at its
                // start and comes from the inside_by predecessor.
                preX = ((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement).getEnd();
                before.add(((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement));

                if (relInsidde_By != null) {
                    next.add(((TemporalContainer) this).getGraphNode().findNode(relInsidde_By.getArgument(2)));
                }

            } else {
                preX = ((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement).getStart();
                if (relInsidde_By != null) {
                    before.add(((TemporalContainer) this).getGraphNode().findNode(relInsidde_By.getArgument(1)));
                }
                next.add(((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement));

            }

        } else if (pRelation.getNodeName().equals("equals")) {
            // For equals, start and end are both relinked: two connect calls, reusing the lists
            // after clearing them. The early return avoids a third connect.
            GraphNode preNext;
            //patern: X->A and next(A) ->X
            //pre(X) = pre(pElement)
            preX = ((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement).getStart();
            next.add(((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement));
            if (relInsidde_By != null) {
                before.add(((TemporalContainer) this).getGraphNode().findNode(relInsidde_By.getArgument(1)));
            }
            ((Graph) this.getGraphNode()).connect(before, next, preX);

            //next(X)=next(pElement)
            preNext = ((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement).getEnd();
            next.clear();
            before.clear();
            before.add(((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement));
            if (relInsidde_By != null) {
                next.add(((TemporalContainer) this).getGraphNode().findNode(relInsidde_By.getArgument(2)));
            }
            ((Graph) this.getGraphNode()).connect(before, next, preNext);
            return;
        } else if (pRelation.getNodeName().equals("starts")) {
            preX = ((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement).getStart();
            next.add(((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement));

            if (relInsidde_By != null) {
                before.add(((TemporalContainer) this).getGraphNode().findNode(relInsidde_By.getArgument(1)));
            }
        } else if (pRelation.getNodeName().equals("finishes")) {

            preX = ((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement).getEnd();

            before.add(((TemporalContainer) this).getGraphNode().findNode((TemporalElement) pElement));
            if (relInsidde_By != null) {
                next.add(((TemporalContainer) this).getGraphNode().findNode(relInsidde_By.getArgument(2)));
            }
        }


        ((Graph) this.getGraphNode()).connect(before, next, preX);
    }

    @Override
    public final TemporalElement cloneFor(MediaElement pParameter) {
        // Returns the first non-null clone found among the temporal children, in child order, or
        // null.
        if (this.hasChildNodes()) {
            TemporalElement temporal;
            for (int i = 0; i < this.getChildNodes().getLength(); i++) {
                if (this.getChildNodes().item(i) instanceof TemporalElement) {
                    temporal = ((TemporalElement) this.getChildNodes().item(i)).cloneFor(pParameter);
                    if (temporal != null) {
                        return temporal;
                    }
                }
            }
            return null;
        } else // for now, we don't make a copy of leste elements
        {
            return null;
        }
    }

    @Override
    public final Node appendChildChecked(Node aChild) {
        // If the duration changes, the change is passed up through finish, which relays out each
        // ancestor until one keeps its duration.
        int oldDuration = this.getDuration();
        this.appendChild(aChild);
        this.relayout();
        if (this.getDuration() != oldDuration) {
            this.finish();
        }
        return aChild;
    }

    private void finish() {
        if (!this.isIndefinite()) {
            // Assumes a definite container's parent is a TemporalContainer; any other parent type
            // throws ClassCastException.
            TemporalContainer parent = (TemporalContainer) this.getParentNode();
            int oldDuration = parent.getDuration();
            parent.relayoutChildren();
            if (parent.getDuration() != oldDuration) {
                parent.finish();
            }
        }
    }

    @Override
    public final void onReady() {
        // Needs relationBuilder, so it must not run on an instance from the private copy
        // constructor.
        this.relationBuilder.initializeHead();

    }

    @Override
    public final Node insertChildBefore(Node aChild, Node refChild) {
        int oldDuration = this.getDuration();
        this.insertBefore(aChild, refChild);
        this.relayout();
        if (this.getDuration() != oldDuration) {
            this.finish();
        }
        return aChild;
    }

    /** Inserts the node newChild before the existing child node refChild.
     * If refChild is null, insert newChild at the end of the list of children.
     * @return  The node being inserted.
     */
    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        return insertNodeBefore(newChild, refChild, true);
    }

    /** Inserts newChild before refChild and optionally dispatches DOMNodeInserted */
    private Node insertNodeBefore(Node newChild, Node refChild, boolean dispatch) {
        // Remove the existing relation whose second element is refChild.
        if (refChild == null) {
            this.insertChildNode(newChild);
        } else {
            if ((this.getNodeName().equals("seq") || (this.getNodeName().equals("videoseq")))) {
                Vector relations = ((TemporalContainer) this).getTemporalRelations().findRelations((ResolvableElement) refChild, "seq", "second");
                if (relations.size() > 0) {
                    // This repeats the lookup above; relations.elementAt(0) would give the same
                    // relation.
                    IntervalRelation oldRel = (IntervalRelation) ((TemporalContainer) this).getTemporalRelations().findRelations((ResolvableElement) refChild, "seq", "second").elementAt(0);
                    addConstraintsFor(oldRel, (TemporalElement) refChild);
                    ((TemporalContainer) this).getTemporalRelations().removeRelation(oldRel);
                    //delete the old constraints from the LocalSolver
                    ArrayList constraintIds = oldRel.getConstraintIds();
                    if (constraintIds != null) {
                        Iterator iter = constraintIds.iterator();
                        while (iter.hasNext()) {
                            this.getLocalSolver().removeConstraint((Integer) iter.next());
                        }
                    }
                    causalityTable.removeCausalitiesOf(oldRel);
                    removeChild(oldRel);


                }
            } else if (this.getNodeName().equals("videotrans")) {
                String[] types = new String[]{"finishes", "starts"};
                for (String s : types) {
                    Vector relations = ((TemporalContainer) this).getTemporalRelations().findRelations((ResolvableElement) refChild, s, "second");
                    if (relations.size() > 0) {
                        IntervalRelation oldRel = (IntervalRelation) relations.elementAt(0);
                        addConstraintsFor(oldRel, (TemporalElement) refChild);
                        ((TemporalContainer) this).getTemporalRelations().removeRelation(oldRel);
                        ArrayList constraintIds = oldRel.getConstraintIds();
                        if (constraintIds != null) {
                            for (Object o : constraintIds) {
                                this.getLocalSolver().removeConstraint((Integer) o);
                            }
                        }
                        causalityTable.removeCausalitiesOf(oldRel);
                        removeChild(oldRel);
                    }
                }
            }

            // Inserted directly into the child list at refChild's index. A refChild not in the
            // list gives index -1, which makes add throw.
            this.childList.add(this.childList.indexOf(refChild), newChild);
            ((BaseNode) newChild).setParentNode(this);
            if (!IntervalRelation.isRelationName(newChild.getNodeName()) ||
                    newChild instanceof TemporalElement) {
                TemporalElement element = (TemporalElement) newChild;
                adjustDuration(element);
                registerRelations(element);
                if (element.isFictional() == false) {
                    element.setSolverEnabled(false);
                }
                this.relationBuilder.buildRelations(element);
            }
            if (newChild instanceof TemporalElement && (this.getNodeName().equals("seq") || (this.getNodeName().equals("videoseq")))) {
                TemporalElement refEl = (TemporalElement) newChild;
                TemporalElement endEl = (TemporalElement) refChild;
                // A seq between two adjacent children carries three zero weights.
                AnonymousFloatAttr[] weigthTab = new AnonymousFloatAttr[3];
                weigthTab[0] = new AnonymousFloatAttr(getOwnerDocument(), 0.0F);
                weigthTab[1] = new AnonymousFloatAttr(getOwnerDocument(), 0.0F);
                weigthTab[2] = new AnonymousFloatAttr(getOwnerDocument(), 0.0F);
                addRelation("seq", refEl, endEl, false, weigthTab, 3, (short) 1);


            } else if (this.getNodeName().equals("videotrans")) {
                IntervalRelation rel = null;
                ResolvableElement refElement = (ResolvableElement) ((BaseNode) newChild).getReference();
                ResolvableElement endElement = (ResolvableElement) ((BaseNode) refChild).getReference();
                // A transition segment placed after a non-transition gives "finishes"; a
                // non-transition after a transition gives "starts". Two of the same kind get no
                // relation.
                if (!refElement.getAttribute("SegmentType").equals("Transition") && endElement.getAttribute("SegmentType").equals("Transition")) {
                    rel = new IntervalRelation(this.getOwnerDocument(), "finishes");
                } else if (refElement.getAttribute("SegmentType").equals("Transition") && !endElement.getAttribute("SegmentType").equals("Transition")) {
                    rel = new IntervalRelation(this.getOwnerDocument(), "starts");
                }
                if (rel != null) {
                    rel.setFirst((ResolvableElement) newChild);
                    rel.setSecond((ResolvableElement) refChild);
                    addRelation(rel);
                }
            }
            if (dispatch) {
                final MutationEventImpl event = new MutationEventImpl();
                event.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, (short) 2);
                ((EventTarget) newChild).dispatchEvent(event);

            }
        }
        return newChild;
    }

    /** Moves newChild before refChild, or to the end of the children when refChild is null,
     without dispatching insertion events; a DOMNodeMoved event is dispatched instead.
     */
    @Override
    public void moveBefore(Node newChild, Node refChild) {
        // Does nothing for a node that is not a child. Re-inserting with dispatch false sends only
        // the single DOMNodeMoved event, not an insertion event.
        int index = childList.indexOf(newChild);
        if (index == -1) {
            return;
        }
        removeChildInternal(newChild, false);
        if (refChild == null) {
            appendChildNode(newChild, false);
        } else {
            insertNodeBefore(newChild, refChild, false);
        }
        final MutationEventImpl event = new MutationEventImpl();
        event.initMutationEvent("DOMNodeMoved", true, false, this, null, null, null, (short) 2);
        ((EventTarget) newChild).dispatchEvent(event);
    }

    protected final void setDelegateParent(TemporalElement pElement) {
        this.delegateParent = pElement;
    }

    /**
     * Attaches a TemporalElement to the graph manager, which updates its graph.
     * @param pTemporal the temporal element to attach
     */
    protected final void registerRelations(TemporalElement pTemporal) {
        this.graphManager.attachNode(pTemporal);
    }

    /**
     *
     * @param pElement1 the first element of the relations to be removed
     * @param pElement2 the second
     * @return true
     */
    public final boolean removeRelationsBetween(TemporalElement pElement1, TemporalElement pElement2) {
        // Each relation is removed from the DOM, relinked in the graph, dropped from the relation
        // set, and has its solver constraints and causalities removed. Its argument nodes 1 to 3
        // are removed last. Always returns true.
        List relationsToRemove = this.temporalRelations.findRelationsBetween(pElement1, pElement2);
        for (Iterator iter = relationsToRemove.iterator(); iter.hasNext();) {
            IntervalRelation found = (IntervalRelation) iter.next();
            TemporalElement x = (TemporalElement) found.getSecond();
            this.removeChild(found);

            if (found.getNodeName().equals("meets") ||
                    found.getNodeName().equals("seq") ||
                    found.getNodeName().equals("equals") ||
                    found.getNodeName().equals("starts") ||
                    found.getNodeName().equals("finishes")) {
                addConstraintsFor(found, x);
            }

            this.temporalRelations.removeRelation(found);
            ArrayList constraintIds = found.getConstraintIds();
            if (constraintIds != null) {
                Iterator it = constraintIds.iterator();
                while (it.hasNext()) {
                    this.getLocalSolver().removeConstraint((Integer) it.next());
                }
            }
            this.causalityTable.removeCausalitiesOf(found);

            for (int i = 1; i < 4; i++) {
                if (found.getArgument(i) != null) {
                    this.removeChild(found.getArgument(i));
                }
            }
        }

        return true;
    }

    /**
     * It handle the duration, beginAttr and endAttr when one of 3 attributes duration, beginAttr, endAttr is set after a call of setAttributeNode(),
     * and hands a "graph" attribute to the graph manager.
     */
    @Override
    protected final void handleAttr(Attr attr) {
        String eltName = attr.getName();
        // Keeps the fields in step when begin, end, duration or the graph is replaced by
        // setAttributeNode. attributeNames[0..2] are begin, end and duration, as in the
        // constructors.
        if (eltName.equals(attributeNames[2])) {
            this.duration = (IntAttr) attr;

        } else if (eltName.equals(attributeNames[0])) {
            this.begin = (IntAttr) attr;

        } else if (eltName.equals(attributeNames[1])) {
            this.end = (IntAttr) attr;

        } else if (eltName.equals("graph")) {
            this.graphManager.setGraph((Graph) attr);
        }
    }

    /**
     * Saves the values for undo and notifies all its children of that action.
     */
    @Override
    public final void onClose() {
        // Saves values before children close, so onReset can restore this container's values along
        // with its children's.
        this.getLocalSolver().saveAllValuesForUndo();
        // RecursifCloseEvent : notify all children
        int length = this.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            if (this.getChildNodes().item(i) instanceof TemporalElement) {
                ((TemporalElement) this.getChildNodes().item(i)).onClose();
            }
        }
    }

    /**
     * Resets the constraint's values and notifys all it's children
     * of the same action
     */
    @Override
    public final void onReset() {
        this.getLocalSolver().undoAllValues();
        // notify All children
        int length = this.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            if (this.getChildNodes().item(i) instanceof TemporalElement) {
                ((TemporalElement) this.getChildNodes().item(i)).onReset();
            }
        }
    }

    /**
     * Restores the undone values and notifies all its children
     * of that action.
     */
    @Override
    public final void onPause() {
        this.getLocalSolver().redoAllValues();
        //notify all children
        int length = this.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            if (this.getChildNodes().item(i) instanceof TemporalElement) {
                ((TemporalElement) this.getChildNodes().item(i)).onPause();
            }
        }
    }

    @Override
    public boolean isCliskToUnselectNode() {
        return true;
    }

}
