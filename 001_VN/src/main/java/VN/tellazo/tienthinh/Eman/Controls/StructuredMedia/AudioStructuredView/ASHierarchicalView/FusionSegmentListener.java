/*
 * Menu action that asks the panel's controller to fuse the captured segments into one segment of
 * the type captured with them.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class FusionSegmentListener implements ActionListener {


    private ASHierarchicalPanel panel;
    private String segmentType;
    private ArrayList nodes;


    FusionSegmentListener(ASHierarchicalPanel pPanel, String pType, ArrayList pNodes) {
        panel = pPanel;
        segmentType = pType;
        nodes = pNodes;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {
        // The controller must be a HierarchicalDocumentView, or this cast throws
        // ClassCastException.
        HierarchicalDocumentView vView = (HierarchicalDocumentView) panel.controller;
        vView.fuseSegments(segmentType, nodes);
    }
}
