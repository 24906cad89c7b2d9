/*
 * Abstract base for nodes of the timing tree: each keeps begin, end and duration integer
 * attributes bound to constraint solver variables through a SolverBinding, and passes edits to
 * them on to that binding. Setters and attribute notifications push changed values into the
 * binding. The relayout methods walk children depth-first and pull solved values back with
 * syncFromSolver. Removing a child unwinds the solver state that the nearest temporal container
 * holds for it: relations, delays, transition constraints and graph entries. The editing and
 * pending flags are set by collectConstraints and cleared by releaseEditing, and they decide
 * whether stretching goes through a Cassowary edit variable.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.reference.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.diagnostics.reporting.ErrorReporter;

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
 * Base class for all elements of the presentation
 * execution tree
 */
public abstract class TemporalElement extends ResolvableElement implements AttributeNames
{
    /**
     * Registers resource bundles with SystemResources once, when the class is first initialized,
     * before any instance exists.
     */
    static
    {
        SystemResources.loadBundle("TemporalRelations",
        "VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalRelations");
        SystemResources.loadBundle("TemporalConstants",
        "VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalConstants");
        SystemResources.loadBundle("TemporalOperators",
        "VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalOperators");
        SystemResources.loadBundle("TemporalOperators",
        "VN.tellazo.tienthinh.Eman.Models.Document.Time.TypeClass");
        SystemResources.loadBundle("Editor",
        "VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInformationAttributes");
    }

    /**
     * Begin time attribute, read without a null check by getBegin, getAbsoluteBegin, computeMaxEnd
     * and computeMinBegin, so it must be set before those run.
     */
    protected IntAttr begin = null;

    /**
     * Duration attribute; applyDuration creates it when null, while getDuration, needsSolving and
     * notifyAttrModified assume it is present.
     */
    protected IntAttr duration = null;

    /**
     * End attribute; for default and Fictif nodes getDuration returns end minus begin instead of
     * the duration attribute.
     */
    protected IntAttr end = null;

    /** Flag to show that the constraints have been resolved * */
    protected boolean resolved = false;

    /** Set of constraints for the element * */
    protected SolverBinding constraints = null;

    /**
     * Set by collectConstraints and cleared by releaseEditing; while true, children stretched to
     * this element's duration go through the Cassowary edit variable instead of setValue.
     */
    protected boolean editing = false;

    /**
     * Marks the child excluded by collectConstraints; while its parent is editing, a pending
     * element is not stretched by propagateLayout or relayout.
     */
    public boolean pending = false;

    /**
     * Holder stored by setKeyValues and read by getKeyValueAttr and getParentHolder, the latter
     * casting it to ReferenceElement.
     */
    private ResolvableElement parentDef;

    /**
     * Maps an owner Document to the node synchronized with this one in that document; nulled by
     * destroyNode.
     */
    private HashMap syncNodes = new HashMap(3);

    /**
     * Creates a new TemporalElement object for the given owner document and
     * name.
     */
    public TemporalElement(Document pParent, String pName)
    {
        super(pParent, pName);

    }

    protected TemporalElement(TemporalElement pElem)
    {
        super(pElem);
    }

    /**
     * Matches group element names; seq and excl are compared ignoring case and the rest exactly,
     * so SEQ is a group name but PAR is not.
     */
    public static boolean isGroupName(String pName)
    {
        if (pName.equals("T-Group") || pName.equalsIgnoreCase("seq")
                || pName.equals("videoseq") || pName.equals("videotrans")
                || pName.equals("parmin") || pName.equals("parmaster")
                || pName.equals("parmax") || pName.equals("T-Graph")
                || pName.equals("par") || pName.equalsIgnoreCase("excl"))
        {
            return true;
        }
        return false;
    }

    public boolean isSequenceElement()
    {
    	// Case-sensitive, unlike isGroupName, so a node named SEQ is a group but not a sequence
    	// element; propagateLayout and relayout never stretch children of sequence elements.
    	if ((getName().equals("seq") || getName().equals("videoseq") || getName().equals("videotrans")))
    		return true;
    	return false;
    }

    /**
     * Returns false here, as do the other plain is-queries below; overriding subclasses change the
     * answer.
     */
    public boolean isRelative()
    {
        return false;
    }

    public boolean isParallel()
    {
        return false;
    }

    /**
     * Set a timing constraint value
     * 
     * @param pAttrID
     *            Type of constraint (0 begin, 1 end, 2 duration)
     * @param pValue
     *            New value for the constraint
     */
    private void setTimeValue(int pAttrID, int pValue)
    {
        // Only a real change reaches the solver: writing the same value, or an unknown index,
        // leaves valueChanged false and skips solveFor. Example: with begin at 500, setBegin(500)
        // does nothing, while setBegin(700) stores 700 and then calls solveFor(0, 700).
        boolean valueChanged = true;
        switch (pAttrID)
        {
        case 0:
            // Each case dereferences its attribute, so the matching begin, end or duration field
            // must be non-null here.
            if (begin.getIntValue() != pValue)
            {
                begin.setIntValue(pValue);
            } else
            {
                valueChanged = false;
            }
            break;
        case 1:
            if (end.getIntValue() != pValue)
            {
                end.setIntValue(pValue);
            } else
            {
                valueChanged = false;
            }
            break;
        case 2:
            if (duration.getIntValue() != pValue)
            {
                duration.setIntValue(pValue);
            } else
            {
                valueChanged = false;
            }
            break;
        default:
            valueChanged = false;
        }
        if (valueChanged)
        {
            // The attribute is stored first, then solveFor hands the same index and value to the
            // binding's solveVariable.
            solveFor(pAttrID, pValue);
        }
    }

