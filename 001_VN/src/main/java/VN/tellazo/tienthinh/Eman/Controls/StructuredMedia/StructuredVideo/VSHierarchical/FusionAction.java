/*
 * Menu action that, when fired, passes its stored fusion type and captured segment list to the
 * owner tree view's controller. The controller must be a SegmentEditor, which merges the list into
 * one segment.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class FusionAction implements ActionListener {
    private SegmentTreeView owner;
    private String fusionType;
    private ArrayList segments;

    FusionAction(SegmentTreeView pOwner, String pFusionType, ArrayList pSelects) {
        owner = pOwner;
        fusionType = pFusionType;
        segments = pSelects;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {
        ((SegmentEditor) owner.controller).fusionSegments(fusionType,
                segments);
    }
}
