/*
 * Document view for the media-content tree: a ReferenceTreeBuilder whose createNodeFilter hook
 * supplies a ContentNodeFilter.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.ReferenceTreeBuilder;

import org.w3c.dom.traversal.NodeFilter;

public final class MediaContentDocumentView extends ReferenceTreeBuilder
{
	public MediaContentDocumentView( MediaContentHierarchicalView inOwner)
	{
		super( inOwner);
	}

	@Override
	protected final NodeFilter createNodeFilter()
	{
		// Also kept in the inherited filter field, not only returned.
		filter = new ContentNodeFilter( this);
		return this.filter;
	}
}
