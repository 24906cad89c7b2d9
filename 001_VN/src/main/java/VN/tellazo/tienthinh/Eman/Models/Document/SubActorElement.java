package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;

import org.w3c.dom.Document;

/**
 * SMIL DefSubActor element.
 * An ActorElement whose content is resolved through an id() expression.
 *
 */
public final class SubActorElement extends ActorElement {

	/**
	 * Create a DefSubActor element associated with a Document.
	 * @param pOwnerDoc The owner Document.
	 */
	public SubActorElement (Document pOwnerDoc) {
		super(pOwnerDoc, "DefSubActor");
	}



	/**
	 * Resolve the content through an id() expression.
	 * @param contentID the media content id.
	 * @see #getContent
	 * @see #resolveContent
	 */
	@Override
	public final void resolveContent(String contentID) {
		// Wraps the ID as id('x') so the inherited fallback resolves it as an XPath expression; a
		// quote inside the ID breaks the expression.
		super.resolveContent("id('" + contentID + "')");
	}


	//--- Override. Nothing to do
	@Override
	public final void postVisit(Visitor visitor){}
	@Override
	public final void preVisit(Visitor visitor) {
		((ViewVisitor)visitor).visit(this);
	}

	@Override
	public final String getContentType() {
		if(content != null)
			return content.getContentType();
		// Without its own content, the type comes from the parent, which must be a MediaElement2;
		// an html/str parent maps to html/segment.
		MediaElement2 parent = (MediaElement2)this.getParentNode();
		String type = parent.getContentType();
		if(type.equals("html/str"))
			return "html/segment";

		return "";
	}

	// the Player attribute is set before the inherited initialization
	@Override
	protected final void onUnsynchronized(){
		// Player is set before the inherited reset, which then assigns the fresh ID.
		setAttribute("Player",  "object", (short) 7);
		super.onUnsynchronized();
	}
}
