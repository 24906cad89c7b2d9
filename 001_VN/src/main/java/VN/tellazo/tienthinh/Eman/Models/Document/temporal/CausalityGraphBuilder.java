/*
 * Turns causalities into edits on a graph of time points, where each temporal element is an arc
 * running from a start node to an end node. The graph is created on first need and stored as an
 * attribute of the owning temporal element. attachNode adds elements, introduceCycles checks a
 * batch, and buildGraphFromCausalities merges nodes or splices in delay arcs for each causality.
 * Delay arcs come from new default elements appended as children of the owner. release destroys
 * the graph and drops the owner.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.causality.Causality;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.util.errors.ErrorReporter;

import java.util.ArrayList;

public final class CausalityGraphBuilder {
    private Graph graph = null;
    private TemporalElement causalityList = null;

    public CausalityGraphBuilder(TemporalElement owner) {
        this.causalityList = owner;
    }

    protected final void setGraph(Graph pGraph) {
        this.graph = pGraph;
    }

    protected final Graph getGraph() {
        return this.graph;
    }

    // Returns true when none of the causalities would introduce a cycle in the graph
    protected final boolean introduceCycles(ArrayList pCausalities) {
        boolean returned = true;

        // Stops at the first causality that would close a cycle, so later ones are neither checked
        // nor printed. An empty list gives true.
        for(int i = 0; i < pCausalities.size() && returned; ++i) {
            returned = returned & !this.introduceCycle((Causality)pCausalities.get(i));
        }

        return returned;
    }

    private boolean introduceCycle(Causality c) {
        GraphNode n1 = this.firstNodeOf(c);
        GraphNode n2 = this.secondNodeOf(c);
        boolean isCycle = false;

        // Type 0 later merges the two nodes, so a path either way would loop. Type 1 later places
        // a delay arc from n1 to n2, so only a path back from n2 to n1 closes a cycle. Type 2 is
        // the mirror case. Every other type is never treated as a cycle here.
        switch(c.getCausalityType()) {
            case 0:
                if (n2 != null && n1 != null) {
                    isCycle = n2.hasPathTo(n1) || n1.hasPathTo(n2);
                }
                break;
            case 1:
                // Types 1 and 2 skip the check when an instant of 2 yields no node.
                if (n2 != null && n1 != null) {
                    isCycle = n2.hasPathTo(n1);
                }
                break;
            case 2:
                if (n2 != null && n1 != null) {
                    isCycle = n1.hasPathTo(n2);
                }
                break;
            default:
                break;
        }

        if (isCycle) {
            System.out.println("[TEMPORAL INFO] IntroduceCycle: " + c.getElementList().getName() + " " + c.getCausalityType() + " " + c.getSource().getID() + " " + c.getTarget().getID());
            if (c.getSource().getName() != "Fictif" && !c.getElementList().getName().equals("starts")) {
                ErrorReporter.reportDetail("TemporalElementUtil", "IntroduceCycle (Graph, TmpRel)", 15, 4, "Nodes (int id)= " + n1.getSerial() + " " + n2.getSerial(), false);
            }

            return true;
        } else {
            return false;
        }
    }

    private GraphNode firstNodeOf(Causality c) {
        ResolvableElement v = c.getSource();
        GraphNode theNode = null;
        // Instant 0 takes the start node of the source element's arc and 1 its end node. Instant 2
        // deliberately yields null. Any other value is printed and also yields null.
        switch (c.getStartInstant()) {
            case 0:
                theNode = this.graph.getArcById(v.getID()).getStartNode();
                break;
            case 1:
                theNode = this.graph.getArcById(v.getID()).getEndNode();
                break;
            case 2:
                break;
            default:
                System.out.println("[TEMPORAL Information] getFirstNodeByCausality(pCausality) not valid instant : " + c.getStartInstant());
        }

        return theNode;
    }

    private GraphNode secondNodeOf(Causality c) {
        ResolvableElement v = c.getTarget();
        GraphNode theNode = null;
        // Same mapping as firstNodeOf, applied to the target element and the end instant.
        switch (c.getEndInstant()) {
            case 0:
                theNode = this.graph.getArcById(v.getID()).getStartNode();
                break;
            case 1:
                theNode = this.graph.getArcById(v.getID()).getEndNode();
                break;
            case 2:
                break;
            default:
                System.out.println("[TEMPORAL Information] getSecondNodeByCausality(pCausality) not valid instant : " + c.getEndInstant());
        }

        return theNode;
    }

    protected final void buildGraphFromCausalities(ArrayList pCausalities) {
        for(int i = 0; i < pCausalities.size(); ++i) {
            Causality nCausality = (Causality)pCausalities.get(i);
            // Type 9 causalities are passed over entirely.
            if (nCausality.getCausalityType() != 9) {
                GraphNode vNode1 = null;
                GraphNode vNode2 = null;
                vNode1 = this.firstNodeOf(nCausality);
                // A scope delay of 1 marks a unary relation. Only the source node is resolved, and
                // vNode2 stays null, which routes control to the unary branch below.
                if (nCausality.getElementList().getDelay() != 1) {
                    vNode2 = this.secondNodeOf(nCausality);
                }

                if (vNode1 != null && vNode2 != null) {
                    // Types 0, 3 and 6 fuse the two time points into one, with 3 and 6 first
                    // checking that the nodes differ. Types 1 and 4 splice a delay arc from vNode1
                    // to vNode2, and 2 and 5 from vNode2 to vNode1. Merge failures are only
                    // printed, so the loop goes on.
                    switch (nCausality.getCausalityType()) {
                        case 0:
                            try {
                                this.graph.mergeNodes(vNode1, vNode2);
                            } catch (GraphException ex) {
                                System.out.println("[TEMPORAL INFO] buildGraphFromCausality : IOGraphException => " + ex);
                            }
                            break;
                        case 1:
                            this.addDelayNode(vNode1, vNode2, nCausality);
                            break;
                        case 2:
                            this.addDelayNode(vNode2, vNode1, nCausality);
                            break;
                        case 3:
                            if (vNode1 != vNode2) {
                                try {
                                    this.graph.mergeNodes(vNode1, vNode2);
                                } catch (GraphException ex) {
                                    System.out.println("[TEMPORAL INFO] buildGraphFromCausality : IOGraphException => " + ex);
                                }
                            }
                            break;
                        case 4:
                            this.addDelayNode(vNode1, vNode2, nCausality);
                            break;
                        case 5:
                            this.addDelayNode(vNode2, vNode1, nCausality);
                            break;
                        case 6:
                            if (vNode1 != vNode2) {
                                try {
                                    this.graph.mergeNodes(vNode1, vNode2);
                                } catch (GraphException ex) {
                                    System.out.println("[TEMPORAL INFO] buildGraphFromCausality : IOGraphException => " + ex);
                                }
                            }
                            break;
                        default:
                            System.out.println("[TEMPORAL INFO] buildGraphFromCausality : default");
                    }
                } else if (nCausality.getElementList().getDelay() == 1) {
                    switch (nCausality.getCausalityType()) {
                        case 7:
                            this.changeAbsoluteInstant(vNode1, nCausality);
                            break;
                        case 8:
                            this.changeAbsoluteInstant(vNode1, nCausality);
                            break;
                        default:
                            System.out.print("[TEMPORAL Information] operation unaire not implemented");
                    }
                } else if (nCausality.getStartInstant() != 2 && nCausality.getEndInstant() != 2) {
                    System.out.println("[TemporalElement] ***Relation Error****");
                    if (vNode1 != null) {
                        System.out.println("[TemporalElement] buildGraphFromCausality() : name vNode1 = " + vNode1.getName());
                    } else {
                        System.out.println("[TemporalElement] buildGraphFromCausality() : vNode1 = null");
                    }

                    if (vNode2 != null) {
                        System.out.println("[TemporalElement] buildGraphFromCausality() : name vNode2 = " + vNode2.getName());
                    } else {
                        System.out.println("[TemporalElement] buildGraphFromCausality() : vNode2= null");
                    }
                }
            }
        }

    }

    /**
     * Creates a fresh default element and takes its arc from the graph. It binds that element to
     * the relation's delay slot, then merges the arc's start into vNode1 and its end into vNode2,
     * so time runs from vNode1 through the delay to vNode2. It returns true in every case.
     */
    private boolean addDelayNode(GraphNode vNode1, GraphNode vNode2, Causality nCausality) {
        IntervalRelation nIntervalRel = (IntervalRelation)nCausality.getElementList();
        TemporalElement delayNode = this.createDefaultNode();
        delayNode.setAttribute("ID", "delay relation(" + nIntervalRel.getName() + ") between " + vNode1.getSerial() + " and " + vNode2.getSerial());
        Arc2 arcTmp = this.graph.getArc(delayNode);
        arcTmp.setKind(1234);
        if (arcTmp == null) {
            ErrorReporter.reportDetail(this, "addDelayBetweenNode", 15, 8, "Arc not found for element: " + delayNode.getName() + " " + delayNode.getID(), true);
        }

        // The multiplicity picks the slot. For example, multiplicity 2 binds the element as
        // relation reference 2 and formats the attribute "Delay2".
        int delayIdx = nCausality.getMultiplicity();
        Duration2 jDuration = Duration2.zeroDuration();
        nIntervalRel.setRelationRef(delayNode, delayIdx);
        delayNode.onReferenced(jDuration);
        if (nIntervalRel.hasDelays()) {
            BaseAttr jBaseAttrTmp = (BaseAttr)nIntervalRel.getAttributeNode("Delay" + delayIdx);
            if (jBaseAttrTmp != null) {
                TemporalElement.getFormattingManager().applyFormat(jBaseAttrTmp, jBaseAttrTmp.getValue());
            }
        }

        try {
            // If the first merge throws, the second is skipped and the arc's end node is left
            // unjoined.
            this.graph.mergeNodes(vNode1, arcTmp.getStartNode());
            this.graph.mergeNodes(vNode2, arcTmp.getEndNode());
        } catch (GraphException ex) {
            System.out.println("[TEMPORAL INFO] addDelayBetweenNode : IOGraphException => " + ex);
        }

        return true;
    }

    /**
     * Splices a delay arc beside the source element's own arc at vNode1. If vNode1 is that arc's
     * end, the delay's end merges into vNode1 and the source arc is rewired to end at the delay's
     * start. If vNode1 is that arc's start, the delay's start merges into vNode1 and the source
     * arc is rewired to start at the delay's end.
     */
    private void changeAbsoluteInstant(GraphNode vNode1, Causality nCausality) {
        IntervalRelation nIntervalRel = (IntervalRelation)nCausality.getElementList();
        TemporalElement tmpDefaultNode = this.createDefaultNode();
        tmpDefaultNode.setAttribute("ID", "delay relation absolute instant " + nCausality.getSource().getID());
        Arc2 arcTmp = this.graph.getArc(tmpDefaultNode);
        Arc2 arcTmp2 = null;
        arcTmp.setKind(1234);
        int delayIdx = nCausality.getMultiplicity();
        System.out.println("======================================================================= ET LE TEU_GRAPH " + nIntervalRel.getName());
        System.out.println("ET LE TEU_GRAPH 2 " + nIntervalRel.getName());
        if (nIntervalRel.hasDelays()) {
            BaseAttr jBaseAttrTmp = (BaseAttr)nIntervalRel.getAttributeNode("Delay" + delayIdx);
            TemporalElement.getFormattingManager().applyFormat(jBaseAttrTmp, jBaseAttrTmp.getValue());
        }

        arcTmp2 = this.graph.getArcById(nCausality.getSource().getID());
        if (arcTmp2.getEndNode() == vNode1) {
            try {
                this.graph.mergeNodes(vNode1, arcTmp.getEndNode());
            } catch (GraphException ex) {
                ex.printStackTrace();
                System.out.println("ERROR: changeAbsoluteInstant : IOGraphException => " + ex);
            }

            vNode1.removeArc(arcTmp2);
            arcTmp2.setEndNode(arcTmp.getStartNode());
            arcTmp.getStartNode().addIncomingArc(arcTmp2);
        } else if (arcTmp2.getStartNode() == vNode1) {
            System.out.println("[BaseGraph] changeAbsoluteInstant Begin");
            // Captured before the splice; this arc, first listed on the delay's end node, is
            // removed from that node once the source arc has been added there.
            Arc2 arcTmp3 = (Arc2)arcTmp.getEndNode().getArcs().get(0);

            try {
                this.graph.mergeNodes(vNode1, arcTmp.getStartNode());
            } catch (GraphException ex) {
                ex.printStackTrace();
                System.out.println("IOGraphException ERROR: changeAbsoluteInstant : IOGraphException => " + ex);
            }

            vNode1.removeArc(arcTmp2);
            arcTmp2.setStartNode(arcTmp.getEndNode());
            arcTmp.getEndNode().addArc(arcTmp2, 1);
            arcTmp.getEndNode().removeArc(arcTmp3);
        } else {
            // Neither end matches, so nothing is rewired, but the default element created above
            // stays appended to the owner.
            System.out.println("[BaseGraph]changeAbsoluteInstant Error");
        }

        System.out.println("*** changeAbsoluteInstant: " + nIntervalRel.getName() + " " + nCausality.getMultiplicity());
    }

    /**
     * Each call appends a new "default" child to the owner with origin 5, end 0 and an ID built
     * from its internal id. Both delay methods then overwrite that ID with a descriptive one.
     */
    private TemporalElement createDefaultNode() {
        EmanDocument doc = (EmanDocument)this.causalityList.getOwnerDocument();
        BasicTemporalElement defaultNode = (BasicTemporalElement)doc.newTemporalElement("default");
        defaultNode.setOrigin((short)5);
        defaultNode.setAttribute("ID", "default" + defaultNode.getInternalID());
        defaultNode.setEnd(0);
        this.causalityList.appendChild(defaultNode);
        return defaultNode;
    }

    protected final void attachNode(TemporalElement pTnode) {
        if (this.graph == null) {
            // Creating the graph here lets elements be attached before any setGraph call.
            this.graph = (Graph)this.getOrCreateGraph();
        }

        this.graph.addElement(pTnode);
    }

    protected final GraphContainer getOrCreateGraph() {
        if (this.graph == null) {
            this.graph = new Graph(this.causalityList);
            // The new graph is also set as an attribute node of the owner, and later calls return
            // this same graph.
            this.causalityList.setAttributeNode(this.graph);
        }

        return this.graph;
    }

    protected final void release() {
        if (this.graph != null) {
            this.graph.destroyNode();
            this.graph = null;
        }

        // With the owner null, getOrCreateGraph and createDefaultNode can no longer be used on
        // this builder.
        this.causalityList = null;
    }
}
