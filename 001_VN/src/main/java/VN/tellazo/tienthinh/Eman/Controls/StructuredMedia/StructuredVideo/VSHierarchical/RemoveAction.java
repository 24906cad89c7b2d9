/*
 * Menu action that, when fired, passes its captured list of selected segments to the owner tree
 * view's controller, cast to SegmentEditor. That controller removes each one that the temporal
 * model does not reference.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class RemoveAction implements ActionListener {
    private SegmentTreeView owner;
    private ArrayList segments;

    RemoveAction(SegmentTreeView pOwner, ArrayList pSelects) {
        owner = pOwner;
        segments = pSelects;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {
        ((SegmentEditor) owner.controller).removeAllSelected(segments);
    }
}
