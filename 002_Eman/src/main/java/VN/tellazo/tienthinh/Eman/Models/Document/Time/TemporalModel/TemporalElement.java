/*
 * Base class for document nodes that carry begin, end and duration as int attributes, where the
 * constraint solving itself is delegated to a TemporalBehavior held in the solvers field. Timing
 * values reach the solver in two ways: setAttributeValue pushes a value only when it differs, and
 * notifyAttrModified pushes changes that arrive through the attribute itself. The recursive passes
 * applyTiming, applyTimingDown and resolveConstraints walk the temporal children, pull the solved
 * values back with syncFromSolvers, and may stretch a flexible child to its parent's duration. The
 * queued and linked flags, set by collectConstraints and cleared by clearLinkState, decide whether
 * that stretch is a suggested value or a hard one. Removing a temporal child also removes its
 * relations, solver slots, causalities and graph arcs from the enclosing group.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class of the document nodes that carry timing (begin, duration, end).
 * Solving the timing is delegated to a TemporalBehavior.
 */
public abstract class TemporalElement extends EmanNode implements LayoutAttributeNames  {
    static {
    	//load all the resources bundles
        SystemResources.loadBundle("TemporalRelations", "VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalRelations");
        SystemResources.loadBundle("TemporalConstants",	"VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalConstants");
        SystemResources.loadBundle("TemporalOperators", "VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalOperators");
        SystemResources.loadBundle("TemporalOperators", "VN.tellazo.tienthinh.Eman.Models.Document.Time.TypeClass");
        SystemResources.loadBundle("Editor", "VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInformationAttributes");
    }

    /**
     * Timing attributes, addressed by index: 0 is begin, 1 is end and 2 is duration, in
     * setAttributeValue, setAttributeOf and the solver calls. They start as null, and getBegin,
     * getEnd and getDuration read them without a null check, so they must be assigned before those
     * methods are called.
     */
    protected IntAttr beginAttr = null;
    protected IntAttr durationAttr = null;
    protected IntAttr endAttr		= null;
    /**
     * Read only through isActive, and hasFlexibleDuration requires it to be true; nothing in this
     * class sets it.
     */
    protected boolean active				= false;   // flag used when updating time solvers

    /**
     * Every solver operation goes through this object (getSolver, setIndexValue, syncFromSolvers
     * and so on), so it must be set before any timing pass or setter runs.
     */
    protected TemporalBehavior solvers		= null;    // a Delegation Design Pattern

    /**
     * Set by collectConstraints and cleared by clearLinkState. While a parent is queued, its
     * flexible children are stretched with setEditingValue instead of setValue.
     */
    protected boolean queued				= false;
    /**
     * Set on the child that collectConstraints excludes. A linked child whose parent is queued is
     * not stretched at all.
     */
    public boolean linked				= false;

    private EmanNode owner;

    /**
     * Maps an owner Document to the node that referenced this element from that document, so each
     * document holds at most one entry. destroyNode sets the map to null.
     */
    private HashMap synchronizedNodes  = new HashMap(3);

    public TemporalElement(Document document, String name)
    {
        super(document, name);
    }

    /**
     * Field initialisers run after super(source) returns, so the copy starts with null timing
     * attributes, false flags and a new empty synchronizedNodes map, whatever the EmanNode copy
     * does.
     */
    protected TemporalElement(TemporalElement source) {
        super(source);
    }


    /**
     * Checks whether the given node name is one of the group types, e.g. seq, par etc.
     * @param name
     * @return
     */
    public static boolean isGroupType(String name) {
        // "seq" and "excl" are matched in any case, and every other name only exactly. For
        // example, "SEQ" is a group type but "PAR" is not. A null name throws.
        return name.equals("T-Group") || name.equalsIgnoreCase("seq") || name.equals("videoseq") || name.equals("videotrans") || name.equals("parmin") || name.equals("parmaster") || name.equals("parmax") || name.equals("T-Graph") || name.equals("par") || name.equalsIgnoreCase("excl");
    }

    public boolean isSeqType()
    {
        // Case-sensitive, unlike isGroupType, so a node named "SEQ" is a group type here but not a
        // sequence. The timing passes use this check to leave children of sequences unstretched.
        return getName().equals("seq") || getName().equals("videoseq") || getName().equals("videotrans");
    }

    /**
     * Use to check if a TemporalElement is compound element
     * @return boolean
     */
    public boolean isCompound()
    {
        return false;
    }

