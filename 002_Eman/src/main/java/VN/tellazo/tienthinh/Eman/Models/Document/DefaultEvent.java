package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.BaseEventElem;

public final class DefaultEvent extends EmanNode 
{

	public DefaultEvent(Document owner)
	{
		super(owner, "DefEvent");
	}

	/**
	 * returns the children of the event node
	 */
	public final NodeList getEventChildren()
	{
		// The event node is the lastChild
		return getLastChild().getChildNodes();
	}

	/**
	 * Relies on the event node always being the last child and the type element the first.
	 */
	public final Node getEventNode()
	{
		return getLastChild();
	}
	
	public final BaseEventElem getEventType()
	{
		return (BaseEventElem)getFirstChild();
	}

  // Set defaults values
  @Override
  protected final void initDefaults() 
  {
      super.initDefaults();
      // Builds an ID such as "DefEvent_3" from the node name and the count of created instances.
      setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(), (short) 1);
  }
}
