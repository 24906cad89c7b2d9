/*
 * Timeline document for structured audio-video editing that suspends attribute tracking while an
 * edit runs. On StartEditing it detaches itself as the DOMAttrModified listener of the view's
 * reference node. On EndEditing it reattaches and refreshes the whole view, so attribute changes
 * made during the edit show up once at the end. Node traversal uses StructuredNodeFilter, and
 * updates for nodes inside a videotrans group are held back from the base class.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineDocument;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineElementComposite;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineNode;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.common.debug.ErrorReporter;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;

public final class StructuredTimeLineDocument extends TimeLineDocument {

    public StructuredTimeLineDocument(BaseView pView) {
        super(pView);
    }

    @Override
    public final void handleEvent(Event pEvent) {
        if (pEvent.getType() == "StartEditing") {
            // Both editing events are logged through ErrorReporter together with the event's
            // related node.
            ErrorReporter.report(((MutationEventImpl) pEvent).getRelatedNode(), "handleEvent VSTimeLineDocument", 0, "pEvent = " + pEvent.getType());
            ((EventTarget) getView().getReferenceNode()).removeEventListener("DOMAttrModified", this, false);
        } else if (pEvent.getType() == "EndEditing") {
            ErrorReporter.report(((MutationEventImpl) pEvent).getRelatedNode(), "handleEvent VSTimeLineDocument", 0, "pEvent = " + pEvent.getType());
            ((EventTarget) getView().getReferenceNode()).addEventListener("DOMAttrModified", this, false);
            // The refresh follows reattachment, so changes made while detached are reflected now.
            refreshView();
        } else {
            super.handleEvent(pEvent);
        }
    }

    @Override
    public final void registerListeners(Node pNode) {
        super.registerListeners(pNode);
    }

    @Override
    protected final NodeFilter createNodeFilter() {
        return new StructuredNodeFilter(this);
    }

    @Override
    public final void unregisterListeners() {
        super.unregisterListeners();
    }

    @Override
    public final void handleNodeUpdate(TimeLineNode pTnlNode) {
        // A node with no group ancestor is not updated at all. Inside a group, the update goes to
        // the base class unless the group's reference is a videotrans node.
        TimeLineElementComposite group = pTnlNode.findGroupAncestor();

        if (group != null) {
            TemporalElement tGroup = (TemporalElement) group.getReference();
            if (!tGroup.getNodeName().equals("videotrans")) {
                super.handleNodeUpdate(pTnlNode);
            }
        }
    }
}
