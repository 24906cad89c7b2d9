/*
 * Enforces consistency of a simple temporal network held in a Graph by path propagation. Arcs are
 * popped from a work stack, and for every other node the two arcs joining it to the popped arc's
 * ends are checked against the path through the popped arc. A node pair with no arc gets a new
 * unbounded arc, and parallel arcs are forced to one common value. An unbounded arc reached by a
 * finite path takes that path's sum and is queued again. Each changed arc is registered in
 * arcStates by its serial with a copy of its prior duration; releaseArcStates or
 * removeRecordedArcs clear these afterwards, and removeRecordedArcs also deletes the arcs the
 * solver created.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;

import java.util.Vector;

public final class StpSolver2 {

    /**
     * Static, so it counts checkConsistency calls across every solver instance.
     */
    private static int checkCount = 0;
    /**
     * Capacity computed by initArrays; loops over arcStates run from 1 to this value inclusive.
     */
    int arcCount = 0;
    /**
     * Group ids of the arcs lookupArcs creates, so removeRecordedArcs can delete them from a graph
     * later.
     */
    private Vector arcIds = null;
    /**
     * Work stack of arcs still to check; an arc's selected flag is true while it is queued, so it
     * is never pushed twice.
     */
    private ObjectStack pending = null;
    private Graph graph = null;
    /**
     * Indexed by arc serial, with slot 0 unused; a slot is filled the first time that arc's
     * duration is changed.
     */
    private ArcState [] arcStates = null;
    /**
     * Temporal graphs of changed arcs whose state is 1230, collected by registerArc.
     */
    private Vector resultGraphs = null;

    public StpSolver2(Graph g){
        graph = g;
        // Every arc of the graph starts out pending, so each is checked at least once.
        pending = (g==null)? new ObjectStack() : new ObjectStack(g.getArcs());
        initArrays();
    }

    /**
     * Get the arcs between two nodes, linking the nodes when no arc exists
     */
    private ArcLookup lookupArcs(Graph v, BaseNode s, BaseNode d)    {
        ArcLookup e = new ArcLookup();
        Vector arcList = null;
        boolean reversed = false;
        try {
            arcList = v.getArcsBetween(s,d);
            // Arcs are searched in both directions; a hit only in the d-to-s direction marks the
            // lookup reversed, and callers negate its duration.
            if (arcList.size() == 0) {
                arcList = v.getArcsBetween(d,s);
                if (arcList.size() == 0) {
                    // With no arc either way the nodes are linked from s to d, so the new arc is
                    // never reversed.
                    AbstractArc arc = v.linkNodes(s,d);
                    // The new arc starts unbounded, so it constrains nothing until a finite path
                    // sets it.
                    arc.setDurationValue(Integer.MAX_VALUE);
                    arcIds.addElement(new Integer(arc.groupId));
                    arc.state = 1235;
                    arcList = new Vector(1,0);
                    arcList.addElement(arc);
                }
                else reversed = true;
            }
            e.setArcs(arcList);
            e.setReversed(reversed);
            e.setError(false);
        }
        catch (GraphException ge){
            ErrorDisplay.traceMessage(this, "getArc", 0,"arc access error");
            e.setError(true);
        }
        return e;
    }

    public final ObjectStack getPending(){
        return pending;
    }

    public final Vector getResultGraphs(){
        return resultGraphs;
    }

    public final void releaseArcStates() {
        // Inclusive bound matches the array size of arcCount+1 made in initArrays.
        for (int i=1 ; i  <= arcCount; i++)
            if (arcStates[i] != null){
                AbstractArc arc = arcStates[i].getArc();
                if (arc != null) {
                    // Propagation reads the arc, so it must run before release clears it.
                    propagateArc(arc);
                    arcStates[i].release();
                    arcStates[i] = null;
                }
            }
    }

    public final boolean checkConsistency(){
        checkCount++;
        if (graph==null) {
            ErrorDisplay.traceMessage(this, "checkConsistency", 0,"Graph is Empty");
            // An absent graph counts as consistent.
            return true;
        }
        Vector gNodes = graph.getNodes();
        Duration2 durLA = null, durLB = null, durAB = null;
        Duration2 durBAstory = null,  durABstory  = null;
        BaseNode nodeA = null, nodeB = null, nodeAbst =  null;
        while (!pending.isEmpty()) {
            /*
             * Pop an arc AB
             */
            AbstractArc ABarc = (AbstractArc)pending.pop();
            // Clearing the flag lets later changes push this arc again.
            ABarc.selected = false;
            nodeA = ABarc.begin;
            nodeB = ABarc.end;
            Vector list = null;

            /*
             * getting the arcs between A and B
             */
            try {
                // Parallel arcs between A and B are reduced to one common value before durAB is
                // read.
                list = graph.getArcsBetween(nodeA, nodeB);
            }
            catch(GraphException ge) {
                ErrorDisplay.traceMessage(this, "checkConsistency", 0,"bad arc access");
                return false;
            }

            /*
             * Every duration between nodes in this
             * list is equal to the canonical duration;
             */
            if (!reduceArcList(list)) return false;

            /*
             * AB from the beginning
             */
            durAB = ABarc.duration;
            /* Compute the structure in AB
             * For every arc LA there is the story ABstory
             */
            for (int j = 0; j < gNodes.size(); j ++)   {
                boolean tmpReversed = false;
                /*
                 * other nodes
                 */
                nodeAbst = (BaseNode)gNodes.elementAt(j);
                // The third node must differ from both ends of the popped arc.
                if (nodeA.equals(nodeAbst) || nodeB.equals(nodeAbst)) continue;
                /*
                 * Look for durLA, the duration of arc LA
                 */
                PairResult pairLA = checkArcPair(nodeA, nodeAbst, graph);
                if (pairLA.isError()) return false;
                durLA = pairLA.getDuration();
                AbstractArc LAarc = pairLA.getArc();
                tmpReversed = pairLA.isReversed();

                // durLB is the duration from the third node to B, oriented the same way.
                PairResult pairLB = checkArcPair(nodeAbst, nodeB, graph);
                if (pairLB.isError()) return false;
                durLB = pairLB.getDuration();
                AbstractArc LBarc = pairLB.getArc();
                boolean tmpReversedLB = pairLB.isReversed();

                /*
                 * Propagation required ?
                 */
                DurationResult ABstory = classifyDuration(durAB, durLB.negate(), durLA);
                durABstory = ABstory.getDuration();
                // Status 2 falls to default because the direct value already agrees; status 1
                // means no common value exists.
                switch(ABstory.getStatus())
                {
                    case 0:
                    {
                        if (!LAarc.selected){
                            LAarc.selected = true;
                            pending.pushBottom(LAarc);
                        }
                        break;
                    }

                    case 1:
                    {
                        // case an error
                        return false;
                    }

                    case 3: // OPTIMIZED
                    {
                        /*
                         * Arc de changement de valeur (mis en pile)
                         */
                        registerArc(LAarc);
                        // registerArc runs first so the ArcState copy holds the value before this
                        // change.
                        LAarc.setDurationValue((tmpReversed ? durABstory.negate() : durABstory).getSeconds());
                        propagateArc(LAarc);
                        /*
                         * Restart the iterations from this arc !
                         */
                        if (!LAarc.selected){
                            LAarc.selected = true;
                            // The changed arc is pushed to the bottom, so it is checked again
                            // after the arcs already queued.
                            pending.pushBottom(LAarc);
                        }
                        break;
                    }
                    default :
                } /* end switch */

                // Second check, third node to A then A to B, against durLB. Example: durLA 6 and
                // durAB 10 give -6+10 = 4, which agrees with a durLB of 4.
                DurationResult BAstory = classifyDuration(durLA.negate(), durAB, durLB);
                durBAstory = BAstory.getDuration();
                switch( BAstory.getStatus() ) {
                    case 0:
                    {
                        if (!LBarc.selected){
                            LBarc.selected = true;
                            pending.pushBottom(LBarc);
                        }
                        break;
                    }

                    case 1: return false;                      // case an error

                    case 3:
                    {
                        /*
                         * Arc de changement de valeur (mis en pile)
                         */
                        registerArc(LBarc);
                        LBarc.setDurationValue((tmpReversedLB ? durBAstory.negate() : durBAstory).getSeconds());
                        propagateArc(LBarc);
                        /*
                         * for tha next iteration
                         */
                        if (!LBarc.selected){
                            LBarc.selected = true;
                            pending.pushBottom(LBarc);
                        }
                        break;
                    }
                    default :
                }
            }
        }
        // Reached only when the stack is empty without a contradiction; the stack is then drained,
        // so another call does no work until arcs are pushed again.
        return true;
    }

    public final void initArrays(){
        if (graph==null) return;
        /*
         * nb of nodes and arcs
         */
        int nodeCount = graph.getNodes().size();
        int initialArcCount = graph.getArcs().size();
        // Room for the original arcs plus one arc for each node pair, less n-1. Example: 4 nodes
        // and 5 arcs give 6+5-3 = 8.
        arcCount= (nodeCount*(nodeCount-1)/2)+initialArcCount-(nodeCount-1);
        // One extra slot because serials are used directly as indexes; registerArc needs every
        // serial to be at most arcCount.
        arcStates = new ArcState[arcCount+1];
        arcIds = new Vector(arcCount+1, 0);
        arcStates[0] = null;

        int i=1;
        while ( i <= initialArcCount ){
            arcStates[i] = null;
            i++;
        }
        while (i < arcCount){
            arcStates[i] = null;
            i++;
        }
        resultGraphs = new Vector(5, 5);
    }

    /**
     * Makes every arc in a non-empty list carry the value from computeCommonDuration; returns
     * false on an empty list or conflicting finite values. If all the arcs are unbounded the
     * common value is -Integer.MAX_VALUE, so arcs holding Integer.MAX_VALUE are rewritten to it,
     * and isUnbounded treats both alike.
     */
    public final boolean reduceArcList(Vector list) {
        boolean retour = true;
        if (list.size()>0){
            Duration2 duration = null;
            AbstractArc arc = null;
            int arcCount = list.size();
            // On conflict every arc of the list is printed before the failure is logged.
            if ((duration = computeCommonDuration(list))==null){
                System.out.println("Liste des arcs communs ("+ graph.getName()+")");
                for (int i=0; i<arcCount; i++){
                    arc = (AbstractArc)list.elementAt(i);
                    System.out.println(" ### "+arc.getName()+"  "+ arc.duration.toString());
                }
                System.out.println(" ");
                logError("Cas d'incoherence dans reduceDurationArcList");
                return false;
            }
            else{
                for (int i=0; i<arcCount; i++){
                    arc =( AbstractArc)list.elementAt(i);
                    // Only arcs whose value differs are registered and changed.
                    if (!(duration.getSeconds() == arc.duration.getSeconds())){
                        registerArc(arc);
                        arc.setDurationValue(duration.getSeconds());
                        propagateArc(arc);
                    }
                }
            }
        }
        else{
            System.out.println("####  Impossible case, reduceArcList");
            retour = false;
            }
        return retour;
    }

    /**
     * Deletes the solver's own arcs from the given graph, newest first, emptying arcIds, then
     * drops the ArcState records without propagating them, unlike releaseArcStates.
     */
    public final void removeRecordedArcs(Graph globalGraph ){
        /*
         * Les arcs ajoutés pendant la résolution
         */
        for (int i=arcIds.size()-1; i>=0; i--){
            globalGraph.removeArc(globalGraph.findArcById(((Integer)arcIds.elementAt(i)).intValue()));
            arcIds.removeElementAt(i);
        }

        AbstractArc arc = null;
        for (int i=1; i<= this.arcCount ; i++){
            if (arcStates[i] == null) continue;
            arc = arcStates[i].getArc();
            if (arc == null) continue;
            arcStates[i].release();
            arcStates[i]=null;
        }
    }

    /**
     * Only the first call for an arc creates its ArcState, so the copy it keeps is the duration
     * before any change in this run.
     */
    protected final void registerArc(AbstractArc current) {
        if (arcStates[current.serial]==null) arcStates[current.serial] = new ArcState(current);
        // Runs on every call, so the same temporal graph may be added to resultGraphs more than
        // once; the arc's document must be a TemporalElement2 or the cast throws.
        if (current.state == 1230){
            Graph g = ((TemporalElement2)current.document).getTemporalGraph();
            if(g !=null) resultGraphs.addElement(g);
        }
    }

    /**
     * For state 1232 the arc of the same name is looked up in the parent graph; for state 1230 the
     * root arc of the owning element's temporal graph is fetched.
     */
    private void propagateArc(AbstractArc arc){
        // Look up the matching arc in the parent STN or the temporal graph
        if (arc.state == 1232){
            Graph parentSTN = graph.getParentGraph();
            if (parentSTN != null){
                parentSTN.findArcByName(arc.getName());
            }
        }
        if (arc.state == 1230){
            Graph gtt = ((TemporalElement2)arc.document).getTemporalGraph();
            if (gtt != null){
                gtt.getRootArc();
            }
        }
    }

    /**
     * Examples: values [MAX, 5, 5] give 5, [5, 7] give null, and [MAX] gives -Integer.MAX_VALUE.
     * An empty list is logged and gives null.
     */
    private Duration2 computeCommonDuration(Vector list) {

        Duration2 retrnDuration = null;

        if (list.size() > 0) {
            // Unbounded arcs bound nothing: the result is the one finite value, -oo when there is
            // none, and null when two finite values differ.
            retrnDuration = new Duration2(-Integer.MAX_VALUE);
            for (int i=0; i<list.size(); i++) {
                int seconds = ((AbstractArc)list.elementAt(i)).getDurationValue();
                if (isUnbounded(seconds)) continue;
                if (!isUnbounded(retrnDuration.getSeconds()) && retrnDuration.getSeconds() != seconds) return null;
                retrnDuration = new Duration2(seconds);
            }
        }
        else {
            /*
             * Cas impossible
             */
            logError("CommonDuration ERROR: PRE not respected");
            retrnDuration = null;
        }
        return retrnDuration;
    }

    /**
     * Both signs of Integer.MAX_VALUE mean no bound.
     */
    static boolean isUnbounded(int seconds){
        return seconds == Integer.MAX_VALUE || seconds == -Integer.MAX_VALUE;
    }

    private void logError(String msg){
        ErrorDisplay.traceMessage(this, "PC2 Debugging System", 0,msg);
    }



    /**
     * Returns status 2 when the path agrees with durZ or cannot bound it, 3 with the new value
     * when only an unbounded durZ is tightened, and 1 with a null duration on conflict. Example:
     * 10 plus -4 against 6 gives 2, against MAX gives 3 with 6, and against 7 gives 1.
     */
    private DurationResult classifyDuration(Duration2 durX, Duration2 durY, Duration2 durZ)
    {
        DurationResult result = new DurationResult();
        int returnedStatus;
        Duration2 returnedDuration;
        Duration2 intersection = null;
        // The path X+Y met with the arc Z: an unbounded X or Y leaves Z, an unbounded Z takes X+Y,
        // and two finite values that differ have no intersection.
        if (isUnbounded(durX.getSeconds()) || isUnbounded(durY.getSeconds())) intersection = durZ;
        else if (isUnbounded(durZ.getSeconds()) || durX.getSeconds() + durY.getSeconds() == durZ.getSeconds())
            intersection = new Duration2(durX.getSeconds() + durY.getSeconds());

        if (intersection != null)
            if ((intersection.getSeconds() == durZ.getSeconds())) {
                returnedStatus = 2;
                returnedDuration = intersection;
            }
            else {
                returnedStatus = 3;
                returnedDuration = intersection;
            }
        else {
            returnedStatus = 1;
            returnedDuration = null;
        }
        result.setStatus(returnedStatus);
        result.setDuration(returnedDuration);
        return result;
    }

    /**
     * Looks up or creates the arcs from nodeS to nodeD, reduces them to one value, and returns
     * that value oriented from nodeS to nodeD together with the first arc.
     */
    private PairResult checkArcPair(BaseNode nodeS, BaseNode nodeD, Graph graph ) {

        PairResult result = new PairResult();
        AbstractArc arc;
        boolean tmpReversed = false;
        ArcLookup lookup = lookupArcs(graph, nodeS, nodeD);
        if (lookup.isError()){
            result.setError(true);
            return result;
        }
        tmpReversed = lookup.isReversed();
        if (!reduceArcList(lookup.getArcs())){
            result.setError(true);
            return result;
        }
        // After reduction every arc in the list has the same value, so the first one stands for
        // them all.
        arc = (AbstractArc)lookup.getArcs().elementAt(0);
        Duration2 durLA = null;
        if (tmpReversed)
            durLA = arc.duration.negate();
        else
            durLA = arc.duration;

        result.setError(false);
        result.setDuration(durLA);
        result.setArc(arc);
        result.setReversed(tmpReversed);
        return result;
    }


    /**
     * Keeps a changed arc with a copy of its seconds taken at registration; the constructor sets
     * status 0, so getArc returns the arc until release clears it.
     */
    private final static class ArcState {

        private AbstractArc arc = null;
        private boolean logChanges = false;
        private Duration2 duration = null; // dernier intervalle valide
        private int status = 5;

        ArcState(AbstractArc arc){
            this.status = 0;
            this.arc = arc;
            this.duration = new Duration2(arc.duration.getSeconds());
            if (logChanges)	{
                ErrorDisplay.traceMessage(this, "InfoModified (Arc)", 0,
                        "Arc "+arc.groupId+" "+
                                "[" + arc.begin.getUid() + " " + arc.end.getUid() + "]"+
                                " modified from "+
                                arc.duration.toString()
                );
            }
        }

        final AbstractArc getArc() {
            if (this.status == 0)    return this.arc;
            return null;
        }

        /**
         * Status stays 0; getArc returns null afterwards only because the arc reference is
         * cleared.
         */
        final void release(){
            this.arc = null;
            this.duration = null;
            this.logChanges = false;
        }
    }

    /**
     * Result of lookupArcs: the arcs found or created, whether they run opposite to the requested
     * direction, and whether graph access failed.
     */
    private static final class ArcLookup {

        private  Vector arcs = null;
        private  boolean error = true;
        private  boolean reversed = false;

        ArcLookup(){
            this.error = false;
            this.arcs = null;
            this.reversed = false;
        }

        final void setArcs(Vector arcs){
            this.arcs = arcs;
        }

        final void setError(boolean error){
            this.error = error;
        }

        final void setReversed(boolean reversed) {
            this.reversed = reversed;
        }

        final Vector getArcs(){
            return this.arcs;
        }

        final boolean isError(){
            return this.error;
        }

        final boolean isReversed(){
            return this.reversed;
        }
    }

    /**
     * error starts true, so a result that is not filled in reads as a failure.
     */
    private static final class PairResult {

        private AbstractArc arc = null;
        private Duration2 duration = null;
        private boolean error = true;
        private boolean reversed = false;

        final void setArc(AbstractArc arc){
            this.arc = arc;
        }
        final void setDuration(Duration2 duration){
            this.duration = duration;
        }
        final void setError(boolean error){
            this.error = error;
        }
        final void setReversed(boolean reversed){
            this.reversed = reversed ;
        }

        final AbstractArc getArc(){
            return this.arc;
        }

        final Duration2 getDuration(){
            return this.duration;
        }
        final boolean isError(){
            return this.error;
        }
        final boolean isReversed(){
            return this.reversed ;
        }
    }

    /**
     * Carries a status from classifyDuration and the path value, which is null for status 1.
     */
    private static final class DurationResult{

        private int status = 0;
        private Duration2 duration = null;

        final void setStatus(int status){
            this.status = status;
        }
        final void setDuration(Duration2 duration){
            this.duration = duration;
        }

        final int getStatus(){
            return this.status;
        }
        final Duration2 getDuration(){
            return this.duration;
        }

    }
}
