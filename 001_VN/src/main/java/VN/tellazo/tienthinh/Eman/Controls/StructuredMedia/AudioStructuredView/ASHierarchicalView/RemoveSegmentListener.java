/*
 * Menu action that hands the captured selection to the panel's controller for removal. The
 * controller is cast to SegmentEditor, and the cast throws ClassCastException if the controller is
 * of another type.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.SegmentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class RemoveSegmentListener implements ActionListener {


    private ASHierarchicalPanel panel;
    private ArrayList nodes;


    RemoveSegmentListener(ASHierarchicalPanel pPanel, ArrayList pNodes) {
        panel = pPanel;
        nodes = pNodes;
    }

    @Override
    public final void actionPerformed(ActionEvent pEvent) {
        SegmentEditor vEditor = (SegmentEditor) panel.controller;

        vEditor.removeAllSelected(nodes);
    }
}
