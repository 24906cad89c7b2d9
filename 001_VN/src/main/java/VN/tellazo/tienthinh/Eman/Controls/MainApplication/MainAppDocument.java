/*
 * Turns element insert and remove events into open and close calls on the main panel; before
 * opening a logic element it may move the panel's reference node up to an enclosing scene or
 * composite. A flag, set and cleared by the StartInsertLogicElement and EndInsertLogicElement DOM
 * events registered in synchronize, marks an insertion in progress, and during it the reference
 * node is left alone. The action command of the panel's time sync selection also decides whether
 * that climb happens.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;




import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.SceneElement;
import VN.tellazo.tienthinh.Eman.framework.events.EventSource;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

public final class MainAppDocument extends EmanDocument implements DocumentView, EventSource
{
    private MainApplicationView view;
    private MainApplicationPanel kaomiPanel;
    /**
     * True between a StartInsertLogicElement and an EndInsertLogicElement event; while it is set,
     * inserted logic elements open without moving the reference node.
     */
    private boolean insertingLogicElement;
    
    public MainAppDocument(BasicView view) {
    	insertingLogicElement = false;
        this.view = (MainApplicationView)view;
        // The view must be a MainApplicationView whose panel is a MainApplicationPanel, or these
        // casts throw.
        kaomiPanel = (MainApplicationPanel)((MainApplicationView)this.view).getKaomiPanel();
    }

    public final void handleEmanEvent(EmanEvent event)
    {
        System.out.println("MainApplicationDocument.actionPerformed eventID=" + event.getID());
        // Only IDs 2014 and 2015 are acted on; any other ID is printed and then ignored.
        switch (event.getID())
        {
            case 2014:
                onElementInserted(event.getTargetNode());
            break;

            case 2015:
                onElementRemoved(event.getTargetNode());
            break;
        }
    }

    public final void synchronize(Node node)
    {
        // The node must implement EventTarget for the listener casts below to succeed.
        setReference(node);
        ((EventTarget)node).addEventListener("StartInsertLogicElement", this, false);
        ((EventTarget)node).addEventListener("EndInsertLogicElement", this, false);

    }

    public final void unSynchronize()
    {
        // The listeners are removed from the view's reference node, so they only go away if that
        // is the same node that synchronize registered them on.
        setReference(null);
        ((EventTarget)view.getReferenceNode()).removeEventListener("StartInsertLogicElement", this, false);
        ((EventTarget)view.getReferenceNode()).removeEventListener("EndInsertLogicElement", this, false);
    }

    protected final void onElementInserted(BaseNode elem)
    {
        // Reads the action command of the selected button in the time sync group; if no button is
        // selected, getSelection returns null and this line throws.
        String consoleHandlerAction = kaomiPanel.timeSyncGroup.getSelection().getActionCommand();

        // Non-logic elements, elements inserted during a logic-element insertion and the
        // whole-document sync mode all open the element without touching the reference node.
        if (!elem.isLogicElement() || insertingLogicElement || consoleHandlerAction.equals("timesynchroneddocument"))
            kaomiPanel.onDocumentOpened(elem);
        else
        {
            String entityName = elem.getNodeName();
            Node curNode  = elem;
            // XH2ML and SCENEs elements skip the climb and become the reference node themselves.
            if (!entityName.equals("XH2ML") && !entityName.equals("SCENEs"))
            {
                DocumentModel hostMap = elem.getOwnerDocumentImpl().getEditRecord();
                String baseTypeName = EmanDocument.getLogicBaseType((EmanDocument)hostMap.getDocument(), entityName).getName();

                // Holds '#'-joined type names searched with indexOf. In element mode a
                // BasicLogicCompositeType element matches at once and stays the reference node,
                // while a BasicLogicElementType element climbs to its parent and beyond.
                String allowedBaseTypeName = "#BasicSceneType";
                
                if(consoleHandlerAction.equals("timesynchronedelement"))
                { 
                    allowedBaseTypeName += "#BasicLogicCompositeType#DependentLogicCompositeType";
                }
                
                // climb to the nearest ancestor whose base type is allowed
                while (allowedBaseTypeName.indexOf(baseTypeName) == -1 && !baseTypeName.equals("BasicDocumentType"))
                {
                    // The loop ends at the first allowed ancestor or at one whose base type is
                    // BasicDocumentType, and that node is used even though its type is not in the
                    // list.
                    curNode = curNode.getParentNode();
                    baseTypeName = EmanDocument.getLogicBaseType(
                                                  (EmanDocument)hostMap.getDocument(), curNode.getNodeName()).getName();
                }
            }
            // The node found must be a SceneElement for this cast; the panel is resynced before
            // the element itself is opened.
            kaomiPanel.syncReferenceNode((SceneElement)curNode);
            kaomiPanel.onDocumentOpened(elem);
                
        }
    }

    protected final void onElementRemoved(BaseNode elem)
    {
        kaomiPanel.onDocumentClosed(elem);
    }

    public final void handleEvent(Event event)
    {
        // The type is null-checked before each comparison; events of any other type leave the flag
        // as it is.
        if(event.getType() != null && event.getType().equals("StartInsertLogicElement"))
        {
            insertingLogicElement = true;
            return; 
        }
        if(event.getType() != null && event.getType().equals("EndInsertLogicElement"))
        { 
            insertingLogicElement = false;
        }
    }
}
