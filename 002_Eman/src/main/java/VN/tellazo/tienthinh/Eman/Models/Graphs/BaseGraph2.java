/*
 * Keeps a graph's arcs and nodes in two position-indexed Vectors and provides lookup, removal,
 * fusion and printing over them. Lookups scan from the highest index down and match on name,
 * document ID, group id or node uid. Removal keeps both Vectors dense by moving the last element
 * into the freed slot and renumbering it. fuseNodes re-points arcs from one node to another, drops
 * backward arcs, updates the subgraphs that held the removed node and then deletes it. The STP
 * solver is created on first request and shared after that.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers.StpSolver2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Base for graphs whose arcs and nodes sit in Vectors indexed by position, arcs by serial - 1 and
 * nodes by getGraphPosition() - 1, so slot 0 of arcs holds the root arc.
 */
public abstract class BaseGraph2 extends BaseAttr implements Graph {
    protected static int instanceCount = 0;
    protected Vector arcs = null;
    protected BaseNode startNode = null;
    protected BaseNode endNode = null;
    protected EventDispatcher attributes = null;
    protected TextAttr locator;
    protected Vector nodes = null;
    protected EmanNode document = null;
    protected int offset = 0;
    protected int level = 1;
    /**
     * Created by getSolver on first use unless a solver was set beforehand.
     */
    private StpSolver2 solver = null;

    protected BaseGraph2() {
    }

    public final void addAttribute(Duration2 attr) {
        // The root arc is slot 0, so arcs must be non-empty here or elementAt(0) throws.
        this.getRootArc().setDuration(attr);
    }

