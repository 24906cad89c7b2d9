/*
 * Turns a selected logic element into the container node that the main panel syncs to, by climbing
 * the element's ancestors until it reaches a type accepted by the panel's current time-sync mode.
 * DOM events that mark the start and end of a logic-element insertion set a flag, and selection is
 * skipped while that flag is set.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEventListener;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * <p>Description: Document view of the main application. When a logic element
 * is selected, the enclosing scene (or composite, depending on the selected
 * mode) is selected in the panel.
 */
public final class MainDocumentView extends EmanDocument implements EmanEventListener, DocumentView {
    /**
     * Holds a reference of the Basic view
     */
    protected MainApplicationView mainView;
    /**
     * Holds a reference of the panel.
     */
    protected MainApplicationPanel panel;
    /**
     * Indicates that we are in the middle of a 'insert logic element' operation.
     */
    private boolean inserting = false;

    /**
     * Constructor takes the view as parameter.
     * @param d BasicView
     */

    public MainDocumentView(BasicView d) {
        super();
        // Caches the view and its panel; the panel is whatever the view's getKaomiPanel returns at
        // this point.
        bindView( (MainApplicationView) d);
    }

    /**
     * Only events with ID 2014 are handled, by selecting the event's document node; all other IDs
     * are ignored.
     */
    public final void onEvent(EmanEvent aEvent) {
        switch (aEvent.getID()) {
            case 2014:
                selectLogicElement(aEvent.getDocument());
                break;
        }
    }

    /**
     * Listeners go on the given node, but unSynchronize removes them from the view's reference
     * node, so both must be the same node for the removal to take effect.
     */
    public final void bindDocument(Node aDomNode) {
        setReference(aDomNode);
        ( (EventTarget) aDomNode).addEventListener("StartInsertLogicElement", this, false);
        ( (EventTarget) aDomNode).addEventListener("EndInsertLogicElement", this, false);
    }

    @Override
    public final void unSynchronize() {
        setReference(null);
        ( (EventTarget) mainView.getReferenceNode()).removeEventListener(
                "StartInsertLogicElement", this, false);

        ( (EventTarget) mainView.getReferenceNode()).removeEventListener(
                "EndInsertLogicElement", this, false);
    }

    private void bindView(MainApplicationView mainView) {
        this.mainView = mainView;
        panel = (MainApplicationPanel) this.mainView.getKaomiPanel();
    }

    protected final void selectLogicElement(BaseNode aLogicElement) {
        // Nothing is selected for a non-logic node, during an insertion, or while the time-sync
        // selection's action command is timesynchroneddocument.
        if (!aLogicElement.isLogicElement() || inserting || 
            (panel.timeSyncGroup.getSelection().getActionCommand() == 
                    "timesynchroneddocument"))
            return;
        String nodeName = aLogicElement.getNodeName();
        Node selectedNode = aLogicElement;
        // The document root and the scenes container are synced as they are, without climbing.
        if (!nodeName.equals("XH2ML") && !
            nodeName.equals(SceneContainer.scenesTag)) {
            DocumentModel model;
            String type =
                (EmanDocument.getLogicBaseType( (EmanDocument) 
                        (model = aLogicElement.
                                 getOwnerDocumentImpl().getEditRecord()).getDom(),
                                              nodeName)).getName();
            // Accepted base types are kept in a #-separated string and matched with indexOf, and
            // timesynchronedelement mode adds both composite types. Example: a basic element
            // inside a scene does not match, so its parent is tried, and that parent's
            // BasicSceneType matches and ends the loop.
            String acceptedLogicElements = "#BasicSceneType";
            if (panel.timeSyncGroup.getSelection().getActionCommand() ==
                "timesynchronedelement")
                acceptedLogicElements += 
                        "#BasicLogicCompositeType#DependentLogicCompositeType";
            // climb up until an accepted container type is reached
            while (acceptedLogicElements.indexOf(type) == -1) {
                // Reaching the document type stops the climb, so a node with no accepted ancestor
                // ends at the document node.
                if (type.equals("BasicDocumentType")) break;
                selectedNode = selectedNode.getParentNode();
                type = (EmanDocument.getLogicBaseType( (EmanDocument) model.getDom(),
                        selectedNode.getNodeName())).getName();
            }
        }
        // The node reached is cast to SceneContainer, so a node of any other class throws
        // ClassCastException here.
        panel.syncReferenceNode( (SceneContainer)selectedNode);
    }

    @Override
    public final void handleEvent(Event e) {
        if (e.getType() == "StartInsertLogicElement") {
            // True between the start and end insertion events, and selectLogicElement does nothing
            // while it is set.
            inserting = true;
        } else if (e.getType() == "EndInsertLogicElement") {
            inserting = false;
        }
    }

}
