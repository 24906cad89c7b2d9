/*
 * Exposes a document's video contents under the list name "videocontents". The constructor casts
 * the document to DocumentManager2, so any other non-null DocumentHost type fails there with
 * ClassCastException; the application argument is not kept.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;
import VN.tellazo.tienthinh.Eman.core.data.lists.ListProvider;

import java.util.List;

final class VideoContentsProvider implements ListProvider {
	
	private DocumentManager2 document;
	
	public VideoContentsProvider(ApplicationManager app, DocumentHost doc) {
		document = (DocumentManager2)doc;
	}
	
	public final String getName() {
		return "videocontents";
	}
	
	public final List getItems() {
		return document.getVideoContents();
	}
	
}
