/*
 * Groups video segments as a temporal container named "videotrans" and mirrors its referenced
 * segment's timing. When a child is deleted, it keeps the neighbouring segments linked.
 * syncAttributes writes the container's solved begin and stop to the reference in seconds.
 * removeChildNode dispatches a removal event and undoes the child's relations and solver
 * constraints. When the child's segment is selected, it also adds a relation between the
 * neighbours and copies a time onto one of them. collectConstraints gathers end-constraint ids
 * from the other children; the excepted element's key frame count decides which children and which
 * variant.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.SegmentTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relation.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

/**
 * Temporal container element for a video transition ("videotrans").
 */
public final class VideoTransition extends TemporalContainer implements ReferencedElement{
    /**
     * Set only by finish(); makes isIndefinite() return true.
     */
    private boolean finished = false;

    public VideoTransition(Document owner, int pBegin, int pDuration, int pEnd) {
        super(owner, "videotrans", pBegin, pDuration, pEnd);
    }

    @Override
    public final MediaElement getSourceElem() {
        return getAttributeNode("Media") != null ? (MediaElement)((BaseAttr)getAttributeNode("Media")).getElement() : null;
    }

    @Override
    public final boolean isSequenceElement() {
        return true;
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
        StructuredTimeLineDocument.prepareSync();
        // Begin 2500 ms and duration 1500 ms are written as 2.5 and 4.0 seconds, each only when it
        // differs, with notification off during both writes.
        double absBegin = (double) getAbsoluteBegin() / 1000.0;

        TimedReference ref = (TimedReference) getReference();
        // Check if begin changed.
        ref.setNotifying(false);

        if (absBegin != ref.getBeginTime()) {
            ref.setBeginTime(absBegin);
        }

        double absStop = (double) (getAbsoluteBegin() + getDuration()) / 1000.0;
        // Check if stop changed.
        if (absStop != ref.getEndTime()) {
            ref.setEndTime(absStop);
        }
        ref.setNotifying(true);
    }

    @Override
    public final void finish() {
        finished = true;
    }

    @Override
    protected final Node removeChildNode(Node child) {
        MutationEventImpl mEvent = new MutationEventImpl();
        // The event bubbles, cannot be cancelled, has this container as related node and
        // attrChange 3 (the DOM REMOVAL code). It is dispatched to the child before the child
        // leaves childList.
        mEvent.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, (short) 3);
        ((EventTarget) child).dispatchEvent(mEvent);
        childList.remove(child);