    /** Specializable attributes list setter * */
    @Override
    public Attr setAttributeNode(Attr newAttr)
    {
        // The superclass stores the attribute first, then handleAttr lets the subclass react; the
        // superclass return value, per DOM the replaced attribute or null, is passed through.
        Attr ret = super.setAttributeNode(newAttr);
        handleAttr(newAttr);
        return ret;
    }

    /** Node list attributes and event element attributes are not copied * */
    @Override
    protected final boolean isCopyable(Node pChild)
    {
        // A child is copyable unless it is a NodeListAttr or bears one of the three event element
        // attribute names; a Duration attribute is copied, a node named begineventelementattr is
        // not.
        String name = pChild.getNodeName();
        if (!((pChild instanceof NodeListAttr))
                && !name.equals("begineventelementattr")
                && !name.equals("endeventelementattr")
                && !name.equals("timereventelementattr"))
        {
            return true;
        }
        return false;
    }

    public final void setBegin(int pBegin)
    {
        // Indices 0, 1 and 2 stand for begin, end and duration here, in storeTimeValue, and as the
        // attributeNames and solver variable slots.
        setTimeValue(0, pBegin);
    }

    public final void setEnd(int pEnd)
    {
        setTimeValue(1, pEnd);
    }

    public final void setDuration(int pDuration)
    {
        setTimeValue(2, pDuration);
    }

    public final void applyDuration(Duration2 pDur)
    {
        // On first use the duration attribute is built from the seconds of pDur and attached
        // through setAttributeNode, which also runs handleAttr but not the solver. Later calls go
        // through setTimeValue and reach solveFor only when the seconds differ.
        if (duration == null)
        {
            duration = new IndexedIntAttr(getOwnerDocument(),
                    attributeNames[2], pDur.getSeconds());
            setAttributeNode(duration);
        } else
        {
            setTimeValue(2, pDur.getSeconds());
        }
    }

    /** Retorna el begin relativo tomando en cuenta los padres y abuelos * */
    public final int getAbsoluteBegin()
    {
        // Adds the begin of each enclosing temporal ancestor: begin 200 inside a parent at 1000
        // inside a grandparent at 300 gives 1500. The walk stops at the first non-temporal
        // ancestor, which must exist, since every parent is dereferenced.
        int result = begin.getIntValue();
        BaseNode parent = (BaseNode) getParentNode();
        while (parent.isTemporalElement())
        {
            result += ((TemporalElement) parent).begin.getIntValue();
            parent = (BaseNode) parent.getParentNode();
        }
        return result;
    }

    public final int getBegin()
    {
        return begin.getIntValue();
    }

    public final int getDuration()
    {
        // For default and Fictif nodes the duration attribute is ignored: begin 200 and end 900
        // give 700.
        if (isFictional())
        {
            return end.getIntValue() - begin.getIntValue();
        }
        return duration.getIntValue();
    }

    public final IntAttr getDurationConstraint()
    {
        return duration;
    }

    public final void setBeginConstraint(IntAttr pConstraint)
    {
        // The old begin attribute is removed from the attribute map before the field is replaced;
        // the new constraint is not attached as an attribute here.
        removeAttributeNode(begin);
        begin = pConstraint;
    }

    public final IntAttr getBeginConstraint()
    {
        return begin;
    }

    public final int getEnd()
    {
        return end.getIntValue();
    }

    public final IntAttr getEndConstraint()
    {
        return end;
    }

    public final void setEndConstraint(IntAttr pConstraint)
    {
        // Unlike setBeginConstraint, removal happens only when an attribute with the current end's
        // name is present in the map.
        if (getAttributeNode(end.getName()) != null)
        {
            removeAttributeNode(end);
        }
        end = pConstraint;
    }

    /** Return the nearest temporal parent * */
    public TemporalContainer getTemporalParent()
    {
        // Climbs through temporal ancestors that are not containers until a TemporalContainer is
        // found; returns null at a null or non-temporal parent, so a top-level element has no
        // temporal parent.
        BaseNode parent = (BaseNode) getParentNode();
        if (parent == null || !parent.isTemporalElement())
        {
            return null;

        } else
        {
            if (parent instanceof TemporalContainer)
            {
                return (TemporalContainer) parent;
            } else
            {
                return ((TemporalElement) parent).getTemporalParent();
            }
        }
    }

    @Override
    public ConstraintSolver getSolver()
    {
        // Both solver getters delegate to the SolverBinding, so constraints must be set before
        // either is used.
        return constraints.getSolver();
    }

    public ConstraintSolver getLocalSolver()
    {
        // removeChildInternal uses this on the owning container to drop transition and delay
        // constraints.
        return constraints.getBindSolver();
    }

    public final SolverBinding getConstraints()
    {
        return constraints;
    }

    @Override
    public String getValue()
    {
        // The node value is the toString form, the node name followed by its ID.
        return toString();
    }

    public final boolean isResolved()
    {
        return resolved;
    }

