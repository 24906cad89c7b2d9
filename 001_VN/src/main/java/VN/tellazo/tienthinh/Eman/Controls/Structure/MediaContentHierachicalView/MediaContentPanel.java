/*
 * XmlTreeHandler panel bound to a MediaContentHierarchicalView, adding nothing to its superclass.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XmlTreeHandler;

public final class MediaContentPanel extends XmlTreeHandler
{

	public MediaContentPanel( MediaContentHierarchicalView inOwner)
	{
		super( inOwner);
	}

}