    /**
     * Use to check is a TemporalElement is repeating (aka loop)
     * @return boolean
     */
    public boolean isRepeating()
    {
        return false;
    }

    // index: 0 = begin, 1 = end, 2 = duration
    public final void setAttributeValue(int id, int value)
    {
        // The flag is overwritten in every branch. The attribute is written, and the solver told,
        // only when the value actually differs. For example, with begin at 500, setBegin(500) does
        // nothing, while setBegin(700) writes 700 and calls setSolverValue(0, 700). An id outside
        // 0..2 is ignored, and a null attribute for a valid id throws.
        boolean changed = true;
        switch(id)
        {

        case 0: {
            if(beginAttr.getIntValue() != value)
            {
                changed = true;
                beginAttr.setIntValue(value);
                break;
            }else{
                changed = false;
                break;
            }
        }

        case 1:{
            if(endAttr.getIntValue() != value){
                changed = true;
                endAttr.setIntValue(value);
                break;
            }else{
                changed = false;
                break;
            }
        }
        case 2:{
            if(durationAttr.getIntValue() != value){
                changed = true;
                durationAttr.setIntValue(value);
                break;
            }else{
                changed = false;
                break;
            }
        }
        default:
            changed = false;
        }

        if(changed)
        {
            setSolverValue(id, value);
        }
    }

    @Override
    public Attr setAttributeNode(Attr attr)
    {
        // onAttributeAdded runs after the attribute is in the map, so subclasses see it as already
        // attached. The replaced attribute, if any, is returned unchanged.
        Attr previous = super.setAttributeNode(attr);
        onAttributeAdded(attr);
        return previous;
    }

    @Override
    protected final boolean isCopyable(Node node)
    {
        // Attributes holding node lists and the two event-element attributes are left out when the
        // node is copied. The method is final, so subclasses cannot widen this.
        String nodeName = node.getNodeName();
        return !(node instanceof NodeListAttr) && !nodeName.equals("begineventelementattr") && !nodeName.equals("endeventelementattr");
    }

    /**
     * setBegin, setEnd and setDuration only select index 0, 1 or 2 of setAttributeValue, so they
     * share its change-only behaviour.
     */
    public final void setBegin(int value)
    {
        setAttributeValue(0, value);
    }

    public final void setEnd(int value)
    {
        setAttributeValue(1, value);
    }

    public final void setDuration(int value)
    {
        setAttributeValue(2, value);
    }

    public final void setDurationFrom(Duration2 duration)
    {
        // When no duration attribute exists yet, a new one is created and attached through
        // setAttributeNode, which fires onAttributeAdded but does not call setSolverValue.
        // Otherwise the value goes through setAttributeValue and reaches the solver only if it
        // changed. getSeconds is stored as it is, without any conversion.
        if(durationAttr == null)
        {
            durationAttr = new IndexedIntAttr(getOwnerDocument(), timingAttributeNames[2], duration.getSeconds());
            setAttributeNode(durationAttr);
        }else
        {
            setAttributeValue(2, duration.getSeconds());
        }
    }

    public final int getAbsoluteBegin()
    {
        // Adds this node's begin to the begin of each enclosing temporal ancestor, stopping at the
        // first ancestor that is not temporal. For example, a child at 200 inside a par at 1000
        // inside a seq at 500 under a non-temporal root gives 1700. A null parent anywhere on that
        // chain would throw.
        Node ancestor = null;
        int total = 0;
        BaseNode parent = (BaseNode)getParentNode();
        total += getBegin();
        for(ancestor = parent; ((BaseNode) (ancestor)).isTemporalElement(); ancestor = ((BaseNode) (ancestor)).getParentNode())
        {
            total += ((TemporalElement) (ancestor)).getBegin();
        }
        return total;
    }

    public final int getBegin()
    {
        return beginAttr.getIntValue();
    }

    public final int getDuration()
    {
        // Fictive nodes ("default" or "Fictif") have no stored duration in use; theirs is end
        // minus begin. For example, end 3000 and begin 1000 gives 2000.
        return isFictive() ? endAttr.getIntValue() - beginAttr.getIntValue() : durationAttr.getIntValue();
    }

    public final IntAttr getDurationAttr()
    {
        return durationAttr;
    }

    public final void setBeginAttr(IntAttr attr)
    {
        // The old attribute is detached from this element, but the new one is only stored in the
        // field; it is not added to the attribute map here.
        removeAttributeNode(beginAttr);
        beginAttr = attr;
    }

    public final IntAttr getBeginAttr()
    {
        return beginAttr;
    }