    public abstract boolean isReverse();

    public boolean isTransition()
    {
        return false;
    }

    public final boolean isFictional()
    {
        // Default and Fictif nodes are skipped by collectConstraints, computeMaxEnd and
        // computeMinBegin, and take their duration from end minus begin.
        if (getNodeName().equals("default") || getNodeName().equals("Fictif"))
        {
            return true;
        }
        return false;
    }

    public final boolean isDefault()
    {
        return getNodeName().equals("default");
    }

    public final boolean isFictif()
    {
        return getNodeName().equals("Fictif");
    }

    public boolean isIntervalLike()
    {
        return false;
    }

    public boolean isLinked()
    {
        return false;
    }

    public boolean isIndefinite()
    {
        return false;
    }

    public final void relayoutChildren()
    {
        // Does nothing unless the owner document is in batch mode. Children that have children are
        // processed at once in document order; leaf temporal children are collected and processed
        // after that loop. This element then reads its own values from the solver.
        if (((EmanDocument) getOwnerDocument()).batchMode)
        {
            if (hasChildNodes())
            {
                // Leaves are deferred here; for a leaf the recursive call only runs
                // syncFromSolver.
                ArrayList grands = new ArrayList();
                for (int i = 0; i < getChildNodes().getLength(); i++)
                {
                    BaseNode child = (BaseNode) getChildNodes().item(i);
                    if (child.isTemporalElement())
                    {
                        TemporalElement elem = (TemporalElement) child;
                        if (child.hasChildNodes())
                        {
                        	// temporal-operators with children
                            elem.relayoutChildren();
                        } else
                        {
                            grands.add(elem);
                        }
                    }
                }
                for (Iterator iter = grands.iterator(); iter.hasNext();)
                {
                    TemporalElement elem = (TemporalElement) iter.next();
                    elem.relayoutChildren();
                }
            }
            // Runs after all descendants, so this element reads the solver only once its whole
            // subtree has synced.
            constraints.syncFromSolver();

        }
    }

    /** Propagate layout to the children of this element * */
    public final void propagateLayout()
    {
        // Same child order as relayoutChildren but without the batch mode check; after syncing,
        // the element may also be stretched.
        if (hasChildNodes())
        {
            ArrayList grands = new ArrayList();
            for (int i = 0; i < getChildNodes().getLength(); i++)
            {
                BaseNode child = (BaseNode) getChildNodes().item(i);
                if (child.isTemporalElement())
                {
                    TemporalElement elem = (TemporalElement) child;
                    if (child.hasChildNodes())
                    {
                        elem.propagateLayout();
                    } else
                    {
                        grands.add(elem);
                    }
                }
            }
            for (Iterator iter = grands.iterator(); iter.hasNext();)
            {
                TemporalElement elem = (TemporalElement) iter.next();
                elem.propagateLayout();
            }
        }
        constraints.syncFromSolver();
        // stretch an element without explicit duration to the end of a
        // non-sequential parent
        if (needsSolving())
        {
            // When needsSolving is true the parent node is cast to TemporalElement, so such an
            // element needs a temporal parent.
            TemporalElement parent = (TemporalElement) getParentNode();
            if (!parent.isSequenceElement())
            {
                // Stretching sets the duration variable, slot 2, to the parent duration minus this
                // begin: parent duration 5000, begin 1200 and end 3000 give 3800. An end already
                // at or beyond the parent duration is left alone.
                if (end.getIntValue() < parent.getDuration())
                {
                    // While the parent is being edited, the value goes through the Cassowary edit
                    // variable; the element being dragged (pending) is left alone.
                    if (parent.editing && !pending)
                    {
                        // This cast requires the solver to be a CassowarySolver whenever the
                        // parent is editing.
                        CassowarySolver solver = (CassowarySolver) getSolver();
                        solver.setEditingValue(constraints
                                .getSolverVar(2),
                                parent.getDuration() - begin.getIntValue());

                    } else if (!parent.editing)
                    {
                        // Outside editing the value is set directly; when the parent is editing
                        // and this element is pending, neither branch runs.
                        getSolver().setValue(
                                constraints.getSolverVar(2),
                                parent.getDuration() - begin.getIntValue());
                    }
                }
            }
        }
    }

    /**
     * A TemporalElement has an indefinite duration if no duration property is
     * defined by the user
     */
    protected boolean needsSolving()
    {
        // Indefinite elements and durations whose origin code is 13 are never stretched.
        if (isIndefinite() || duration.getOrigin() == 13)
        {
            return false;
        }

        // Under DOM getAttribute an absent Duration reads as the empty string, so absent, empty
        // and indefinite all qualify; even then the answer is the resolved flag, so unresolved
        // elements are not stretched.
        boolean needs = getAttribute("Duration").equals("")
                || getAttribute("Duration").equals("indefinite");
        if (!needs)
        {
            return false;
        }
        return resolved;
    }

    protected void solveFor(int pAttrIndex, int pValue)
    {
        // solveFor calls solveVariable and follows setTimeValue; setSolverValue calls
        // setVariableValue and is used by notifyAttrModified.
        constraints.solveVariable(pAttrIndex, pValue);
    }

    protected void setSolverValue(int pAttrIndex, int pValue)
    {
        constraints.setVariableValue(pAttrIndex, pValue);
    }

