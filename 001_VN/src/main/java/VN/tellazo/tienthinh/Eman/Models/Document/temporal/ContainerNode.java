/*
 * Models a temporal container that always reports itself as a sequence. adjustDuration places a
 * changed child right after its previous sibling and moves the next sibling to start where the
 * child ends. Visits are forwarded to enterContainer and leaveContainer on ViewVisitor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class ContainerNode extends TemporalContainer {

	
	public ContainerNode (Document owner, String ns) {
		super (owner, ns);
		
	} //ContainerNode()

	@Override
	public final boolean isSequenceElement() {
		return true;
		
	} //isSequenceElement()
	
	@Override
	public final boolean isIndefinite() {
		// Under a StructureElement the container is always indefinite. With no parent it is
		// indefinite only with more than three child nodes, so four children give true and three
		// give false.
		Node parent = getParentNode();

		if (parent instanceof StructureElement)
			return true;

		else if (parent == null)
			return getChildNodes().getLength() > 3;

		return false;
	} //isIndefinite()
	
  @Override
  protected final void adjustDuration(TemporalElement pChild) {
    TemporalElement previous = (TemporalElement) pChild.getPreviousSibling();
    TemporalElement next = (TemporalElement) pChild.getNextSibling();
    int editing;

    // Initial duration is taken from a real sibling,
    // or is a tenth of the container one
    if (pChild.duration.getOrigin() == 7 && ((EmanDocument)getOwnerDocument()).batchMode && pChild.getIntAttribute("editing") != 18) {
      // This runs only in batch mode, with duration origin 7 and the editing attribute not 18. A
      // container lasting 1000 gives a non-fictional child 100; a container duration of
      // Integer.MAX_VALUE leaves it unchanged.
      if (previous != null && !previous.isFictional())
        pChild.getDurationConstraint().setValue(previous.getDuration());
      else if (next != null && !next.isFictional())
        pChild.getDurationConstraint().setValue(next.getDuration());
      else if (!pChild.isFictional() && getDuration() != Integer.MAX_VALUE)
        pChild.getDurationConstraint().setValue(getDuration() / 10);
    }
    
    // Link the child to its previous sibling
    if (previous != null) {
    	editing = pChild.getIntAttribute("editing");
      if (editing != 18) {
        // Example: a previous sibling beginning at 0 and lasting 100 makes the child begin at 100,
        // and a child duration of 50 then gives end 150.
        if (!previous.isFictif())
          pChild.setAttributeNode (new IndexedIntAttr (pChild.getOwnerDocument(),
            TIME_ATTRIBUTES[0], previous.getBegin() + previous.getDuration()));
        pChild.setAttributeNode (new IndexedIntAttr (pChild.getOwnerDocument(), 
          TIME_ATTRIBUTES[1], pChild.getBegin() + pChild.getDuration()));
      } else {          
        // The previous element ends where the child begins
        previous.getEndConstraint().setValue(pChild.getBegin());
      } 
      
    }
    
    // Move the next sibling behind the element preceding it
    if (next != null) {
      // This is pChild itself, so with child end 150 and next duration 30 the next sibling gets
      // begin 150 and end 180.
      TemporalElement nextPrevious = (TemporalElement) next.getPreviousSibling();
      if (nextPrevious != null) {
        int end = nextPrevious.getBegin() + nextPrevious.getDuration();
        next.setEnd(end + next.getDuration());
        next.setBegin(end);
      }
    }
    
  } //adjustDuration()
  
	@Override
	public final void postVisit(Visitor visitor) {
		((ViewVisitor)visitor).leaveContainer (this);
	
	} //postVisit()

	/**
	 * The cast throws ClassCastException for any visitor that is not a ViewVisitor, and postVisit
	 * has the same requirement.
	 */
	@Override
	public final void preVisit(Visitor visitor) {
		((ViewVisitor)visitor).enterContainer (this);
	
	} //preVisit()
	
} //ContainerNode()
