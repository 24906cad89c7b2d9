/*
 * Menu action that, when fired, hands its captured segment list to the owner tree view's
 * controller, cast to SegmentEditor. That controller wraps the list in a new intermediate segment.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class GroupAction implements ActionListener {
    private SegmentTreeView owner;
    private ArrayList segments;

    GroupAction(SegmentTreeView pOwner, ArrayList pSelects) {
        owner = pOwner;
        segments = pSelects;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {
        ((SegmentEditor) owner.controller).groupSegments(segments);
    }
}