    /** Propagate layout to the children of this element * */
    public void relayout()
    {
        // Same depth-first order as relayoutChildren, but it recurses with relayout. After the
        // children, Interval, SubInterval and interval-like nodes go through syncAttributes, which
        // writes changed solver values back into Begin and Duration, and other nodes only sync
        // from the solver. The stretch step that follows mirrors propagateLayout, and all of it
        // runs only in batch mode.
        if (((EmanDocument) getOwnerDocument()).batchMode)
        {
            if (hasChildNodes())
            {
                ArrayList grands = new ArrayList();
                for (int i = 0; i < getChildNodes().getLength(); i++)
                {
                    BaseNode child = (BaseNode) getChildNodes().item(i);
                    if (child.isTemporalElement())
                    {
                        TemporalElement elem = (TemporalElement) child;
                        if (getChildNodes().item(i).hasChildNodes())
                        {
                            elem.relayout();
                        } else
                        {
                            grands.add(elem);
                        }
                    }
                }
                for (Iterator iter = grands.iterator(); iter.hasNext();)
                {
                    TemporalElement elem = (TemporalElement) iter.next();
                    elem.relayout();
                }

            }

            // The name checks are case-sensitive; isIntervalLike lets subclasses join this branch.
            if (getNodeName().equals("Interval")
                    || getNodeName().equals("SubInterval") || isIntervalLike())
            {
                syncAttributes();

            } else
            {
                constraints.syncFromSolver();
            }
            constraints.syncFromSolver();

            if (needsSolving())
            {

                TemporalElement parent = (TemporalElement) getParentNode();
                if (!parent.isSequenceElement())
                {

                    // Same stretch as propagateLayout: parent duration 4000, begin 1000 and end
                    // 2500 set slot 2 to 3000.
                    if (end.getIntValue() < parent.getDuration())
                    {

                        // While the parent is editing, a pending element is left untouched and any
                        // other goes through the Cassowary edit variable.
                        if (parent.editing)
                        {
                            if (!pending)
                            {
                                CassowarySolver solver = (CassowarySolver) getSolver();
                                solver.setEditingValue(constraints
                                        .getSolverVar(2),
                                        parent.getDuration()
                                                - begin.getIntValue());
                            }
                        } else
                        {
                            getSolver().setValue(
                                    constraints
                                            .getSolverVar(2),
                                    parent.getDuration() - begin.getIntValue());
                        }
                    }
                }
            }
        }
    }

    /** Remove a child */
    @Override
    protected Node removeChildNode(Node pChild)
    {
        // Passes true, so the superclass removal runs before the solver cleanup.
        return removeChildInternal(pChild, true);
    }

    /**
     * Removes a child; when "forRemove" is false the child is only dropped
     * from the child list
     */
    protected final Node removeChildInternal(Node pChild, boolean forRemove)
    {
        // Every child is cast to ResolvableElement, so only resolvable children may be removed
        // through here.
        ResolvableElement elem = (ResolvableElement) pChild;
        TemporalElement double_sibling = null;

        if (elem.isTemporalElement())
        {
            // The next temporal sibling is looked up while the child is still in the list; a seq
            // owner registers it again once the child is gone.
            BaseNode grand = (BaseNode) pChild.getNextSibling();
            while (grand != null && !grand.isTemporalElement())
            {
                grand = (BaseNode) grand.getNextSibling();
            }
            double_sibling = (TemporalElement) grand;

        }

        // With forRemove false the child only leaves childList, and the superclass removal is
        // bypassed.
        if (forRemove)
        {
            super.removeChildNode(pChild);
        } else
        {
            childList.remove(pChild);
        }

        if (elem.isTemporalElement())
        {
            TemporalElement child = (TemporalElement) pChild;
            // The child's solver variables are released first. The owner is this element when it
            // is interval-like, otherwise the nearest TemporalContainer, which must exist because
            // it is dereferenced below.
            child.constraints.releaseVariables();
            TemporalContainer solver_owner = (isIntervalLike() ? (TemporalContainer) this
                    : getTemporalParent());

            // A transition child is cast to SubInterval; a constraintId of -1 means there is no
            // constraint to remove from the owner's local solver.
            if (child.isTransition())
            {
                SubInterval sub = (SubInterval) child;
                if (sub.constraintId != -1)
                {
                    System.out
                            .println("TemporalElement.removeChildWS remove a transition");
                    solver_owner.getLocalSolver().removeConstraint(
                            ((SubInterval) pChild).constraintId);
                }
            }

            // Each relation of the owner that involves the child is unwound. It is removed from
            // the owner's children and from the relation set, its delay constraints leave the
            // local solver, and its causality entry is unregistered. Its references in slots 1 to
            // 3 are removed from this element, and the relation node is destroyed.
            Vector v = solver_owner.temporalRelations.findRelations(elem, "all", "");
            for (int i = 0; i < v.size(); i++)
            {
                IntervalRelation temporal_relation = (IntervalRelation) v
                        .elementAt(i);
                solver_owner.removeChild(temporal_relation);
                // For meets, seq, equals, starts and finishes, addConstraintsFor runs with the
                // removed child after the relation leaves the owner's children and before it
                // leaves the relation set.
                if (temporal_relation.getNodeName().equals("meets")
                        || temporal_relation.getNodeName().equals("seq")
                        || temporal_relation.getNodeName().equals("equals")
                        || temporal_relation.getNodeName().equals("starts")
                        || temporal_relation.getNodeName().equals("finishes"))
                {
                    solver_owner.addConstraintsFor(temporal_relation,
                            (TemporalElement) pChild);

                }
                solver_owner.temporalRelations.removeRelation(temporal_relation);
                // Delays are constraint ids in the owner's local solver; a null list means there
                // are none to remove.
                ArrayList list = temporal_relation.getDelays();
                if (list != null)
                {
                    for (Iterator iter = list.iterator(); iter.hasNext();)
                    {
                        Integer element = (Integer) iter.next();
                        solver_owner.getLocalSolver().removeConstraint(
                                element.intValue());
                    }
                }
                solver_owner.getCausalityTable().unregisterRelation(temporal_relation);
                // Reference slots 1, 2 and 3 are checked; slot 0 is not.
                for (int j = 1; j < 4; j++)
                {
                    if (temporal_relation.getRelationRef(j) != null)
                    {
                        removeChild(temporal_relation.getRelationRef(j));
                    }
                }
                temporal_relation.destroyNode();
            }

            // In an owner named seq, compared ignoring case, the next temporal sibling is
            // registered again, children are relaid out and the document's insert operation is
            // ended. Removing the last temporal child leaves no such sibling, so this is skipped.
            if (solver_owner.getNodeName().toLowerCase().equals("seq")
                    && (double_sibling != null))
            {
                solver_owner.registerElement(double_sibling);
                relayoutChildren();
                ((EmanDocument) getOwnerDocument()).endInsertLogicElement();
            }
            // interests sur le graphe logique
            solver_owner.getGraphNode().removeElement(elem);
        }
        // Returns the same child that was passed in, as DOM removeChild does.
        return pChild;

    }

