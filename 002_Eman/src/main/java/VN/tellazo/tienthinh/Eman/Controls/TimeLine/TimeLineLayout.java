/*
 * Computes the vertical and horizontal layout of a timeline tree in two passes. layoutGroups first
 * runs buildGroups over each root. That packs the children of every container into tracks of
 * time-disjoint segments and records each element's track in a shared static map that
 * isOverlapping reads. layout then calls assignDepth to give every node a nesting level and a row
 * count, stacking tracks beneath their parent. layoutNode then walks each container's temporal
 * graph from its start node to its end node, resizing the node of every arc it meets. Groups must
 * be built before layout, since assignDepth reads each node's groups.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.IndexedNode;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NodeList;

/**
 : Lays out the timeline nodes. Children that do not overlap in time are
 : grouped into shared tracks, rows are assigned from these groups, and the
 : nodes are then sized by walking the temporal graph of each container.
 */

public final class TimeLineLayout implements MediaTypes {
    /**
     * Maps each temporal element to the track list that holds it and is shared by all instances.
     * indexGroups fills it, so isOverlapping can only answer for elements whose container has
     * already been grouped.
     */
    private static HashMap groupsByReference = new HashMap();
    /**
     * Highest row number handed to assignDepth since the last call to layout, which resets it to
     * 0.
     */
    int maxDepth = 0;

    public TimeLineLayout() {
    }

    public TimeLineLayout(EmanDocument emandoc) {
        this();
    }

    protected final int getMaxDepth() {
        return maxDepth;
    }

    /**
     * Checks only te's neighbours in its own track. With te spanning 5 to 10, a next item
     * beginning at 8 or a previous one ending at 6 counts as an overlap. An element with no
     * recorded track gives false.
     */
    public final boolean isOverlapping(TemporalElement te) {
        boolean overlap = false;
        SegmentList sequenceBindingList;
        if ((sequenceBindingList =
                (SegmentList) groupsByReference.get(te))
                != null) {
            TemporalElement next;

            if ((next = sequenceBindingList.getNext(te))
                    != null)
                overlap = next.getBegin() < te.getEnd();

            TemporalElement previous;
            if (!overlap
                    && (previous = sequenceBindingList.getPrevious(te))
                    != null)
                overlap = previous.getEnd() > te.getBegin();
        }

        return overlap;
    }

    /**
     * Sets the root's row to the number of rows its subtree needs, counting from rowOffset. It
     * then sizes the nodes from the temporal graphs, and finally resizes the root itself.
     */
    public final void layout(TimeLineNode compositeNode, int rowOffset) {
        maxDepth = 0;
        compositeNode.row = assignDepth(compositeNode, rowOffset);
        layoutNode(compositeNode);
        compositeNode.getTemporalRef().getDuration();
        compositeNode.updateSize();
    }

    /**
     * Takes ownership of compositeNodes. After grouping every tree it hands the list back to the
     * DEFAULT_SIZE pool, so the caller must not use it afterwards.
     */
    public final void layoutGroups(ArrayList compositeNodes) {
        for (int i = 0; i < compositeNodes.size(); i++) {
            TimeLineNode compositeNode = (TimeLineNode) compositeNodes.get(i);
            buildGroups(compositeNode);
        }

        TimeLineDocument.DEFAULT_SIZE.release(compositeNodes);
    }

