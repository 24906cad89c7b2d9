/*
 * Represents a timed interval that holds begin, end and duration attributes, a list of media items
 * and an optional list of sub-intervals. When a media item is added, it is moved from its previous
 * interval and bound here. For video or audio player media, the interval then builds a
 * StructureElement of ChildIntervals that mirrors the media's segments. appendChild and
 * insertBefore accept only sub-intervals, attach them and dispatch DOMNodeInserted, while
 * insertNode adds children silently. onAttributeAdded keeps the cached timing fields in step
 * whenever a timing attribute is replaced.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.VideoElementMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMarker;

import java.util.List;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public class TemporalInterval extends TemporalElement implements TextEventListener {
    /**
     * Media items of this interval; only the first one supplies the media item and the timeline.
     */
    private NodeListAttr mediaObjectList;
    /**
     * Created on first use by setEndAttr under the name SubIntervalList.
     */
    protected NodeListAttr subIntervalList = null;
    protected String state = null;

    /**
     * Defaults are begin 0, end 100000 and duration 100000. Fictive intervals get a
     * DurationAttribute, whose value is computed as end minus begin, or Integer.MAX_VALUE for an
     * indefinite Begin, instead of being stored.
     */
    public TemporalInterval(Document pDoc, String pNodeName) {
        super(pDoc, pNodeName);
        solvers = new TemporalBehavior(this);

        // Create the begin, end and duration attributes
        beginAttr = new IndexedIntAttr(pDoc, timingAttributeNames[0], 0);
        endAttr = new IndexedIntAttr(pDoc, timingAttributeNames[1], 100000);
        durationAttr = !isFictive() ?
                new IndexedIntAttr(this, "http://www.eman.example/dtd/eman", timingAttributeNames[2], 100000, (short) 7) :
                new DurationAttribute(this, "http://www.eman.example/dtd/eman", timingAttributeNames[2], 100000, (short) 7);
        // add a media object list if the element has none

        setAttributeNode(new TextAttr(getOwnerDocument(), "ID", "Interval_" + BaseNode.getNbOfCreatedInstance()));
        setAttribute("label", "Interval_" + BaseNode.getNbOfCreatedInstance(), (short) 1);

        // The media list is created only for non-container intervals whose node name is not
        // default or Fictif; addMediaItem needs it to exist.
        if (mediaObjectList == null && !isContainer() && !isDefaultName(pNodeName)) {
            mediaObjectList = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "", (short) 7);
            setAttributeNode(mediaObjectList);
        }

        setAttributeNode(durationAttr);
        setAttributeNode(beginAttr);
        setAttributeNode(endAttr);

    }

    /**
     * Same set-up as the other constructor, but the begin, duration and end values are stored as
     * given; a fictive interval still computes its duration.
     */
    public TemporalInterval(Document pDoc, String pNodeName, int pBegin, int pDuration, int pEnd) {
        super(pDoc, pNodeName);
        solvers = new TemporalBehavior(this);
        // Create the begin, end and duration attributes
        beginAttr = new IndexedIntAttr(pDoc, timingAttributeNames[0], pBegin);
        endAttr = new IndexedIntAttr(pDoc, timingAttributeNames[1], pEnd);
        durationAttr = !isFictive() ?
                new IndexedIntAttr(this, "http://www.eman.example/dtd/eman", timingAttributeNames[2], pDuration, (short) 7) :
                new DurationAttribute(this, "http://www.eman.example/dtd/eman", timingAttributeNames[2], pDuration, (short) 7);
        // add a media object list if the element has none
        setAttributeNode(new TextAttr(getOwnerDocument(), "ID", "Interval_" + BaseNode.getNbOfCreatedInstance()));
        setAttribute("label", "Interval_" + BaseNode.getNbOfCreatedInstance(), (short) 1);

        if (mediaObjectList == null && !isContainer() && !isDefaultName(pNodeName)) {
            mediaObjectList = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "", (short) 7);
            setAttributeNode(mediaObjectList);
        }

        setAttributeNode(durationAttr);
        setAttributeNode(beginAttr);
        setAttributeNode(endAttr);
    }

    private static boolean isDefaultName(String nodeName) {
        return nodeName.equals("default") || nodeName.equals("Fictif");
    }

    protected TemporalInterval(TemporalElement pInterval) {
        super(pInterval);

    }

    @Override
    public Node appendChild(Node pNewChild) {

        // The superclass appends the child first, and only then does the sub-interval check decide
        // between attaching it and reporting an error.
        Node newSubInterval = super.appendChild(pNewChild);

        // The event is dispatched from the child, bubbles, cannot be cancelled, and names this
        // interval as the related node.
        if (EmanDocument.isSubInterval(pNewChild)) {
            ((SubInterval) pNewChild).attachToParent(this);

            // notify the temporal subsystem
            MutationEvent ev = new MutationEventImpl();

            ev.initMutationEvent("DOMNodeInserted",
                    true,
                    false,
                    this,
                    null,
                    null,
                    null,
                    MutationEvent.ADDITION);
            ((EventTarget) pNewChild).dispatchEvent(ev);

        } else {
            // Other node types are reported through ErrorDisplay, and the method returns null
            // instead of the appended node.
            ErrorDisplay.reportErrorFor(this, "appendChild(org.w3c.dom.Node pNewChild)",
                    15,
                    9,
                    " Child (pNewChild) must to be a sub interval", true);
            newSubInterval = null;
        }

        return newSubInterval;

    }

    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        // A null reference node means append, which goes through appendChild with its checks and
        // event.
        if (refChild == null) {
            appendChild(newChild);
        } else {
            // A refChild that is not in childList gives index -1, and add then throws
            // IndexOutOfBoundsException. This interval's parent must be a TemporalElement2 because
            // it adjusts the child.
            int index = childList.indexOf(refChild);
            childList.add(index, newChild);
            ((BaseNode) newChild).setParentNode(this);
            TemporalElement child = (TemporalElement) newChild;

            TemporalElement2 t = (TemporalElement2) getParentNode();

            t.adjustNode(child);
            if (!child.isFictive()) {
                child.setSolverFlag(false);
            }

            if (!EmanDocument.isSubInterval(newChild)) {
                ErrorDisplay.reportErrorFor(this, "appendChild(org.w3c.dom.Node pNewChild)",
                        15,
                        9,
                        " Child (pNewChild) must to be a sub interval", true);
                return null;
            } else {
                ((SubInterval) newChild).attachToParent(this);

                // notify the temporal subsystem
                MutationEvent ev = new MutationEventImpl();

                ev.initMutationEvent("DOMNodeInserted",
                        true,
                        false,
                        this,
                        null,
                        null,
                        null,
                        MutationEvent.ADDITION);
                ((EventTarget) newChild).dispatchEvent(ev);


            }
        }

        return newChild;
    }


    /**
     * insert a node into a children list without notification of document
     */
    @Override
    public final Node insertNode(Node newChild) {
        // Adds the child at the end with no event and no sub-interval check. If the child's
        // duration attribute still has origin 7, it takes the duration of this interval's parent,
        // for example 60000. That parent, which must be a TemporalElement2, then adjusts the
        // child.
        childList.add(newChild);
        ((BaseNode) newChild).setParentNode(this);
        // update the temporal display hierarchy model
        TemporalElement child = (TemporalElement) newChild;
        TemporalElement2 t = (TemporalElement2) getParentNode();

        if (child.getDurationAttr().getOrigin() == 7) {
            child.getDurationAttr().setIntValue(t.getDuration());
        }
        t.adjustNode(child);
        if (!child.isFictive())
            child.setSolverFlag(false);
        return newChild;

    }

    /**
     * Read back through getDependedTemporal as an element reference.
     */
    public final void setDependedTemporal(TemporalElement pRef) {
        setAttribute("DependedTemporal", pRef);
    }


    protected final void setEndPointNotify(float pNotifyPoint) {
        setAttribute("EndPointNotify", pNotifyPoint);
    }

    /**
     * Acts only when exactly one media object is listed, its media is a DurationProvider, and the
     * duration attribute's origin is 7.
     */
    public final void updateClipDuration() {
        if (mediaObjectList == null || mediaObjectList.getNodes() == null ||
                mediaObjectList.getNodes().size() == 0 || mediaObjectList.getNodes().size() > 1)
            return;
        MediaNode media = (MediaNode) getMediaItem().getMedia();
        if (media != null && durationAttr.getOrigin() == 7 &&
                media instanceof DurationProvider) {
            int clipBegin = getMediaItem().getStyle().getIntProperty("ClipBegin");
            int clipEnd = getMediaItem().getStyle().getIntProperty("ClipEnd");
            // A clip value of -1 means unset. With a media duration of 10000: begin 2000 and end
            // 5000 give 3000, begin 2000 alone gives 8000, end 5000 alone gives 5000, and neither
            // gives 10000.
            int duration = clipBegin != -1 && clipEnd != -1 ? clipEnd - clipBegin :
                    clipBegin != -1 ? (int) ((DurationProvider) media).getDuration() - clipBegin :
                            clipEnd != -1 ? clipEnd : (int) ((DurationProvider) media).getDuration();
            setAttribute(timingAttributeNames[2], duration, (short) 13);
        }

    }

    protected final void setPartial() {
        state = "partial";
    }

    /**
     * Adds the referenced sub interval into the SubIntervalList of this interval
     */
    protected final void setEndAttr(final TemporalElement pRef) {
        // Only appends pRef to SubIntervalList, creating and registering that attribute on first
        // use.
        if (subIntervalList == null) {
            subIntervalList = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "SubIntervalList", "", (short) 7);
            setAttributeNode(subIntervalList);
        }
        subIntervalList.addNode(pRef);
    }


    @Override
    public final List getTemporalChildren() {
        // Returns the media items, not the DOM children, or null when no media list exists.
        return (mediaObjectList != null) ? mediaObjectList.getNodes() : null;
    }

    /**
     * A non-fictive interval without a list gets one. Any list, including one the constructor made
     * with origin 7, is then set to origin 1.
     */
    public final void ensureMediaObject() {
        if (mediaObjectList == null && !isFictive()) {
            mediaObjectList = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "", (short) 1);
            setAttributeNode(mediaObjectList);
        }

        if (mediaObjectList != null) {
            mediaObjectList.setOrigin((short) 1);
        }
    }

    /**
     * @return The referenced Node if exist otherwise return null
     */
    public final TemporalElement getDependedTemporal() {
        ElementRefAttr ref = (ElementRefAttr) getAttributeNode("DependedTemporal");
        return (ref != null) ? (TemporalElement) ref.getElement() : null;
    }

    public final float getEndPointNotify() {
        return getFloatAttribute("EndPointNotify");
    }

    /**
     * A leaf interval is associated to a single media item
     *
     * @return The media item associated to the leaf interval
     */
    public final MediaElement getMediaItem() {
        List list;

        // Only the first item counts here; a second item also makes updateClipDuration do nothing.
        if (mediaObjectList != null &&
                ((list = mediaObjectList.getNodes()) != null) && list.size() > 0)
            return (MediaElement) list.get(0);
        else
            return null;
    }

    public final List getSubIntervalList() {
        return (subIntervalList != null) ? subIntervalList.getNodes() : null;
    }

    @Override
    public MediaNode getTimeline() {
        MediaElement item;
        return ((item = getMediaItem()) != null) ? (MediaNode) getMediaItem().getMedia() : null;
    }

    @Override
    public final boolean isForward() {
        return true;
    }

    @Override
    public final boolean isSynchronized() {
        // Compares by reference with the same literal that setPartial stores, so the result is
        // true once setPartial has run.
        return (state == "partial");
    }


    @Override
    public BaseNode Extend() {
        // Copies through the protected constructor, then Synchronize takes over the state of this
        // interval.
        TemporalInterval interval = new TemporalInterval(this);
        interval.Synchronize(this);
        return interval;
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    public final void addMediaItem(MediaElement pItem) {
        // Content descriptors get this interval as a listener, and handleEvent ignores what they
        // send. The media list must already exist, or addNode throws NullPointerException.
        if (pItem.getMedia() instanceof ContentDescriptor) {
            pItem.getMedia().addMediaListener(this);
        }
        mediaObjectList.addNode(pItem);
        pItem.setTemporalModel(this);
    }

    @Override
    public TemporalElement bindTimeline(MediaNode pTimeline) {
        // Depth-first search that returns this when its own timeline matches, including when both
        // are null. Otherwise it returns the first child TemporalElement whose own search
        // succeeds, or null.
        if (getTimeline() == pTimeline)
            return this;// Leaf Node return this by default
        else {
            if (hasChildNodes()) {
                for (int i = 0; i < getChildNodes().getLength(); i++) {
                    TemporalElement temp;
                    if (getChildNodes().item(i) instanceof TemporalElement &&
                            (temp = ((TemporalElement) getChildNodes().item(i)).bindTimeline(pTimeline)) != null)
                        return temp;
                }
                return null;
            } else
                return null;

        }
    }

    @Override
    public void notifyObjListAdded(BaseAttr sender, Node item) {
        // A new media item leaves the interval that held it before and is bound here. The
        // structure is built from getTimeline, which is the first item's media and not necessarily
        // the item just added.
        if (sender.getName() == "MediaObject") {
            TemporalInterval temporalInterval = ((MediaElement) item).getTemporalModel();

            if (temporalInterval != null) {
                temporalInterval.removeMediaItem((MediaElement) item);
            }
            ((MediaElement) item).setTemporalModel(this);
            maybeBuildStructure(getTimeline());
        } else if (sender.getName() == "SubIntervalList") {


        }
        super.notifyObjListAdded(sender, item);

    }

    @Override
    public void notifyObjListRemoved(BaseAttr sender, Node item) {
        // Removing a media item clears its link back to an interval.
        if (sender.getName() == "MediaObject") {
            ((MediaElement) item).setTemporalModel((TemporalInterval) null);
        }
        super.notifyObjListRemoved(sender, item);
    }

    /**
     * This method and preVisit cast the visitor to DocumentVisitorAdapter, so any other Visitor
     * throws ClassCastException.
     */
    @Override
    public void postVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).onTemporalNodeExit(this);

    }

    @Override
    public void preVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).onTemporalNodeEnd(this);
    }

    protected final void removeMediaItem(MediaElement pItem) {
        if (mediaObjectList != null) {
            mediaObjectList.removeNode(pItem);
        }
    }


    /**
     * Each time an attribute is registered under a timing name, the cached field is pointed at it,
     * so the timing getters read the replacement instead of the old object.
     */
    @Override
    protected final void onAttributeAdded(Attr pAttr) {
        String name = pAttr.getName();
        if (name.equals(timingAttributeNames[2])) {
            durationAttr = (IntAttr) pAttr;
        } else if (name.equals(timingAttributeNames[0])) {
            beginAttr = (IntAttr) pAttr;
        } else if (name.equals(timingAttributeNames[1])) {
            endAttr = (IntAttr) pAttr;
        }
    }

    /**
     * Builds one StructureElement that listens to the timeline, with a ChildInterval for each
     * direct child, and each child must be a StructuredMediaSegment. Nothing is built when the
     * timeline has no child list.
     */
    protected final void buildStructure(MediaNode timeLine) {
        // build the structure element from the children of the time line
        if (timeLine.getChildNodes() != null) {
            StructureElement segment = new StructureElement(this.getOwnerDocument(), "MediaStructureElem");
            segment.attachListeners(timeLine);
            int counter = timeLine.getChildNodes().getLength(); // we get all the children node
            for (int i = 0; i < counter; i++) {
                ChildInterval temporal;
                StructuredMediaSegment item = (StructuredMediaSegment) timeLine.getChildNodes().item(i);
                temporal = new ChildInterval(this.getOwnerDocument(), "Interval");
                temporal.setOrigin((short) 7);
                temporal.setAttribute("Media", item);
                ElementRefAttr attribute = new ElementRefAttr(getOwnerDocument(), ChildInterval.STR_REF_NAME, temporal);
                attribute.setOrigin((short) 7);
                item.setAttributeNode(attribute);// link the segment back to its interval
                temporal.setAttribute("ID", "_" + ((EmanNode) item).getID());
                // Seconds become milliseconds: a segment from 0.5 to 2.25 gives 1750, and begin
                // and end come from getX and getY the same way.
                temporal.setDuration((int) ((item.getEndTime() - item.getStartTime()) * 1000.0));
                temporal.setBegin((int) (item.getX() * 1000.0));
                temporal.setEnd((int) (item.getY() * 1000.0));

                segment.appendChild(temporal);
                if (item.hasChildNodes()) temporal.addChildrenFromMedia(item);
            }
            // The structure is stored as MediaStructurePointer and gets this interval as its
            // parent without becoming a DOM child. Its Structured_Time_Element back-reference is
            // the link that ChildInterval navigation follows.
            setAttribute("MediaStructurePointer", segment);
            segment.setParentNode(this);
            segment.setAttribute("Structured_Time_Element", this);

        }
    }

    protected void maybeBuildStructure(MediaNode item) {
        // Only PlayerMarker media that is also video or audio content gets a structure; null or
        // any other media is ignored.
        if (item instanceof PlayerMarker) {
            if (item instanceof VideoElementMedia || item instanceof AudioContentBase)
                buildStructure(item);
        }
    }


    public void handleEvent(TextEvent event) {
    }

}
