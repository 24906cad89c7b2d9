/*
 * Edits a DOM tree of video segments shown in a hierarchical view by adding, removing, fusing and
 * grouping segment elements. Each removal is first checked with isRemovable, which refuses a
 * segment that the document's temporal model still references. Operations that change the tree
 * call dispatchStartEditing and dispatchEndEditing on the parent being changed, except appendNode,
 * which calls neither. A request for "Event" creates a VideoSegment element whose SegmentType
 * records "Event", and a "MovingRegion" request is turned away with an information dialog. The
 * node filter limits the tree to C-Group nodes and video content nodes.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalDocument;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.traversal.NodeFilter;

public final class VSHierarchicalEditor extends XMLHierarchicalDocument {

    /**
     * The view is handed to the superclass; this class adds no fields of its own and only uses the
     * inherited filter.
     */
    public VSHierarchicalEditor(VSHierarchicalView pView) {
        super(pView);
    }

    @Override
    public final void handleEvent(Event pEvent) {
        super.handleEvent(pEvent);
    }

    @Override
    public final void removeNode(Element pNode) {
        // The parent is read before removal because the node is detached afterwards, and the
        // editing calls need that parent.
        Node parentNode = pNode.getParentNode();
        // The cast requires every node removed here to be a VideoSegment; a referenced segment
        // stays in place and is reported through ErrorDisplay instead.
        if (this.isRemovable((VideoSegment) pNode)) {
            dispatchStartEditing(parentNode);
            super.removeNode(pNode);
            dispatchEndEditing(parentNode);
        } else {
            dispatchEndEditing(parentNode);
            ErrorDisplay.reportErrorFor(this, " removeElement(Element pElement)",
                    16, 12,
                    " VideoSegment " + ((EmanNode) pNode).getID() + " is being used, so cannot remove it",
                    true);
        }
    }

    @Override
    protected final void insertNode(Element pCurrentNode, Element pNextNode, String pNewNodeName) {
        // Editing is opened on the node that receives the child, so every branch below must close
        // it before leaving.
        dispatchStartEditing(pCurrentNode);
        EmanNode node;
        XmlDocument xmlDocument = ((XmlDocument) pCurrentNode.getOwnerDocument());
        // A name beginning with "#text" inserts a text node with placeholder content instead of an
        // element.
        if (pNewNodeName.startsWith("#text")) {
            pCurrentNode.insertBefore(xmlDocument.createTextNode("text"),
                    pNextNode);
        } else {
            // The segment naming rules apply only when the sibling the new node goes before is a
            // VideoSegment; a null pNextNode fails instanceof and gives a plain element, which
            // insertBefore appends at the end as DOM defines.
            if (pNextNode instanceof VideoSegment) {
                // For example "Event" creates an element named VideoSegment, while the SegmentType
                // set below still records "Event".
                if (pNewNodeName.equals("Event")) {
                    node = (EmanNode) xmlDocument.createElement("VideoSegment");
                } else if (pNewNodeName.equals("MovingRegion")) {
                    JOptionPane.showMessageDialog(null, "Let's use the panel tool <<Video Object Editing Controls>> to create a moving object.\nIf it is disenabled, let select the Shot in which you want to creat the moving region.",
                            "To create a moving region", JOptionPane.INFORMATION_MESSAGE);
                    // Closes the editing started above before returning.
                    dispatchEndEditing(pCurrentNode);
                    return;
                } else {
                    node = (EmanNode) xmlDocument.createElement(pNewNodeName);
                }
                // SegmentType keeps the requested name, so the element name and the segment type
                // can differ.
                node.setAttributeNS("http://www.eman.example/dtd/eman","SegmentType",pNewNodeName,(short)1);
            } else {
                node = (EmanNode) xmlDocument.createElement(pNewNodeName);
            }
            pCurrentNode.insertBefore(node, pNextNode);
        }
        dispatchEndEditing(pCurrentNode);
    }

    @Override
    public final void appendNode(Element pSelectedNode, String pNewNodeName) {
        // Uses the same naming rules as insertNode, but they are decided by the selected parent,
        // and no editing notifications are sent.
        EmanNode node;
        XmlDocument xmlDocument = ((XmlDocument) pSelectedNode.getOwnerDocument());
        if (pNewNodeName.startsWith("#text")) {
            // The early return means a text child skips the appendChild at the end.
            pSelectedNode.appendChild(xmlDocument.createTextNode("Text"));
            return;
        } else {
            if (pSelectedNode instanceof VideoSegment) {
                if (pNewNodeName.equals("Event")) {
                    node = (EmanNode) xmlDocument.createElement("VideoSegment");
                } else if (pNewNodeName.equals("MovingRegion")) {
                    JOptionPane.showMessageDialog(null, "Let's use the panel tool <<Video Object Editing Controls>> to create a moving object.\nIf it is disenabled, let select the Shot in which you want to creat the moving region.",
                            "To create a moving region", JOptionPane.INFORMATION_MESSAGE);
                    // Returning here skips appendChild, so nothing is added for a moving region.
                    return;
                } else {
                    node = (EmanNode) xmlDocument.createElement(pNewNodeName);
                }
                node.setAttributeNS("http://www.eman.example/dtd/eman","SegmentType",pNewNodeName,(short)1);
            } else {
                node = (EmanNode) xmlDocument.createElement(pNewNodeName);
            }
        }
        pSelectedNode.appendChild(node);
    }

    public final void removeAllSelected(List pListSelected) {
        VideoSegment vs;
        // All listed segments are assumed to share the parent of the first; an empty list fails
        // here at get(0) with IndexOutOfBoundsException.
        Node parentNode = ((Node) pListSelected.get(0)).getParentNode();
        dispatchStartEditing(parentNode);
        // All items except the last are deselected and removed one by one. The first item still
        // referenced stops the loop, and the items before it stay removed.
        for (int i = 0; i < pListSelected.size() - 1; i++) {
            if (this.isRemovable(vs = (VideoSegment) pListSelected.get(i))) {
                vs.setSelected(false);
                super.removeNode((Element) vs);
            } else {
                // Editing is closed here because the early return skips the closing call at the
                // end.
                dispatchEndEditing(parentNode);
                ErrorDisplay.reportErrorFor(this, " removeAllSelectedNodes(List pListSelected)",
                        16, 12,
                        " VideoSegment " + vs.getID() + " is being used, so cannot remove it",
                        true);
                return;
            }
        }
        // The last item is handled outside the loop and is removed without being deselected; if it
        // is referenced, only it is kept and editing is still closed below.
        if (this.isRemovable((VideoSegment) pListSelected.get(pListSelected.size() - 1))) {
            super.removeNode((Element) pListSelected.get(pListSelected.size() - 1));
        } else {
            ErrorDisplay.reportErrorFor(this, " removeAllSelectedNodes(List pListSelected)",
                    16, 12,
                    " VideoSegment " + ((EmanNode) pListSelected.get(pListSelected.size() - 1)).getID() + " is being used, so cannot remove it",
                    true);
        }
        dispatchEndEditing(parentNode);
    }

    // A segment can be removed only when the temporal model holds no reference to it
    private static boolean isRemovable(VideoSegment pVideoSegment) {
        EmanDocument emandoc = (EmanDocument) pVideoSegment.getOwnerDocument();
        TemporalElement temporalView = emandoc.getDocumentModel().getTemporalElement();
        if (temporalView.findNodeFromReference(pVideoSegment) == null) {
            return true;
        }
        return false;
    }

    @Override
    public final void selectNodeInTree(Node pSelectedNode) {
        super.selectNodeInTree(pSelectedNode);
    }

    @Override
    public final void selectNodeObjects(Node pSelectedNode) {
        super.selectNodeObjects(pSelectedNode);
    }

    @Override
    protected final NodeFilter createNodeFilter() {
        // The filter is built once and cached in the inherited field, so later calls return the
        // same instance.
        if (super.filter == null) {
            super.filter = new NodeFilter() {

                public final short acceptNode(Node n) {
                    // In DOM traversal, FILTER_SKIP hides only the node itself and its children
                    // are still visited, so accepted nodes nested under skipped ones still appear.
                    if (n.getNodeName().equals("C-Group") || (n instanceof VideoContentNode)) {
                        return NodeFilter.FILTER_ACCEPT;
                    }
                    return NodeFilter.FILTER_SKIP;
                }
            };
        }
        return super.filter;
    }

    protected final void fuseSegments(String pFusionType, List pListSelected) {
        // The list is taken in order: the first item gives the start time and ID, and the last
        // gives the stop time.
        VideoSegment firstVS = (VideoSegment) pListSelected.get(0);
        // The insertion point is captured before the segments are removed; a null sibling makes
        // insertBefore append the fused segment at the end.
        VideoSegment nextSiblingVS = (VideoSegment) ((VideoSegment) pListSelected.get(pListSelected.size() - 1)).getNextSibling();
        VideoSegment currentNode = (VideoSegment) firstVS.getParentNode();
        EmanNode n;
        // The check starts at index 1 because the first item defines the parent that all the
        // others must share.
        for (int i = 1; i < pListSelected.size(); i++) {
            n = (EmanNode) pListSelected.get(i);
            if (n.getParentNode() != currentNode) {
                ErrorDisplay.reportErrorFor(this, " fusionInVideoSegement(String pFusionType, List pListSelected)",
                        16, 12,
                        " VSHierarchicalDocument In fusionInVideoSegement ID= " + n.getID() + " hasn't the meme parent, so can't be fused",
                        true);
                return;
            }
        }
        VideoSegment vs;
        // Every segment is checked before anything changes, so one referenced segment cancels the
        // fusion and leaves the tree untouched.
        for (int i = 0; i < pListSelected.size() - 1; i++) {
            if (!this.isRemovable(vs = (VideoSegment) pListSelected.get(i))) {
                ErrorDisplay.reportErrorFor(this, " fusionInVideoSegement(String pFusionType, List pListSelected)",
                        16, 12,
                        " VideoSegment " + vs.getID() + " is being used, so cannot remove it",
                        true);
                return;
            }
        }
        if (!this.isRemovable((VideoSegment) pListSelected.get(pListSelected.size() - 1))) {
            ErrorDisplay.reportErrorFor(this, " fusionInVideoSegement(String pFusionType, List pListSelected)",
                    16, 12,
                    " VideoSegment is using, so cannot remove it",
                    true);
            return;
        }
        dispatchStartEditing(currentNode);
        for (int i = 0; i < pListSelected.size() - 1; i++) {
            vs = (VideoSegment) pListSelected.get(i);
            vs.setSelected(false);
            super.removeNode((Element) vs);
        }
        super.removeNode((Element) pListSelected.get(pListSelected.size() - 1));

        // As in insertNode, "Event" becomes the element name VideoSegment, while the SegmentType
        // set below keeps the raw pFusionType.
        String fusionType = pFusionType;
        if(pFusionType.equals("Event")){
            fusionType = "VideoSegment";
        }
        VideoSegment newVS = (VideoSegment) firstVS.getOwnerDocument().createElement(fusionType);
        // Example: fusing A (Start_Time 10, Stop_Time 20) and B (20, 35) gives one segment from 10
        // to 35 that carries A's ID.
        newVS.setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",
                ((EmanNode) pListSelected.get(0)).getAttribute("Start_Time"),(short)1);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                ((EmanNode) pListSelected.get(pListSelected.size() - 1)).getAttribute("Stop_Time"),(short)1);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman","SegmentType", pFusionType,(short)1);
        newVS.setAttributeNS("http://www.eman.example/dtd/eman", "ID", firstVS.getAttribute("ID"),(short)1);
        // The children of the removed segments are moved into the new one by appendChild, which
        // detaches each child from its old parent.
        for (int i = 0; i < pListSelected.size(); i++) {
            n = (EmanNode) pListSelected.get(i);
            if (n.hasChildNodes()) {
                for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                    newVS.appendChild(n.getChildNodes().item(j));
                }
            }
        }
        currentNode.insertBefore(newVS, nextSiblingVS);
        dispatchEndEditing(currentNode);
    }

    /**
     * Wraps the listed siblings in a new level: their parent is replaced by up to three segments
     * with the parent's element name, covering the time before the list, the list itself and the
     * time after it.
     */
    protected final void groupSegments(List pListVS) {
        EmanNode n;
        VideoSegment firstVS = (VideoSegment) pListVS.get(0);
        VideoSegment lastVS = (VideoSegment) pListVS.get(pListVS.size() - 1);
        VideoSegment currentNode = (VideoSegment) firstVS.getParentNode();
        // Grouping only works on siblings, so each item must have the same parent as the first.
        for (int i = 1; i < pListVS.size(); i++) {
            n = (EmanNode) pListVS.get(i);
            if (n.getParentNode() != currentNode) {
                ErrorDisplay.reportErrorFor(this, "groupInVideoSegement(List pListVS)",
                        16, 12,
                        " In groupInVideoSegement ID= " + n.getID() + " hasn't the same parent, so can't be grouped",
                        true);
                return;
            }
        }
        // The parent itself is removed below, so it must also be free of temporal references, as
        // must each listed segment.
        if (!this.isRemovable(currentNode)) {
            ErrorDisplay.reportErrorFor(this, " groupInVideoSegement(List pListVS)",
                    16, 12,
                    " VideoSegment " + currentNode.getID() + " is being used, so cannot remove it",
                    true);
            return;
        }
        for (int i = 0; i < pListVS.size(); i++) {
            if (!this.isRemovable((VideoSegment) pListVS.get(i))) {
                ErrorDisplay.reportErrorFor(this, " groupInVideoSegement(List pListVS)",
                        16, 12,
                        " VideoSegment " + ((VideoSegment) pListVS.get(i)).getID() + " is being used, so cannot remove it",
                        true);
                return;
            }
        }
        VideoSegment newVideoSegmentNode1, newVideoSegmentNode2, newVideoSegmentNode3;
        XmlDocument xmlDocument = ((XmlDocument) firstVS.getOwnerDocument());
        EmanNode nextSibling = (EmanNode) currentNode.getNextSibling();
        EmanNode parent = (EmanNode) currentNode.getParentNode();

        VideoSegment vs1 = null, vs2 = null;

        // A Transition at the front is taken out so that it ends up between the new pieces. Either
        // the first listed item is one and it leaves the list, or the sibling just before it is
        // one and firstVS moves back to it.
        if (firstVS.getSegmentType().equals("Transition")) {
            vs1 = firstVS;
            pListVS.remove(0);
        } else if (firstVS.getPreviousSibling() != null
                && firstVS.getPreviousSibling().getNodeName().equals("Transition")) {
            vs1 = (VideoSegment) firstVS.getPreviousSibling();
            firstVS = vs1;
        }
        if (vs1 != null) {
            currentNode.removeChild(vs1);
        }
        // The same rule applies at the end, using the last item or the sibling just after it.
        if (lastVS.getSegmentType().equals("Transition")) {
            vs2 = lastVS;
            pListVS.remove(pListVS.size() - 1);
        } else if (lastVS.getNextSibling() != null
                && lastVS.getNextSibling().getNodeName().equals("Transition")) {
            vs2 = (VideoSegment) lastVS.getNextSibling();
            lastVS = vs2;
        }
        if (vs2 != null) {
            currentNode.removeChild(vs2);
        }
        // Editing is reported on the grandparent because the old parent is detached and replaced.
        dispatchStartEditing(parent);
        parent.removeChild(currentNode);
        // The middle piece runs from firstVS start to lastVS stop, so a Transition picked up above
        // falls inside its time range.
        newVideoSegmentNode2 = (VideoSegment) xmlDocument.createElement(currentNode.getName());
        newVideoSegmentNode2.setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",firstVS.getAttribute("Start_Time"),(short)1);
        newVideoSegmentNode2.setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",lastVS.getAttribute("Stop_Time"),(short)1);
        for (int i = 0; i < pListVS.size(); i++) {
            n = (EmanNode) pListVS.get(i);
            newVideoSegmentNode2.appendChild(n);
            currentNode.removeChild(n);
        }

        // The children left under the old parent are split by time between the piece before the
        // group and the piece after it.
        NodeList nl = currentNode.getChildNodes();
        newVideoSegmentNode1 = (VideoSegment) xmlDocument.createElement(currentNode.getName());
        String ETime1;
        double end1;
        if (vs1 != null) {
            ETime1 = vs1.getAttribute("Stop_Time");
        } else {
            ETime1 = firstVS.getAttribute("Start_Time");
        }
        newVideoSegmentNode1.setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",currentNode.getAttribute("Start_Time"),(short)1);
        newVideoSegmentNode1.setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",ETime1,(short)1);
        // Example: take a parent 0–100 with children A (0–20), B (20–40) and C (40–100), and the
        // list [B]. end1 is B's start, 20, so A, which ends at 20, moves into the first piece,
        // 0–20.
        end1 = vs1 != null ? vs1.getEndTime() : firstVS.getStartTime();
        for (int i = 0; i < nl.getLength(); i++) {
            if (end1 >= ((VideoSegment) nl.item(i)).getEndTime()) {
                newVideoSegmentNode1.appendChild(nl.item(i));
            }
        }

        newVideoSegmentNode3 = (VideoSegment) xmlDocument.createElement(currentNode.getName());
        newVideoSegmentNode3.setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",currentNode.getAttribute("Stop_Time"),(short)1);
        String STime3;
        double startTime3;
        if (vs2 != null) {
            STime3 = vs2.getAttribute("Start_Time");
        } else {
            STime3 = lastVS.getAttribute("Stop_Time");
        }
        newVideoSegmentNode3.setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",STime3,(short)1);
        // Continuing the example, startTime3 is B's end, 40, so C, which starts at 40, goes to the
        // last piece, 40–100, and the middle piece is 20–40 holding B.
        startTime3 = vs2 != null ? vs2.getStartTime() : lastVS.getEndTime();
        for (int i = 0; i < nl.getLength(); i++) {
            if (startTime3 <= ((VideoSegment) nl.item(i)).getStartTime()) {
                newVideoSegmentNode3.appendChild(nl.item(i));
            }
        }

        VideoSegment[] newVideoSegmentNodes = new VideoSegment[]{newVideoSegmentNode1, newVideoSegmentNode2, newVideoSegmentNode3};
        // A piece whose end minus start is not positive is dropped, for instance when the list
        // starts exactly where the parent starts. The others take the parent's SegmentType and are
        // inserted in order before the parent's old next sibling, taking its place.
        for (int i = 0; i < 3; i++) {
            if (newVideoSegmentNodes[i].getEndTime() - newVideoSegmentNodes[i].getStartTime() > 0) {
                newVideoSegmentNodes[i].setAttributeNS("http://www.eman.example/dtd/eman","SegmentType",currentNode.getAttribute("SegmentType"),(short)1);
                if (nextSibling != null) {
                    parent.insertBefore(newVideoSegmentNodes[i], nextSibling);
                } else {
                    parent.appendChild(newVideoSegmentNodes[i]);
                }
            }
        }
        // The Transitions taken out earlier are put back as siblings just before the middle and
        // last pieces.
        if (vs1 != null) {
            parent.insertBefore(vs1, newVideoSegmentNodes[1]);
        }
        if (vs2 != null) {
            parent.insertBefore(vs2, newVideoSegmentNodes[2]);
        }
        dispatchEndEditing(parent);
    }
}
