/*
 * Mirrors a referenced segment as a "T-Group" temporal group, keeping the segment's begin and end
 * in step with the group's solved timing. syncAttributes converts the group's absolute begin and
 * duration from milliseconds to seconds and writes them to the reference. removeChildNode undoes
 * every relation, solver constraint, causality entry and graph node tied to a removed child.
 * Calling finish() sets a flag that makes the group indefinite and stops it from asking to be
 * solved.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalGroup;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventTarget;

/**
 * Temporal group element ("T-Group") bound to a referenced segment.
 */
public final class GroupElement extends TemporalGroup implements ReferencedElement {
    /**
     * Set only by finish(). Once true, isIndefinite() reports true and needsSolving() returns
     * false.
     */
    private boolean finished = false;

    public GroupElement(Document owner) {
        super(owner, "T-Group");
    }

    public GroupElement(Document owner, int pBegin, int pDuration, int pEnd) {
        super(owner, "T-Group", pBegin, pDuration, pEnd);
    }

    @Override
    public final MediaElement getSourceElem() {
        // Source media is the element held by the "Media" attribute, or null when that attribute
        // is absent.
        return getAttributeNode("Media") != null ? (MediaElement)((BaseAttr)getAttributeNode("Media")).getElement() : null;
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    @Override
    public final boolean isAttributeMissing(String pAttrName) {
        return false;
    }

    @Override
    public final boolean isIndefinite() {
        return finished;
    }

    @Override
    public final void syncAttributes() {
        // The document's sync preparation runs before any value is written to the reference.
        StructuredTimeLineDocument.prepareSync();
        double absBegin = (double) getAbsoluteBegin() / 1000.0;

        // The reference must implement TimedReference, or the cast throws ClassCastException.
        TimedReference ref = (TimedReference) getReference();
        // Check if begin changed.
        ref.setNotifying(false);

        // Absolute begin is in milliseconds and the reference holds seconds, so an absolute begin
        // of 2500 becomes 2.5 and is written only if it differs.
        if(absBegin != ref.getBeginTime()){
            ref.setBeginTime(absBegin);
        }

        // Stop is begin plus duration: begin 2500 with duration 1500 gives 4.0 seconds, again
        // written only when changed.
        double absStop = (double) (getAbsoluteBegin() + getDuration()) / 1000.0;
        // Check if stop changed.
        if(absStop != ref.getEndTime()){
            ref.setEndTime(absStop);
        }
        // Notification is switched back on only after both writes, so both setters above run with
        // it off.
        ref.setNotifying(true);
    }

    @Override
    public final void finish() {
        finished = true;
    }

    @Override
    protected final Node removeChildNode(Node child) {
        MutationEventImpl mEvent = new MutationEventImpl();
        // The event bubbles, cannot be cancelled, has this group as related node and attrChange 3
        // (the DOM REMOVAL code). It is dispatched to the child before the child leaves childList.
        mEvent.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, (short) 3);
        ((EventTarget) child).dispatchEvent(mEvent);
        childList.remove(child);

        if (child instanceof TemporalElement) {
            ((TemporalElement) child).getConstraints().removeAll();
            // Every relation the child takes part in is collected and undone one by one below.
            Vector tempRelations = temporalRelations.findRelations((ResolvableElement) child, "all", "");
            for (int i = 0; i < tempRelations.size(); i++) {
                IntervalRelation oldRelation = (IntervalRelation) tempRelations.elementAt(i);
                removeChild(oldRelation);
                // For these five relation kinds, addConstraintsFor runs with the relation and the
                // child before the relation is dropped from the relation set.
                if (oldRelation.getNodeName().equals("meets") || oldRelation.getNodeName().equals("seq") || oldRelation.getNodeName().equals("equals") || oldRelation.getNodeName().equals("starts") || oldRelation.getNodeName().equals("finishes")) {
                    addConstraintsFor(oldRelation, (TemporalElement) child);
                }
                getTemporalRelations().removeRelation(oldRelation);

                ArrayList rDelays = oldRelation.getDelays();
                // Each delay on the relation is a solver constraint id and is removed from the
                // solver.
                for (int delay = 0; delay < rDelays.size(); delay++) {
                    getSolver().removeConstraint((Integer) rDelays.get(delay)); // remove deleted element & related relation's constraint.
                }
                getCausalityTable().removeCausality(oldRelation);
                // Relation references 1 through 3 are removed as children when present.
                for (int im = 1; im < 4; im++) {
                    if (oldRelation.getRelationRef(im) != null) {
                        removeChild(oldRelation.getRelationRef(im));
                    }
                }
            }
            // The child leaves the graph last. A child that is not temporal is only dropped from
            // childList and gets none of this cleanup.
            getGraphNode().removeNode((ResolvableElement) child);
        }
        return child;
    }

    @Override
    public final void releaseEditing(TemporalElement pNewNode) {
        // For an audio-segment reference, end of editing is signalled on the reference before the
        // base class releases editing.
        if((((BaseNode) getReference()).isAudioSegment())){
            ((ResolvableElement) getReference()).endEditingNotify();
        }
        super.releaseEditing(pNewNode);
    }

    @Override
    protected final boolean hasExplicitDuration() {
        // Only a duration origin of 1 counts as explicit.
        return duration.getOrigin() == 1;
    }

    @Override
    protected final boolean needsSolving() {
        // Solving is wanted only when the group is not finished, its duration origin is not 1 and
        // it is resolved.
        return !finished && (duration.getOrigin() != 1 && isResolved()) ? true : false;
    }
}
