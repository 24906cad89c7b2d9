/*
 * Tree builder that edits a DOM of VideoSegment elements. It inserts and appends children, removes
 * segments, fuses sibling segments into one, and regroups a selection under a new segment that
 * splits its parent. Each removal, fusion or grouping first asks isSegmentUnused whether the
 * document's temporal model references a segment. A referenced segment is reported through
 * ErrorReporter and not removed. Most structural changes sit between beginUpdate and endUpdate on
 * the node whose children change. Both calls need the same node, so each method reads that node
 * before it mutates anything.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;
import VN.tellazo.tienthinh.Eman.util.log.ErrorReporter;

import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.traversal.NodeFilter;

public final class SegmentEditor extends
        VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeBuilder {

    public SegmentEditor(VSHierarchicalView pView) {
        super(pView);
    }

    @Override
    public final void handleEvent(Event pEvent) {
        super.handleEvent(pEvent);
    }

    /**
     * Removes the element only if the temporal model holds no reference to it; otherwise reports
     * its ID and leaves the tree unchanged. The cast throws ClassCastException for any element
     * that is not a VideoSegment.
     */
    @Override
    public final void removeElement2(Element pElement) {
        // The parent is read before the removal, so beginUpdate and endUpdate both get the same
        // node.
        Node parent = pElement.getParentNode();
        VideoSegment videoSegment = (VideoSegment) pElement;
        if (isSegmentUnused(videoSegment)) {
            beginUpdate(parent);
            super.removeElement2(pElement);
            endUpdate(parent);
        } else {
            endUpdate(parent);
            ErrorReporter.report(this,
                    " removeElement(Element pElement)",
                    16, 12,
                    " VideoSegment " + ((ResolvableElement) pElement).getID()
                            + " is being used, so cannot remove it", true);
        }
    }

    /**
     * Inserts a node named by pNameChild before pRefChild. Any name starting with "#text" gives a
     * text node. When pRefChild is a VideoSegment, "Event" becomes a VideoSegment element,
     * "MovingRegion" only shows a hint dialog, and other names become elements of that name. Each
     * new segment records the requested name in SegmentType, so "Event" yields a VideoSegment
     * element with SegmentType="Event".
     */
    @Override
    protected final void insertChild(Element pNewParent, Element pRefChild, String pNameChild) {
        // The update is opened before the branches, so every exit path must close it; the
        // MovingRegion branch does so before its early return.
        beginUpdate(pNewParent);
        XmlDocument doc = (XmlDocument) pNewParent.getOwnerDocument();
        if (pNameChild.startsWith("#text")) {
            pNewParent.insertBefore(doc.createTextNode("text"), pRefChild);
        } else {
            ResolvableElement newElement;
            // The test is on the reference sibling, not on the parent. A null pRefChild fails
            // instanceof, so it gets a plain element.
            if (pRefChild instanceof VideoSegment) {
                // create VideoSegment
                if (pNameChild.equals("Event"))
                    newElement = (ResolvableElement) doc
                            .createElement("VideoSegment");
                else if (pNameChild.equals("MovingRegion")) {
                    // No moving region is ever created here; the user is sent to the object
                    // editing tool instead.
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Let's use the panel tool <<Video Object Editing Controls>> to create a moving object.\n"
                                            + "If it is disenabled, let select the Shot in which you want to creat the moving region.",
                                    "To create a moving region",
                                    JOptionPane.INFORMATION_MESSAGE);
                    // Closes the update opened above before returning.
                    endUpdate(pNewParent);
                    // Returns without inserting anything.
                    return;
                } else
                    newElement = (ResolvableElement) doc
                            .createElement(pNameChild);
                // SegmentType keeps the requested name even when the element name differs.
                newElement.setAttributeNS("http://www.eman.example/dtd/eman",
                        "SegmentType", pNameChild, (short) 1);
            } else {
                newElement = (ResolvableElement) doc.createElement(pNameChild);
            }
            // Per DOM, a null pRefChild appends the new node at the end of pNewParent's children.
            pNewParent.insertBefore(newElement, pRefChild);
        }
        endUpdate(pNewParent);
    }

    /**
     * Applies the same naming rules as insertChild, but tests whether the parent itself is a
     * VideoSegment. Unlike insertChild, it makes no beginUpdate or endUpdate calls.
     */
    @Override
    public final void appendChild2(Element pParent, String pNameChild) {
        XmlDocument doc = (XmlDocument) pParent.getOwnerDocument();
        if (pNameChild.startsWith("#text")) {
            pParent.appendChild(doc.createTextNode("Text"));
            return;
        }
        ResolvableElement newElement;
        if (pParent instanceof VideoSegment) {
            // create VideoSegment
            if (pNameChild.equals("Event"))
                newElement = (ResolvableElement) doc
                        .createElement("VideoSegment");
            else if (pNameChild.equals("MovingRegion")) {
                JOptionPane
                        .showMessageDialog(
                                null,
                                "Let's use the panel tool <<Video Object Editing Controls>> to create a moving object.\n"
                                        + "If it is disenabled, let select the Shot in which you want to creat the moving region.",
                                "To create a moving region",
                                JOptionPane.INFORMATION_MESSAGE);
                // A MovingRegion request appends nothing.
                return;
            } else
                newElement = (ResolvableElement) doc.createElement(pNameChild);
            newElement.setAttributeNS("http://www.eman.example/dtd/eman",
                    "SegmentType", pNameChild, (short) 1);
        } else {
            newElement = (ResolvableElement) doc.createElement(pNameChild);
        }
        pParent.appendChild(newElement);
    }

    /**
     * Removes the listed segments in order, inside one update on the first item's parent. All
     * items except the last are checked and removed one at a time, so a referenced item stops the
     * loop after earlier items are already gone. Example: with [A, B, C] and B referenced, A is
     * removed, B is reported, and C stays. An empty list throws IndexOutOfBoundsException at the
     * first get.
     */
    public final void removeAllSelected(List pListSelected) {
        Node parent = ((Node) pListSelected.get(0)).getParentNode();
        beginUpdate(parent);
        for (int i = 0; i < pListSelected.size() - 1; i++) {
            VideoSegment segment = (VideoSegment) pListSelected.get(i);
            if (isSegmentUnused(segment)) {
                segment.setActive(false);
                super.removeElement2(segment);
            } else {
                // The update is closed here because the return below skips the endUpdate at the
                // end of the method.
                endUpdate(parent);
                ErrorReporter
                        .report(
                                this,
                                " removeAllSelectedNodes(List pListSelected)",
                                16, 12,
                                " VideoSegment " + segment.getID()
                                        + " is being used, so cannot remove it",
                                true);
                return;
            }
        }
        // The last item is handled outside the loop. If it is referenced, it is reported, but
        // earlier removals stand and the update is still closed.
        if (isSegmentUnused((VideoSegment) pListSelected.get(pListSelected
                .size() - 1))) {
            super
                    .removeElement2((Element) pListSelected.get(pListSelected
                            .size() - 1));
        } else {
            ErrorReporter
                    .report(
                            this,
                            " removeAllSelectedNodes(List pListSelected)",
                            16,
                            12,
                            " VideoSegment "
                                    + ((ResolvableElement) pListSelected
                                            .get(pListSelected.size() - 1))
                                            .getID()
                                    + " is being used, so cannot remove it",
                            true);
        }
        endUpdate(parent);
    }

    /**
     * A segment counts as unused when the content model's temporal element finds no reference to
     * it. The owner document must be an EmanDocument, or the cast throws.
     */
    private static boolean isSegmentUnused(VideoSegment pVideoSegment) {
        EmanDocument doc = (EmanDocument) pVideoSegment.getOwnerDocument();
        TemporalElement temporal = doc.getContentModel().getTemporalElement();
        if (temporal.findReference(pVideoSegment) == null)
            return true;
        return false;
    }

    @Override
    public final void selectNode2(Node pNode) {
        super.selectNode2(pNode);
    }

    @Override
    public final void refreshNode(Node pNode) {
        super.refreshNode(pNode);
    }

    /**
     * The filter is created once and cached in the inherited field, so later calls return the same
     * SegmentFilter.
     */
    @Override
    protected final NodeFilter createNodeFilter() {
        if (filter == null) {
            filter = new SegmentFilter(this);
        }
        return filter;
    }

    /**
     * Replaces the selected sibling segments with one new element, placed where they stood. The
     * new element takes its Start_Time and ID from list position 0 and its Stop_Time from the last
     * position, so the list order decides the span. All checks run before any mutation, so a
     * rejected fusion leaves the tree unchanged. Example: [S1 0–10, S2 10–25] fused as "Shot"
     * gives a Shot element spanning 0–25 that carries S1's ID and the children of both.
     */
    protected final void fusionSegments(String pFusionType, List pListSelected) {

        VideoSegment first = (VideoSegment) pListSelected.get(0);
        VideoSegment last = (VideoSegment) pListSelected.get(pListSelected
                .size() - 1);
        // The sibling after the last segment is read before the removals, so the new segment can
        // be reinserted at the same spot. A null sibling makes insertBefore append.
        VideoSegment nextSibling = (VideoSegment) last.getNextSibling();
        VideoSegment parent = (VideoSegment) first.getParentNode();
        // The loop starts at index 1 because the first item defines the parent that all others
        // must share.
        for (int i = 1; i < pListSelected.size(); i++) {
            ResolvableElement re = (ResolvableElement) pListSelected.get(i);
            if (re.getParentNode() != parent) {
                ErrorReporter.report(
                        this,
                        " fusionInVideoSegement(String pFusionType, List pListSelected)",
                        16, 12,
                        " VSHierarchicalDocument In fusionInVideoSegement ID= "
                                + re.getID()
                                + " hasn't the meme parent, so can't be fused",
                        true);
                return;
            }
        }
        for (int i = 0; i < pListSelected.size() - 1; i++) {
            VideoSegment segment = (VideoSegment) pListSelected.get(i);
            if (!isSegmentUnused(segment)) {
                ErrorReporter
                        .report(
                                this,
                                " fusionInVideoSegement(String pFusionType, List pListSelected)",
                                16, 12,
                                " VideoSegment " + segment.getID()
                                        + " is being used, so cannot remove it",
                                true);
                return;
            }
        }
        // The last item's reference check is separate from the loop, and its report does not
        // include an ID.
        last = (VideoSegment) pListSelected.get(pListSelected.size() - 1);
        if (!isSegmentUnused(last)) {
            ErrorReporter
                    .report(
                            this,
                            " fusionInVideoSegement(String pFusionType, List pListSelected)",
                            16, 12,
                            " VideoSegment is using, so cannot remove it",
                            true);
            return;
        }
        // The update opens only after validation, so the early returns above need no endUpdate.
        beginUpdate(parent);
        for (int i = 0; i < pListSelected.size() - 1; i++) {
            VideoSegment segment = (VideoSegment) pListSelected.get(i);
            segment.setActive(false);
            super.removeElement2(segment);
        }
        super.removeElement2((Element) pListSelected.get(pListSelected.size()
                - 1));

        // As in insertChild, "Event" creates a VideoSegment element while SegmentType keeps
        // "Event".
        String elementName = pFusionType;
        if (pFusionType.equals("Event"))
            elementName = "VideoSegment";
        VideoSegment newVS = (VideoSegment) first.getOwnerDocument()
                .createElement(elementName);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman",
                "Start_Time", ((ResolvableElement) pListSelected.get(0))
                        .getAttribute("Start_Time"), (short) 1);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman",
                "Stop_Time", ((ResolvableElement) pListSelected.get(pListSelected
                        .size() - 1)).getAttribute("Stop_Time"), (short) 1);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman",
                "SegmentType", pFusionType, (short) 1);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman",
                "ID", first.getAttribute("ID"), (short) 1);

        // Children of the removed segments are moved into the new segment in list order.
        for (int i = 0; i < pListSelected.size(); i++) {
            ResolvableElement re = (ResolvableElement) pListSelected.get(i);
            if (re.hasChildNodes()) {
                for (int j = 0; j < re.getChildNodes().getLength(); j++) {
                    newVS.appendChild(re.getChildNodes().item(j));
                }
            }
        }
        parent.insertBefore(newVS, nextSibling);

        endUpdate(parent);
    }

    /**
     * Splits the parent of the selected siblings into up to three new segments that replace it in
     * the grandparent. Part 0 covers the time before the selection, part 1 wraps the selection,
     * and part 2 covers the time after it. The parent and every selected segment must be
     * unreferenced, and all selected items must share the parent. Example: Scene 0–100 with A
     * 0–20, B 20–50, C 50–70, D 70–100; grouping [B, C] gives 0–20 holding A, 20–70 holding B and
     * C, and 70–100 holding D.
     */
    protected final void groupSegments(List pListVS) {
        VideoSegment first = (VideoSegment) pListVS.get(0);
        VideoSegment last = (VideoSegment) pListVS.get(pListVS.size() - 1);
        VideoSegment parent = (VideoSegment) first.getParentNode();
        for (int i = 1; i < pListVS.size(); i++) {
            ResolvableElement re = (ResolvableElement) pListVS.get(i);
            if (re.getParentNode() != parent) {
                ErrorReporter
                        .report(
                                this,
                                "groupInVideoSegement(List pListVS)",
                                16,
                                12,
                                " In groupInVideoSegement ID= "
                                        + re.getID()
                                        + " hasn't the same parent, so can't be grouped",
                                true);
                return;
            }
        }
        if (!isSegmentUnused(parent)) {
            ErrorReporter
                    .report(
                            this,
                            " groupInVideoSegement(List pListVS)",
                            16,
                            12,
                            " VideoSegment " + parent.getID()
                                    + " is being used, so cannot remove it",
                            true);
            return;
        }
        for (int i = 0; i < pListVS.size(); i++) {
            VideoSegment segment = (VideoSegment) pListVS.get(i);
            if (!isSegmentUnused(segment)) {
                ErrorReporter.report(this, " groupInVideoSegement(List pListVS)",
                        16, 12,
                        " VideoSegment "
                                + ((VideoSegment) pListVS.get(i)).getID()
                                + " is being used, so cannot remove it", true);
                return;
            }
        }
        XmlDocument doc = (XmlDocument) first.getOwnerDocument();
        ResolvableElement nextSibling = (ResolvableElement) parent
                .getNextSibling();
        ResolvableElement grandParent = (ResolvableElement) parent
                .getParentNode();
        VideoSegment transitionAfter = null;
        VideoSegment transitionBefore = null;
        // A transition at either edge of the selection is pulled out of the list. A sibling just
        // outside the selection whose node name is "Transition" is also pulled out. Either kind is
        // reattached between the new parts at the end.
        if (first.getSegmentType().equals("Transition")) {
            transitionBefore = first;
            pListVS.remove(0);
        } else if (first.getPreviousSibling() != null
                && first.getPreviousSibling().getNodeName().equals("Transition")) {
            first = (VideoSegment) first.getPreviousSibling();
            transitionBefore = first;
        }
        if (transitionBefore != null)
            parent.removeChild(transitionBefore);
        if (last.getSegmentType().equals("Transition")) {
            transitionAfter = last;
            pListVS.remove(pListVS.size() - 1);
        } else if (last.getNextSibling() != null
                && last.getNextSibling().getNodeName().equals("Transition")) {
            last = (VideoSegment) last.getNextSibling();
            transitionAfter = last;
        }
        if (transitionAfter != null)
            parent.removeChild(transitionAfter);
        beginUpdate(grandParent);
        // The parent is detached here but still serves as the source of the remaining children and
        // boundary times.
        grandParent.removeChild(parent);

        // Index 0 is the part before, 1 the selected group, and 2 the part after. Each part uses
        // the parent's element name.
        VideoSegment[] newSegments = new VideoSegment[3];
        newSegments[1] = (VideoSegment) doc.createElement(parent.getName());
        newSegments[1].setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                first.getAttribute("Start_Time"), (short) 1);
        newSegments[1].setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", last.getAttribute("Stop_Time"), (short) 1);
        // Each selected segment is appended to part 1 and then removed from the old parent.
        for (int i = 0; i < pListVS.size(); i++) {
            newSegments[1].appendChild((Node) pListVS.get(i));
            parent.removeChild((Node) pListVS.get(i));
        }

        NodeList children = parent.getChildNodes();
        newSegments[0] = (VideoSegment) doc.createElement(parent.getName());
        String stopTime2 = null;
        if (transitionBefore != null) {
            stopTime2 = transitionBefore.getAttribute("Stop_Time");
        } else {
            stopTime2 = first.getAttribute("Start_Time");
        }
        newSegments[0].setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                parent.getAttribute("Start_Time"), (short) 1);
        newSegments[0].setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", stopTime2, (short) 1);
        // The leading part's boundary is the before-transition's stop time, or the first selected
        // segment's start time when there is no such transition.
        double stopTime = 0;
        if (transitionBefore != null) {
            stopTime = transitionBefore.getStopTime();
        } else {
            stopTime = first.getStartTime();
        }
        for (int i = 0; i < children.getLength(); i++) {
            // A remaining child whose stop time is at or below the boundary goes into the leading
            // part. In the example, A (stop 20) matches boundary 20.
            if (stopTime >= ((VideoSegment) children.item(i)).getStopTime()) {
                newSegments[0].appendChild(children.item(i));
            }
        }

        newSegments[2] = (VideoSegment) doc.createElement(parent.getName());
        newSegments[2].setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", parent
                .getAttribute("Stop_Time"), (short) 1);
        String startTime2 = null;
        if (transitionAfter != null) {
            startTime2 = transitionAfter.getAttribute("Start_Time");
        } else {
            startTime2 = last.getAttribute("Stop_Time");
        }
        newSegments[2].setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", startTime2, (short) 1);
        // The trailing part's boundary is the after-transition's start time, or the last selected
        // segment's stop time when there is no such transition.
        double startTime = 0;
        if (transitionAfter != null) {
            startTime = transitionAfter.getStartTime();
        } else {
            startTime = last.getStopTime();
        }
        for (int i = 0; i < children.getLength(); i++) {
            // A remaining child starting at or after the boundary goes into the trailing part. In
            // the example, D (start 70) matches boundary 70.
            if (startTime <= ((VideoSegment) children.item(i)).getStartTime()) {
                newSegments[2].appendChild(children.item(i));
            }
        }

        // Parts with zero or negative length are not inserted; a selection that begins at the
        // parent's start leaves no leading part. Each part is inserted before the same old next
        // sibling in index order, so they keep the order 0, 1, 2, and each inherits the parent's
        // SegmentType.
        for (int i = 0; i < 3; i++) {
            double length = newSegments[i].getStopTime()
                    - newSegments[i].getStartTime();
            if (length > 0) {
                newSegments[i].setAttributeNS("http://www.eman.example/dtd/eman",
                        "SegmentType", parent.getAttribute("SegmentType"),
                        (short) 1);
                if (nextSibling != null) {
                    grandParent.insertBefore(newSegments[i], nextSibling);
                } else {
                    grandParent.appendChild(newSegments[i]);
                }
            }
        }
        // Transitions go back directly before the middle and trailing parts.
        if (transitionBefore != null) {
            grandParent.insertBefore(transitionBefore, newSegments[1]);
        }
        if (transitionAfter != null) {
            grandParent.insertBefore(transitionAfter, newSegments[2]);
        }
        endUpdate(grandParent);
    }

}