    public final int getEnd()
    {
        return endAttr.getIntValue();
    }

    public final IntAttr getEndAttr()
    {
        return endAttr;
    }

    public final void setEndAttr(IntAttr attr)
    {
        // Unlike setBeginAttr, the old end attribute is removed only if it is still attached under
        // its name. endAttr itself must be non-null, because its name is read first.
        if(getAttributeNode(endAttr.getName()) != null)
        {
            removeAttributeNode(endAttr);
        }
        endAttr = attr;
    }

    /**
     * Climbs through temporal ancestors and returns the nearest one that is a TemporalElement2. It
     * returns null as soon as it reaches a null or non-temporal parent.
     */
    public TemporalElement2 getTemporalParent() {
        BaseNode parent = (BaseNode)getParentNode();
        if(parent != null && parent.isTemporalElement()) {
            if(parent instanceof TemporalElement2) {
                return (TemporalElement2)parent;
            }
            return ((TemporalElement)parent).getTemporalParent();
        } else
        {
            return null;
        }
    }

    public static int getClassCode() {
        return 43;
    }

    @Override
    public Solver getSolver() {
        return solvers.getSolver();
    }

    public Solver getAltSolver() {
        return solvers.getInnerSolver();
    }

    public final TemporalBehavior getSolvers() {
        return solvers;
    }

    @Override
    public String getValue() {
        // Gives the toString form, for example "seq ID='a1'".
        return toString();
    }

    public final boolean isActive() {
        return active;
    }

    public abstract boolean isForward();

    public boolean hasTransition() {
        return false;
    }

    /**
     * The name match is exact and case-sensitive. Fictive nodes are skipped by collectConstraints,
     * computeMaxEnd and computeMinStart, and they derive their duration in getDuration.
     */
    public final boolean isFictive() {
        return getNodeName().equals("default") || getNodeName().equals("Fictif");
    }

    public final boolean isDefault() {
        return getNodeName().equals("default");
    }

    public final boolean isFictif() {
        return getNodeName().equals("Fictif");
    }

    public boolean isContainer() {
        return false;
    }

    public boolean isSpecial() {
        return false;
    }

    public boolean isDetached() {
        return false;
    }

    /**
     * Runs only in batch mode. Children that have their own children are handled at once, in
     * document order, while leaf children are gathered and handled after them. All descendants are
     * therefore synced before this element.
     */
    public final void applyTimingDown(){
        if(((EmanDocument)getOwnerDocument()).batchMode) {
            TemporalElement temporal;
            if(hasChildNodes()) {
                ArrayList leaves = new ArrayList();
                for(int i = 0; i < getChildNodes().getLength(); i++) {
                    BaseNode node;
                    if((node = (BaseNode)getChildNodes().item(i)).isTemporalElement()) {
                        TemporalElement child = (TemporalElement)node;
                        if(node.hasChildNodes()) {
                            child.applyTimingDown();
                        } else {
                            leaves.add(child);
                        }
                    }
                }
                for(Iterator iterator = leaves.iterator(); iterator.hasNext();) {
                    (temporal = (TemporalElement)iterator.next()).applyTimingDown();
                }
            }
            // This element syncs after its subtree, so solved values are read bottom-up.
            solvers.syncFromSolvers();
        }
    }

    /**
     * Same traversal as applyTimingDown, but it is not gated by batch mode and it ends with the
     * stretching step for flexible durations.
     */
    public final void resolveConstraints() {
        if(hasChildNodes()) {
            ArrayList leaves = new ArrayList();
            for(int i = 0; i < getChildNodes().getLength(); i++) {
                BaseNode node;
                if((node = (BaseNode)getChildNodes().item(i)).isTemporalElement()) {
                    TemporalElement child = (TemporalElement)node;
                    if(node.hasChildNodes()) {
                        child.resolveConstraints();
                    }else {
                        leaves.add(child);
                    }
                }
            }

        for(Iterator iterator = leaves.iterator(); iterator.hasNext();)
            {
                ((TemporalElement)iterator.next()).resolveConstraints();
            }
        }
        solvers.syncFromSolvers();

        if(!hasFlexibleDuration()) {
            return;
        }
        TemporalElement parent;
        // The parent is cast without a check, so an element with a flexible duration must sit
        // under a temporal parent. Children of seq, videoseq or videotrans keep their solved
        // duration.
        if((parent = (TemporalElement)getParentNode()).isSeqType()) {
            return;
        }
        // The stretch makes the child end where the parent ends. For example, with parent duration
        // 10000 and a child at begin 2000 and end 6000, 6000 is less than 10000, so the child's
        // duration slot gets 10000 - 2000 = 8000.
        if(getEnd() < parent.getDuration()) {
            // A queued parent whose constraints are being collected gets only a suggested value on
            // the Cassowary solver, so the stretch can still yield to other constraints. Otherwise
            // the value is set outright. A linked child under a queued parent is left unchanged, as
            // in applyTiming.
            if(parent.queued && !linked) {
                ((CassowarySolver)getSolver()).setEditingValue(solvers.getSolverIndex(2), parent.getDuration() - getBegin());
            } else if(!parent.queued) {
                getSolver().setValue(solvers.getSolverIndex(2), parent.getDuration() - getBegin());
            }
        }
    }

