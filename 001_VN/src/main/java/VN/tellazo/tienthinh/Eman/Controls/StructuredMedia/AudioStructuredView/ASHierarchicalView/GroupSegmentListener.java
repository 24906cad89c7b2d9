/*
 * Menu action that wraps the captured sibling segments in a new segment and splits their parent
 * into up to three consecutive segments: before the selection, the selection itself, and after it.
 * The three replace the parent under its own parent and take its SegmentType. A Transition at
 * either end of the selection is kept outside the middle segment and placed next to it. The whole
 * change is bracketed by startEditing and endEditing on the grandparent.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class GroupSegmentListener implements ActionListener {


    private ASHierarchicalPanel panel;
    private ArrayList nodes;


    GroupSegmentListener(ASHierarchicalPanel pPanel, ArrayList pNodes) {
        panel = pPanel;
        nodes = pNodes;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {

        HierarchicalDocumentView vDocumentView = (HierarchicalDocumentView) panel.controller;
        // pSegments is the same list object as nodes, so the removals below also shorten the list
        // this listener holds.
        List pSegments = nodes;
        HierarchicalDocumentView vHDV = vDocumentView;

        VideoSegment vFirst = (VideoSegment) pSegments.get(0);
        VideoSegment vLast = (VideoSegment) pSegments.get(pSegments.size() - 1);
        VideoSegment vParent = (VideoSegment) vFirst.getParentNode();
        ResolvableElement vSegment;
        // If any selected segment has a different parent, the action prints a message and returns
        // before anything in the document is changed.
        for (int i = 1; i < pSegments.size(); i++) {
            //So sanh Node Parent
            if ((vSegment = (ResolvableElement) pSegments.get(i)).getParentNode() != vParent) {
                System.out.println(" In groupInVideoSegement ID= " + vSegment.getID() + " hasn't the meme parent, so can't be grouped");
                return;
            }
        }

        XmlDocument vDocument = (XmlDocument) vFirst.getOwnerDocument();

        // Captured before the parent is detached, so the new segments can be put back where the
        // parent stood. When it is null they are appended instead.
        ResolvableElement vNext = (ResolvableElement) vParent.getNextSibling();
        ResolvableElement vParentOfParent = (ResolvableElement) vParent.getParentNode();
        VideoSegment vTransI = null;
        VideoSegment vTransF = null;
        // A leading transition is taken out of the list and out of the parent. Its Stop_Time, not
        // the first segment's Start_Time, becomes the start of the middle segment.
        if (vFirst.getSegmentType().equals("Transition")) {
            vTransI = vFirst;
            System.out.println(" List avant remove " + pSegments.size());
            vParent.removeChild((Node) pSegments.remove(0));
            System.out.println(" List Apres remove remove " + pSegments.size());
        }

        // The same applies to a trailing transition: its Start_Time becomes the end of the middle
        // segment.
        if (vLast.getSegmentType().equals("Transition")) {
            vTransF = vLast;
            System.out.println(" List avant last remove " + pSegments.size());
            vParent.removeChild((Node) pSegments.remove(pSegments.size() - 1));
            System.out.println(" List Apres last remove " + pSegments.size());
        }

        //PROCESSING
        vHDV.startEditing(vParentOfParent);
        // The parent is detached first, and its remaining children are then shared out among the
        // three new segments by time.
        vParentOfParent.removeChild(vParent);

        // Index 0 holds the part before the selection, index 1 the selection, and index 2 the part
        // after it. Example: parent 0–100 with a selection spanning 20–50 gives 0–20, 20–50 and
        // 50–100.
        VideoSegment[] vVideoSegments = new VideoSegment[3];
        vVideoSegments[1] = (VideoSegment) vDocument.createElement("VideoSegment");
        vVideoSegments[1].setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                (vTransI != null) ? vTransI.getAttribute("Stop_Time") : vFirst.getAttribute("Start_Time"), (short) 1);
        vVideoSegments[1].setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                (vTransF != null) ? vTransF.getAttribute("Start_Time") : vLast.getAttribute("Stop_Time"), (short) 1);
        for (int i = 0; i < pSegments.size(); i++) {
            vVideoSegments[1].appendChild((Node) pSegments.get(i));
            vParent.removeChild((Node) pSegments.get(i));

        }
        NodeList vChilds = vParent.getChildNodes();

        vVideoSegments[0] = (VideoSegment) vDocument.createElement("VideoSegment");

        String vStopTimeS = null;

        vVideoSegments[0].setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                vParent.getAttribute("Start_Time"), (short) 1);

        vStopTimeS = (vTransI != null) ? vTransI.getAttribute("Stop_Time") : vFirst.getAttribute("Start_Time");
        vVideoSegments[0].setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                vStopTimeS, (short) 1);
        // A child of the parent goes into the before segment when it stops at or before this
        // boundary. In the example above, that is every child ending by 20.
        double vTemp1 = (vTransI != null) ? vTransI.stopSeconds() : vFirst.startSeconds();
        for (int i = 0; i < vChilds.getLength(); i++) {
            if (vTemp1 >= ((VideoSegment) vChilds.item(i)).stopSeconds())
            {
                vVideoSegments[0].appendChild(vChilds.item(i));
            }
        }

        vVideoSegments[2] = (VideoSegment) vDocument.createElement("VideoSegment");
        vVideoSegments[2].setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                vParent.getAttribute("Stop_Time"), (short) 1);
        String vStartTimeS;
        vStartTimeS = (vTransF != null) ? vTransF.getAttribute("Start_Time") : vLast.getAttribute("Stop_Time");
        vVideoSegments[2].setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                vStartTimeS, (short) 1);

        // A child goes into the after segment when it starts at or after this boundary. In the
        // example, that is every child starting from 50.
        vTemp1 = (vTransF != null) ? vTransF.startSeconds() : vLast.stopSeconds();
        for (int i = 0; i < vChilds.getLength(); i++) {
            if (vTemp1 <= ((VideoSegment) vChilds.item(i)).startSeconds())
            {
                vVideoSegments[2].appendChild(vChilds.item(i));
            }
        }

        //INSERTING IN PARENT
        for (int i = 0; i < 3; i++) {
            // Only segments with a positive duration are inserted. If the selection began at the
            // parent's start time, the before segment spans zero seconds and is dropped.
            if (vVideoSegments[i].stopSeconds() - vVideoSegments[i].startSeconds() > 0) {
                vVideoSegments[i].setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType",
                        vParent.getAttribute("SegmentType"), (short) 1);

                // Inserting each one before the same reference node, or appending it, keeps the
                // order 0, 1, 2 in the parent's old place.
                if (vNext != null)
                    vParentOfParent.insertBefore(vVideoSegments[i], vNext);
                else {
                    vParentOfParent.appendChild(vVideoSegments[i]);
                }

            }
        }
        // The transitions go back in right before the middle segment and right before the after
        // segment, so they sit on either side of the new group.
        if (vTransI != null) {
            vParentOfParent.insertBefore(vTransI, vVideoSegments[1]);
        }

        if (vTransF != null) {
            vParentOfParent.insertBefore(vTransF, vVideoSegments[2]);
        }

        vHDV.endEditing(vParentOfParent);
    }
}