    @Override
    public void destroyNode()
    {
        // Destroys the three time attributes, drops the holder and clears the synchronization map
        // before the superclass runs. The fields are nulled, so a second call finds nothing to do
        // here and getSynchronizedNode then returns null.
        if (end != null)
        {
            end.destroyNode();
            end = null;

        }
        if (parentDef != null)
        {
            parentDef = null;

        }
        if (begin != null)
        {
            begin.destroyNode();
            begin = null;
        }
        if (duration != null)
        {
            duration.destroyNode();
            duration = null;

        }
        if (syncNodes != null)
        {
            syncNodes.clear();

            syncNodes = null;
        }
        super.destroyNode();
    }

    public abstract TemporalElement cloneFor(MediaElement pNewSrc);

    @Override
    public void notifyAttrModified(BaseAttr pAttr, String old_value)
    {
        // An Edit change gives the duration origin code 17, which is not 13, so needsSolving can
        // still return true for it; the duration attribute must exist.
        super.notifyAttrModified(pAttr, old_value);
        if (pAttr.getName().equals("Edit"))
        {
            duration.setOrigin((short) 17);
        }
        if (pAttr.getName().equals("MediaObject"))
        {
        }
    }

    @Override
    public void notifyAttrModified(BaseAttr pAttr, String old_value,
            int old_int_value)
    {

        // Maps the attribute name through attributeNames to slot 2, 0 or 1; other names keep -1
        // and are ignored. Only a changed integer value on a node not named default reaches
        // setSolverValue, so begin going from 0 to 400 calls setSolverValue(0, 400). The
        // superclass is notified last.
        int attr_index = -1;
        String attr_name = pAttr.getName();
        if (attr_name.equals(attributeNames[2]))
        {
            attr_index = 2;
        } else if (attr_name.equals(attributeNames[0]))
        {
            attr_index = 0;
        } else if (attr_name.equals(attributeNames[1]))
        {
            attr_index = 1;
        }
        int new_value = pAttr.getIntValue();
        if (attr_index != -1 && new_value != old_int_value)
        {
            if (!getNodeName().equals("default"))
            {
                setSolverValue(attr_index, new_value);
            }
        }
        super.notifyAttrModified(pAttr, old_value, old_int_value);
    }

    // ////////////// VISITOR SUPPORT

    @Override
    public void postVisit(Visitor pVisitor)
    {
        // An excl node leaves through leaveExclusive and nothing else; other nodes use the
        // interval or element callbacks. The visitor must be a ViewVisitor, as it is cast.
        if (getNodeName().equals("excl"))
        {
            ((ViewVisitor) pVisitor).leaveExclusive(this);
            return;
        }

        if (isIntervalLike())
        {
            ((ViewVisitor) pVisitor).leaveInterval(this);
        } else
        {
            ((ViewVisitor) pVisitor).leaveElement(this);
        }
    }

    @Override
    public void preVisit(Visitor pVisitor)
    {
        // Mirror of postVisit, except that enterExclusive takes no element argument.
        if (getNodeName().equals("excl"))
        {
            ((ViewVisitor) pVisitor).enterExclusive();
            return;
        }

        if (isIntervalLike())
        {
            ((ViewVisitor) pVisitor).enterInterval(this);
        } else
        {
            ((ViewVisitor) pVisitor).enterElement(this);
        }
    }

