package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;

/**
 * Element for C-Group
 *
 */
public final class CGroupElement extends EmanNode {


	/**
	 * Create a C-Group element associated with a Document.
	 * @param pOwnerDoc The owner Document.
	 */
	public CGroupElement (Document pOwnerDoc) { super(pOwnerDoc, "C-Group"); }


	//--- Override. Nothing to do
	@Override
	public final void postVisit(Visitor visitor){}
	/**
	 * A C-Group contributes nothing when visited, in either phase.
	 */
	@Override
	public final void preVisit(Visitor visitor){}


}