    protected boolean hasFlexibleDuration() {
        // getAttribute yields "" when Duration is missing, so both a missing and an "indefinite"
        // Duration count as flexible. A node with origin 13, a detached node or an inactive node
        // never counts. durationAttr is read first, so it must be non-null.
        return !isDetached() && durationAttr.getOrigin() != (short)13 && (getAttribute("Duration").equals("") || getAttribute("Duration").equals("indefinite")) && isActive();
    }

    /**
     * setAttributeValue uses this after a local change, and notifyAttrModified uses
     * updateSolverValue below. Subclasses may override either to redirect the push.
     */
    protected void setSolverValue(int id, int value) {
        solvers.setIndexValue(id, value);
    }

    protected void updateSolverValue(int id, int value) {
        solvers.updateIndexValue(id, value);
    }

    /**
     * Overridable counterpart of applyTimingDown, also gated by batch mode and using the same
     * order: compound children, then leaves, then this element. It adds the preference refresh and
     * the flexible-duration stretch.
     */
    public void applyTiming() {
        if(((EmanDocument)getOwnerDocument()).batchMode) {
            TemporalElement temporal;
            if(hasChildNodes()) {
                ArrayList leaves = new ArrayList();
                for(int i = 0; i < getChildNodes().getLength(); i++) {
                    BaseNode node;
                    if((node = (BaseNode)getChildNodes().item(i)).isTemporalElement()) {
                        TemporalElement child = (TemporalElement)node;
                        if(getChildNodes().item(i).hasChildNodes()) {
                            child.applyTiming();
                        } else {
                            leaves.add(child);
                        }
                    }
                }
                for(Iterator iterator = leaves.iterator(); iterator.hasNext();) {

                    (temporal = (TemporalElement)iterator.next()).applyTiming();
                }
            }
            // Interval, SubInterval and container nodes sync through refreshTimingPrefs, which
            // also rewrites the authored Begin and Duration. Other nodes only sync.
            if(getNodeName().equals("Interval") || getNodeName().equals("SubInterval") || isContainer()) {
                refreshTimingPrefs();
            }else {
                solvers.syncFromSolvers();
            }
            // This sync runs in both branches, so each element is synced at least twice per pass.
            solvers.syncFromSolvers();
            // Same stretch as in resolveConstraints: a flexible child of a non-sequence parent
            // that ends early gets parent duration minus its begin. When the parent is queued, the
            // value is a suggested edit, and a linked child is left untouched.
            if(hasFlexibleDuration()) {
                if(!(temporal = (TemporalElement)getParentNode()).isSeqType()) {
                    if(getEnd() < temporal.getDuration()) {
                        if(temporal.queued) {
                            if(!linked) {
                                ((CassowarySolver)getSolver()).setEditingValue(solvers.getSolverIndex(2), temporal.getDuration() - getBegin());
                            }
                        } else {
                            getSolver().setValue(solvers.getSolverIndex(2), temporal.getDuration() - getBegin());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Node removeNode(Node node)
    {
        EmanNode removed = (EmanNode)node;
        TemporalElement nextTemporal = null;
        int i = 0;
        if(removed.isTemporalElement())
        {
            // next temporal sibling of the removed node
            BaseNode sibling;
            // Moves past non-temporal siblings, and it runs before super.removeNode detaches the
            // node. nextTemporal stays null when no temporal sibling follows.
            for(Node next = node.getNextSibling(); (sibling = (BaseNode)next) != null && !sibling.isTemporalElement(); next = sibling.getNextSibling())
            {
            }
            nextTemporal = (TemporalElement)sibling;
        }

        super.removeNode(node);
        if(removed.isTemporalElement())
        {
            TemporalElement removedTemporal = (TemporalElement)node;
            // Containers act as their own group and must be TemporalElement2; any other element
            // uses its nearest TemporalElement2 ancestor. Removing a temporal child needs such a
            // group, because it is dereferenced below without a check.
            TemporalElement2 group = isContainer() ? (TemporalElement2)this : getTemporalParent();
            // Transitions are SubIntervals, and a constraintId of -1 means no inner-solver slot
            // has to be cleared.
            if(removedTemporal.hasTransition() && ((SubInterval)removedTemporal).constraintId != -1)
            {
                System.out.println("TemporalElement.removeChildWS remove a transition");
                group.getAltSolver().clearSlot(((SubInterval)node).constraintId);
            }
            // For each relation involving the removed node: it leaves the group's children, then
            // the graph edges are updated for the five ordering relations, then it leaves the
            // relation set. After that, its solver positions are cleared, its causalities are
            // dropped, its sub-intervals are removed, and it is destroyed.
            Vector found = group.relations.findRelations(removed, "all", "");
            for(i = 0; i < found.size(); i++)
            {
                IntervalRelation relation = (IntervalRelation)found.elementAt(i);
                group.removeChild(relation);
                if(relation.getNodeName().equals("meets") || relation.getNodeName().equals("seq") || relation.getNodeName().equals("equals") || relation.getNodeName().equals("starts") || relation.getNodeName().equals("finishes"))
                {
                    group.updateGraphEdges(relation, (TemporalElement)node);
                }
                group.relations.removeRelation(relation);
                ArrayList positions;
                if((positions = relation.getPositions()) != null)
                {
                    Iterator iterator = positions.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                        {
                            break;
                        }
                        Integer position = (Integer)iterator.next();
                        group.getAltSolver().clearSlot(position.intValue());
                    } while(true);
                }
                group.getCausalities().removeByRelation(relation);
                // Sub-interval indices 1 through 3 are checked; null slots are skipped.
                for(int index = 1; index < 4; index++)
                {
                    if(relation.getSubInterval(index) != null)
                    {
                        removeChild(relation.getSubInterval(index));
                    }
                }
                relation.destroyNode();
            }

            // Only under a group named seq, in any case, and only when a temporal sibling followed
            // the removed node. The relations are rebuilt from that sibling before the timing is
            // reapplied, and applyTimingDown has effect only in batch mode.
            if(group.getNodeName().toLowerCase().equals("seq") && nextTemporal != null)
            {
                group.buildRelations(nextTemporal);
                applyTimingDown();
                ((EmanDocument)getOwnerDocument()).endInsertLogicElement();
            }
            // The graph arc goes for every removed temporal node, whatever kind of group holds it.
            group.getTemporalGraph().removeArcByDocument(removed);
        }
        return node;
    }

    @Override
    public void destroyNode()
    {
        // After this, getBegin, getEnd and getDuration would throw. getSynchronizedNode and
        // onReferenceCleared check for the null map, and onReferenced does not.
        if(endAttr != null)
        {
            endAttr.destroyNode();
            endAttr = null;
        }
        if(owner != null)
        {
            owner = null;
        }
        if(beginAttr != null)
        {
            beginAttr.destroyNode();
            beginAttr = null;
        }
        if(durationAttr != null)
        {
            durationAttr.destroyNode();
            durationAttr = null;
        }
        if(synchronizedNodes != null)
        {
            synchronizedNodes.clear();
            synchronizedNodes = null;
        }
        super.destroyNode();
    }

    public abstract TemporalElement bindTimeline(MediaNode timeline);

    @Override
    public void notifyAttrModified(BaseAttr attr, String value)
    {
        super.notifyAttrModified(attr, value);
        if(attr.getName().equals("Edit"))
        {
            // An edit through the "Edit" attribute marks the duration with origin 17.
            durationAttr.setOrigin((short)17);
        }
        if(!attr.getName().equals("MediaObject"))
        {
        }
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String value, int oldValue)
    {
        int index = -1;
        String attrName;
        // The attribute name is matched against timingAttributeNames to find the solver index.
        // Unrelated attributes keep index -1 and are only passed on to super.
        if((attrName = attr.getName()).equals(timingAttributeNames[2]))
        {
            index = 2;
        } else
            if(attrName.equals(timingAttributeNames[0]))
            {
                index = 0;
            } else
                if(attrName.equals(timingAttributeNames[1]))
                {
                    index = 1;
                }
        int newValue = attr.getIntValue();
        // Only a real change is pushed, and never for "default" nodes; "Fictif" nodes still push.
        // For example, a change from 1000 to 1500 on the attribute named timingAttributeNames[0]
        // calls updateSolverValue(0, 1500).
        if(index != -1 && newValue != oldValue && !getNodeName().equals("default"))
        {
            updateSolverValue(index, newValue);
        }
        super.notifyAttrModified(attr, value, oldValue);
    }

    @Override
    public void postVisit(Visitor visitor)
    {
        // The exact name "excl" is checked before isContainer, so excl nodes use the excl
        // callbacks even when they are containers. The visitor must be a DocumentVisitorAdapter.
        if(getNodeName().equals("excl"))
        {
            ((DocumentVisitorAdapter)visitor).onAttributeHolderLeave(this);
        } else if(isContainer())
        {
            ((DocumentVisitorAdapter)visitor).visitAttributeHolder(this);
        } else
        {
            ((DocumentVisitorAdapter)visitor).onTemporalNodeExit(this);
        }
    }

    @Override
    public void preVisit(Visitor visitor)
    {
        // Same three-way dispatch as postVisit, with the matching entry callbacks.
        if(getNodeName().equals("excl"))
        {
            ((DocumentVisitorAdapter)visitor).onFinish();
        } else if(isContainer())
        {
            ((DocumentVisitorAdapter)visitor).onTemporalNodeDone(this);
        } else
        {
            ((DocumentVisitorAdapter)visitor).onTemporalNodeEnd(this);
        }
    }

    protected void refreshTimingPrefs()
    {
        int oldBegin = getBegin();
        int oldDuration = getDuration();
        solvers.syncFromSolvers();
        String begin = null;
        // Only an authored Begin, one that is neither empty nor "indefinite" and that the sync
        // moved, is rewritten. For example, Begin="2s" with begin moving from 2000 to 2500 becomes
        // "pref:2500ms". Flexible values stay as they are.
        if(!(begin = getAttribute("Begin")).equals("") && !begin.equals("indefinite") && oldBegin != getBegin())
        {
            setNamespacedAttribute("http://www.eman.example/dtd/eman", "Begin", (new StringBuilder("pref:")).append(getBegin()).append("ms").toString());
        }
        String duration;
        // Same rule for Duration. Because setNamespacedAttribute gives the new value origin 1,
        // hasExplicitDuration can then report it as explicit.
        if(!(duration = getAttribute("Duration")).equals("") && !duration.equals("indefinite") && oldDuration != getDuration())
        {
            setNamespacedAttribute("http://www.eman.example/dtd/eman", "Duration", (new StringBuilder("pref:")).append(getDuration()).append("ms").toString());
        }
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(getNodeName()).append(" ID='").append(getID()).append("'").toString();
    }

    public final void setNamespacedAttribute(String namespaceUri, String qualifiedName, String value)
    {
        int colon = 0;
        BaseAttr existing = null;
        // The lookup uses the local part after any colon, so "x:Begin" and "Begin" find the same
        // attribute.
        if((existing = (BaseAttr)getAttributeNodeNS(namespaceUri, (colon = qualifiedName.indexOf(":")) != -1 ? qualifiedName.substring(colon + 1) : qualifiedName)) == null)
        {
            BaseAttr created = new BaseAttr(this, namespaceUri, qualifiedName, (short)1);
            created.updateValue(value);
            // The attribute is added to the map directly, bypassing setAttributeNode, so
            // onAttributeAdded is not fired for it.
            attributeMap.setNamedItemNS(created);
        } else
        {
            // An existing attribute takes origin 1, the same origin a newly created one gets.
            existing.setOrigin((short)1);
            existing.updateValue(value);
        }
    }

    /**
     * Walks up the group chain. At each group it reapplies the group's timing, then the timing of
     * each container sibling other than the current node, then repeats one level higher. It stops
     * when no TemporalElement2 ancestor is left.
     */
    public final void updateSiblings()
    {
        TemporalElement parent = getTemporalParent();
        TemporalElement sibling;
        if(parent != null)
        {
            if(parent.hasChildNodes())
            {
                parent.applyTiming();
                for(int i = 0; i < parent.getChildNodes().getLength(); i++)
                {
                    if(parent.getChildNodes().item(i) != this)
                    {
                        BaseNode node;
                        if((node = (BaseNode)parent.getChildNodes().item(i)).isTemporalElement() && (sibling = (TemporalElement)node).isContainer())
                        {
                            sibling.applyTiming();
                        }
                    }
                }

            }
            parent.updateSiblings();
        }
    }

    /**
     * Writes the attribute directly, without telling the solver, unlike setAttributeValue. An
     * unknown id is ignored, and a null attribute for a valid id throws.
     */
    protected final void setAttributeOf(int id, int value) {
        IntAttr attr = null;
        switch(id)
        {
        case 0: {
            attr = beginAttr;
            break;
        }

        case 1:{
            attr = endAttr;
            break;
        }

        case 2:{
            attr = durationAttr;
            break;
        }
        default:
            return;
        }
        attr.setIntValue(value);
    }

    protected final void setSolverFlag(boolean flag) {
        solvers.addToSolver(flag);
    }

    protected final void resetSolver() {
        solvers.ensureSolvers();
    }

    protected abstract void onAttributeAdded(Attr attr);

    public abstract boolean isLeaf();

    public boolean isSynchronized() {
        return false;
    }

    public MediaNode getTimeline() {
        return null;
    }

    public Graph getTemporalGraph() {
        return null;
    }

    public List getTemporalChildren() {
        return null;
    }

    public static boolean isPrefAttr(Attr attr) {
        String nodeName;
        // Only the three Pref names count here. isTimingAttrName adds Begin, Duration, fill and
        // repeatCount, but not End.
        return (nodeName = attr.getNodeName()).equals("BeginPref") || nodeName.equals("DurPref") || nodeName.equals("EndPref");
    }

    public static boolean isTimingAttrName(String name) {
        return name.equals("BeginPref") || name.equals("DurPref") || name.equals("EndPref") || name.equals("Duration") || name.equals("Begin") || name.equals("fill") || name.equals("repeatCount");
    }


    /*
     * Appends a child, reapplies the timing and reports when the duration
     * of this element has changed.
     */
    public Node appendTimed(Node newChild)
    {
        // The duration is compared before and after append plus applyTiming; a change is only
        // traced, and parent elements are not updated.
        int oldDuration = getDuration();
        appendChild(newChild);
        applyTiming();
        if(getDuration() != oldDuration)
        {
            ErrorDisplay.traceMessage(this, " incAppendChild(org.w3c.dom.Node pNewChild)", 0, (new StringBuilder(" pNewChild = ")).append(((EmanNode)newChild).getID()).append(" ==> Need to update Parent ??? TODO").toString());
        }
        return newChild;
    }

    public void onAdded()
    {
    }

    /*
     * Inserts a child and reapplies the timing.
     */
    public Node insertTimed(Node pNewChild, Node pRefChild)
    {
        int oldDuration = getDuration();
        insertBefore(pNewChild, pRefChild);
        applyTiming();
        if(getDuration() != oldDuration)
        {
            // the parent is not updated here
        }
        return pNewChild;
    }

    public void onRemoved()
    {
    }

    public void onChange()
    {
    }

    public void onReset()
    {
    }

    @Override
    public BaseNode getSynchronizedNode(Document doc) {
        if (synchronizedNodes != null) {
            // Returns null when no node from that document referenced this element, or after
            // destroyNode.
            return (BaseNode)synchronizedNodes.get(doc);
        }
        return null;
    }

    @Override
    public final void onReferenced(BaseNode node) {
        // Keyed by the referencing node's document, so a second reference from the same document
        // replaces the first.
        synchronizedNodes.put(node.getOwnerDocument(), node);
    }

    @Override
    public final void onReferenceCleared(BaseNode node)
    {
        if (synchronizedNodes != null) {
            // The two-argument remove deletes the entry only while it still maps to this exact
            // node, so a newer reference from the same document survives.
            synchronizedNodes.remove(node.getOwnerDocument(), node);
        }
    }

    public void clearLinkState(TemporalElement linkedElement)
    {
        // Undoes the flags set by collectConstraints: this element stops being queued and the
        // given child stops being linked.
        queued = false;
        linkedElement.linked = false;
    }


    /**
     * Appends to the caller's list without clearing it: the duration solver index of each
     * non-fictive temporal child except excludeChild. For example, a par with children A, B and C
     * and an explicit Duration, called with B, adds A's and C's duration indices and then its own
     * inner duration index. The par stays queued and B stays linked until clearLinkState(B) is
     * called.
     */
    public void collectConstraints(ArrayList constraints, TemporalElement excludeChild)
    {
        if(hasChildNodes())
        {
            NodeList children = getChildNodes();
            int childCount = children.getLength();

            for(int i = 0; i < childCount; i++)
            {
                BaseNode n = (BaseNode) children.item(i);
                if(n.isTemporalElement() && n != excludeChild)
                {
                	TemporalElement child = (TemporalElement) children.item(i);
                    if(!child.isFictive())
                    {
                        constraints.add(Integer.valueOf(child.getSolvers().getSolverIndex(2)));
                    }
                }
            }
        }
        if(excludeChild != null && hasExplicitDuration())
            constraints.add(Integer.valueOf(getSolvers().getInnerSolverIndex(2)));
        queued = true;
        if(excludeChild != null)
            excludeChild.linked = true;
    }

    protected boolean hasExplicitDuration()
    {
        BaseAttr durationNode;
        // Explicit means a Duration attribute exists, has origin 1 and is not "indefinite". Values
        // written by setNamespacedAttribute also carry origin 1.
        return (durationNode = (BaseAttr)getAttributeNode("Duration")) != null && durationNode.getOrigin() == (short)1 && !durationNode.getValue().equals("indefinite");
    }

    /**
     * The end cannot move on its own when the duration is given explicitly (timeline dragging).
     */
    public boolean isEndFixed()
    {
        return hasExplicitDuration();
    }

    /*
     * Used to get the maximum end of all children of this element
     */
    public final int computeMaxEnd(int cOffset, int maxEnd) {
        // A node without children returns the maxEnd it was given.
        if(!hasChildNodes())
            return maxEnd;
        NodeList children = getChildNodes();
        int n = children.getLength();
        for(int i = 0; i < n; i++) {
            BaseNode node;
            if((node = (BaseNode)children.item(i)).isTemporalElement() && !((TemporalElement)node).isFictive()) {
                TemporalElement child = (TemporalElement)node;
                if(!child.getAttribute("Duration").equals("indefinite")) {
                    int end;
                    // For a transition child, this element's begin is subtracted. For example,
                    // cOffset 0, child end 5000 and this begin 1000 give 4000.
                    if(child.hasTransition()) {
                        end = cOffset + child.getEnd() - getBegin();
                    } else {
                        // Either order gives cOffset plus the child's end; isForward only changes
                        // the order of the addition. For example, cOffset 500 and end 4000 give
                        // 4500.
                        int first = child.isForward() ? cOffset : child.getEnd();
                        int second = child.isForward() ? child.getEnd() : cOffset;
                        end = first + second;
                    }
                    if(end > maxEnd) {
                        maxEnd = end;
                    }
                    continue;
                }
                // A child with indefinite Duration gives no end of its own; its children are
                // searched with the offset moved by the child's begin.
                if(child.hasChildNodes()) {
                    maxEnd = child.computeMaxEnd(cOffset + child.getBegin() ,maxEnd);
                }
            }
        }
        return maxEnd;
    }

    /*
     * Used to get the minimum start among all children of this element
     */
    public final int computeMinStart()
    {
    	// Starts from this element's own duration, so with no eligible children the result is that
    	// duration. For example, duration 8000 with children at 3000 and 1500 gives 1500. Children
    	// with an indefinite Begin are not searched further.
    	int minStart = getDuration();
        if(hasChildNodes()) {
            NodeList children = getChildNodes();
            int n = children.getLength();
            for(int i = 0; i < n; i++) {
                BaseNode node;
                if((node = (BaseNode)children.item(i)).isTemporalElement() && !((TemporalElement)node).isFictive()) {
                    TemporalElement child = (TemporalElement)node;
                    if(!child.getAttribute("Begin").equals("indefinite")) {
                        int start;
                        // Transition children are measured relative to this element's begin. A
                        // start of 0 cannot be beaten, so the loop stops there.
                        if((start = child.hasTransition() ? child.getBegin() - getBegin() : child.getBegin()) == 0) {
                            minStart = 0;
                            break;
                        }
                        if(start < minStart) {
                            minStart = start;
                        }
                    }
                }
            }
        }
        return minStart;
    }
    /**
     * This is to check if a given name is missing from this attribute list
     * @param pName String
     * @return e.g. we have a temporal element having attribute Begin="2s" and Duration="7s"
     * 		lacksAttribute("SlideDur") which will return true.
     */
    public boolean lacksAttribute(String pName) {
        return getAttributeNode(pName) == null;
    }

    public final  void setOwner(EmanNode newOwner) {
        // Stored only; this class reads it nowhere except to clear it in destroyNode.
        owner = newOwner;
    }

    public final  EmanNode getOwner() {
        return owner;
    }

    @Override
    public boolean isTemporalElement() {
        // The timing passes rely on this to decide which children they may cast to
        // TemporalElement.
        return true;
    }
}
