/*
 * Finds, within a tree of E-Group panels, the DefEvent that handles a given event type for a
 * target. If the target is not a reference, the search recurses with its getReference(). A
 * DefEvent child is scanned for a TargetedEvent matching both type and target. Every other child
 * is treated as a nested InsertPanel and searched recursively, and the first match wins.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.TargetedEvent;

public final class InsertPanel extends EmanNode {
  public InsertPanel (org.w3c.dom.Document pOwner) {
    super(pOwner, "E-Group");
  }

  public final EventDefinition findEvent (int pEventType, org.w3c.dom.Node pTargetNode) {
    // Find an event assigned to this panel that affects pTargetNode
    if (!((BaseNode)pTargetNode).isReference()) return findEvent (pEventType, ((BaseNode)pTargetNode).getReference());
    EventDefinition vHandler = null;
    for (int i=0, vCC=getChildNodes().getLength(); i<vCC; i++) {
      org.w3c.dom.Element vChildNode = (org.w3c.dom.Element)getChildNodes().item(i);
      if (vChildNode.getNodeName().equals("DefEvent")) {
        for (int j=0, vCCC=vChildNode.getChildNodes().getLength()-1; j<vCCC; j++) {
          TargetedEvent vTheEvent = (TargetedEvent)vChildNode.getChildNodes().item(j);
          if ((vTheEvent.getType()==pEventType) && (vTheEvent.matchTarget(pTargetNode))) return (EventDefinition)vChildNode;
        }
      }
      else  if ((vHandler = ((InsertPanel)vChildNode).findEvent (pEventType, pTargetNode))!=null) return vHandler;
    }
    return vHandler;
  }
}