    protected void syncAttributes()
    {
        TemporalElement interval_elem = this;
        // Old begin and duration are captured before syncFromSolver, so only values the solver
        // changed are written back. Begin or Duration is rewritten only when already present and
        // not indefinite, as pref: followed by the value and ms; a solver begin moving from 0 to
        // 250 gives pref:250ms.
        int old_begin = begin.getIntValue();
        int old_dur = getDuration();
        constraints.syncFromSolver();
        String value = getAttribute("Begin");
        if (!value.equals(""))
        {
            if (!value.equals("indefinite"))
            {
                if (old_begin != begin.getIntValue())
                {
                    interval_elem.setEmanAttribute(
                            "http://www.eman.example/dtd/eman",
                            "Begin", "pref:" + begin.getIntValue() + "ms");
                }
            }
        }
        value = getAttribute("Duration");
        if (!value.equals(""))
        {
            if (!value.equals("indefinite"))
            {
                // After syncing, getDuration of a default or Fictif node is end minus begin, so
                // the written duration follows those two values.
                if (old_dur != getDuration())
                {
                    setEmanAttribute(
                            "http://www.eman.example/dtd/eman",
                            "Duration", "pref:" + getDuration() + "ms");
                }
            }
        }

    }

    @Override
    public String toString()
    {
        // A seq node with ID a1 gives seq ID='a1'.
        return getNodeName() + " ID=" + "'" + getID() + "'";
    }

    /** Sets a user attribute, creating it when missing; the lookup ignores the prefix of pName */
    public final void setEmanAttribute(String pURI, String pName, String pValue)
    {
        // The lookup uses the part after the first colon, so ex:Begin finds Begin, while a new
        // attribute is created with the full pName. New or existing, the attribute ends with
        // origin code 1, the origin hasExplicitDuration accepts, and its value is set through
        // updateValue.
        int pos;
        String local;
        if ((pos = pName.indexOf(":")) != -1)
        {
            local = pName.substring(pos + 1);
        } else
        {
            local = pName;
        }
        BaseAttr attr = (BaseAttr) getAttributeNodeNS(pURI, local);
        // si attribut non existant cree...
        if (attr == null)
        {
            attr = new BaseAttr(this, pURI, pName, (short) 1);
            attr.updateValue(pValue);
            // A new attribute goes straight into attributeMap, bypassing setAttributeNode and
            // therefore handleAttr.
            attributeMap.setNamedItemNS(attr);

        } else
        {
            // dans l'autre cas, deja existant
            attr.setOrigin((short) 1);
            attr.updateValue(pValue);
        }
    }

    public final void relayoutRoot()
    {
        // Walks up the containers. Each nearest temporal container is relaid out, then each of its
        // interval-like children other than this element, and the climb repeats from that
        // container until getTemporalParent returns null. relayout itself acts only in batch mode.
        TemporalElement root = getTemporalParent();
        if (root != null)
        {
            if (root.hasChildNodes())
            {

                root.relayout();
                for (int i = 0; i < root.getChildNodes().getLength(); i++)
                {
                    BaseNode frere = (BaseNode) root.getChildNodes().item(i);
                    // At upper levels this is the container just left, so that container is not
                    // relaid out a second time.
                    if (root.getChildNodes().item(i) != this)
                    {
                        if (frere.isTemporalElement())
                        {
                            if (((TemporalElement) frere).isIntervalLike())
                            {
                                ((TemporalElement) frere).relayout();
                            }
                        }
                    }
                }
            }

            root.relayoutRoot();
        }
    }

    /** Set a timing value without going through the solver * */
    protected final void storeTimeValue(int pAttrID, int pValue)
    {
        // Writes the attribute without the change check and solver call of setTimeValue; an
        // unknown index does nothing.
        switch (pAttrID)
        {
        case 0:
            begin.setIntValue(pValue);
            return;
        case 1:
            end.setIntValue(pValue);
            break;
        case 2:
            duration.setIntValue(pValue);
            return;
        default:
            break;
        }
    }

    protected final void setSolverEnabled(boolean pValue)
    {
        constraints.addToSolver2(pValue);

    }

    protected final void resetConstraints()
    {
        constraints.reset();
    }

    /**
     * Reacts to an attribute set through setAttributeNode
     */
    protected abstract void handleAttr(Attr pAttr);

    public abstract boolean isSpecial();

    public boolean hasFixedBegin()
    {
        return false;
    }

    public MediaElement getSourceElem()
    {
        return null;
    }

    /**
     * getSourceElem, getGraphNode and getChildrenList return null here; removeChildInternal calls
     * getGraphNode on the owning container, which must therefore override it.
     */
    public GraphContainer getGraphNode()
    {
        return null;
    }

    public List getChildrenList()
    {
        return null;
    }

    public static boolean isPrefAttr(Attr pAttr)
    {
        // Checks only the three Pref names; isPrefName also accepts Duration, Begin, fill and
        // repeatCount.
        String attr_name = pAttr.getNodeName();
        if (attr_name.equals("BeginPref") || attr_name.equals("DurPref")
                || attr_name.equals("EndPref"))
        {

            return true;
        }

        return false;

    }

    public static boolean isPrefName(String pAttr)
    {
        if (pAttr.equals("BeginPref") || pAttr.equals("DurPref")
                || pAttr.equals("EndPref") || pAttr.equals("Duration")
                || pAttr.equals("Begin") || pAttr.equals("fill")
                || pAttr.equals("repeatCount"))
        {
            return true;
        }
        return false;

    }