    /**
     * A container without a temporal graph stops here, and its descendants are not visited either.
     * Otherwise the graph walk starts at baseline 0, and the children are handled afterwards,
     * depth first.
     */
    private void layoutNode(TimeLineNode compositeNode) {
        if (compositeNode.hasChildNodes()) {
            TemporalElement ref = compositeNode.getTemporalRef();
            BaseGraph arch;
            if ((arch = (BaseGraph) ref.getTemporalGraph()) == null)
                return;
            IndexedNode startNode = (IndexedNode) arch.getStartNode();
            IndexedNode endNode = (IndexedNode) arch.getEndNode();
            double playtime = 0.0D;
            layoutRecursive(compositeNode, startNode,
                    endNode, playtime);
            NodeList childNodes = compositeNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++)
                layoutNode((TimeLineNode) childNodes.item(i));
        }
    }

    /**
     * Leaves get null groups, which assignDepth later reads as a single row. setChildGroups
     * returns any previous list to the pool.
     */
    private void buildGroups(TimeLineNode compositeNode) {
        if (compositeNode.hasChildNodes()) {
            compositeNode.setChildGroups(collectGroups(compositeNode));
            NodeList childNodes = compositeNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++)
                buildGroups((TimeLineNode) childNodes.item(i));

        } else {
            compositeNode.setChildGroups((ArrayList) null);
        }
    }

    /**
     * Starts from one track per child, or from one track holding every child when the container is
     * a sequence. It then merges tracks that follow each other in time.
     */
    private ArrayList collectGroups(TimeLineNode compositeNode) {
        ArrayList groups = TimeLineDocument.DEFAULT_SIZE.obtain();
        NodeList childNodeList;
        int nodecount = (childNodeList = compositeNode.getChildNodes()).getLength();
        if (compositeNode.getTemporalRef().isSeqType()) {
            SegmentList sequenceBindingList = new SegmentList();
            for (int i = 0; i < nodecount; i++) {
                TimeLineNode portionNode = (TimeLineNode) childNodeList.item(i);
                sequenceBindingList.addItem(portionNode.getTemporalRef());
            }

            groups.add(sequenceBindingList);
        } else {
            for (int i = 0; i < nodecount; i++) {
                SegmentList sequenceBindingList;
                (sequenceBindingList = new SegmentList()).addItem(((TimeLineNode) childNodeList.item(i)).getTemporalRef());
                groups.add(sequenceBindingList);
            }
        }

        // Merge groups that follow each other in time; restart the scan after each merge.
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.size(); j++) {
                if (j != i) {
                    // Appends j's items to i when i's last item ends no later than j's first
                    // begins. Example: in a parallel container, A 0 to 5, B 5 to 8 and C 2 to 6
                    // start as {A}, {B}, {C}. A ends at 5 where B begins, so B joins A's track. C
                    // overlaps both ends and keeps its own, leaving {A, B} and {C}.
                    if (((SegmentList) groups.get(i)).getLast().getEnd() <= ((SegmentList) groups.get(j)).getItem(0).getBegin()) {
                        for (int k = 0; k < ((SegmentList) groups.get(j)).getItems().size(); k++) {
                            ((SegmentList) groups.get(i)).addItem(((SegmentList) groups.get(j)).getItem(k));
                        }

                        groups.remove(j);
                        // Resetting both indices revisits every pair, since the enlarged track may
                        // now fit before or after another one. The inner loop's increment then
                        // resumes at j of 1.
                        i = 0;
                        j = 0;
                    } else if (((SegmentList) groups.get(j)).getLast().getEnd() <= ((SegmentList) groups.get(i)).getItem(0).getBegin()) {
                        for (int k = 0; k < ((SegmentList) groups.get(i)).getItems().size(); k++) {
                            ((SegmentList) groups.get(j)).addItem(((SegmentList) groups.get(i)).getItem(k));
                        }

                        groups.remove(i);
                        i = 0;
                        j = 0;
                    }
                }
            }
        }

        // Indexing happens only after merging, so each element maps to its final track.
        indexGroups(groups);
        return groups;
    }

    /**
     * Returns the number of rows the node occupies, from its own row down through its children.
     * Children of the first track start at rowNumber plus 1, and each later track starts below the
     * tallest child of the previous one. Example: at row 0 with tracks whose children need 2 and 1
     * rows, the first track starts at row 1 and the second at row 3. The result is 2 plus 1 plus
     * 1, which is 4.
     */
    private int assignDepth(TimeLineNode compositeNode, int rowNumber) {
        if (maxDepth < rowNumber) {
            maxDepth = rowNumber;
        }
        compositeNode.nestingLevel = rowNumber;
        ArrayList groups = compositeNode.groups;

        // An ID beginning with Fictif takes no rows, though its nesting level and maxDepth are
        // still recorded above.
        if (compositeNode.getTemporalRef().getID().startsWith("Fictif"))
            return 0;
        // Nodes without tracks take exactly one row.
        if (groups == null)
            return 1;
        // A collapsed container folds its whole subtree into its single row.
        if (compositeNode.hasChildNodes() && !compositeNode.expanded)
            return 1;
        int baseOffset = rowNumber + 1;
        int depth = 0;

        for (int i = 0; i < groups.size(); i++) {
            // Copies the track's items into a pooled list that is released at the end of each
            // pass. Items with no synchronized timeline node are skipped.
            ArrayList nodeList = TimeLineDocument.DEFAULT_SIZE.obtain();
            SegmentList sequenceBindingList =
                    (SegmentList) groups.get(i);
            for(int m =0; m< sequenceBindingList.getItems().size(); m++){
                nodeList.add(sequenceBindingList.getItem(m));
            }

            int maxdepth = 0;

            for (int j = 0; j < nodeList.size(); j++) {
                TimeLineNode node;
                if ((node =
                        (TimeLineNode) ((TemporalElement) nodeList.get(j))
                                .getSynchronizedNode(compositeNode.getOwnerDocument())) != null) {
                    int nodeDepth = assignDepth(node, baseOffset);
                    node.row = nodeDepth;
                    if (maxdepth < nodeDepth)
                        maxdepth = nodeDepth;
                }
            }

            // The next track starts below this one, which is as tall as its tallest child.
            baseOffset += maxdepth;
            depth += maxdepth;
            TimeLineDocument.DEFAULT_SIZE.release(nodeList);
        }

        // The extra row is the node's own.
        return depth + 1;
    }

    /**
     * Walks every path of the container's temporal graph from startNode until endNode, adding each
     * arc's length to baseline. A graph node reached by several paths is visited once per path.
     */
    private void layoutRecursive(TimeLineNode compositeNode, IndexedNode startNode, IndexedNode endNode, double baseline) {
        if (startNode == endNode)
            return;

        double playtime = 0.0D;
        ArrayList arcs = startNode.getOutgoing();
        int outDegree = arcs.size();

        for (int i = 0; i < outDegree; i++) {
            AbstractArc arc;
            TimeLineNode node = null;
            // Arcs in this state are skipped, together with everything beyond them on that path.
            if ((arc = (BaseArc) arcs.get(i)).state == 1232)
                continue;

            BaseNode document;
            if (compositeNode != null && (document = arc.document) != null)
                node = (TimeLineNode) document.getSynchronizedNode(compositeNode.getOwnerDocument());

            // An arc carrying an element with a timeline node advances by the element's duration.
            // Any other arc advances by its own duration.
            if (arc.document != null && node != null) {
                playtime = ((TemporalElement) arc.document).getBegin();
                // Baselines of 20 or less count as 0. With baseline 30, an element beginning at 25
                // is refreshed. With baseline 15, an element with a non-negative begin is not
                // refreshed.
                if (baseline <= 20.0D)
                    baseline = 0.0D;
                if (playtime < baseline)
                    node.refreshMedia();
                playtime = ((TemporalElement) arc.document).getDuration();
                node.updateSize();
            } else {
                playtime = arc.duration.getSeconds();
            }

            // Each successor continues from this arc's end time; for example, baseline 3 and a
            // 4-second arc give 7.
            layoutRecursive(compositeNode, (IndexedNode) arc.end, endNode, baseline + playtime);
        }
    }

    /**
     * Grouping an element again replaces its earlier entry in the shared map.
     */
    private static void indexGroups(ArrayList groups) {
        for (int i = 0; i < groups.size(); i++) {
            SegmentList groupElement = (SegmentList) groups.get(i);

            for (int j = 0; j < groupElement.size(); j++) {
                groupsByReference.put(groupElement.getItem(j), groupElement);
            }
        }
    }
}