    public final void setSolver(StpSolver2 solver) {
        this.solver = solver;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final AbstractArc findArcByName(String p_Name) {
        // The scan runs from the last index down, so with duplicate names the arc at the highest
        // position wins. A null arcs Vector or a null name ends in the caught NullPointerException
        // and returns null.
        try {
            Vector myarcs = this.getArcs();
            for (int i = myarcs.size() - 1; i >= 0; --i) {
                AbstractArc a = (AbstractArc) myarcs.elementAt(i);
                if (p_Name.equals(a.getName())) {
                    return a;
                }
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    public final AbstractArc findArcByDocument(EmanNode p_Doc) {
        try {
            Vector myarcs = this.getArcs();
            for (int i = myarcs.size() - 1; i >= 0; --i) {
                AbstractArc a = (AbstractArc) myarcs.elementAt(i);
                // Arcs without a document are skipped, and a match needs equal IDs under
                // compareTo.
                if (a.document == null || p_Doc.getID().compareTo(a.document.getID()) != 0)
                    continue;
                return a;
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    public final Vector getArcsBetween(BaseNode bn1, BaseNode bn2) throws GraphException {
        Vector v = new Vector(1, 1);
        ArrayList outArs = bn1.getOutgoing();
        // Matches on the end node's uid, not identity. The result is empty when no arc links the
        // two nodes, and it lists matches in reverse order of the outgoing list.
        for (int i = outArs.size() - 1; i >= 0; --i) {
            AbstractArc ba = (AbstractArc) outArs.get(i);
            if (!ba.end.hasSameUid(bn2)) continue;
            v.addElement(ba);
        }
        return v;
    }

    public final AbstractArc findArcById(int p_ID) {
        try {
            Vector myarcs = this.getArcs();
            for (int i = myarcs.size() - 1; i >= 0; --i) {
                AbstractArc a = (AbstractArc) myarcs.elementAt(i);
                // Compares the arc's groupId, not its serial or position.
                if (p_ID != a.groupId) continue;
                return a;
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    public final Vector getArcs() {
        return this.arcs;
    }

    public final BaseNode getStartNode() {
        return this.startNode;
    }

    public final AbstractArc getRootArc() {
        return (AbstractArc) this.arcs.elementAt(0);
    }

    public final Vector getTemporalValues() {
        Vector v = new Vector(10, 10);
        Vector vArcs = this.getArcs();
        int nbArcs = vArcs.size();
        // Starting at 1 skips the root arc. Only forward arcs count, and each of their documents
        // must be a TemporalElement2 or the cast throws.
        for (int i = 1; i < nbArcs; ++i) {
            AbstractArc a = (AbstractArc) vArcs.elementAt(i);
            if (!a.isForward()) continue;
            v.addElement(((TemporalElement2) a.document).getTemporalGraph());
        }
        return v;
    }

    public final EmanNode getDocument() {
        return this.document;
    }

    public final BaseNode getEndNode() {
        return this.endNode;
    }

    @Override
    public String getName() {
        try {
            // A graph with no locator yields a null name through the caught exception.
            return this.locator.getValue();
        } catch (NullPointerException e) {
            return null;
        }
    }

    public final int getArcCount() {
        // Reports one more than the Vector holds; for example, 3 stored arcs give 4.
        return this.arcs.size() + 1;
    }

    public final int getNodeCount() {
        return this.nodes.size() + 1;
    }

    public final BaseNode findNodeById(int theID) {
        BaseNode bn;
        int i;
        Vector pNodes = this.getNodes();
        try {
            for (i = pNodes.size() - 1; i >= 0; --i) {
                bn = (BaseNode) pNodes.elementAt(i);
                // Matches on uid, which need not equal the node's graph position.
                if (theID != bn.getUid()) continue;
                return bn;
            }
        } catch (NullPointerException e) {
            return null;
        }
        return null;
    }

    public final Vector getNodes() {
        return this.nodes;
    }

    public final StpSolver2 getSolver() {
        // Lazy creation passes this graph to the solver. The following setSolver call stores the
        // same instance again.
        if (this.solver == null) {
            this.solver = new StpSolver2(this);
            this.setSolver(this.solver);
        }
        return this.solver;
    }

    /**
     * A graph with no document or a detached document has no parent graph; otherwise the parent
     * node's document must be a TemporalElement2.
     */
    public final Graph getParentGraph() {
        // A non-null document is cast to TemporalElement, so it must be one.
        if (this.document == null || ((TemporalElement) this.document).isDetached()) {
            return null;
        }
        return ((TemporalElement2) this.document.getParentNode()).getTemporalGraph();
    }

    public final Graph getOwner() {
        return (Graph) this.reference;
    }

    public final int getLevel() {
        return this.level;
    }

    @Override
    public boolean isReference() {
        // True only when no reference object is set.
        if (this.reference == null) {
            return true;
        }
        return false;
    }

    public final void printGraph() {
        int i;
        String[] levelStrings = this.getLevelStrings();
        System.out.println("Printing Graph \"" + this.getName() + "\"");
        // Only the 20 level slots built by getLevelStrings are scanned, and empty levels are not
        // printed.
        for (i = 0; i < 20; ++i) {
            if (levelStrings[i].equals("")) continue;
            System.out.println("LEVEL " + i + ": " + levelStrings[i]);
        }
        ErrorDisplay.traceMessage(this, "MyPrintGraph", 0, "end Graph...\n");
    }

    public final void addArc(AbstractArc pArc) {
        // Serial n goes to index n - 1 and later arcs shift up. This needs serial - 1 to be no
        // larger than the current size.
        this.arcs.insertElementAt(pArc, pArc.serial - 1);
    }

    public final void addNode(BaseNode pNode) {
        // A null node list or a null node is ignored without error.
        if (this.nodes != null && pNode != null) {
            this.nodes.insertElementAt(pNode, pNode.getGraphPosition() - 1);
        }
    }

    public final boolean areConnected(BaseNode bn1, BaseNode bn2) {
        boolean found = false;
        // Reachability in either direction counts, so the order of the arguments does not matter.
        if (bn1.reaches(bn2) || bn2.reaches(bn1)) {
            found = true;
        }
        return found;
    }

    /**
     * p_firstNode survives and p_lastNode is deleted, except where the swap below keeps a start or
     * end node alive.
     */
    public final void fuseNodes(BaseNode p_firstNode, BaseNode p_lastNode) throws GraphException {
        ArrayList l_NodeList;
        int i;
        if (p_firstNode == null || p_lastNode == null) {
            throw new GraphException("Try to fuse some null nodes");
        }
        if (p_firstNode.hasSameUid(p_lastNode)) {
            throw new GraphException("Try to fuse identical Nodes");
        }
        // If p_lastNode is the start or end node, the roles swap so the terminal node is the one
        // kept. For example, fuseNodes(x, endNode) becomes fuseNodes(endNode, x). Two terminal
        // nodes cannot be fused.
        if (p_lastNode.hasSameUid(this.endNode) || p_lastNode.hasSameUid(this.startNode)) {
            if (p_firstNode.hasSameUid(this.endNode) || p_firstNode.hasSameUid(this.startNode)) {
                throw new GraphException("It isn't possible to fuse the begin nodewith the end node of the graph.");
            }
            this.fuseNodes(p_lastNode, p_firstNode);
            return;
        }
        int l_Count = (l_NodeList = p_lastNode.getOutgoing()).size();
        // The loop walks backwards so that remove(i) does not skip entries. Backward arcs are
        // deleted, and forward arcs are moved onto p_firstNode.
        for (i = l_Count - 1; i >= 0; --i) {
            AbstractArc ba = (AbstractArc) l_NodeList.get(i);
            if (ba.isBackward()) {
                this.removeArc(ba);
                continue;
            }
            ba.begin = p_firstNode;
            p_firstNode.addOutgoing(ba);
            l_NodeList.remove(i);
        }
        // Incoming arcs get the same treatment: forward arcs now end at p_firstNode and backward
        // arcs are deleted.
        for (i = (l_Count = (l_NodeList = p_lastNode.getIncoming()).size()) - 1; i >= 0; --i) {
            AbstractArc ba = (AbstractArc) l_NodeList.get(i);
            if (ba.isBackward()) {
                this.removeArc(ba);
                continue;
            }
            ba.end = p_firstNode;
            p_firstNode.addIncoming(ba);
            l_NodeList.remove(i);
        }
        // Trims backward arcs from an inner surviving node. The size() > 1 guard stops each pass
        // once one arc remains.
        if (!p_firstNode.hasSameUid(this.endNode) && !p_firstNode.hasSameUid(this.startNode)) {
            for (i = (l_Count = (l_NodeList = p_firstNode.getIncoming()).size()) - 1; i >= 0 && l_NodeList.size() > 1; --i) {
                AbstractArc ba = (AbstractArc) l_NodeList.get(i);
                if (!ba.isBackward()) continue;
                this.removeArc(ba);
            }
            for (i = (l_Count = (l_NodeList = p_firstNode.getOutgoing()).size()) - 1; i >= 0 && l_NodeList.size() > 1; --i) {
                AbstractArc ba = (AbstractArc) l_NodeList.get(i);
                if (!ba.isBackward()) continue;
                this.removeArc(ba);
            }
        }
        // Every subgraph that held p_lastNode gains p_firstNode. Where p_lastNode was the
        // subgraph's start node or end node, p_firstNode replaces it.
        if (p_lastNode.hasSubGraphs()) {
            l_Count = (l_NodeList = p_lastNode.getSubGraphs()).size();
            for (i = 0; i < l_Count; ++i) {
                SubGraph sg = (SubGraph) l_NodeList.get(i);
                sg.addNode(p_firstNode);
                if (sg.getStartNode().hasSameUid(p_lastNode)) {
                    sg.setStartNode(p_firstNode);
                    continue;
                }
                if (!sg.getEndNode().hasSameUid(p_lastNode)) continue;
                sg.setEndNode(p_firstNode);
            }
        }
        // By this point p_lastNode has been drained of arcs, so only its subgraph and list entries
        // remain to be removed.
        this.removeNodeAndArcs(p_lastNode);
    }

    public final void visitArcs() {
        int l_Count = this.arcs.size();
        for (int i = 0; i < l_Count; ++i) {
            this.arcs.elementAt(i);
        }
    }

    public final void removeArcByDocument(EmanNode p_Document) {
        // After the arc is detached, either endpoint left as a leaf is removed from the graph too.
        AbstractArc l_Arc = this.findArcByDocument(p_Document);
        if (l_Arc != null) {
            BaseNode l_Node = l_Arc.begin;
            l_Node.removeOutgoing(l_Arc);
            if (l_Node.isLeaf()) {
                this.removeNodeAndArcs(l_Node);
            }
            l_Node = l_Arc.end;
            l_Node.removeIncoming(l_Arc);
            if (l_Node.isLeaf()) {
                this.removeNodeAndArcs(l_Node);
            }
            this.removeArc(l_Arc);
        } else {
            // An unknown document is reported through ErrorDisplay and the graph is left
            // unchanged.
            ErrorDisplay.reportErrorFor(this, "removeArc(... pDoc)", 14, 6, " Unknown bug! can't remove element [" + p_Document.getID() + "] from Graph ", true);
        }
    }

    public final void removeArc(AbstractArc pArc) {
        // Detaches the arc from both endpoint nodes before dropping it from the arcs Vector.
        BaseNode l_Node = pArc.begin;
        l_Node.removeOutgoing(pArc);
        l_Node = pArc.end;
        l_Node.removeIncoming(pArc);
        this.removeArcFromList(pArc);
    }

    public final void removeNodeAndArcs(BaseNode pNode) {
        ArrayList l_List = pNode.getSubGraphs();
        int l_Count = l_List.size();
        // A GraphException from one subgraph is printed and does not stop removal from the others
        // or from the node list.
        for (int i = 0; i < l_Count; ++i) {
            SubGraph sg = (SubGraph) l_List.get(i);
            try {
                sg.removeNode(pNode);
            } catch (GraphException ex) {
                ex.printStackTrace();
            }
        }
        this.removeNodeFromList(pNode);
    }

    public void removeArcFromList(AbstractArc pArc) {
        int l_Serial = pArc.serial;
        int l_Index = l_Serial - 1;
        Vector l_Vect = this.arcs;
        // When the arc holds the last slot it is simply dropped. Otherwise the last arc is moved
        // in: with 5 arcs, removing serial 2 gives the arc with serial 5 the serial 2, places it
        // at index 1 and removes index 4.
        if (l_Serial == this.arcs.size()) {
            l_Vect.removeElementAt(l_Index);
            return;
        }
        // move the last arc into the freed slot so the vector stays dense
        int l_LastIndex = this.arcs.size() - 1;
        AbstractArc l_LastArc = (AbstractArc) this.arcs.elementAt(l_LastIndex);
        l_LastArc.serial = l_Serial;
        this.arcs.setElementAt(l_LastArc, l_Index);
        l_Index = l_LastIndex;
        l_Vect = this.arcs;
        l_Vect.removeElementAt(l_Index);
    }

    public void removeNodeFromList(BaseNode pNode) {
        int l_Position = pNode.getGraphPosition();
        // The tail node takes the removed node's position before the Vector is rearranged.
        BaseNode l_tempNode = (BaseNode) this.nodes.lastElement();
        l_tempNode.setPosition(l_Position);
        Vector l_Vect = this.nodes;
        int l_Index = l_Position;
        // Example with size 5 and position 2: the tail is inserted at index 1 (size 6), the
        // removed node, now at index 2, is deleted, and index 4 (the old tail) is deleted.
        // Otherwise index position - 1 is removed directly.
        if (l_Position < this.nodes.size() - 1) {
            this.nodes.insertElementAt(l_tempNode, l_Position - 1);
            this.nodes.removeElementAt(l_Position);
            l_Vect = this.nodes;
            l_Index = this.nodes.size();
        }
        l_Vect.removeElementAt(l_Index - 1);
    }

    @Override
    public String toString() {
        // Produces a list of uid pairs such as "1-2,2-3".
        return this.describe("-", ",");
    }

    public final String describe(String pStep, String pLink) {
        String results = "";
        Enumeration e = this.arcs.elements();
        // The first arc starts the text without a leading link. The "( Empty Graph )" text is
        // returned only when slot 0 holds null. Each arc is also echoed to standard output.
        AbstractArc a = (AbstractArc) e.nextElement();
        if (a != null) {
            results = results + a.begin.getUid() + pStep + a.end.getUid();
            System.out.println(a.getName() + " " + a.duration.toString());
            while (e.hasMoreElements()) {
                a = (AbstractArc) e.nextElement();
                results = results + pLink + a.begin.getUid() + pStep + a.end.getUid();
                System.out.println(a.getName() + " " + a.begin.getUid() + "-" + a.end.getUid());
            }
        } else {
            results = "( Empty Graph )";
        }
        return results;
    }

    public final String[] getLevelStrings() {
        String st;
        String[] levelString = new String[20];
        for (int i = 0; i < 20; ++i) {
            levelString[i] = "";
        }
        // Depth-first walk from the start node with an explicit stack. Level -1 marks unvisited
        // nodes, and a node's level is set on first discovery as its parent's level plus 1.
        Stack<BaseNode> tovisit = new Stack<BaseNode>();
        for (int i = 0; i < this.nodes.size(); ++i) {
            ((BaseNode) this.nodes.elementAt(i)).setLevel(-1);
        }
        BaseNode s = this.getStartNode();
        s.setLevel(0);
        tovisit.push(s);
        while (!tovisit.empty()) {
            Object child;
            BaseNode node = tovisit.pop();
            int l = 1 + node.getLevel();
            ArrayList a = node.getOutgoing();
            int len = a.size();
            for (int j = 0; j < len; ++j) {
                AbstractArc arc = (AbstractArc) a.get(j);
                child = arc.end;
                // Every outgoing arc of a popped node is written to the child's level, even when
                // the child was already seen. Levels must stay below 20 or the array index fails.
                if (((BaseNode) child).getLevel() == -1) {
                    ((BaseNode) child).setLevel(l);
                    tovisit.push((BaseNode) child);
                }
                st = BaseGraph2.describeArc(arc);
                levelString[l] = levelString[l] + "  " + st;
            }
        }
        // Every node's level is reset to 0, so the walk leaves no level state behind.
        for (int i = 0; i < this.nodes.size(); ++i) {
            ((BaseNode) this.nodes.elementAt(i)).setLevel(0);
        }
        return levelString;
    }

    protected static String describeArc(AbstractArc p_Arc) {
        String l_Name = "def";
        // Arcs still carrying the default name print as "def", for example "def(1-2)" followed by
        // the duration.
        if (!p_Arc.getName().equals("< Default ArcName >")) {
            l_Name = p_Arc.getName();
        }
        return l_Name + "(" + p_Arc.begin.getUid() + "-" + p_Arc.end.getUid() + ")" + p_Arc.duration;
    }
}