    public Node appendChildChecked(Node pNewChild)
    {
        // Appends, relays out, then compares the duration with its value before the append. A
        // change is reported through ErrorReporter with the new child's ID, which requires a
        // ResolvableElement child. The child is returned in either case.
        int old = getDuration();
        appendChild(pNewChild);
        relayout();
        if (getDuration() != old)
        {
            ErrorReporter.report(this,
                    " incAppendChild(org.w3c.dom.Node pNewChild)",
                    0, " pNewChild = "
                            + ((ResolvableElement) pNewChild).getID()
                            + " ==> Need to update Parent ??? TODO");
        }
        return pNewChild;
    }

    public void onReady()
    {
    }

    public Node insertChildBefore(Node pNewChild, Node pRefChild)
    {
        // Inserts, then relays out this element, which has effect only in batch mode; the inserted
        // node is returned.
        getDuration();
        insertBefore(pNewChild, pRefChild);
        relayout();
        getDuration();
        return pNewChild;
    }

    public final Node moveChildBefore(Node pNewPos, Node pRefChild)
    {
        // relayout follows the move so that solver values are read again after the reorder.
        moveBefore(pNewPos, pRefChild);
        relayout();
        return pNewPos;
    }

    public void onClose()
    {
    }

    public void onReset()
    {
    }

    public void onPause()
    {
    }

    @Override
    public BaseNode getSynchronizedNode(Document pDoc)
    {
        // After destroyNode the map is null and this returns null; a Document with no entry also
        // gives null.
        if (syncNodes != null)
        {
            return (BaseNode) syncNodes.get(pDoc);
        }
        return null;
    }

    @Override
    public final void onReferenced(BaseNode pNode)
    {
        // Keyed by the referencing node's owner document, so a second node from the same document
        // replaces the first.
        syncNodes.put(pNode.getOwnerDocument(), pNode);
    }

    @Override
    public final void onReferenceCleared(BaseNode pNode)
    {
        // The two-argument HashMap remove drops the entry only if it still maps to pNode, so a
        // newer node registered for that document is kept.
        if (syncNodes != null)
        {
            // entries are keyed by the owner document of the node
            syncNodes.remove(pNode.getOwnerDocument(), pNode);
        }
    }

    public void releaseEditing(TemporalElement pExcept)
    {
        // Undoes collectConstraints: clears editing here and pending on pExcept, which must not be
        // null.
        editing = false;
        pExcept.pending = false;
    }

    public void collectConstraints(ArrayList pList, TemporalElement pExcept)
    {
        // Gathers solver variable ids for an edit: slot 2 of each temporal child that is neither
        // pExcept nor default or Fictif, then this element's bound slot 2 when pExcept is given
        // and the duration is explicit. Afterwards editing is set and pExcept is marked pending.
        // With no children and a null pExcept the list stays unchanged and only editing is set.
        if (hasChildNodes())
        {
            NodeList kids = getChildNodes();
            int size = kids.getLength();
            for (int i = 0; i < size; i++)
            {
                BaseNode kid = (BaseNode) kids.item(i);
                if (kid.isTemporalElement())
                {
                    if (kid != pExcept)
                    {
                        TemporalElement elem = (TemporalElement) kids.item(i);
                        if (!elem.isFictional())
                        {
                            pList.add(Integer.valueOf(elem.constraints
                                    .getSolverVar(2)));
                        }
                    }
                }
            }
        }
        if (pExcept != null && hasExplicitDuration())
        {
            pList.add(Integer.valueOf(constraints
                    .getBindVar(2)));
        }
        editing = true;
        if (pExcept != null)
        {
            pExcept.pending = true;
        }
    }

    protected boolean hasExplicitDuration()
    {
        // Explicit means a Duration attribute with origin code 1, as setEmanAttribute gives, and a
        // value other than indefinite; pref:3000ms set through setEmanAttribute counts.
        BaseAttr dur = ((BaseAttr) getAttributeNode("Duration"));
        if (dur != null && dur.getOrigin() == 1
                && !dur.getValue().equals("indefinite"))
        {
            return true;
        }
        return false;
    }

    /*
	 * Find the biggest child End
	 */
    public final int computeMaxEnd(int pValue, int pMax)
    {
        // pValue is the offset of this element's children and pMax the running maximum. Each child
        // that is not default or Fictif contributes pValue plus its end. An indefinite child with
        // children recurses with offset pValue plus that child's begin, and an indefinite leaf
        // contributes nothing. With pValue 0 and pMax 0, children ending at 1500 and 2200 give
        // 2200.
        if (hasChildNodes())
        {
            NodeList kids = getChildNodes();
            int size = kids.getLength();
            for (int i = 0; i < size; i++)
            {
                BaseNode kid = (BaseNode) kids.item(i);

                if (kid.isTemporalElement())
                {
                    TemporalElement elem = (TemporalElement) kid;
                    if (!elem.isFictional())
                    {
                        int petite_fin;
                        if (elem.getAttribute("Duration").equals("indefinite"))
                        {
                        	// si fils indefini et a des enfants
                            if (elem.hasChildNodes())
                            {
                                pMax = elem.computeMaxEnd(
                                        pValue + elem.begin.getIntValue(), pMax);
                            }

                        } else
                        {
                            if (elem.isTransition())
                            {
                                // A transition's end is taken relative to this element's begin:
                                // pValue 0, child end 3000 and own begin 1000 give 2000.
                                petite_fin = (pValue + elem.end.getIntValue())
                                        - begin.getIntValue();

                            } else if (elem.isReverse())
                            {
                                petite_fin = (pValue + elem.end.getIntValue());

                            } else
                            {
                                petite_fin = pValue + elem.end.getIntValue();
                            }
                            if (petite_fin > pMax)
                            {
                                pMax = petite_fin;
                            }
                        }

                    }
                }
            }
        }
        return pMax;
    }

