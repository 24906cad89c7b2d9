/*
 * Groups actor elements under an "A-Group" node. findChildForNode finds the actor whose media is a
 * given node, searching nested groups as well. The group also keeps one synchronized counterpart
 * node per owner document, which onReferenced sets and onReferenceCleared removes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ActorGroup extends EmanNode {
	
	/**
	 * Maps an owner document to the BaseNode that last referenced this group from that document,
	 * so there is at most one entry per document.
	 */
	private HashMap synchronizedNodes;

	public ActorGroup(Document document) {
        super(document, "A-Group");
        synchronizedNodes = new HashMap(3);
	}

	@Override
	public void postVisit(Visitor visitor) {
      ((DocumentVisitorAdapter)visitor).postVisitActorGroup(this);
	}

	@Override
	public void preVisit(Visitor visitor) {
      ((DocumentVisitorAdapter)visitor).preVisitActorGroup();
	}

	/**
	 * Searches depth-first in child order and compares getMedia() by identity, not equals. The
	 * first match wins, so a match inside a nested group is returned before an actor in a later
	 * sibling.
	 */
	public final ActorElement findChildForNode(Node node) {
        if(node == null || !hasChildNodes()) return null; 
        
		Node node1;
		for(int i = 0; i < getChildNodes().getLength(); i++) {
			// Nested ActorGroups are searched in turn; a miss continues with later siblings,
			// and other non-actor children are skipped.
			if(!(getChildNodes().item(i) instanceof ActorElement)) {
				if(getChildNodes().item(i) instanceof ActorGroup) {
					ActorElement found = ((ActorGroup)getChildNodes().item(i)).findChildForNode(node);
					if(found != null) return found;
				}
			} else {
				node1 = (Node) ((ActorElement)getChildNodes().item(i)).getMedia();
				if(node1 == node)
					return (ActorElement)getChildNodes().item(i);
			}
		}

		return null;
	}

    @Override
    public BaseNode getSynchronizedNode(Document document)
    {
      return (BaseNode)synchronizedNodes.get(document);
    }

    @Override
    public final void onReferenced(BaseNode basenode)
    {
      // A second reference from the same document replaces the first.
      synchronizedNodes.put(basenode.getOwnerDocument(), basenode);
    }

    @Override
    public final void onReferenceCleared(BaseNode basenode)
    {
      // Removes the entry for that document even if a different node of the same document put it
      // there.
      synchronizedNodes.remove(basenode.getOwnerDocument());
    }


}