        if (child instanceof TemporalElement) {
            ((TemporalElement) child).getConstraints().removeAll();
            // Every relation involving the child is undone: its node is removed and constraints
            // are re-added for the five listed kinds. The relation is then dropped, its delay
            // constraints and causality entry go, and relation references 1 to 3 are removed.
            Vector tempRelations = temporalRelations.findRelations((ResolvableElement) child, "all", "");
            for (int i = 0; i < tempRelations.size(); i++) {
                IntervalRelation oldRelation = (IntervalRelation) tempRelations.elementAt(i);
                removeChild(oldRelation);
                if (oldRelation.getNodeName().equals("meets") || oldRelation.getNodeName().equals("seq") || oldRelation.getNodeName().equals("equals") || oldRelation.getNodeName().equals("starts") || oldRelation.getNodeName().equals("finishes")) {
                    addConstraintsFor(oldRelation, (TemporalElement) child);
                }
                getTemporalRelations().removeRelation(oldRelation);

                ArrayList rDelays = oldRelation.getDelays();
                // A relation without a delay list skips the solver step.
                if (rDelays != null) {
                    for (int delay = 0; delay < rDelays.size(); delay++) {
                        getSolver().removeConstraint((Integer) rDelays.get(delay)); // remove deleted element & related relation's constraint.
                    }
                }
                getCausalityTable().removeCausality(oldRelation);
                for (int im = 1; im < 4; im++) {
                    if (oldRelation.getRelationRef(im) != null) {
                        removeChild(oldRelation.getRelationRef(im));
                    }
                }
            }
            // Neighbour repair runs only when the child's reference is a selected VideoSegment.
            // The neighbours are that reference's DOM siblings, mapped back to timeline nodes.
            if (((BaseNode) child).getReference() instanceof VideoSegment && ((VideoSegment) ((BaseNode) child).getReference()).isSelected2()) {
                // Under a videoseq name, both neighbours present get a seq relation that closes
                // the gap. A removal at the end ties the previous neighbour to this container with
                // finishes. With no previous neighbour, nothing is added.
                if (getNodeName().equals("videoseq")) {
                    TemporalElement before = (TemporalElement) findNodeFromReference(((BaseNode) child).getReference().getPreviousSibling());
                    TemporalElement next = (TemporalElement) findNodeFromReference(((BaseNode) child).getReference().getNextSibling());
                    if (before != null && next != null) {
                        IntervalRelation rel = new IntervalRelation(getOwnerDocument(), "seq");
                        rel.setFirstInterval(before);
                        rel.setSecondInterval(next);
                        addRelation(rel);
                    } else if (before != null && next == null) {
                        IntervalRelation rel = new IntervalRelation(getOwnerDocument(), "finishes");
                        rel.setFirstInterval(before);
                        rel.setSecondInterval(this);
                        addRelation(rel);
                    }
                } else if (getNodeName().equals("videotrans")) {
                    // Under videotrans, a relation is added only when both neighbours have
                    // timeline nodes and exactly one of them is a Transition segment.
                    VideoSegment previous = ((VideoSegment) ((BaseNode) child).getReference().getPreviousSibling());
                    VideoSegment next = (VideoSegment) ((BaseNode) child).getReference().getNextSibling();
                    ReferencedElement before = (ReferencedElement) findNodeFromReference(previous);
                    ReferencedElement after = (ReferencedElement) findNodeFromReference(next);
                    if (before != null && after != null) {
                        // A plain segment followed by a transition gets a finishes relation. Its
                        // Stop_Time takes the transition's stop time, and then its timeline
                        // attributes are recomputed.
                        if (!previous.getSegmentType().equals("Transition") && ((VideoSegment) next).getSegmentType().equals("Transition")) {
                            IntervalRelation rel = new IntervalRelation(getOwnerDocument(), "finishes");
                            rel.setFirstInterval((ResolvableElement) before);
                            rel.setSecondInterval((ResolvableElement) after);
                            addRelation(rel);
                            previous.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", next.getStopTime(), (short)1);

                            TransitionElement.updateTimeAttributes((ReferencedElement) before);
                        } else if (previous.getSegmentType().equals("Transition") && !((VideoSegment) next).getSegmentType().equals("Transition")) {
                            IntervalRelation rel = new IntervalRelation(getOwnerDocument(), "starts");
                            rel.setFirstInterval((ResolvableElement) before);
                            rel.setSecondInterval((ResolvableElement) after);
                            addRelation(rel);
                            next.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", previous.getStartTime(), (short)1);

                            // The after element and its referenced descendants are recomputed from
                            // the new segment times.
                            TransitionElement.updateTimeAttributes((ReferencedElement) after);
                        }
                    }
                }
            }
            // The child leaves the graph last, after any neighbour repair.
            getGraphNode().removeNode((ResolvableElement) child);
        }
        return child;
    }

    @Override
    protected final boolean hasExplicitDuration() {
        return duration.getOrigin() == 1;
    }

    @Override
    public final void collectConstraints(ArrayList constraints, TemporalElement excep) {
        // The excepted element's reference must be a SegmentElement; a key frame count of 4
        // selects this branch.
        if (4 == ((SegmentElement) excep.getReference()).getKeyFrameCount()) {
            int logic = 0;
            // Settings mode 2 picks end-constraint variant 1 and any other mode picks 0. For
            // example, mode 2 with children A, B and excep adds the variant-1 end ids of A and B.
            int swb = ((SegmentTypes) getOwnerDocument()).getSettings().getMode();

            if (swb == 2)
                logic = 1;

            int it;
            if (hasChildNodes()) {
                NodeList nodes = getChildNodes();
                for (it = 0; it < nodes.getLength(); it++) {
                    // Fictional children and the excepted one are skipped.
                    if (nodes.item(it) instanceof TemporalElement && nodes.item(it) != excep) {
                        TemporalElement te = (TemporalElement) nodes.item(it);
                        if (!te.isFictional()) {
                            constraints.add(new Integer(te.getConstraints().getEndConstraintId(logic)));
                        }
                    }
                }
            }

            if (excep != null) {
                // The container's own duration constraint is added only when its duration origin
                // is 1.
                if (hasExplicitDuration()) {
                    constraints.add(new Integer(getConstraints().getDurationConstraintId(2)));
                }
            }
            // Both branches end by marking this container as editing and the excepted element as
            // pending.
            editing = true;
            excep.pending = true;
        } else {
            // Otherwise, variant-2 end ids are taken, and only from children whose VideoSegment
            // reference does not have 4 key frames.
            if (hasChildNodes()) {
                NodeList nodes = getChildNodes();
                for (int it = 0; it < nodes.getLength(); it++) {
                    if (nodes.item(it) instanceof TemporalElement && nodes.item(it) != excep) {
                        TemporalElement te = (TemporalElement) nodes.item(it);
                        // Every other temporal child must reference a VideoSegment, or the cast
                        // throws.
                        VideoSegment seme = (VideoSegment) te.getReference();
                        if (!te.isFictional() && seme.getKeyFrameCount() != 4) {
                            constraints.add(new Integer(te.getConstraints().getEndConstraintId(2)));
                        }
                    }
                }
            }

            if (excep != null) {
                if (hasExplicitDuration()) {
                    constraints.add(new Integer(getConstraints().getDurationConstraintId(2)));
                }
            }
            editing = true;
            excep.pending = true;
        }
    }
}
