package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;

public final class SubActorElement extends ActorDefElement
{
	public SubActorElement(org.w3c.dom.Document doc)
	{
		super(doc, "DefSubActor");
	}

	/**
	 * set the argument attribute to this element, wrapped in an id()
	 * expression.
	 */
	@Override
	public final void setContentRef(String cref)
	{
		// The reference is wrapped as an id() call; "a1" is stored as "id('a1')".
		super.setContentRef("id('" + cref + "')");
	}

	//
	// Element Visitor pattern.
	//

	@Override
	public final void postVisit(Visitor view)
	{

	}

	@Override
	public final void preVisit(Visitor handler)
	{
		((DocumentVisitorAdapter) handler).visitSubActor(this);
	}

	@Override
	public final String getContentType()
	{
		// Uses the element's own content type first. Otherwise the parent's type "html/str" maps
		// to "html/segment", and any other type gives "". The parent must be a MediaElement.
		if (content != null)
			return content.getContentType();

		String contentType = null;
		MediaElement node = (MediaElement)getParentNode() ;
		contentType = node.getContentType();
		if (contentType.equals("html/str"))
			return "html/segment";

		return "";
	}

	//
	// Overriden operator.
	//

	@Override
	protected final void initDefaults()
	{
		//Default setup for an object.
		setAttribute("Player", "object", (short) 7);
		// Player is set before the base defaults run.
		super.initDefaults();
	}
}
