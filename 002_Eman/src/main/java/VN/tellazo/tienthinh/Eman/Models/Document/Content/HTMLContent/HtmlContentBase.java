/*
 * Shared base for the HTML content elements. It reports the content type "html/str" and passes the
 * element name through to HtmlElement. HtmlSegment overrides the content type, and initDefaults
 * adds nothing beyond the superclass defaults.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent;

import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMarker;

import org.w3c.dom.Document;

public class HtmlContentBase extends HtmlElement implements PlayerMarker{

	/**
	 * Constructor
	 * 
	 * @param doc
	 *            Document where the node is created
	 */
	public HtmlContentBase(Document doc, String elementType) {
		super(doc, elementType);
	}

	@Override
	public String getContentType() {
		return "html/str";
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// Initializing default
	// ///////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void initDefaults() {
		super.initDefaults();
	}
}