    /**
	 * Returns the smallest begin of the children, at most the duration
	 */
    public final int computeMinBegin()
    {
        // Starts from this element's duration, so with no eligible child the duration is returned.
        // Children with an indefinite Begin and default or Fictif children are skipped. With
        // duration 5000, children beginning at 800 and 300 give 300.
        int petit_depart_virtuel, max = getDuration();
        if (hasChildNodes())
        {
            NodeList kids = getChildNodes();
            int size = kids.getLength();
            for (int i = 0; i < size; i++)
            {
                BaseNode kid = (BaseNode) kids.item(i);

                if (kid.isTemporalElement())
                {
                    TemporalElement elem = (TemporalElement) kid;
                    if (!elem.isFictional())
                    {
                        if (elem.getAttribute("Begin").equals("indefinite"))
                        {
                        } else
                        {
                            if (elem.isTransition())
                            {
                                // A transition's begin is taken relative to this element's begin,
                                // as in computeMaxEnd.
                                petit_depart_virtuel = elem.begin.getIntValue()
                                        - begin.getIntValue();
                            } else
                            {
                                petit_depart_virtuel = elem.begin.getIntValue();
                            }
                            // A begin of 0 returns 0 at once without looking at the remaining
                            // children.
                            if (petit_depart_virtuel == 0)
                            {
                                return 0;
                            }
                            if (petit_depart_virtuel < max)

                            {
                                max = petit_depart_virtuel;
                            }

                        }
                    }
                }
            }
        }
        return max;
    }

    public boolean isAttributeMissing(String pAttr)
    {
        // Tests the attribute node itself, so an attribute present with an empty value counts as
        // not missing, unlike the getAttribute checks elsewhere in this class.
        if (getAttributeNode(pAttr) == null)
        {
            return true;
        }
        return false;
    }

    /**
	 * Sets the holder definition and copies its key values into the
	 * Key_Values attribute
	 * 
	 * @param pDef
	 *            the holder parent
	 */
    public final void setKeyValues(ResolvableElement pDef)
    {

        // The holder is stored even when it has no children, and pDef must not be null. The
        // Key_Value of each child named keyAccessName is joined with semicolons in child order, so
        // A and B give A;B, and stored as Key_Values with origin code 7. With no matching child
        // the attribute is not set.
        parentDef = pDef;
        if (pDef.hasChildNodes())
        {
            NodeList kids = pDef.getChildNodes();
            int size = kids.getLength();
            String value = null;
            for (int i = 0; i < size; i++)
            {
                BaseNode kid = (BaseNode) kids.item(i);
                if (kid.getName().equals(ReferenceElement.keyAccessName))
                {
                    if (value == null)
                    {
                        value = kid.getAttribute("Key_Value");
                    }

                    else
                    {
                        value = value
                                + ";"
                                + kid.getAttribute("Key_Value");
                    }
                }

            }
            if (value != null)
            {
                setAttributeNS(
                        "http://www.eman.example/dtd/eman",
                        "Key_Values", value,
                        (short) 7);
            }
        }
    }

    public final ReferenceElement getParentHolder()
    {
        // Null when setKeyValues has not run or destroyNode has cleared the holder.
        return ((ReferenceElement) parentDef);
    }

    /**
	 * Returns true, this node is a temporal element
	 */
    @Override
    public boolean isTemporalElement()
    {
        // getAbsoluteBegin, getTemporalParent and the relayout walks rely on this answer to tell
        // temporal nodes from other nodes.
        return true;
    }

    /**
	 * Returns the event list attribute of the last key entry of the holder
	 * whose key value equals pValue.
	 */
    public final String getKeyValueAttr(String pValue)
    {
        // Scans every key child of the holder; when several have a Key_Value equal to pValue, the
        // last one's event list attribute wins. Returns null when there is no holder or no match.
        String defaut = null;
        if (parentDef == null)
        {
            return defaut;
        } else
        {
            if (parentDef.hasChildNodes())
            {
                NodeList kids = parentDef.getChildNodes();
                int size = kids.getLength();
                String value = null;
                for (int i = 0; i < size; i++)
                {
                    BaseNode kid = (BaseNode) kids.item(i);
                    if (kid.getName().equals(ReferenceElement.keyAccessName))
                    {
                        value = kid
                                .getAttribute("Key_Value");
                        if (value.equals(pValue))
                        {
                            defaut = kid
                                    .getAttribute(ReferenceElement.eventListName);
                        }
                    }
                }
            }
            return defaut;
        }
    }

    @Override
    public BaseNode getRefLogicElem()
    {
        // The logical reference of a temporal element is the holder stored by setKeyValues.
        return getParentHolder();
    }

}
